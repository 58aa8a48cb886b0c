/*
 * Moves the upgrade screen through the stages reported by the package-upgrade stream, switching on
 * each UpdatePackageBean's action code. Action 100 stores a start time in activity.timestamp, and
 * 302 reads it back to log the elapsed time. Actions 1001 and 400 clear loading and open dialogs.
 * Action -1 resets the button after a failure, and 301 and 302 update the button during and after
 * verification. Action 200 only logs, and unlisted codes do nothing.
 */
package app.battery.upgrade

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeActivity
import com.dorritro.module.battery.activity.upgrade.InitViewDialogListener
import com.dorritro.module.battery.activity.upgrade.InitViewExitAction
import com.dorritro.module.battery.activity.upgrade.InitViewRetryAction

class UpgradeActionObserver(private val activity: BluetoothUpgradeActivity) : Observer<UpdatePackageBean> {

    override fun onChanged(it: UpdatePackageBean) {
        when(it.action) {
            100 -> {
                //开始升级 准备好了
                Log.w("123", "请求升级已准备")
                // This is stored on the activity so the 302 branch can time the send. If 302
                // arrives without a prior 100, the figure is measured from whatever timestamp
                // already holds.
                activity.timestamp = System.currentTimeMillis()
            }
            200 -> {
                Log.w("123", "请求升级数据包已发送完成")
            }
            1001 -> {
                activity.hideLoading()
                // Confirm goes to InitViewRetryAction and cancel to InitViewExitAction, both bound
                // to this activity.
                val dialog = TipDialog.Builder(activity)
                    .setMessageRes(R.string.firmware_update_tip)
                    .setConfirmRes(R.string.app_confirm, InitViewRetryAction(activity))
                    .setCancelRes(R.string.app_cancel, InitViewExitAction(activity))
                    .build()
                dialog.show()
            }
            400 -> {
                activity.hideLoading()
                val builder = MsgDialog.Builder(activity)
                    .setMessageRes(R.string.setting_firmware_update_get_information_error)
                // iconRes is assigned as a builder property rather than chained, so the builder is
                // kept in a local before build.
                builder.iconRes = R.drawable.ic_tip_error_svg
                val dialog = builder
                    .setClickListener(InitViewDialogListener())
                    .build()
                dialog.show()
            }
            -1 -> {
                // The button is re-enabled for another attempt, and its label shows the failure
                // string instead of the upgrade text.
                activity.showErrorMsgFromRes(R.string.setting_firmware_update_updating_error)
                activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.INVISIBLE
                activity.findViewById<Button>(R.id.bluetooth_update_btn).isEnabled = true
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update_updating_error)
            }
            301 -> {//固件版本检验
                Log.w("123", "版本校验")
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update_checking)
            }
            302 -> {//固件验证完成
                Log.w("123", "升级校验成功")
                // tipDialog4 is cancelled only when it exists and is showing.
                if (activity.tipDialog4 != null && activity.tipDialog4!!.isShowing) activity.tipDialog4!!.cancel()
                activity.showSuccessMsgRes(R.string.setting_firmware_update_updating_successful)
                activity.findViewById<Button>(R.id.bluetooth_update_btn).isEnabled = true
                activity.findViewById<Button>(R.id.bluetooth_update_btn).setText(R.string.setting_firmware_update)
                activity.findViewById<TextView>(R.id.bluetooth_update_tip_text).setText(R.string.setting_firmware_update_latest_version)
                // The new version comes from it.versionInfo and is shown raw, without VersionTool
                // formatting.
                activity.findViewById<TextView>(R.id.bluetooth_update_version_text).text = activity.getString(R.string.setting_firmware_update_version) + "V" + it.versionInfo
                activity.findViewById<Button>(R.id.bluetooth_update_btn).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_upgrade_tip).visibility = View.INVISIBLE
                activity.findViewById<ProgressBar>(R.id.bluetooth_upgrade_progress).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.bluetooth_update_info_text).visibility = View.GONE
                activity.findViewById<NestedScrollView>(R.id.bluetooth_update_info_lay).visibility = View.GONE
                // This logs the milliseconds since action 100; e.g. timestamps 10000 and 13500 log
                // 3500ms.
                Log.w("123", "send package usage time: " + (System.currentTimeMillis() - activity.timestamp) + "ms")
            }
        }
    }
}
