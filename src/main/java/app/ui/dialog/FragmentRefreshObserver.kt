/*
 * Observer that ignores each emitted Int and calls onPrepare on the held fragment every time.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment

class FragmentRefreshObserver(
    private val fragment: BaseViewModelFragment<*>
) : Observer<Int>{

    override fun onChanged(integer: Int?) {
        fragment.onPrepare()
    }

}
