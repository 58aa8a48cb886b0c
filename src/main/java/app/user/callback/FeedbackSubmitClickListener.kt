/*
 * Submits feedback after three checks in order: a double-click guard, a login check that shows a
 * token tip and stops, then a non-empty content check. Content that passes goes to the view
 * model's feedback call.
 */
package app.user.callback

import android.view.View
import android.widget.EditText

import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

class FeedbackSubmitClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (CheckDoubleClick.isDoubleClick()) return
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            activity.showTokenTip(activity.getString(R.string.http_code401))
            return
        }
        activity.findViewById<EditText>(R.id.feedback_email_edit).text.trim().toString()
        val content = activity.findViewById<EditText>(R.id.feedback_content_edit).text.trim().toString()
        // Content is trimmed first, so a field of only spaces counts as empty and shows the
        // fill-in error.
        if (content.isEmpty()) {
            activity.showErrorMsgDefault(activity.getString(R.string.ui_fill_in_the_complete))
        } else {
            // The loading indicator stays on after this returns; this listener never hides it.
            activity.showLoading("")
            val vm = activity.viewModel
            vm.feedback(content)
        }
    }
}
