/*
 * Click handler that asks the user to confirm a logout. It builds a TipDialog on the activity with
 * the logout-tip message. Cancel has no listener, and confirm is handled by
 * MenuPopupViewLogoutTip. The handler shows the dialog and then dismisses the popup. The
 * menuPopupView passed to the constructor is stored, but onClick does not read it.
 */
package app.ui.popup

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.MenuPopupView
import com.dorritro.btmobile.lib.widget.MenuPopupViewLogoutTip
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

class MenuLogoutClickListener(private val menuPopupView: MenuPopupView, private val activity: Activity, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        // Cancel passes a null listener; confirm is handled by MenuPopupViewLogoutTip.
        val dialog = TipDialog.Builder(activity)
                .setMessageRes(R.string.login_logout_tip)
                .setCancelRes(R.string.app_cancel, null)
                .setConfirmRes(R.string.app_confirm, MenuPopupViewLogoutTip)
                .build()
        dialog.show()
        popupWindow.dismiss()
    }
}
