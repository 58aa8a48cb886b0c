/*
 * Ends the loading state for each share result. It shows the message as a success when the code is
 * 1 and as an error for any other code.
 */
package app.battery.charging

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity

class ShareResultObserver(
    private val activity: ChargingTestResultActivity
) : Observer<ShareResultBean> {

    override fun onChanged(result: ShareResultBean) {
        activity.hideLoading()
        if (result.code == 1) {
            activity.showSuccessMsg(result.msg)
        } else {
            activity.showErrorMsg(result.msg)
        }
    }
}
