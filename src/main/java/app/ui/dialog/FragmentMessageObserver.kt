/*
 * For each emitted string, hides the fragment's loading indicator, then passes the string to
 * showErrorMsgStr; a null value throws at string!!.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment

class FragmentMessageObserver(
    private val fragment: BaseViewModelFragment<*>
) : Observer<String?>{

    override fun onChanged(string: String?) {
        fragment.hideLoading()
        fragment.showErrorMsgStr(string!!)
    }

}
