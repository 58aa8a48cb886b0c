/*
 * Drives the settings, person, message, feedback and link screens under Robolectric against a
 * MakerServer created after the prefs are reset. Tests that need an account call login first. They
 * tap through the screens and check the routes started, the SPUtils values, the server's stored
 * accounts and requests, and the texts shown. After each test, stop shuts the server down, removes
 * the saved language and restores the Locale captured when the instance was made, since a language
 * change would otherwise reach later tests.
 */
package com.dorritro.module.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R as LR
import com.dorritro.btmobile.pros.MainActivity
import com.dorritro.btmobile.pros.TABLET
import com.dorritro.btmobile.pros.app
import com.dorritro.btmobile.ui.R as UR
import com.dorritro.btmobile.pros.latestDialog
import com.dorritro.btmobile.pros.login
import com.dorritro.btmobile.pros.route
import com.dorritro.btmobile.pros.started
import com.dorritro.btmobile.pros.waitUntil
import com.dorritro.module.battery.activity.resetPrefs
import com.dorritro.module.user.adapter.MessageAdapter
import com.dorritro.lms.sdk.encryption.Encryption
import app.user.callback.MessageLoadMoreListener
import app.user.callback.MessageRefreshListener
import com.dorritro.module.user.fragment.PersonSystemFragment
import com.dorritro.module.user.port.MessageActivity as PortMessageActivity
import com.blankj.utilcode.util.TimeUtils
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 5-9 of the accounts issue: settings, person page, messages, feedback, social links and phone. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val server = run { resetPrefs(); freshServer() } // no earlier test's saved clamp for the main screen to auto-connect
    private val mail = "driver@example.com"

    private val locale = Locale.getDefault()

    /** Back to English for later tests: the language pref is the app's only record of the choice. */
    @After fun stop() {
        server.stop()
        // commit writes the removal at once, before the next test starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("language").commit()
        Locale.setDefault(locale)
    }

    /**
     * Every row starts its route; the language row opens /setting/person too, and the zone row
     * passes Tab "Preferences". Without login, upgrade only shows a dialog and starts nothing.
     */
    @Test fun settings_rowsOpenTheirScreens_upgradeNeedsLogin() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = listOf(R.id.setting_item_personal to "/setting/person", R.id.setting_item_language to "/setting/person",
            R.id.setting_item_report to "/battery/report", R.id.setting_item_feedback to "/setting/message",
            R.id.setting_item_version to "/app/version", R.id.setting_item_guide to "/user/pdf/select")
        for ((id, path) in rows) { a.tap(id); assertEquals(path, started()!!.route) }
        a.tap(R.id.setting_item_zone); assertEquals("Preferences", started()!!.getStringExtra("Tab"))
        a.tap(R.id.setting_item_upgrade)
        assertNotNull(latestDialog()); assertEquals(null, started())
    }

    /**
     * Tab chooses the page the person screen opens on; "Basics" is the default.
     */
    private fun person(tab: String = "Basics") =
        Robolectric.buildActivity(PersonActivity::class.java, Intent().putExtras(Bundle().apply { putString("Tab", tab) })).setup().get()

    @Test fun person_nicknameAndPasswordChange_savedAndShown() {
        login(server, mail)
        SPUtils.getInstance().put("password", Encryption.encodeKey("Passw0rd!")) // as the login screen keeps it
        // Taken before the change, so the later check can prove the server's password moved.
        val old = server.accounts[mail]!!.password
        val a = person()
        a.tap(R.id.person_name_btn); a.type(R.id.person_name_edit, "Joe"); a.tap(R.id.person_save)
        waitUntil(what = "name saved") { SPUtils.getInstance().getString("nickname") == "Joe" }
        assertEquals("Joe", server.accounts[mail]!!.profile.getString("userName"))
        a.tap(R.id.person_password_btn)
        val change = shadowOf(a).nextStartedActivityForResult
        // The intent that was requested for a result is used to build the update screen directly.
        val u = Robolectric.buildActivity(UpdatePasswordActivity::class.java, change.intent).setup().get()
        u.tap(R.id.update_captcha_btn)
        waitUntil(what = "code mailed") { server.lastCode(mail) != null && msgText() != null }; closeMsg()
        u.type(R.id.update_old_password_text, "Passw0rd!"); u.type(R.id.update_new_password_text, "New-passw0rd")
        u.type(R.id.update_confirm_password_text, "New-passw0rd"); u.type(R.id.update_captcha_text, server.lastCode(mail)!!)
        u.tap(R.id.update_password_btn)
        // The dialog text is the assertion message, so a failure shows what the screen said.
        assertEquals(msgText(), 200, shadowOf(u).resultCode)
        // Passes the update screen's result back as if it had returned, and the next save then
        // stores the new password encrypted.
        shadowOf(a).receiveResult(change.intent, shadowOf(u).resultCode, shadowOf(u).resultIntent)
        a.tap(R.id.person_save)
        waitUntil(what = "password saved") { Encryption.decodeKey(SPUtils.getInstance().getString("password")) == "New-passw0rd" && msgText() != null }
        assertNotNull(server.received("updatePassword").singleOrNull())
        assertTrue(server.accounts[mail]!!.password != old)
        closeMsg()
        // After the password change, closing the dialog routes to login with action "login".
        started()!!.let { assertEquals("/user/login", it.route); assertEquals("login", it.getStringExtra("action")) }
        // A new person screen shows the nickname that was saved.
        assertEquals("Joe", person().findViewById<EditText>(R.id.person_name_edit).text.toString())
    }

    /** Picks Deutsch in the language dialog; after the save the main screen comes back in German. */
    @Config(qualifiers = TABLET)
    @Test fun person_preferences_languageDateFormatZone() {
        val a = person("Preferences")
        // The fragment is fetched so the date format can be chosen by index: 1 is MM/dd/yyyy.
        val f = a.supportFragmentManager.fragments.first { it is PersonSystemFragment } as PersonSystemFragment
        // The first tap on language only checks that the dialog opens.
        a.tap(R.id.person_language_update_text); assertNotNull(latestDialog()); latestDialog()!!.dismiss()
        f.onDateFormatSelected(1)
        a.findViewById<SwitchCompat>(R.id.person_zone_switch).isChecked = false
        a.tap(R.id.person_save)
        assertEquals("MM/dd/yyyy", SPUtils.getInstance().getString("date_format"))
        // The default is true, so this passes only if false was stored.
        assertFalse(SPUtils.getInstance().getBoolean("zone", true))
        assertEquals("MM/dd/yyyy", person("Preferences").findViewById<TextView>(R.id.person_date_format_edit).text.toString())
        assertEquals(12, a.resources.getTextArray(R.array.setting_language_list).size)
        a.tap(R.id.person_language_update_text)
        // Measure and layout make view holders exist, so position 3 (Deutsch) can be clicked.
        val list = latestDialog()!!.findViewById<RecyclerView>(UR.id.dialog_select_table_recycler).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(a.getString(R.string.deutsch), a.findViewById<TextView>(R.id.person_language_edit).text.toString())
        a.tap(R.id.person_save)
        // Saving sends the chosen position as select_lan.
        val toMain = started()!!.apply { assertEquals("/app/main", route); assertEquals("recreate", getStringExtra("action")); assertEquals(3, getIntExtra("select_lan", -1)) }
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // Lets the posted recreate run, so the main screen is rebuilt in German.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)) // the recreate
        val m = main.get()
        assertEquals("Batterietest", m.findViewById<android.view.View>(R.id.main_item1).findViewById<TextView>(UR.id.item_main_menu_text).text.toString())
        m.tap(R.id.main_item1)
        assertEquals("Bitte verbinden Sie zuerst ein Gerät", latestDialog()!!.findViewById<TextView>(LR.id.dialog_tip_msg_text).text.toString())
    }

    @Test fun messages_pagedList_loadMore_tapToRead() {
        login(server, mail)
        repeat(12) { server.addMessage(mail, "Title $it", "Summary $it") }
        // Twelve added messages plus the welcome one make 13, so page 1 holds 10 and page 2 brings
        // the count to 13.
        val total = server.accounts[mail]!!.messages.size // the 12 and the server's welcome message
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().visible().get()
        a.findViewById<android.widget.RadioButton>(R.id.rb_message).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rv_message)
        waitUntil(what = "page 1") { rv.adapter!!.itemCount == 10 }
        a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.rv_message_lay).autoLoadMore() // the load-more pull
        waitUntil(what = "page 2") { rv.adapter!!.itemCount == total }
        // the pull listeners written for this screen ask for the pages too
        val pull = a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.rv_message_lay)
        // Refresh drops the list back to the first page of 10, and loading more again restores all
        // 13.
        MessageRefreshListener(a).onRefresh(pull)
        waitUntil(what = "page 1 again") { rv.adapter!!.itemCount == 10 }
        MessageLoadMoreListener(a).onLoadMore(pull)
        waitUntil(what = "page 2 again") { rv.adapter!!.itemCount == total }
        // Lays out the list so that position 0 has a view holder to click.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val first = (rv.adapter as MessageAdapter).datas[0]
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.item_message_read).performClick()
        // Reading marks the message on the server and in the adapter's item, and a dialog opens.
        waitUntil(what = "marked read") { server.accounts[mail]!!.messages.first { it.getString("msgLogNum") == first.msgLogNum }.getIntValue("isRead") == 1 }
        assertEquals(1, first.isRead)
        assertNotNull(latestDialog())
    }

    @Test fun feedback_needsLoginAndContent_uploadsTodaysLog_sendsFileId() {
        // Without login, the feedback screen only shows a dialog.
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        assertNotNull(latestDialog())
        login(server, mail)
        // Today's log file name uses the yyyy-MM-dd pattern, so the submit has a log to upload.
        File(Utils.getApp().getExternalFilesDir("log"), "logs_${TimeUtils.date2String(Date(), "yyyy-MM-dd")}.log").writeText("log line\n")
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals(mail, a.findViewById<EditText>(R.id.feedback_email_edit).text.toString())
        a.type(R.id.feedback_content_edit, "The clamp resets")
        a.tap(R.id.feedback_submit)
        waitUntil(what = "feedback sent") { server.feedback.size == 1 && a.findViewById<EditText>(R.id.feedback_content_edit).text.isEmpty() }
        val upload = server.logUploads.single()
        val fields = server.feedback.single().getJSONObject("fields")
        // The feedback's type field holds the uploaded log's id, and contact begins with the typed
        // content.
        assertEquals(upload.getString("id"), fields.getString("type"))
        assertTrue(fields.getString("contact").startsWith("The clamp resets"))
        assertFalse(Utils.getApp().externalCacheDir!!.list()!!.any { it.endsWith(".zip") && ':' in it })
        assertEquals(a.getString(R.string.message_thanks), msgText())
        // Cancel clears whatever content was typed.
        a.type(R.id.feedback_content_edit, "x"); a.tap(R.id.feedback_cancel)
        assertEquals("", a.findViewById<EditText>(R.id.feedback_content_edit).text.toString())
    }

    @Test fun links_facebookTwitterWebPages_andCallSupport() {
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        a.findViewById<android.view.View>(R.id.message_facebook).performClick()
        assertEquals(Uri.parse("https://www.facebook.com/ExamplePage"), started()!!.data)
        a.findViewById<android.view.View>(R.id.message_twitter).performClick()
        assertEquals(Uri.parse("https://twitter.com/Example_Page"), started()!!.data)
        val p = Robolectric.buildActivity(PortMessageActivity::class.java).setup().get()
        // Page 1 of the pager holds the phone text; idle lets the page change settle before the
        // click starts ACTION_DIAL with the tel URI.
        p.findViewById<androidx.viewpager.widget.ViewPager>(R.id.message_viewpager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        p.findViewById<android.view.View>(R.id.phone_content_text).performClick()
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals(Uri.parse("tel:5550100"), it.data) }
    }
}
