/*
 * Handles the install button. On Android 8.0 and later the app first needs the unknown-sources
 * permission; once it has it, the saved APK goes to the system installer through a content uri.
 */
package app.ui.click.listener

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.pros.UpdateApkActivity
import java.io.File

/** 更新APK_点击监听: asks for the unknown-sources permission (request 1) when missing, else installs the downloaded APK (request 2). */
class UpdateApkClickListener(private val activity: UpdateApkActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Below Android 8.0 there is no per-app install permission to check, so the install goes
        // ahead at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)), 1)
            return
        }
        // The path comes from "download_apk"; when that key is missing the relative name "bt.apk"
        // is used.
        val apk = File(SPUtils.getInstance().getString("download_apk", "bt.apk"))
        // The authority must match a FileProvider declared in the manifest, and FileProvider
        // throws IllegalArgumentException for a file outside its configured paths.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".utilcode.provider", apk)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
        // Without the read grant the installer could not open the content uri.
        activity.startActivityForResult(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), 2)
    }
}
