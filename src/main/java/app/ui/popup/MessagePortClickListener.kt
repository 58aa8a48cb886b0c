/*
 * Click handler for a popup item: it navigates through ARouter to "/setting/message/port" from the
 * given activity, then dismisses the popup.
 */
package app.ui.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter

class MessagePortClickListener(private val activity: Activity, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/setting/message/port").navigation(activity)
        popupWindow.dismiss()
    }
}
