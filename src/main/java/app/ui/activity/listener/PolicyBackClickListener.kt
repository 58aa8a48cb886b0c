/*
 * Closes the policy page without setting a result, unlike the close button.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pros.PolicyActivity

/** 政策页面_返回点击监听. */
class PolicyBackClickListener(private val activity: PolicyActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
