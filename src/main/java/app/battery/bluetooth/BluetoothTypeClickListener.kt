/*
 * Opens a single-choice dialog of the two Bluetooth modes, preselecting the one stored under
 * bluetooth_type and passing the pick to BluetoothTypeSelectCallback.
 */
package app.battery.bluetooth

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.BluetoothTypeActivity

class BluetoothTypeClickListener(val activity: BluetoothTypeActivity): View.OnClickListener{

    override fun onClick(v: View?) {
        val items = listOf("pro", "pros")
        // The stored value is one-based: the default 2 minus 1 preselects index 1, pros, while a
        // stored 1 selects pro.
        MaterialDialog.Builder(activity)
            .title("选择蓝牙模式")
            .positiveText(R.string.app_confirm)
            .apply {
                if (items.isNotEmpty()) {
                    val itemArray = arrayListOf<CharSequence>()
                    // groupBy only serves to walk the list, copying each mode name into the
                    // CharSequence list the dialog takes.
                    items.groupBy {
                        itemArray.add(it)
                    }
                    items(itemArray)
                } else if (items.isEmpty()) {
                    this.items(listOf())
                }
            }
            .itemsCallbackSingleChoice(
                SPUtils.getInstance().getInt("bluetooth_type", 2) - 1,
                BluetoothTypeSelectCallback(activity)
            )
            .show()
    }
}
