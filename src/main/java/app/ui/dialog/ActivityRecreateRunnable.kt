/*
 * When run, recreates the held activity through Activity.recreate.
 */
package app.ui.dialog

import com.dorritro.btmobile.lib.ktbase.BaseActivity

class ActivityRecreateRunnable(
        private val activity: BaseActivity
) : Runnable {

    override fun run() {
        activity.recreate()
    }

}
