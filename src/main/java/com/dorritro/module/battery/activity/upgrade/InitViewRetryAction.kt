/*
 * When invoked, it shows the information-fetching loading message on the activity and calls
 * startDownload on the activity's view model.
 */
package com.dorritro.module.battery.activity.upgrade

import com.dorritro.module.battery.R

/**
 * 重试操作
 */
class InitViewRetryAction(private val activity: BluetoothUpgradeActivity) : () -> Unit {
    override fun invoke(){
        activity.showLoading(activity.getString(R.string.setting_firmware_update_get_information))
        activity.viewModel.startDownload()
    }
}
