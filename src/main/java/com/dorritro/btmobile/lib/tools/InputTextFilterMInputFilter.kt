/*
 * Rejects a whole edit when the inserted text contains any character outside the Unicode ranges
 * allowed by the pattern, such as emoji, whose surrogate pairs fall outside every range, and
 * otherwise lets the text through unchanged.
 */
package com.dorritro.btmobile.lib.tools

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 输入框限制Emoji表情
 **/
class InputTextFilterMInputFilter : InputFilter {

    /**
     * 定义系统不支持输入的字符
     */
    private var invalidCharPattern = Pattern.compile("[^" +
            "\\u0020-\\u007E" + "\\u00A0-\\u00BE" +
            "\\u2E80-\\uA4CF" + "\\uF900-\\uFAFF" +
            "\\uFE30-\\uFE4F" + "\\uFF00-\\uFFEF" +
            "\\u0080-\\u009F" + "\\u2000-\\u201f" +
            "\\r\\n" + "]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val matcher: Matcher = invalidCharPattern.matcher(source)
        // The whole source is searched, not just start to end; returning an empty string drops the
        // entire insertion, so pasting "ab" plus an emoji inserts nothing, while null keeps the
        // text as typed.
        return if (matcher.find()) {
            Log.w("123", "不支持输入表情")
            //过滤全部特殊字符和表情
            ""
        } else {
            null//不过滤
        }
    }
}
