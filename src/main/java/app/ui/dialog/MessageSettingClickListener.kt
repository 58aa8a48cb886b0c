/*
 * On click, navigates from the held activity to the ARouter path /setting/message; the clicked
 * view is unused.
 */
package app.ui.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity

class MessageSettingClickListener(private val activity: BaseActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        ARouter.getInstance().build("/setting/message").navigation(activity)
    }

}
