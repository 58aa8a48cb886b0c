package com.dorritro.module.battery.activity.battery

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

/**
 * MsgDialog click listener that finishes the given BatteryTestActivity; the clicked dialog
 * argument is not used.
 */
class FinishOnDialogClickListener(val activity: BatteryTestActivity) : MsgDialog.OnClickListener {

    override fun onClick(dialog: DialogInterface) {
        activity.finish()
    }
}
