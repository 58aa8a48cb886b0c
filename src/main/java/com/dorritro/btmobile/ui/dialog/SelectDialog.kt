package com.dorritro.btmobile.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.ui.R
import com.dorritro.btmobile.ui.adapter.DialogSelectAdapter

/**
 * 选择弹框
 *
 */
class SelectDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    data class Builder(@JvmField val context: Context) {

        private lateinit var recyclerView: RecyclerView
        private var dataList: SearchTypeBean = SearchTypeBean()
        var itemListener: ((position: Int, data: SearchTypeBean.Data) -> Unit)? = null
        var selectedPosition = -1
        var dialog: SelectDialog? = null
        /**
         * Bound to the looper of the thread that constructs the Builder. That thread must have a
         * looper or construction fails, and the delayed item callback runs there.
         */
        private val handler: Handler = Handler(Looper.myLooper()!!)

        fun create(): SelectDialog {
            if (dialog == null) {
                dialog = SelectDialog(context, R.style.InfoDialog)
            }

            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater.inflate(R.layout.ui_dialog_select, null)
            recyclerView = layout.findViewById(R.id.dialog_select_recycler)
            dialog!!.addContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            val adapter = DialogSelectAdapter(context, selectedPosition)

            // The adapter's own list is emptied, then its bean is replaced by dataList itself, not
            // by a copy.
            adapter.data.list.clear()
            adapter.data = dataList
            adapter.notifyDataSetChanged()

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            recyclerView.scrollToPosition(selectedPosition)

            adapter.itemListener = object : DialogSelectAdapter.OnItemListener {
                override fun onItemClick(position: Int, item: SearchTypeBean.Data) {
                    // The listener and the dismiss run 300 ms after the tap, and the dismiss
                    // happens only after the listener returns.
                    handler.postDelayed({
                        itemListener?.invoke(position, item)
                        dialog?.dismiss()
                    }, 300)
                }
            }

            val layoutParams = dialog!!.window!!.attributes // 获取对话框当前的参数值
            // Width uses a factor of 0.8 in portrait and 0.35 in landscape on the screen width.
            layoutParams.width = (ScreenUtils.getScreenWidth() * if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.8 else 0.35).toInt()
            // at most five rows are shown before the list scrolls
            layoutParams.height = SizeUtils.dp2px((if (dataList.list.size < 5) dataList.list.size else 5) * 42F + 48F)
            // Worked height: 3 items give 3 * 42 + 48 = 174, and 9 items are capped at 5 * 42 + 48
            // = 258, before being passed through SizeUtils.dp2px.
            dialog!!.window!!.attributes = layoutParams
            // A tap outside dismisses without calling itemListener.
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setContentView(layout)

            return dialog!!
        }

        /**
         * Add the items of a text array resource to the list displayed in the dialog.
         */
        fun addItemsFromArray(itemsRes: Int) : Builder {
            // Ids continue from the current size and start at 1: three entries added to an empty
            // list get ids 1, 2, 3, and added to a list of two they get 3, 4, 5.
            context.resources.getTextArray(itemsRes).forEach {
                dataList.list.add(SearchTypeBean.Data(dataList.list.size + 1, it.toString()))
            }
            return this
        }

        /**
         * Set the list of items to be displayed in the dialog.
         */
        fun setDataList(list: SearchTypeBean) : Builder {
            // Keeps the caller's bean, so a later addItemsFromArray appends into that same bean.
            this.dataList = list
            return this
        }

        /**
         * Set the list of items to be displayed in the dialog.
         */
        fun setItems(list: List<String>) : Builder {
            val dataList = SearchTypeBean()
            // Ids here are the 0-based list indices, unlike the 1-based ids from
            // addItemsFromArray.
            for (i in list.indices) {
                dataList.list.add(SearchTypeBean.Data(i, list[i]))
            }
            this.dataList = dataList
            return this
        }

        /**
         * Set a listener to be invoked when an item in the list is selected.
         */
        fun setItemListener(listener: (position: Int, data: SearchTypeBean.Data) -> Unit) : Builder {
            itemListener = listener
            return this
        }
    }
}
