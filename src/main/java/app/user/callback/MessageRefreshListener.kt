/*
 * Reloads messages from the first page on pull-to-refresh, with the same fixed arguments as
 * load-more.
 */
package app.user.callback

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.user.MessageActivity

class MessageRefreshListener(private val activity: MessageActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the list observer replace instead of append, and later load-mores
        // count up from 1 again.
        activity.pageNumber = 1
        activity.viewModel.getMessageList(activity.pageNumber, activity.pageSize, 0, "")
    }
}
