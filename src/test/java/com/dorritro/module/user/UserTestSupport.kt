package com.dorritro.module.user

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorritro.btmobile.lib.R as LR
import com.dorritro.btmobile.pros.latestDialog
import com.dorritro.btmobile.pros.startServer
import com.dorritro.lms.sdk.LMS
import org.robolectric.shadows.ShadowToast
import stubs.host.MakerServer

/** Starts the stand-in server with the app pointed at it, logged out. */
fun freshServer(): MakerServer = startServer().also { if (LMS.getInstance().isLogin()) LMS.getInstance().logout() }

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Clicks a view past the double-click guard (500 ms per call site). */
fun Activity.tap(id: Int) { Thread.sleep(520); findViewById<View>(id).performClick() }

/** Text of the message dialog on screen, or null. */
fun msgText(): String? = latestDialog()?.findViewById<TextView>(LR.id.dialog_msg_text)?.text?.toString()

/** Closes the message dialog on screen (its callback runs). */
fun closeMsg() = latestDialog()!!.findViewById<View>(LR.id.dialog_msg_close).performClick()

/** Text of the app's last (custom-view) toast. */
fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(LR.id.toast_tip_text)?.text?.toString()
