/*
 * Declares a news dialog and a Builder that only holds a title, a message, the dialog and view
 * references as public mutable fields.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

class MsgNewsDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(context: Context) {
        var context: Context? = context
        var title: String? = null
        var message: String? = null
        var dialog: MsgNewsDialog? = null

        /**
         * 标题
         */
        var titleText: TextView? = null
        /**
         * 信息
         */
        var messageText: TextView? = null
        /**
         * 图标
         */
        var closeImg: ImageView? = null

    }

}
