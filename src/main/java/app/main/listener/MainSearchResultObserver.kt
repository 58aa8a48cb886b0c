package app.main.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.pros.port.MainActivity

/**
 * An observer class that hides the activity's loading indicator when a search type result arrives.
 *
 * @param activity the instance of the MainActivity class
 */
class MainSearchResultObserver(private val activity: MainActivity) : Observer<Any> {

    /**
     * Called when the LiveData object is updated.
     *
     * @param it the new data in the LiveData object
     */
    override fun onChanged(it: Any?) {
        // The cast throws ClassCastException for any value that is not a SearchTypeBean, including
        // null, so hideLoading is then skipped.
        it as SearchTypeBean
        activity.hideLoading()
    }
}
