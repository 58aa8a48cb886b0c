/*
 * When run, navigates the forgot-email fragment to forgetPasswordFragment with no arguments;
 * ForgetEmailResultObserver posts it after a delay.
 */
package user.listener

import androidx.navigation.fragment.findNavController
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailNavigator(private val fragment: ForgetEmailFragment) : Runnable {
    override fun run() {
        fragment.findNavController().navigate(
            R.id.forgetPasswordFragment,
            null
        )
    }
}
