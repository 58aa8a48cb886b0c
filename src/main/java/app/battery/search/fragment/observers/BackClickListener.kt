package app.battery.search.fragment.observers

import android.view.View
import androidx.appcompat.app.AppCompatDelegateImpl
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.search.fragment.BatterySearchSecondFragment

internal class BackClickListener(private val fragment: BatterySearchSecondFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        // Both lookups use !!, so a missing fragment manager or search fragment throws; the
        // activity finishes only when this returns false.
        if (!AppCompatDelegateImpl.Api17Impl.B(fragment.fragmentManager!!.findFragmentById(R.id.fragment_search)!!.requireView()).f()){
            fragment.requireActivity().finish()
        }
    }
}
