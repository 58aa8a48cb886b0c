/*
 * Reacts to a registration response by hiding loading and showing a MsgDialog with the success
 * message and success icon. A ResponseRegisterListener built on the activity handles the tap on
 * it, and the response value is ignored.
 */
package app.user.callback

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.RegisterActivity
import com.dorritro.module.user.ResponseRegisterListener

class RegisterSuccessObserver(private val activity: RegisterActivity) :
    Observer<Resp<Any>> {
    override fun onChanged(resp: Resp<Any>?) {
        activity.hideLoading()
        MsgDialog.Builder(activity)
            .setMessage(activity.getString(R.string.tip_registered_successfully))
            .apply { imgRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_success_svg }
            .setClickListener(ResponseRegisterListener(activity))
            .create().show()
    }
}
