/*
 * On click, runs the activity's toolbarListener.onToolbarClick; when that listener is null,
 * finishes the activity.
 */
package app.ui.dialog

import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseActivity

class ToolbarBackClickListener(
        private val activity: BaseActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.toolbarListener?.onToolbarClick() ?: activity.finish()
    }

}
