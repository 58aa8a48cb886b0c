package com.dorritro.module.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.pros.latestDialog
import com.dorritro.btmobile.pros.login
import com.dorritro.btmobile.pros.route
import com.dorritro.btmobile.pros.started
import com.dorritro.btmobile.pros.waitUntil
import com.dorritro.module.user.adapter.MessageAdapter
import com.dorritro.module.user.fragment.PersonSystemFragment
import com.dorritro.module.user.fragment.PersonUserFragment
import com.dorritro.module.user.port.MessageActivity as PortMessageActivity
import com.blankj.utilcode.util.TimeUtils
import java.io.File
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

/** Jobs 5-9 of the accounts issue: settings, person page, messages, feedback, social links and phone. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val server = freshServer()
    private val mail = "driver@example.com"

    @After fun stop() = server.stop()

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

    private fun person(tab: String = "Basics") =
        Robolectric.buildActivity(PersonActivity::class.java, Intent().putExtras(Bundle().apply { putString("Tab", tab) })).setup().get()

    @Test fun person_nicknameAndPasswordChange_savedAndShown() {
        login(server, mail)
        val a = person()
        a.tap(R.id.person_name_btn); a.type(R.id.person_name_edit, "Joe"); a.tap(R.id.person_save)
        waitUntil(what = "name saved") { SPUtils.getInstance().getString("nickname") == "Joe" }
        assertEquals("Joe", server.accounts[mail]!!.profile.getString("userName"))
        server.codes["$mail|2"] = "1234"
        val f = a.supportFragmentManager.fragments.first { it is PersonUserFragment }
        f.onActivityResult(100, 200, Intent().putExtra("pass", "New-passw0rd").putExtra("code", "1234"))
        a.tap(R.id.person_save)
        waitUntil(what = "password saved") { SPUtils.getInstance().getString("password") == "New-passw0rd" && msgText() != null }
        assertNotNull(server.received("updatePassword").singleOrNull())
        closeMsg()
        started()!!.let { assertEquals("/user/login", it.route); assertEquals("login", it.getStringExtra("action")) }
        assertEquals("Joe", person().findViewById<EditText>(R.id.person_name_edit).text.toString())
    }

    @Test fun person_preferences_languageDateFormatZone() {
        val a = person("Preferences")
        val f = a.supportFragmentManager.fragments.first { it is PersonSystemFragment } as PersonSystemFragment
        a.tap(R.id.person_language_update_text); assertNotNull(latestDialog()); latestDialog()!!.dismiss()
        f.onDateFormatSelected(1)
        a.findViewById<SwitchCompat>(R.id.person_zone_switch).isChecked = false
        a.tap(R.id.person_save)
        assertEquals("MM/dd/yyyy", SPUtils.getInstance().getString("date_format"))
        assertFalse(SPUtils.getInstance().getBoolean("zone", true))
        assertEquals("MM/dd/yyyy", person("Preferences").findViewById<TextView>(R.id.person_date_format_edit).text.toString())
        assertEquals(12, a.resources.getTextArray(R.array.setting_language_list).size)
        f.onLanguageSelected(2)
        assertEquals(a.getString(R.string.japanese), a.findViewById<TextView>(R.id.person_language_edit).text.toString())
        a.tap(R.id.person_save)
        started()!!.let { assertTrue(it.route!!.startsWith("/app/main")); assertEquals("recreate", it.getStringExtra("action")); assertEquals(2, it.getIntExtra("select_lan", -1)) }
    }

    @Test fun messages_pagedList_loadMore_tapToRead() {
        login(server, mail)
        repeat(12) { server.addMessage(mail, "Title $it", "Summary $it") }
        val total = server.accounts[mail]!!.messages.size // the 12 and the server's welcome message
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().visible().get()
        a.findViewById<android.widget.RadioButton>(R.id.rb_message).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rv_message)
        waitUntil(what = "page 1") { rv.adapter!!.itemCount == 10 }
        a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.rv_message_lay).autoLoadMore() // the load-more pull
        waitUntil(what = "page 2") { rv.adapter!!.itemCount == total }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val first = (rv.adapter as MessageAdapter).datas[0]
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.item_message_read).performClick()
        waitUntil(what = "marked read") { server.accounts[mail]!!.messages.first { it.getString("msgLogNum") == first.msgLogNum }.getIntValue("isRead") == 1 }
        assertEquals(1, first.isRead)
        assertNotNull(latestDialog())
    }

    @Test fun feedback_needsLoginAndContent_uploadsTodaysLog_sendsFileId() {
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        assertNotNull(latestDialog())
        login(server, mail)
        File(Utils.getApp().getExternalFilesDir("log"), "logs_${TimeUtils.date2String(Date(), "yyyy-MM-dd")}.log").writeText("log line\n")
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals(mail, a.findViewById<EditText>(R.id.feedback_email_edit).text.toString())
        a.type(R.id.feedback_content_edit, "The clamp resets")
        a.tap(R.id.feedback_submit)
        waitUntil(what = "feedback sent") { server.feedback.size == 1 && a.findViewById<EditText>(R.id.feedback_content_edit).text.isEmpty() }
        val upload = server.logUploads.single()
        val fields = server.feedback.single().getJSONObject("fields")
        assertEquals(upload.getString("id"), fields.getString("type"))
        assertTrue(fields.getString("contact").startsWith("The clamp resets"))
        assertFalse(Utils.getApp().externalCacheDir!!.list()!!.any { it.endsWith(".zip") && ':' in it })
        assertEquals(a.getString(R.string.message_thanks), msgText())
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
        p.findViewById<androidx.viewpager.widget.ViewPager>(R.id.message_viewpager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        p.findViewById<android.view.View>(R.id.phone_content_text).performClick()
        started()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals(Uri.parse("tel:5550100"), it.data) }
    }
}
