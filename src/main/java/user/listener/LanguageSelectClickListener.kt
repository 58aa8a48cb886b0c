/*
 * Opens a language picker listing the setting_language_list array with the fragment's current
 * language preselected. The Builder only holds the context, items, selection and listener; the
 * dialog, its grid and its width are put together inside apply. A tapped row goes to the builder's
 * item listener, which calls the fragment's onLanguageSelected, and then the dialog closes.
 */
package user.listener

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import app.dialog.listener.SelectTableCancelClickListener
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter
import com.dorritro.btmobile.ui.dialog.SelectTableDialog
import com.dorritro.module.user.fragment.PersonSystemFragment

/**
 * 描述　: 语言点击事件弹窗
 */
class LanguageSelectClickListener(private val fragment: PersonSystemFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (CheckDoubleClick.isDoubleClick()) return
        SelectTableDialog.Builder(
            fragment.requireActivity()
        )
            .apply {
                // Each CharSequence entry is turned into a String and appended to the builder's
                // items.
                context!!.resources.getTextArray(com.dorritro.module.user.R.array.setting_language_list).forEach {
                    items.add(it.toString())
                }
                // This index reaches the adapter below, which marks the preselected row.
                selectedPosition = fragment.currentLanguageIndex
                setItemClickListener { position -> fragment.onLanguageSelected(position) }

                // Builds the dialog: the items in a two-column grid
                if (dialog == null) {
                    // The InfoDialog style applies only when the builder holds no dialog yet.
                    dialog = SelectTableDialog(context!!, com.dorritro.btmobile.ui.R.style.InfoDialog)
                }
                // The layout is inflated without a parent and attached through addContentView with
                // full width and wrapped height.
                val contentView = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(com.dorritro.btmobile.ui.R.layout.ui_dialog_select_table, null)
                recyclerView = contentView.findViewById(com.dorritro.btmobile.ui.R.id.dialog_select_table_recycler)
                dialog!!.addContentView(
                    contentView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                val adapter = DialogSelectTableAdapter(context!!, selectedPosition)
                // The adapter's list is cleared before the items are copied in, so it holds
                // exactly the array entries.
                adapter.dataList.clear()
                adapter.dataList.addAll(items)
                adapter.notifyDataSetChanged()
                recyclerView.layoutManager = GridLayoutManager(context, 2)
                recyclerView.adapter = adapter
                // A tap passes the dialog, position and label to the builder's itemClickListener,
                // if one is set, then dismisses the dialog.
                adapter.itemClickListener = { position ->
                    itemClickListener?.onItemClick(dialog!!, position, items[position])
                    dialog?.dismiss()
                }
                val attributes = dialog!!.window!!.attributes
                // Share of the screen width: larger in portrait than in landscape
                val widthRatio =
                    if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.85 else 0.45
                // For example, on a 1080-pixel-wide screen the dialog is 918 pixels wide in
                // portrait and 486 in landscape.
                attributes.width = (ScreenUtils.getScreenWidth() * widthRatio).toInt()
                contentView.findViewById<ImageView>(com.dorritro.btmobile.ui.R.id.dialog_select_table_close)
                    .setOnClickListener(SelectTableCancelClickListener(this))
                // Changes to the attributes take effect only once they are written back to the
                // window.
                dialog!!.window!!.attributes = attributes
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setContentView(contentView)
                (dialog as SelectTableDialog).show()
            }
    }
}
