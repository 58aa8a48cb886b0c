/*
 * Shows upgrade download progress in a dialog by taking FileEvent posts from the default EventBus.
 * The subscription is only active between onAttachedToWindow and onDetachedFromWindow, so events
 * only reach the dialog while its window is attached. Each event runs on the main thread and
 * updates progressView, downloading, downloaded and url according to its action code. progressView
 * must be assigned before any handled event arrives, because every branch dereferences it with !!.
 * The back key is ignored.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.widget.ProgressPercentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApkUpgradeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * 进度区域
     */
    var progressView: ProgressPercentView? = null

    /**
     * True after a 102 event, false after 200 or 400. downloaded becomes true only on 200 and is
     * never reset here.
     */
    var downloading: Boolean = false
    var downloaded: Boolean = false
    /**
     * Stays empty until a completion event copies its url in.
     */
    var url: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FileEvent) {
        // Any action code other than 102, 200 or 400 changes nothing.
        when (event.action) {
            // 下载中
            102 -> {
                progressView!!.setProgress(event.percent)
                downloading = true
            }
            // 下载完成
            200 -> {
                Log.w("123", "下载完成: 100%")
                progressView!!.setProgress(100)
                downloading = false
                downloaded = true
                url = event.url
            }
            // 下载失败
            400 -> {
                // Failure keeps the last percentage on screen, switches the bar to the failure
                // color and then requests a redraw.
                progressView!!.progressColor = Color.parseColor("#C62828")
                progressView!!.invalidate()
                downloading = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * An empty body means the back key never dismisses this dialog.
     */
    override fun onBackPressed() {}

    class Builder(context: Context) {
        var context: Context? = context
        var title: String? = null
        var message: Spanned? = null
        var resId: Int = 0
        var positiveStr: String? = null
        var positiveEvent: (()-> Unit)? = null
        var onResult: ((message: String) -> Unit)? = null
        var dialog: ApkUpgradeDialog? = null

        /**
         * 标题
         */
        var titleText: TextView? = null
        /**
         * 信息
         */
        var messageText: TextView? = null
        /**
         * 确定按钮
         */
        var upgradeBtn: Button? = null
        /**
         * 图标
         */
        var closeImg: ImageView? = null

    }

}
