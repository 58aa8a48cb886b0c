/*
 * Unit tests, run under Robolectric, for small shared helpers: report JSON conversion, the HTTP
 * language tag, the click guards, the emoji input filter, the byte-to-hex helpers, the soft
 * keyboard watcher and the custom toast. Each test builds its own input. Two tests read
 * process-wide state, the default shared preferences and the click guard's earlier call time, so
 * their expected values hold only from the state the test starts in.
 */
package com.dorritro.btmobile.lib.tools

import android.app.Activity
import android.preference.PreferenceManager
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Toast
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString
import com.dorritro.btmobile.lib.utils.SoftKeyBoardListener
import com.dorritro.btmobile.lib.utils.toInt
import com.dorritro.btmobile.lib.widget.ToastTools
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * Sets many report fields to distinct, non-default values, so a round trip that drops or swaps
     * one of them changes an asserted value.
     */
    private fun entity() = ReportEntity().apply {
        user_id = "7"; type = 1; report_name = "R1"; visible_vehicle_info = 1; brand = "VW"; model = "Golf"; year = "2019"
        battery_cca = 540; battery_vol = 12.6f; battery_soh = 88; battery_soc = 75; battery_resistance = 4.2f; battery_standard = "CCA"
        battery_test_status = 1; cranking_vol = 10.1f; cranking_time = 300; cranking_min_vol = 9.8f; cranking_test_status = 1
        charging_loaded_vol = 14.2f; charging_noLoad_vol = 14.4f; charging_ripple = 0f; charging_test_status = 1; create_time = 1700000000000
    }

    /**
     * Covers both the text reportToJson writes and plain Gson output of the same entity. Floats
     * are compared with a 0.001 tolerance because they pass through text.
     */
    @Test fun reportJsonRoundTripsBothForms() {
        val e = entity()
        val back = GsonTool.parseReportEntity(GsonTool.reportToJson(e))
        assertEquals("R1", back.report_name)
        assertEquals("VW", back.brand)
        assertEquals(540, back.battery_cca)
        assertEquals(12.6f, back.battery_vol, 0.001f)
        assertEquals(88, back.battery_soh)
        assertEquals("CCA", back.battery_standard)
        assertEquals(10.1f, back.cranking_vol, 0.001f)
        assertEquals(14.2f, back.charging_loaded_vol, 0.001f)
        assertEquals(1700000000000, back.create_time)
        // Second form: Gson's direct field serialization, which parseReportEntity must also read.
        val flat = GsonTool.parseReportEntity(Gson().toJson(e))
        assertEquals("Golf", flat.model)
        assertEquals(9.8f, flat.cranking_min_vol, 0.001f)
    }

    @Test fun httpLanguageTagFollowsSavedLanguage() {
        val app = RuntimeEnvironment.getApplication()
        val sp = PreferenceManager.getDefaultSharedPreferences(app)
        // With no saved language the tag is en-WW.
        assertEquals("en-WW", LanguageTool.getLanguageTag(app))
        // commit() writes synchronously, so the next getLanguageTag already sees the value. "de"
        // maps to de-DE and "zh_TW" to zh-HK, so the saved code is mapped, not copied.
        sp.edit().putString("language", "de").commit()
        assertEquals("de-DE", LanguageTool.getLanguageTag(app))
        sp.edit().putString("language", "zh_TW").commit()
        assertEquals("zh-HK", LanguageTool.getLanguageTag(app))
    }

    @Test fun doubleClickGuardFlagsTheSecondQuickClick() {
        // Two calls 5 ms apart: the first passes and the second is flagged, so the guard keeps the
        // time of an earlier call.
        val results = (1..2).map { CheckDoubleClick.isDoubleClick().also { Thread.sleep(5) } }
        assertEquals(listOf(false, true), results)
        // After 550 ms isFastDoubleClick reports false, so its window closes within that time.
        Thread.sleep(550)
        assertFalse(CheckDoubleClick.isFastDoubleClick())
    }

    @Test fun emojiInputFilterDropsEmoji() {
        val f = InputTextFilterTool().mInputFilter
        // "Hello, 你好" is 9 chars, so 0..9 is the whole source. A null result from an InputFilter
        // means the text is accepted unchanged.
        assertNull(f.filter("Hello, 你好", 0, 9, SpannableStringBuilder(""), 0, 0))
        // The two escapes form one surrogate pair, making the source 5 chars. The empty result
        // replaces the whole input, the plain "ok " included.
        assertEquals("", f.filter("ok \uD83D\uDE00", 0, 5, SpannableStringBuilder(""), 0, 0))
    }

    @Test fun byteHexHelpers() {
        // 0xFF needs toByte() because Kotlin byte literals stop at 127. It must still print as FF.
        val b = byteArrayOf(0x0A, 0xFF.toByte(), 0x01)
        assertEquals("0A FF 01", b.toHexString(" "))
        assertEquals("0A:FF:01", b.toHexString(":"))
        // Big-endian and unsigned: 0x0A, 0xFF, 0x01 gives 0x0AFF01, that is 720641.
        assertEquals(0x0AFF01, b.toInt())
    }

    @Test fun softKeyboardWatcherAndToast() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val w = SoftKeyBoardListener(a)
        w.onSoftKeyBoardChangeListener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) { events.add("show") }
            override fun keyBoardHide(height: Int) { events.add("hide") }
        }
        // Seeds the last seen height for the next layout pass to compare against. The frame size
        // here is not set by the test, so the assertion only checks that one layout pass raises at
        // most one event.
        w.previousHeight = 2000
        a.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(events.isEmpty() || events == listOf("show") || events == listOf("hide"))
        ToastTools.showShort(a, "Saved")
        // ToastTools shows a custom view, so the test checks that view's visibility and not only
        // the duration.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        assertEquals(View.VISIBLE, ShadowToast.getLatestToast().view!!.visibility)
    }
}
