/*
 * Click handler for a popup item: it opens "/setting/person" from a plain Context with a "Tab"
 * extra of "Preferences", then dismisses the popup.
 */
package app.ui.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter

class ContextPersonPreferencesClickListener(private val context: Context, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        val postcard = ARouter.getInstance().build("/setting/person")
        // This must be set before navigation() so that the extra travels with the request.
        postcard.extras.putString("Tab", "Preferences")
        postcard.navigation(context)
        popupWindow.dismiss()
    }
}
