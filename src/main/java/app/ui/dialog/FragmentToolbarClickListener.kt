/*
 * On click, calls the fragment's toolbarListener; when that is null, finishes the fragment's host
 * activity.
 */
package app.ui.dialog

import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseFragment

class FragmentToolbarClickListener(
        private val fragment: BaseFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.toolbarListener?.onClick() ?: fragment.requireActivity().finish()
    }

}
