package app.battery.search.fragment.observers

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.fragment.BatterySearchSecondFragment

internal class BackClickListener(private val fragment: BatterySearchSecondFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        // The activity finishes when there is no earlier page to go back to.
        if (!NavHostFragment.findNavController(fragment).navigateUp()){
            fragment.requireActivity().finish()
        }
    }
}
