/*
 * Robolectric tests drive the splash, advert and terms screens and check where each one hands
 * control next. Every test starts from the preferences reset in setUp. Where the path depends on
 * it, the test seeds the "hasShowClause" flag. It then builds the activity and either clicks views
 * or advances the main looper's clock. Last, it asserts on the next started intent and on whether
 * the activity is finishing.
 */
package com.dorritro.btmobile.pros

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import android.os.SystemClock

@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    @Before fun setUp() = freshPrefs()

    /**
     * setup() takes the activity through create, start and resume. Any work posted during onCreate
     * is already queued on the main looper when the test gets the instance.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test fun splash_phonePortrait_thenMainAfter1500ms_backIgnored() {
        val t0 = SystemClock.uptimeMillis()
        val a = splash() // its fade-in animation already moves the clock on
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        // Back is pressed before the delay runs out, and the activity must stay open, so back has
        // no effect during the splash.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        // The wait is measured from t0, not from now. If splash() already moved the clock by 300
        // ms, this idles 1450 - 300 = 1150 ms and lands 50 ms before the 1500 ms mark, when
        // nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1450 - SystemClock.uptimeMillis()))
        assertNull(started())
        // Another 150 ms brings the total to 1600 ms, past the 1500 ms mark, so the hand-off to
        // MainActivity must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        assertTrue(a.isFinishing)
    }

    /**
     * The qualifiers set a device configuration in which the splash must ask for landscape instead
     * of portrait.
     */
    @Config(qualifiers = TABLET)
    @Test fun splash_tabletLandscape() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash().requestedOrientation)
    }

    @Test fun ad_skipOnFirstRun_opensTermsOnce() {
        SPUtils.getInstance().put("hasShowClause", false)
        val a = Robolectric.buildActivity(ADActivity::class.java).setup().get()
        a.findViewById<View>(R.id.ad_count_skip).performClick()
        assertEquals("/app/clause", started()!!.route)
        // After the skip has already handed off, calling the count-down end directly must start
        // nothing. Only one hand-off ever happens.
        a.navigateNext() // the count-down end: no second hand-off
        assertNull(started())
        assertTrue(a.isFinishing)
    }

    @Test fun ad_countDownAfterTerms_loggedOut_opensHome() {
        SPUtils.getInstance().put("hasShowClause", true)
        Robolectric.buildActivity(ADActivity::class.java).setup()
        // Six seconds of main-looper time let the count-down run out with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("/app/home", started()!!.route)
        // A second read finds nothing, so exactly one screen was started.
        assertNull(started())
    }

    @Test fun clause_agreeRemembersAndGoesOn_itemsOpenPolicy_disagreeCloses() {
        SPUtils.getInstance().put("hasShowClause", false)
        val a = Robolectric.buildActivity(ClauseActivity::class.java).setup().get()
        a.findViewById<View>(R.id.clause_item).performClick()
        // Both policy rows open the same route and differ only in the key_theme_type extra: 1 for
        // the first row, 2 for the second. The 0 passed here is only the default read back when
        // the extra is missing.
        started()!!.let { assertEquals("/app/policy", it.route); assertEquals(1, it.getIntExtra("key_theme_type", 0)) }
        a.findViewById<View>(R.id.clause_item2).performClick()
        assertEquals(2, started()!!.getIntExtra("key_theme_type", 0))
        a.findViewById<View>(R.id.clause_agree_btn).performClick()
        assertEquals("/app/home", started()!!.route)
        assertTrue(SPUtils.getInstance().getBoolean("hasShowClause"))
        assertTrue(a.isFinishing)
        // A second instance checks the disagree path on its own, because the first one is already
        // finishing.
        val b = Robolectric.buildActivity(ClauseActivity::class.java).setup().get()
        b.findViewById<View>(R.id.clause_disagree_btn).performClick()
        assertTrue(b.isFinishing)
        assertNull(started())
    }
}
