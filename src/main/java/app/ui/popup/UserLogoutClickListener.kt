/*
 * Click handler that asks the user to confirm a logout. It builds a TipDialog on the context with
 * the logout-tip message. Cancel has no listener, and confirm is handled by
 * UserPopupViewLogoutTip. The handler shows the dialog and then dismisses the popup. The
 * userPopupView passed to the constructor is stored, but onClick does not read it.
 */
package app.ui.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.UserPopupView
import com.dorritro.btmobile.lib.widget.UserPopupViewLogoutTip
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

class UserLogoutClickListener(private val userPopupView: UserPopupView, private val context: Context, private val popupWindow: PopupWindow): View.OnClickListener {
    override fun onClick(v: View?) {
        // Cancel passes a null listener; confirm is handled by UserPopupViewLogoutTip.
        val dialog = TipDialog.Builder(context)
                .setMessageRes(R.string.login_logout_tip)
                .setCancelRes(R.string.app_cancel, null)
                .setConfirmRes(R.string.app_confirm, UserPopupViewLogoutTip)
                .build()
        dialog.show()
        popupWindow.dismiss()
    }
}
