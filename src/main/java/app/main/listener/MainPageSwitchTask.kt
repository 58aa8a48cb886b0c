package app.main.listener

import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.port.MainActivity
import com.dorritro.btmobile.ui.widget.NoScrollViewPager

/**
 * A Runnable that switches the main view pager of the activity to its second page.
 *
 * @param activity an instance of the MainActivity class
 */
class MainPageSwitchTask(private val activity: MainActivity) : Runnable {

    /**
     *  Runnable function, when called, will switch the current item in the viewpager to position 1.
     */
    override fun run() {
        (activity.findCachedViewById(R.id.main_viewpager) as NoScrollViewPager).currentItem = 1
    }
}
