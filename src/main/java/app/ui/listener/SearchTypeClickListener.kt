package app.ui.listener

import android.view.View
import com.dorritro.btmobile.ui.SearchTypeView

/**
 * A click listener class for handling click events of a SearchTypeView.
 *
 * @param view an instance of SearchTypeView to which this listener is attached
 */
class SearchTypeClickListener(private val view: SearchTypeView) : View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It calls the onSelect method from the listener of the view.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // The listener is looked up on every click. A null listener makes the click a silent
        // no-op.
        view.listener?.onSelect()
    }
}
