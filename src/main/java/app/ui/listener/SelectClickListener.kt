package app.ui.listener

import android.view.View
import com.dorritro.btmobile.ui.SelectView

/**
 * A click listener class for handling click events of a SelectView.
 *
 * @param view an instance of SelectView to which this listener is attached
 */
class SelectClickListener(private val view: SelectView) : View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It calls the onSelect method from the listener of the view.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // The listener is read per click, so it can be replaced or cleared at any time.
        view.listener?.onSelect()
    }
}
