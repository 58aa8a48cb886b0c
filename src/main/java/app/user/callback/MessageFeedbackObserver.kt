/*
 * Handles a feedback reply on the message screen by hiding loading, clearing the feedback field
 * and showing the thanks text; the response value is not read.
 */
package app.user.callback

import android.widget.EditText

import androidx.lifecycle.Observer

import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.MessageActivity
import com.dorritro.module.user.R

class MessageFeedbackObserver(private val activity: MessageActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val respData = t as Resp<String>
        activity.hideLoading()
        activity.findViewById<EditText>(R.id.et_feedback).text.clear()
        activity.showSuccessMsg(activity.getString(R.string.message_thanks))
    }
}
