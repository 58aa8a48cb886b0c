/*
 * A dialog click listener that ignores which dialog was clicked and finishes the host activity of
 * the given battery fragment.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

internal class ResultVolDialogExitListener(val fragment: SystemBatteryFragment) : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        fragment.requireActivity().finish()
    }
}
