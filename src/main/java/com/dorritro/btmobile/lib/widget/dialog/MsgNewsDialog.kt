package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

class MsgNewsDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * The Builder keeps the title and message. Its lateinit views throw if read before they are
     * assigned.
     */
    class Builder(context: Context) {
        private var context: Context? = context
        private var title: String? = null
        private var message: String? = null
        private var dialog: MsgNewsDialog? = null

        /**
         * 标题
         */
        private lateinit var titleView: TextView
        /**
         * 信息
         */
        private lateinit var messageView: TextView
        /**
         * 图标
         */
        private lateinit var imageView: ImageView

    }

}
