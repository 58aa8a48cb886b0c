/*
 * Copies every checked-state change of the switch into the fragment's zoneSwitchOn, whichever
 * button fired.
 */
package user.listener

import android.widget.CompoundButton
import com.dorritro.module.user.fragment.PersonSystemFragment

class SwitchCheckedListener(val fragment:PersonSystemFragment): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.zoneSwitchOn = isChecked
    }
}
