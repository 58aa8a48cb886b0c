/*
 * Handles a dialog click by routing to "/app/home" with action "to_main", then finishing the given
 * ThirdRegisterActivity so it leaves the back stack.
 */
package com.dorritro.module.user

import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

/**
 * 弹窗按钮点击：跳转首页并关闭当前页面
 */
class ThirdRegisterResponseRegisterListener(private val activity: ThirdRegisterActivity
) : MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        ARouter.getInstance().build("/app/home").withString("action", "to_main").navigation()
        activity.finish()
    }
}
