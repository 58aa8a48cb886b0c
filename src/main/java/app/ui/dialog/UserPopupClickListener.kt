/*
 * On click, inflates a user menu into a PopupWindow and drops it below the activity's userImg. Its
 * items follow UserInfoManager's login state: when logged in, the three items show the email,
 * preferences and quit, each with a listener that receives the popup window; otherwise the second
 * and third items and both separator lines are hidden and the first item shows home_sign text with
 * a ContextLoginClickListener.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import app.ui.popup.ContextLoginClickListener
import app.ui.popup.ContextPersonClickListener
import app.ui.popup.ContextPersonPreferencesClickListener
import app.ui.popup.UserLogoutClickListener
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.widget.UserPopupView

class UserPopupClickListener(private val activity: BaseActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        UserPopupView().apply {
            // userImg must be set, or !! throws; the new UserPopupView is the receiver passed as
            // this to UserLogoutClickListener.
            showContext(activity, activity.userImg!!)
        }
    }

    /**
     * 展示弹窗菜单方法
     * @param context Context
     * @param view View
     */
    private fun UserPopupView.showContext(context: Context, view: View) {
        val v = LayoutInflater.from(context).inflate(R.layout.popup_user_view, null)
        val popupWindow = PopupWindow(v)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the size of its content.
        popupWindow.width = -2
        popupWindow.height = -2
        // Focusable plus outside-touchable lets a tap elsewhere or the back key dismiss the popup.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val isLogin = UserInfoManager.getInstance().isLoggedIn()
        if (isLogin) {
            v.findViewById<TextView>(R.id.pop_user_item).text = UserInfoManager.getInstance().getEmail()
            v.findViewById<TextView>(R.id.pop_user_item2).text = context.getString(R.string.app_preferences)
            v.findViewById<TextView>(R.id.pop_user_item3).text = context.getString(R.string.app_quit)
            v.findViewById<TextView>(R.id.pop_user_item).setOnClickListener(ContextPersonClickListener(context, popupWindow))
            v.findViewById<TextView>(R.id.pop_user_item2).setOnClickListener(ContextPersonPreferencesClickListener(context, popupWindow))
            v.findViewById<TextView>(R.id.pop_user_item3).setOnClickListener(UserLogoutClickListener(this, context, popupWindow))
        } else {
            v.findViewById<TextView>(R.id.pop_user_item2).visibility = View.GONE
            v.findViewById<TextView>(R.id.pop_user_item3).visibility = View.GONE
            v.findViewById<View>(R.id.pop_line1).visibility = View.GONE
            v.findViewById<View>(R.id.pop_line2).visibility = View.GONE

            v.findViewById<TextView>(R.id.pop_user_item).text = context.getString(R.string.home_sign)
            v.findViewById<TextView>(R.id.pop_user_item2).text = context.getString(R.string.app_sign_up)
            v.findViewById<TextView>(R.id.pop_user_item).setOnClickListener(ContextLoginClickListener(context, popupWindow))
        }
        // The popup's left edge lands 180 dp left of the anchor's horizontal center, just below
        // it: at density 2 with a 100 px anchor, the offset is -360 + 50 = -310 px.
        val offX = -SizeUtils.dp2px(180f)
        popupWindow.showAsDropDown(view, offX + view.width / 2, 0)
    }

}
