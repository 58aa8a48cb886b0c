package app.ui.listener

import android.view.View
import com.dorritro.btmobile.ui.SelectInputView

/**
 * A click listener class for handling click events of a SelectInputView.
 *
 * @param view an instance of SelectInputView to which this listener is attached
 */
class SelectInputClickListener(private val view: SelectInputView): View.OnClickListener {

    /**
     * Called when the user clicks on the view.
     * It calls the onSelect method from the listener of the view.
     *
     * @param v the view that was clicked
     */
    override fun onClick(v: View) {
        // This is a no-op until a listener is assigned. It is read at click time, not captured
        // when attached.
        view.listener?.onSelect()
    }
}
