/*
 * A MsgDialog click listener whose onClick is empty, so the button press adds no action.
 */
package com.dorritro.module.battery.activity.upgrade

import android.content.DialogInterface

import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

/**
 * 弹窗按钮监听器，不做处理
 */
class InitViewDialogListener : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
    }
}
