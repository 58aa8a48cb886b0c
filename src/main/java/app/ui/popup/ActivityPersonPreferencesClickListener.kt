/*
 * Click handler for a popup item: it opens the "/setting/person" route from the activity with a
 * "Tab" extra of "Preferences", then dismisses the popup.
 */
package app.ui.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter

class ActivityPersonPreferencesClickListener(private val activity: Activity, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        val postcard = ARouter.getInstance().build("/setting/person")
        // This must be set before navigation() so that the extra travels with the request.
        postcard.extras.putString("Tab", "Preferences")
        postcard.navigation(activity)
        popupWindow.dismiss()
    }
}
