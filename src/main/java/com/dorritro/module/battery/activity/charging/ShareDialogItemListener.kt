/*
 * Passes a ShareDialog item tap, with its index and the report's ScreenBean, to
 * ShareViewModel.share with type 3.
 */
package com.dorritro.module.battery.activity.charging

import android.content.DialogInterface
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog

class ShareDialogItemListener(val activity: ChargingTestResultActivity, val bean: ScreenBean) : ShareDialog.OnItemClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.share(bean, which, 3, activity)
    }
}
