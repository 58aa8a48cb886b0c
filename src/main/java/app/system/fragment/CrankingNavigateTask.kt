/*
 * Clears loading, passes the fragment's current report under the "data" key to the
 * charging-fragment destination, then clears the view model's canSendCmd flag after requesting
 * navigation.
 */
package app.system.fragment

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingNavigateTask(private val fragment: SystemCrankingFragment) : Runnable {

    override fun run() {
        fragment.hideLoading()
        val bundle = bundleOf("data" to fragment.report)
        NavHostFragment.findNavController(fragment).navigate(R.id.systemChargingFragment, bundle)
        fragment.viewModel.canSendCmd = false
    }
}
