/*
 * Shows a single-choice list of strings in a themed dialog and reports the tapped row to an
 * OnItemClickListener. The Builder holds the items, the preselected index and the listener.
 * create() makes the dialog if none is held, inflates the select layout, gives the items to a
 * DialogSelectTableAdapter and scrolls to selectedPosition. Row taps reach the listener 300 ms
 * later through the Builder's handler, and this code never dismisses the dialog after a pick.
 */
package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter

class SelectTableDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    fun interface OnItemClickListener {
        fun onItemClick(dialog: DialogInterface, position: Int, text: String)
    }

    data class Builder(val context: Context) {

        lateinit var recyclerView: RecyclerView
        var items: ArrayList<String> = arrayListOf()
        var selectedPosition = -1
        var dialog: SelectTableDialog? = null
        var itemClickListener: OnItemClickListener? = null
        /**
         * The handler is tied to the looper of the thread that constructs the Builder.
         * Looper.myLooper() returns null on a thread without a looper, so construction throws
         * there.
         */
        private val handler: Handler = Handler(Looper.myLooper()!!)

        fun create(): SelectTableDialog {
            if (dialog == null) {
                dialog = SelectTableDialog(context, R.style.InfoDialog)
            }

            val layoutParams = WindowManager.LayoutParams()
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater.inflate(R.layout.ui_dialog_select, null)
            dialog!!.addContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            recyclerView = layout.findViewById(R.id.dialog_select_recycler)

            val adapter = DialogSelectTableAdapter(context, selectedPosition)

            // The adapter's starting list is emptied, then the Builder's items are installed and
            // the whole list is redrawn.
            adapter.data.clear()
            adapter.data = items
            adapter.notifyDataSetChanged()

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            recyclerView.scrollToPosition(selectedPosition)

            adapter.itemListener = object : DialogSelectTableAdapter.OnItemListener {
                override fun onItemClick(position: Int, item: String) {
                    // The listener gets the same dialog instance that create() returned, so it can
                    // dismiss it.
                    handler.postDelayed({
                        itemClickListener?.onItemClick(dialog!!, position, item)
                    }, 300)
                }
            }

            dialog!!.window!!.attributes = layoutParams
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setContentView(layout)

            return dialog!!
        }

        /**
         * Adapts a position-only lambda by dropping the dialog and text arguments. Both setters
         * write itemClickListener, so whichever is called last wins.
         */
        fun setItemClickListener(listener: (Int) -> Unit): Builder = setOnItemClickListener { _, position, _ -> listener(position) }

        fun setOnItemClickListener(listener: OnItemClickListener) : Builder {
            itemClickListener = listener
            return this
        }
    }
}
