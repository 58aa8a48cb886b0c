/*
 * LiveData observer of Int that ignores each emitted value and just calls onReady on the held
 * activity.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity

class ActivityLoadingObserver(
    private val activity: BaseViewModelActivity<*>
) : Observer<Int>{

    override fun onChanged(integer: Int?) {
        activity?.onReady()
    }

}
