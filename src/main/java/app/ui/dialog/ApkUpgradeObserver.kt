/*
 * Shows an upgrade dialog for each VersionEvent posted to the activity, unless the dialog already
 * stored on the activity is showing. The event fills an ApkUpgradeDialog.Builder: version as
 * title, HTML description as message, upgradeFlag as resId, with download and install actions tied
 * to the activity. The dialog_apk_upgrade layout is then inflated, its views are handed to the
 * builder and dialog, and the button, progress view and close image each get a listener built on
 * the same builder. The finished dialog is saved on activity.apkUpgradeDialog before show, which
 * is what the early return checks next time.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ScreenUtils
import app.ui.dialog.listener.ApkUpgradeCallbackListener
import app.ui.dialog.listener.ApkUpgradeConfirmListener
import app.ui.dialog.listener.ApkUpgradeRemindListener
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.bean.event.VersionEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.ktbase.VersionDownloadAction
import com.dorritro.btmobile.lib.ktbase.VersionInstallAction
import com.dorritro.btmobile.lib.widget.ProgressPercentView
import com.dorritro.btmobile.lib.widget.dialog.ApkUpgradeDialog

class ApkUpgradeObserver(private val activity: BaseActivity) : Observer<VersionEvent> {

    /**
     * A null event throws here, before any check or logging.
     */
    override fun onChanged(versionEvent: VersionEvent?) {
        val event = versionEvent!!
        XLog.d("提醒用户升级版本: $event")
        val upgradeDialog = activity.apkUpgradeDialog
        // Only a dialog that is currently showing blocks a new one; a dismissed one still stored
        // on the activity is replaced below.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return
        }

        val builder = ApkUpgradeDialog.Builder(activity).apply {
            title = event.version
            // API 24 and up takes the FROM_HTML_MODE_LEGACY flag; older levels only have the
            // one-argument fromHtml.
            message = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(event.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(event.description)
            }
            // resId decides the close image below: 0 makes it visible, any other flag makes it
            // invisible while keeping its space.
            resId = event.upgradeFlag
            positiveStr = context!!.getString(R.string.app_confirm)
            positiveEvent = VersionDownloadAction(activity, event)
            onResult = VersionInstallAction(activity)
        }

        if (builder.dialog == null) {
            builder.dialog = ApkUpgradeDialog(builder.context!!, R.style.InfoDialog)
        }
        // Inflating with a null parent means the layout root's own params are not applied; the
        // MATCH_PARENT by WRAP_CONTENT params come from addContentView.
        val view = (builder.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_apk_upgrade, null)
        builder.titleText = view.findViewById<TextView>(R.id.dialog_apk_upgrade_subject)
        builder.messageText = view.findViewById<TextView>(R.id.dialog_apk_upgrade_msg)
        builder.upgradeBtn = view.findViewById<Button>(R.id.dialog_apk_upgrade_btn)
        builder.closeImg = view.findViewById<ImageView>(R.id.dialog_apk_upgrade_close_btn)
        builder.dialog!!.progressView = view.findViewById<ProgressPercentView>(R.id.dialog_apk_upgrade_progress)
        builder.dialog!!.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Dialog width depends on the screen orientation
        val attributes = builder.dialog!!.window!!.attributes
        val scale = if (builder.context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.85 else 0.45
        // Example: if the screen were 1000 wide, the width would be 850 in portrait and 450
        // otherwise.
        attributes.width = (ScreenUtils.getScreenWidth() * scale).toInt()
        // Assigning the attributes back is what applies the new width to the window.
        builder.dialog!!.window!!.attributes = attributes
        builder.dialog!!.setCanceledOnTouchOutside(false)

        builder.upgradeBtn!!.setOnClickListener(ApkUpgradeConfirmListener(builder))
        builder.dialog!!.progressView!!.setOnClickListener(ApkUpgradeCallbackListener(builder))
        builder.closeImg!!.setOnClickListener(ApkUpgradeRemindListener(builder))

        if (builder.positiveStr != null) {
            builder.upgradeBtn!!.text = builder.positiveStr
        }
        val title = builder.title
        if (title != null) {
            builder.titleText?.setText(title, TextView.BufferType.NORMAL)
        }
        if (builder.resId == 0) {
            builder.closeImg?.visibility = View.VISIBLE
        } else {
            builder.closeImg?.visibility = View.INVISIBLE
        }
        if (builder.message != null) {
            builder.messageText?.visibility = View.VISIBLE
            builder.messageText?.setText(builder.message, TextView.BufferType.NORMAL)
        } else {
            builder.messageText?.visibility = View.GONE
        }
        builder.dialog!!.setContentView(view)

        // Stored before show so a second event arriving while it is visible returns at the guard
        // above.
        val dialog = builder.dialog as ApkUpgradeDialog
        activity.apkUpgradeDialog = dialog
        dialog.show()
    }

}
