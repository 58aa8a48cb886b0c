/*
 * Dialog click handler that sends the app home with action "to_login" and then finishes the given
 * registration activity.
 */
package com.dorritro.module.user

import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog

class ResponseRegisterListener(val activity: RegisterActivity): MsgDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        ARouter.getInstance().build("/app/home").withString("action", "to_login").navigation()
        activity.finish()
    }

}
