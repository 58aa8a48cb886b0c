/*
 * Observes HTML results for the policy page. When the action is 1, it configures the web view and
 * renders the returned body directly. Otherwise it hands the web view to the activity to load the
 * themed page instead.
 */
package app.ui.activity.listener

import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.dorritro.btmobile.pros.PolicyActivity
import com.dorritro.btmobile.pros.PolicyWebChromeClient
import com.dorritro.btmobile.pros.PolicyWebViewClient
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.viewmodel.PolicyViewModel

/** 隐私政策_html 获取监听. */
class PolicyWebObserver(private val activity: PolicyActivity) : Observer<Any> {

    override fun onChanged(value: Any?) {
        // Cast without a check, so any other value type throws ClassCastException.
        value as PolicyViewModel.HtmlBean
        if (value.action == 1) {
            // A null body renders as an empty page.
            val data = value.body ?: ""
            activity.findViewById<WebView>(R.id.policy_web).visibility = View.INVISIBLE
            activity.findViewById<WebView>(R.id.policy_web).settings.javaScriptEnabled = true
            activity.findViewById<WebView>(R.id.policy_web).webViewClient = PolicyWebViewClient()
            activity.findViewById<WebView>(R.id.policy_web).webChromeClient = PolicyWebChromeClient(activity)
            activity.findViewById<WebView>(R.id.policy_web).settings.defaultTextEncodingName = "utf-8"
            // No base URL is given, so relative links and resources in the body have nothing to
            // resolve against.
            activity.findViewById<WebView>(R.id.policy_web).loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
            activity.findViewById<WebView>(R.id.policy_web).visibility = View.VISIBLE
        } else {
            activity.loadThemePage(activity.findViewById<WebView>(R.id.policy_web))
        }
    }

}
