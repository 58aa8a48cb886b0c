/*
 * Shows the cranking startup-failed dialog with the library's error icon, and clicks go to
 * ClassicErrorTipOnClickListener for the same fragment. CrankingTipObserver posts this task on the
 * fragment view one second after an error code, so it runs on the main thread.
 */
package app.system.fragment

import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.ClassicErrorTipOnClickListener
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingErrorTask(private val fragment: SystemCrankingFragment) : Runnable {

    override fun run() {
        val builder = MsgDialog.Builder(fragment.requireActivity())
            .setMessageRes(R.string.cranking_startup_failed)
        builder.iconRes = com.dorritro.btmobile.lib.R.drawable.ic_tip_error_svg
        val dialog = builder
            .setClickListener(ClassicErrorTipOnClickListener(fragment))
            .build()
        dialog.show()
    }

}
