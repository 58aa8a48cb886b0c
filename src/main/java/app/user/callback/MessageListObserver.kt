/*
 * Applies a page of messages to the list, choosing by the activity's current page number. Page 1
 * replaces the adapter data and ends the pull-to-refresh; any later page appends and ends the
 * load-more.
 */
package app.user.callback

import androidx.lifecycle.Observer

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorritro.btmobile.lib.bean.response.ResponseMessageList
import com.dorritro.module.user.MessageActivity
import com.dorritro.module.user.R

class MessageListObserver(private val activity: MessageActivity) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val respData = t as ResponseMessageList
        // For example, after a refresh sets pageNumber to 1, ten records replace the list; a
        // load-more at page 2 then adds ten more, for twenty rows.
        if (activity.pageNumber == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.rv_message_lay).finishRefresh()
            val adapter = activity.messageAdapter
            adapter.datas.clear()
            adapter.datas.addAll(respData.records)
            adapter.notifyDataSetChanged()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.rv_message_lay).finishLoadMore()
            val adapter = activity.messageAdapter
            adapter.datas.addAll(respData.records)
            adapter.notifyDataSetChanged()
        }
    }
}
