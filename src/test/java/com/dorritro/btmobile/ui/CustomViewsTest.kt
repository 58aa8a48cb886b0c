/*
 * Robolectric tests build the app's custom views inside a shell activity and check what they show
 * and report: tab bars, home rows, the voltage gauge, the count-down ring, progress bars and the
 * wheel picker. Views that need styled attributes get them from Robolectric.buildAttributeSet.
 * Colours are compared as resolved ints through color(). Animated views are driven by advancing
 * the main looper's clock. The wheel picker test instead sleeps in real time and idles the looper
 * until a pick arrives.
 */
package com.dorritro.btmobile.ui

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.countdown.CountDownAnimatorListener
import com.dorritro.btmobile.lib.ktbase.ShellActivity
import com.dorritro.btmobile.lib.ktbase.idleMain
import com.dorritro.btmobile.lib.widget.ProgressPercentView
import com.dorritro.btmobile.ui.dashboard.DashboardResultView
import com.dorritro.btmobile.ui.picker.loopview.LoopView
import com.dorritro.btmobile.ui.widget.CountDownStartListener
import com.dorritro.btmobile.ui.widget.CountDownView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {
    /**
     * The activity is built lazily, so the first access in a test creates it. JUnit makes a new
     * instance of this class for each test method, so each test gets its own activity.
     */
    private val a by lazy { Robolectric.buildActivity(ShellActivity::class.java).setup().get() }
    /**
     * Resolves a colour resource to the same int form that TextView.currentTextColor and the
     * gauge's colour field hold, so the two compare directly.
     */
    private fun color(res: Int) = ContextCompat.getColor(a, res)

    @Test fun twoTabSwitcherHighlightsAndReportsTheTab() {
        // The attribute set supplies the normal and active font colours and the underline
        // drawable, which the view reads as it is built.
        val v = AppTabView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.app_tab_v_font_color, "@color/ui_tab_font")
            .addAttribute(R.attr.app_tab_v_font_active_color, "@color/ui_tab_active_font").addAttribute(R.attr.app_tab_v_line, "@drawable/ic_tab_line").build())
        var got = -1
        v.setOnItemListener(object : AppTabView.OnItemListener { override fun onItemSelected(position: Int) { got = position } })
        // Clicking the second item's text must report position 1, because positions count from 0.
        // It must also show that item's underline and set the first one's to INVISIBLE, which
        // keeps its space.
        v.findViewById<TextView>(R.id.app_tab_item2_text).performClick()
        assertEquals(1, got)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.app_tab_item2_line).visibility)
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.app_tab_item1_line).visibility)
        val v2 = AppTabSecondView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.app_tab2_v_font_color, "@color/ui_tab_font")
            .addAttribute(R.attr.app_tab2_v_font_active_color, "@color/ui_tab_active_font").build())
        v2.findViewById<TextView>(R.id.app_tab_second_item1_text).performClick()
        assertEquals(color(R.color.ui_tab_active_font), v2.findViewById<TextView>(R.id.app_tab_second_item1_text).currentTextColor)
    }

    @Test fun bottomTabBarSelectsOneOfFour() {
        val v = MainTabView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.main_tab_v_font_color, "@color/ui_tab_font")
            .addAttribute(R.attr.main_tab_v_font_active_color, "@color/ui_tab_active_font").build())
        var got = -1
        v.setOnItemListener(object : MainTabView.OnItemListener { override fun onItemSelected(position: Int) { got = position } })
        // selectTab must both notify the listener and recolour. The search item's text takes the
        // active colour while the scan item keeps the normal one.
        v.selectTab(2)
        assertEquals(2, got)
        assertEquals(color(R.color.ui_tab_active_font), v.findViewById<TextView>(R.id.item_tab_search_text).currentTextColor)
        assertEquals(color(R.color.ui_tab_font), v.findViewById<TextView>(R.id.item_tab_scan_text).currentTextColor)
    }

    @Test fun homeTileSelectRowsAndSettingsRow() {
        // MainView and SettingView are only built, so these lines check just that they inflate
        // without throwing.
        MainView(a)
        var clicks = 0
        val lib = LibraryTypeView(a)
        lib.listener = object : LibraryTypeView.OnSelectClickListener { override fun onSelectClick() { clicks++ } }
        lib.setSelectText("Toyota")
        assertEquals("Toyota", lib.findViewById<TextView>(R.id.library_type_select).text.toString())
        lib.findViewById<View>(R.id.library_type_select_lay).performClick()
        val search = SearchTypeView(a)
        search.listener = object : SearchTypeView.OnSelectClickListener { override fun onSelect() { clicks++ } }
        search.setSelectText("2019")
        search.findViewById<View>(R.id.search_type_select_lay).performClick()
        val input = SelectInputView(a)
        input.setListener(object : SelectInputView.OnSelectClickListener { override fun onSelect() { clicks++ } })
        var typed = ""
        input.setOnTextChanged { typed = it }
        input.setSelectText("550")
        input.performClick()
        // The text "550" must read back as the int 550 through value. The text-changed callback
        // must receive the same string.
        assertEquals(550, input.value)
        assertEquals("550", typed)
        SettingView(a)
        val result = ResultNumberView(a)
        result.setResult("12.6")
        assertEquals("12.6", result.findViewById<TextView>(R.id.result_value_text).text.toString())
        // All three select rows share one counter, so the check asks only for at least three
        // calls, not which row made each one.
        assertTrue(clicks >= 3)
    }

    @Test fun resultGaugeColoursByStateAndAnimatesToTheValue() {
        val g = DashboardResultView(a)
        // stateColor is private, so reflection reads it right after each voltageState change.
        val f = DashboardResultView::class.java.getDeclaredField("stateColor").apply { isAccessible = true }
        // The states map to colours as 2 yellow, 12 blue, 7 red and 1 green. Each new assignment
        // must replace the colour set by the one before.
        g.voltageState = 2
        assertEquals(color(R.color.vol_yellow), f.get(g))
        g.voltageState = 12
        assertEquals(color(R.color.vol_blue), f.get(g))
        g.voltageState = 7
        assertEquals(color(R.color.vol_red), f.get(g))
        g.voltageState = 1
        assertEquals(color(R.color.vol_green), f.get(g))
        var ended = 0
        // setSpeed animates toward the target over the given milliseconds and then calls the
        // lambda. 600 ms of looper time covers the 500 ms run.
        g.setSpeed(30, 500) { ended++ }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, ended)
        assertEquals(30f, g.speed, 0.01f)
        // below the minimum the needle stops at the minimum; above the maximum it is not clamped (as coded)
        g.setSpeed(-10, 100)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(0f, g.speed, 0.01f)
        // The count is still 1 after the -10 run, so the later call, made without a lambda, did
        // not fire the earlier callback again.
        assertEquals(1, ended)
        g.setSpeed(95, 100)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(95f, g.speed, 0.01f)
    }

    @Test fun countDownRingFillsAndFinishes() {
        val v = CountDownView(a)
        var finished = false
        v.setOnCountDownListener(object : CountDownView.OnCountDownListener { override fun onFinish() { finished = true } })
        // The test builds and wires the animator itself. After 1100 ms of looper time the value
        // has reached 100, which must map to a full 360-degree sweep with the finish callback
        // fired.
        v.animator = ValueAnimator.ofFloat(0f, 100f).apply { duration = 1000 }
        v.animator!!.addUpdateListener(CountDownAnimatorListener(v))
        v.animator!!.addListener(CountDownStartListener(v))
        v.animator!!.start()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(360f, v.sweepAngle, 0.5f)
        assertTrue(finished)
    }

    @Test fun percentBarScaleBarAndWheelPicker() {
        val p = ProgressPercentView(a)
        p.setProgress(40)
        val scale = com.dorritro.btmobile.lib.widget.MyScaleView(a, Robolectric.buildAttributeSet()
            .addAttribute(com.dorritro.btmobile.lib.R.attr.point_icon, "@drawable/ic_tip_success_svg").build())
        scale.setProgress(50f)
        val loop = LoopView(a)
        loop.setItems((0..9).map { "v$it" })
        var picked = -1
        loop.setListener { picked = it }
        // A height spec of 0 has zero mode bits, which is MeasureSpec.UNSPECIFIED, so the picker
        // chooses its own height. layout then uses that height.
        loop.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0)
        loop.layout(0, 0, 300, loop.measuredHeight)
        // Down at y=300, then move to y=130 and lift there. That is a 170 px upward drag within 20
        // ms, which the picker must turn into a scroll that ends on an item.
        loop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        loop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100f, 130f, 0))
        loop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100f, 130f, 0))
        // The loop sleeps in real time and idles the looper between sleeps. This gives the picker
        // up to 3 s to report a pick, rather than idling a fixed span.
        val end = System.currentTimeMillis() + 3000
        while (picked < 0 && System.currentTimeMillis() < end) { Thread.sleep(10); idleMain() }
        // The drag must end on index 2 with 160 px of total scroll. Both are checked, so a change
        // in row height or in where scrolling settles shows up here.
        assertEquals(2, picked)
        assertEquals(160, loop.totalScrollY)
    }
}
