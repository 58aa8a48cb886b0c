/*
 * Forwards a share-dialog item click to the result activity's view model, passing the stored
 * screen bean, the chosen item index and the fixed value 2.
 */
package com.dorritro.module.battery.activity.cranking

import android.content.DialogInterface

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog

/**
 * 分享对话框项点击回调
 *
 */
class CrankingShareItemListener(
    private val activity: CrankingTestResultActivity,
    private val bean: ScreenBean
) : ShareDialog.OnItemClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.share(bean, which, 2, activity)
    }

}
