/*
 * Fetches statement HTML for a type from LmsRepository in viewModelScope and posts it once through
 * htmlLiveData, with an action of 1 on content and an empty bean otherwise.
 */
package com.dorritro.btmobile.pros.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.http.repository.LmsRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class PolicyViewModel : BaseViewModel() {
    /**
     * The repository is built on the first getUrl call.
     */
    val lmsRepositoryLazy = lazy { LmsRepository() }
    /** HTML 内容，参数表示是否请求接口成功 */
    val htmlLiveData = SingleLiveEvent<HtmlBean>()

    /**
     * Default values (null body, action 0) mark a failed or empty request.
     */
    data class HtmlBean(val body: String? = null, val action: Int = 0)

    /**
     * 按类型请求声明内容
     * type 2 -> 22，type 3 -> 23，其余类型 -> 21
     */
    fun getUrl(type: Int) {
        viewModelScope.launch {
            val stat = when (type) {
                2 -> 22
                3 -> 23
                else -> 21
            }
            // The mapped code goes as a string, e.g. type 3 sends "23".
            val result = lmsRepositoryLazy.value.getStatementUrl("$stat")
            // A null result, null content or whitespace-only content all take the empty branch.
            if (result?.htmlContent?.isNotBlank() == true) {
                htmlLiveData.postValue(HtmlBean(result.htmlContent, 1))
            } else {
                htmlLiveData.postValue(HtmlBean())
            }
        }
    }
}
