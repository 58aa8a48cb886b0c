/*
 * Handles a registration result on ThirdRegisterActivity by hiding loading, then building and
 * showing a MsgDialog with the success message and success icon. It observes Resp<*>, so it
 * accepts any payload type, and it never inspects the payload.
 */
package app.user.callback

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.ThirdRegisterActivity
import com.dorritro.module.user.ThirdRegisterResponseRegisterListener

class ThirdRegisterSuccessObserver(private val activity: ThirdRegisterActivity) :
    Observer<Resp<*>> {
    override fun onChanged(resp: Resp<*>?) {
        activity.hideLoading()
        // ThirdRegisterResponseRegisterListener decides what follows after the dialog is dismissed.
        MsgDialog.Builder(activity)
            .setMessage(activity.getString(R.string.tip_registered_successfully))
            .apply { imgRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_success_svg }
            .setClickListener(ThirdRegisterResponseRegisterListener(activity))
            .create().show()
    }
}
