package com.dorritro.module.battery.activity.share

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.bean.UpFileBean
import kotlinx.coroutines.launch
import java.io.File

class ShareEmailViewModel : BaseViewModel() {

    val batteryRepository = BatteryRepository()

    // 发送结果：200 成功，100 失败
    val uploadResult = SingleLiveEvent<Int>()

    /**
     * 根据上传成功后的URL调用接口发送Email
     */
    fun uploadFile(path: String, toEmail: String, emailSubject: String) {
        // The file is uploaded first. The returned JSON carries the url that the email request
        // sends.
        LMS.getInstance().uploadFile(File(path), 0, 61, 20) { response ->
            val json = GsonUtils.fromJson(response, UpFileBean::class.java)
            viewModelScope.launch {
                val emailShareResp = batteryRepository.reportEmailShare(json.url, toEmail, emailSubject)
                // The server reports success as "2000", which is mapped to 200 for the activity.
                if (emailShareResp.code == "2000") {
                    uploadResult.postValue(200)
                    // The address is stored only on success, so the next open pre-fills a proven
                    // address.
                    SPUtils.getInstance().put("last_email", toEmail)
                } else {
                    uploadResult.postValue(100)
                }
            }
        }
    }
}
