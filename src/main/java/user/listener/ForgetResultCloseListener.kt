/*
 * Closing finishes the whole hosting activity, not only the result fragment.
 */
package user.listener

import android.view.View
import com.dorritro.module.user.fragment.ForgetResultFragment

class ForgetResultCloseListener(private val fragment: ForgetResultFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.requireActivity().finish()
    }
}
