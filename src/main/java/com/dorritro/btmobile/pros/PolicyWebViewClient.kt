/*
 * Keeps each link the page follows inside this same WebView by loading it there and reporting it
 * handled, and logs each finished page's URL.
 */
package com.dorritro.btmobile.pros

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 重写 WebView 中的 WebViewClient 接口
 */
class PolicyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        // 新链接在当前 WebView 中加载
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        Log.w("123", "onPageFinished url: $url")
    }
}
