/*
 * Calls the held fragment's dialPhone for each click, whichever view was clicked.
 */
package user.message.listener

import android.view.View
import com.dorritro.module.user.port.fragment.MessagePhoneFragment

class MessagePhoneClickListener(val fragment: MessagePhoneFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dialPhone()
    }
}
