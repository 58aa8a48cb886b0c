/*
 * Collects stateless one-line helpers that build strings, do small integer and float arithmetic,
 * forward messages to several logging backends, and emit bytecode instructions through fastjson's
 * ASM writer. Many take a caller-owned StringBuilder and change it in place before returning its
 * contents, so that builder keeps every appended part. None of the helpers call each other, and
 * the object holds no fields, so calls share no state.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.at.d_2
import cn.jpush.android.helper.Logger
import cn.jpush.android.r.b_2
import com.alibaba.fastjson.asm.Label
import com.alibaba.fastjson.asm.MethodWriter
import com.alibaba.fastjson.parser.JSONLexerBase
import com.alibaba.fastjson.parser.JSONScanner
import com.alibaba.fastjson.parser.deserializer.ASMDeserializerFactory
import com.alibaba.fastjson.util.FieldInfo
import com.elvishew.xlog.XLog
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.measurement.internal.zzfs
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.lms.sdk.utils.TLog
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import com.dorritro.module.battery.bean.BatteryTestTip
import freemarker.core.FMParser
import freemarker.core.ParseException
import freemarker.core.SimpleCharStream
import java.lang.reflect.Type
import org.xmlpull.v1.XmlPullParser

object AppUtils {
    @JvmStatic fun newBuilderWithString(value: String): StringBuilder {
        return StringBuilder().append(value)
    }

    /**
     * The string template calls toString on the fragment, so the middle part is whatever
     * Fragment.toString returns.
     */
    fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String {
        return prefix + fragment + suffix
    }

    fun getConfiguration2(context: Context): Configuration {
        return context.resources.configuration
    }

    /**
     * Shifts, scales, then rebases: value 10, offset 2, scale 0.5 and base 1 give (10 - 2) * 0.5 +
     * 1 = 5.0.
     */
    fun scaleFloat(value: Float, offset: Float, scale: Float, base: Float): Float {
        return (value - offset) * scale + base
    }

    fun concatTwoStrings(first: String, second: String): String {
        return first + second
    }

    /**
     * Integer form of scaleFloat; the product wraps on Int overflow rather than failing. Value 7,
     * offset 3, factor 4 and base 2 give (7 - 3) * 4 + 2 = 18.
     */
    fun scaleOffset(value: Int, offset: Int, factor: Int, base: Int): Int {
        return (value - offset) * factor + base
    }

    /**
     * The three ints are summed into one index before stream.c is read, so value 5, offset 1 and
     * adjust -1 read index 5; the result is appended to the caller's builder.
     */
    fun appendCharFromStream(value: Int, offset: Int, adjust: Int, stream: SimpleCharStream, builder: StringBuilder) {
        builder.append(stream.c(value + offset + adjust))
    }

    /**
     * Uses the same summed-index rule as appendCharFromStream, applied to lexer.charAt.
     */
    fun lexerBaseCharAt(value: Int, offset: Int, adjust: Int, lexer: JSONLexerBase): Char {
        return lexer.charAt(value + offset + adjust)
    }

    /**
     * Value 20, first 5, second 3 and third 2 give 20 + 5 - 3 - 2 = 20.
     */
    fun addSubtractInts(value: Int, first: Int, second: Int, third: Int): Int {
        return value + first - second - third
    }

    fun newBuilderWithCapacity(capacity: Int, value: String): StringBuilder {
        return StringBuilder(capacity).append(value)
    }

    /**
     * A null system service becomes a NullPointerException carrying message, so callers get a
     * non-null Any that they must cast themselves.
     */
    fun getSystemServiceOrThrow(context: Context, name: String, message: String): Any {
        return context.getSystemService(name) ?: throw NullPointerException(message)
    }

    fun concatChar(value: String, suffix: Char): String {
        return value + suffix
    }

    /**
     * The color goes onto the caller's paint, while the returned object is a new Paint constructed
     * with style as its flags, so it does not carry that color.
     */
    fun createPaint(paint: Paint, color: Int, style: Int): Paint {
        paint.setColor(color)
        return Paint(style)
    }

    fun concatIntString(value: String, number: Int, suffix: String): String {
        return value + number + suffix
    }

    /**
     * Uses String.hashCode, so "ab" hashes to 97 * 31 + 98 = 3105. With hash 1 and multiplier 2
     * the result is (3105 + 1) * 2 = 6212, and large values wrap around Int.
     */
    fun hashMix(value: String, hash: Int, multiplier: Int): Int {
        return (value.hashCode() + hash) * multiplier
    }

    /**
     * Value 3, multiplier 4, add 5 and base 6 give 3 * 4 + 5 + 6 = 23.
     */
    fun linearCombo(value: Int, multiplier: Int, add: Int, base: Int): Int {
        return value * multiplier + add + base
    }

    /**
     * Value 3, exponent 2 and base 16 give sqrt(9 + 16) = 5.0; a negative sum under the root gives
     * NaN.
     */
    fun sqrtPowPlus(value: Double, exponent: Double, base: Double): Double {
        return Math.sqrt(Math.pow(value, exponent) + base)
    }

    /**
     * substring throws if start exceeds the string's length, and a start equal to the length
     * appends nothing. The returned string also holds any earlier builder content.
     */
    fun appendSubstringFrom(value: String, start: Int, builder: StringBuilder): String {
        builder.append(value.substring(start))
        return builder.toString()
    }

    /**
     * LiveData.postValue hands the tip to the main thread later, and if several posts arrive
     * before it runs, observers see only the last one.
     */
    fun postBatteryTip(id: Int, text: String, event: MutableLiveData<BatteryTestTip>) {
        event.postValue(BatteryTestTip(id, text))
        return
    }

    fun newBuilderStringLongString(prefix: String, value: Long, suffix: String): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    /**
     * A null exception message is appended as the text "null"; prefix is left holding the full
     * logged text.
     */
    fun logXlogError(throwable: Exception, prefix: StringBuilder) {
        prefix.append(throwable.message)
        XLog.e(prefix.toString())
        return
    }

    /**
     * The value is stored under key, but the method returns a new empty map rather than the stored
     * one.
     */
    fun putAndReturnNewMap(map: MutableMap<in String, in HashMap<*, *>>, key: String, value: HashMap<*, *>): HashMap<Any?, Any?> {
        map.put(key, value)
        return HashMap()
    }

    fun appendPositionDescription(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        builder.append(parser.positionDescription)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Trims every leading and trailing char whose code is at or below a space, control chars
     * included.
     */
    fun getTrimmedText(view: EditText): String {
        return view.text.toString().trim { it <= ' ' }
    }

    fun concatUri(prefix: String, uri: Uri): String {
        return prefix + uri
    }

    fun appendFormatted(value: String, builder: StringBuilder): String {
        builder.append(value)
        return builder.toString()
    }

    /**
     * u0 runs first and may throw on its own. Otherwise the new ParseException is returned without
     * being thrown, so the caller must throw it.
     */
    @Throws(ParseException::class)
    fun parseError(parser: FMParser, position: Int): ParseException {
        parser.u0(position)
        return ParseException()
    }

    fun logJiguangWarnBuilt(throwable: Throwable, prefix: StringBuilder, tag: String) {
        prefix.append(throwable.message)
        Logger.w(tag, prefix.toString())
        return
    }

    /**
     * Behaves like logJiguangWarnBuilt except that it calls Logger.ww; both leave prefix holding
     * the logged text.
     */
    fun logJiguangWwBuilt(throwable: Throwable, prefix: StringBuilder, tag: String) {
        prefix.append(throwable.message)
        Logger.ww(tag, prefix.toString())
        return
    }

    fun appendThreeStringsInPlace(builder: StringBuilder, first: String, second: String, third: String) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return
    }

    /**
     * The simple name is written twice around separator, so String, ":" and ";" give
     * "String:String;".
     */
    fun appendSimpleNames(value: Class<*>, builder: StringBuilder, separator: String, suffix: String): String {
        builder.append(value.simpleName)
        builder.append(separator)
        builder.append(value.simpleName)
        builder.append(suffix)
        return builder.toString()
    }

    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
    fun appendRecyclerViewInfo(view: RecyclerView, builder: StringBuilder): String {
        // exceptionLabel is not public on RecyclerView, and the suppressions let this call
        // compile.
        builder.append(view.exceptionLabel())
        return builder.toString()
    }

    fun logWarnBuilder(message: StringBuilder, value: String, tag: String) {
        message.append(value)
        Log.w(tag, message.toString())
        return
    }

    /**
     * The number is joined by string concatenation, so "count=" and 3 log "count=3".
     */
    fun logDebugConcat(value: String, number: Int, tag: String) {
        Log.d(tag, value + number)
        return
    }

    fun scannerCharAt(value: Int, offset: Int, adjust: Int, scanner: JSONScanner): Char {
        return scanner.charAt(value + offset + adjust)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background without
     * reporting failure.
     */
    fun saveStringPreference(preferences: SharedPreferences, key: String, value: String) {
        preferences.edit().putString(key, value).apply()
        return
    }

    fun logJiguangDebug(value: String, content: String, tag: String) {
        Logger.d(tag, value + content)
        return
    }

    fun concatObject(value: String, suffix: Any?): String {
        return value + suffix
    }

    fun concatInt(value: String, suffix: Int): String {
        return value + suffix
    }

    fun appendFourStrings(builder: StringBuilder, first: String, second: String, third: String, fourth: String) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
        return
    }

    /**
     * Follows the same append-then-log pattern as logXlogError, passing the tag first to d_2.g.
     */
    fun logJiguangErrorBuilt(throwable: Throwable, prefix: StringBuilder, tag: String) {
        prefix.append(throwable.message)
        d_2.g(tag, prefix.toString())
        return
    }

    fun logJiguangLog(throwable: Throwable, prefix: StringBuilder, tag: String) {
        prefix.append(throwable.message)
        b_2.f(tag, prefix.toString())
        return
    }

    fun scaleSum(value: Int, offset: Int, add: Int, multiplier: Int): Int {
        return (value - offset + add) * multiplier
    }

    /**
     * Concatenation uses the throwable's toString, which gives its class name and message but no
     * stack trace.
     */
    fun logJiguangWarnPrefixed(value: String, throwable: Throwable, tag: String) {
        Logger.w(tag, value + throwable)
        return
    }

    fun logJiguangErrorPrefixed(value: String, throwable: Throwable, tag: String) {
        d_2.g(tag, value + throwable)
        return
    }

    fun appendClassName(value: Class<*>, builder: StringBuilder): String {
        builder.append(value.name)
        return builder.toString()
    }

    fun appendIntCharString(builder: StringBuilder, first: Int, second: Char, third: String) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return
    }

    fun appendStringCharString(builder: StringBuilder, prefix: String, middle: Char, suffix: String) {
        builder.append(prefix)
        builder.append(middle)
        builder.append(suffix)
        return
    }

    /**
     * zzh.zzh receives the name, index and list first, and its result is ignored. The returned
     * item comes from itemIndex, which need not equal index, and an out-of-range itemIndex throws.
     */
    fun getListItemChecked(value: zzbl, index: Int, list: List<*>, itemIndex: Int): Any? {
        zzh.zzh(value.name(), index, list)
        return list[itemIndex]
    }

    fun concatType(prefix: String, value: Type): String {
        return prefix + value
    }

    fun concatCharString(first: String, second: Char, third: String): String {
        return first + second + third
    }

    fun appendThreeStrings(builder: StringBuilder, first: String, second: String, third: String): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    fun appendStringAndChar(builder: StringBuilder, value: String, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendIntAndString(builder: StringBuilder, value: Int, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun concatThreeStrings(prefix: String, value: String, suffix: String): String {
        return prefix + value + suffix
    }

    fun appendIntAndChar(builder: StringBuilder, value: Int, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun newBuilderStringIntString(prefix: String, value: Int, suffix: String): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    @JvmStatic fun logTLogError(throwable: Exception, prefix: StringBuilder, value: String) {
        prefix.append(throwable.message)
        TLog.e(value, prefix.toString())
        return
    }

    /**
     * Emits the single instruction value, then a jump with opcode argument to label, in that
     * order.
     */
    fun emitIntAndJump(value: Int, writer: MethodWriter, argument: Int, label: Label) {
        writer.visitInsn(value)
        writer.visitJumpInsn(argument, label)
        return
    }

    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
    fun emitFieldLoad(context: ASMDeserializerFactory.Context, field: FieldInfo, writer: MethodWriter, value: Int, label: Label) {
        // Loads the local-variable slot that context assigned to field, then marks label, so jumps
        // to it land after the load.
        writer.visitVarInsn(value, context.var_asm(field))
        writer.visitLabel(label)
        return
    }

    fun newBuilderTwoStrings(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    fun newBuilderThreeStrings(first: String, second: String, third: String): StringBuilder {
        return StringBuilder().append(first).append(second).append(third)
    }

    fun newBuilderMixedParts(first: String, second: Int, third: String, fourth: Int, fifth: String): StringBuilder {
        return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
    }

    /**
     * logAnalyticsDebug, logAnalyticsError and logAnalyticsWarning differ only in the middle call
     * (zzd, zzk or zzj) on the object from zzay(); each passes tag as the only argument.
     */
    fun logAnalyticsDebug(value: zzfs, tag: String) {
        value.zzay().zzd().zza(tag)
        return
    }

    fun concatLong(value: String, suffix: Long): String {
        return value + suffix
    }

    fun logAnalyticsError(value: zzfs, tag: String) {
        value.zzay().zzk().zza(tag)
        return
    }

    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
    fun emitLoadAndInt(context: ASMDeserializerFactory.Context, field: String, writer: MethodWriter, value: Int, label: Int) {
        // Unlike emitFieldLoad, this looks up the slot by field name through context.var and emits
        // the trailing int as an instruction, not a label.
        writer.visitVarInsn(value, context.`var`(field))
        writer.visitInsn(label)
        return
    }

    /**
     * hideLoading runs on activity before the builder is made, and the builder is bound to
     * context, which may be a different activity.
     */
    fun createTipDialogBuilder(activity: BatteryTestActivity, context: BatteryTestActivity): TipDialog.Builder {
        activity.hideLoading()
        return TipDialog.Builder(context)
    }

    fun appendStringAndTwoChars(builder: StringBuilder, prefix: String, middle: Char, suffix: Char): String {
        builder.append(prefix)
        builder.append(middle)
        builder.append(suffix)
        return builder.toString()
    }

    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
    fun emitLabelAndLoad(writer: MethodWriter, label: Label, context: ASMDeserializerFactory.Context, field: String, value: Int) {
        // Mirrors the load in emitLoadAndInt but places the label before it, so jumps to label run
        // the load.
        writer.visitLabel(label)
        writer.visitVarInsn(value, context.`var`(field))
        return
    }

    /**
     * Integer.toHexString is unsigned and lowercase, so 255 gives "ff" and -1 gives "ffffffff".
     */
    fun appendHexAndString(value: Int, builder: StringBuilder, suffix: String) {
        builder.append(Integer.toHexString(value))
        builder.append(suffix)
        return
    }

    fun logAnalyticsWarning(value: zzfs, tag: String) {
        value.zzay().zzj().zza(tag)
        return
    }

    @JvmStatic fun appendTwoStrings(builder: StringBuilder, first: String, second: String): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    /**
     * A null Editable throws with message. Trimming uses Char.isWhitespace, so a non-breaking
     * space is stripped here but kept by getTrimmedText, while a control char is kept here but
     * stripped there.
     */
    fun getEditableContent(view: EditText, message: String): String {
        val editable = view.text ?: throw NullPointerException(message)
        return editable.trim().toString()
    }

    /**
     * Follows the same append-then-log pattern as the other throwable helpers, with the call going
     * to cn.jiguang.ai.a.d.
     */
    fun logJiguangDebugBuilt(throwable: Throwable, prefix: StringBuilder, tag: String) {
        prefix.append(throwable.message)
        cn.jiguang.ai.a.d(tag, prefix.toString())
        return
    }
}
