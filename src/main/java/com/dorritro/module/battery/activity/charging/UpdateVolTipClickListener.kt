/*
 * Dialog click listener that closes the charging test screen, whatever dialog it is given.
 */
package com.dorritro.module.battery.activity.charging

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog

class UpdateVolTipClickListener(private val activity: ChargingTestActivity) : TipVolDialog.OnClickListener {
    override fun onClick(dialog: DialogInterface) {
        activity.finish()
    }
}
