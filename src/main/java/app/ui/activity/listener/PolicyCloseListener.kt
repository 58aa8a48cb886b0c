/*
 * Closes the policy page after setting result code 200 for the activity that opened it.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pros.PolicyActivity

/** 政策页面_关闭点击监听. */
class PolicyCloseListener(private val activity: PolicyActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.setResult(200)
        activity.finish()
    }
}
