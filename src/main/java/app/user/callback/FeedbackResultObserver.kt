/*
 * Handles a finished feedback submission by hiding the loading indicator, clearing the content
 * field and showing a thanks message; the response value itself is not read.
 */
package app.user.callback

import android.widget.EditText

import androidx.lifecycle.Observer

import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

class FeedbackResultObserver(private val activity: FeedbackActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val respData = t as Resp<String>
        activity.hideLoading()
        activity.findViewById<EditText>(R.id.feedback_content_edit).text.clear()
        activity.showSuccessMsgRes(R.string.message_thanks)
    }
}
