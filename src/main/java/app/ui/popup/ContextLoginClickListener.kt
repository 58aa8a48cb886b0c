/*
 * Click handler for a popup item: it navigates through ARouter to "/user/login" from a plain
 * Context instead of an Activity, then dismisses the popup.
 */
package app.ui.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter

class ContextLoginClickListener(private val context: Context, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/user/login").navigation(context)
        popupWindow.dismiss()
    }
}
