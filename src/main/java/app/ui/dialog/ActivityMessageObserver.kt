/*
 * For each emitted string, hides the activity's loading indicator, then passes the string to
 * showErrorMsgDefault; a null value throws at string!!.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity

class ActivityMessageObserver(
    private val activity: BaseViewModelActivity<*>
) : Observer<String?>{

    override fun onChanged(string: String?) {
        activity.hideLoading()
        activity.showErrorMsgDefault(string!!)
    }

}
