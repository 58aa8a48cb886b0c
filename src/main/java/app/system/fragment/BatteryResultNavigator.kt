package app.system.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment
import kotlin.Pair

class BatteryResultNavigator(
    private val showRecord: ReportEntity,
    private val fragment: SystemBatteryFragment
) : Runnable {

    override fun run() {
        // The report goes under key "data" to systemCrankingFragment; the battery step stops
        // taking clamp frames only after navigate returns.
        val bundle: Bundle = bundleOf(Pair("data", showRecord))
        NavHostFragment.findNavController(fragment).navigate(
            R.id.systemCrankingFragment,
            bundle
        )
        fragment.getViewModel().receiveEnabled = false
    }
}
