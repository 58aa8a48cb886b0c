/*
 * Click handler for a popup item: it posts a MainEvent(1) on the default EventBus for subscribers
 * to handle, then dismisses the popup.
 */
package app.ui.popup

import android.view.View
import android.widget.PopupWindow
import com.dorritro.btmobile.lib.bean.event.MainEvent
import org.greenrobot.eventbus.EventBus

class MainEventPostClickListener(private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(MainEvent(1))
        popupWindow.dismiss()
    }
}
