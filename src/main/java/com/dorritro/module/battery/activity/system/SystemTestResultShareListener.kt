/*
 * Passes the share-dialog choice to the activity's ShareViewModel, along with the stored
 * ScreenBean, the chosen index, the activity and type 4.
 */
package com.dorritro.module.battery.activity.system

import android.content.DialogInterface
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.ui.dialog.ShareDialog

/**
 * 系统测试结果分享框选择 监听
 */
class SystemTestResultShareListener(
    private val activity: SystemTestResultActivity,
    private val bean: ScreenBean,
) : ShareDialog.OnItemClickListener {
    /**
     * The index is passed through unchanged. The 4 matches the type the activity gives
     * saveResultImage.
     */
    override fun onClick(dialog: DialogInterface, index: Int) {
        activity.viewModel.share(bean, index, 4, activity)
    }

}
