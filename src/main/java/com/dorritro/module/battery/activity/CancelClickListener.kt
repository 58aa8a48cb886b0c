/*
 * Handles the cancel button of the search list dialog: it posts the type-2 search event, marks the
 * activity as not searching, and empties and dismisses the list.
 */
package com.dorritro.module.battery.activity

import android.content.DialogInterface

import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.ui.dialog.BluetoothListDialog

import org.greenrobot.eventbus.EventBus

/**
 * 点击[BluetoothSearchActivity]中的搜索设备列表上的取消按钮，关闭搜索结果列表.
 */
class CancelClickListener(val activity: BluetoothSearchActivity) : BluetoothListDialog.OnCancelClickListener {
    /**
     * Runs inside the activity, so isSearching and dismissListDialog are its members; clearing
     * isSearching lets the next tap start a new scan.
     */
    override fun onCancel(dialogInterface: DialogInterface) {
        activity.run {
            EventBus.getDefault().post(BleSearchEvent(2))
            isSearching = false

            // 用户取消，销毁搜索列表
            dismissListDialog()
        }
    }
}
