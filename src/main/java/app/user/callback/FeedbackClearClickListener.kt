/*
 * Empties the feedback content field on each tap; the email field is left as it is.
 */
package app.user.callback

import android.view.View
import android.widget.EditText

import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.R

class FeedbackClearClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<EditText>(R.id.feedback_content_edit).setText("")
    }
}
