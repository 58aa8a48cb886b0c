package app.ui.listener

import android.view.View
import com.dorritro.btmobile.ui.LibraryTypeView

/**
 * A click listener class for handling click events of a LibraryTypeView.
 *
 * @param view an instance of LibraryTypeView to which this listener is attached
 */
class LibraryTypeClickListener(private val view: LibraryTypeView) : View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It calls the onSelectClick method from the listener of the view.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // This does nothing while no listener is set. The listener is read at click time, so one
        // assigned later still receives clicks.
        view.listener?.onSelectClick()
    }
}
