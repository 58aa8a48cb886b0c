/*
 * Each click on its view, whichever view fired, calls dialPhone on the held fragment.
 */
package user.message.listener

import android.view.View
import com.dorritro.module.user.port.fragment.MessagePhoneFragment

class MessagePhoneClickListenerAlt(val fragment: MessagePhoneFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dialPhone()
    }
}
