package com.dorritro.btmobile.pros

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 重写 WebView 中的 WebChromeClient 接口，读取 Web 中的 Title
 */
class PolicyWebChromeClient (private val activity: PolicyActivity): WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(
        view: WebView?,
        title: String?
    ) {
        super.onReceivedTitle(view, title)
        // A page whose title starts with "404" is not made visible while retries remain. Once
        // retryCount is 0, any title is shown. A null title counts as no 404.
        if (title?.startsWith("404") != true || activity.retryCount <= 0) {
            // 延迟100毫秒执行
            activity.mainHandler.postDelayed({
                activity.findViewById<WebView>(R.id.policy_web).visibility = View.VISIBLE
            }, 100)
        }
    }

}
