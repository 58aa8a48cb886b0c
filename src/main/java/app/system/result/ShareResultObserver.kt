/*
 * Hides loading and reports a share outcome. Code 1 shows the bean's msg as a success; any other
 * code shows the same msg as an error.
 */
package app.system.result

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.module.battery.activity.system.SystemTestResultActivity

class ShareResultObserver(
    private val activity: SystemTestResultActivity
) : Observer<ShareResultBean> {

    override fun onChanged(t: ShareResultBean?) {
        activity.hideLoading()
        if (t!!.code == 1) {
            activity.showSuccessMsg(t.msg)
        } else {
            activity.showErrorMsg(t.msg)
        }
    }
}
