/*
 * Closes the clause screen without recording agreement or navigating anywhere.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pros.ClauseActivity

/** 点击关闭. */
class ClauseExitListener(private val activity: ClauseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }

}
