/*
 * Reveals the policy web view, which the HTML observer hides while it configures and loads
 * content.
 */
package app.ui.activity.listener

import android.view.View
import android.webkit.WebView
import com.dorritro.btmobile.pros.PolicyActivity
import com.dorritro.btmobile.pros.R

/** 政策页面_显示 webView 任务. */
class PolicyShowWebRunnable(private val activity: PolicyActivity) : Runnable {

    override fun run() {
        activity.findViewById<WebView>(R.id.policy_web).visibility = View.VISIBLE
    }
}
