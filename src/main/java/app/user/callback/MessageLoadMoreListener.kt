/*
 * Requests the next message page when the list is pulled up, using the activity's page size and
 * the fixed arguments 0 and an empty string.
 */
package app.user.callback

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.user.MessageActivity

class MessageLoadMoreListener(private val activity: MessageActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number rises before the request, so the list observer sees a page above 1 and
        // appends.
        activity.pageNumber++
        activity.viewModel.getMessageList(activity.pageNumber, activity.pageSize, 0, "")
    }
}
