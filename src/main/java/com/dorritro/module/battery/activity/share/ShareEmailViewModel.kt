package com.dorritro.module.battery.activity.share

import app.share.email.EmailUploadCallback
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import java.io.File

class ShareEmailViewModel : BaseViewModel() {

    val batteryRepository = BatteryRepository()

    // 发送结果：200 成功，100 失败
    val uploadResult = SingleLiveEvent<Int>()

    /**
     * 根据上传成功后的URL调用接口发送Email
     */
    fun uploadFile(path: String, toEmail: String, emailSubject: String) {
        // The file is uploaded first; EmailUploadCallback then sends the e-mail with the returned url.
        LMS.getInstance().uploadFile(File(path), 0, 61, 20, EmailUploadCallback(this, toEmail, emailSubject))
    }
}
