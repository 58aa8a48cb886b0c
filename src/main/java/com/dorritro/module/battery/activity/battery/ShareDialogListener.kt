/*
 * Passes the item a user picks in a ShareDialog to the activity's view model share call, together
 * with the captured report bean.
 */
package com.dorritro.module.battery.activity.battery

import android.content.DialogInterface

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog

class ShareDialogListener internal constructor(
    private val activity: BatteryTestResultActivity,
    private val bean: ScreenBean
) :
    ShareDialog.OnItemClickListener {
    /**
     * which is the chosen item's index; the 1 is fixed.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.share(bean, which, 1, activity)
    }
}
