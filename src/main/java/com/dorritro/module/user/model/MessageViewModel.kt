/*
 * Backs the user module's feedback and message screens: each public method starts a coroutine
 * through launchUI, calls UserRepository and posts the result to a SingleLiveEvent that the UI
 * observes. Feedback is the involved path. It builds a title and a device report, then zips
 * today's log on an IO coroutine. It hands the zip to the LMS SDK for upload and waits on a latch
 * for a file id, then sends title, text and id to the repository. The id may be null, and the
 * feedback is still submitted in that case.
 */
package com.dorritro.module.user.model

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseMessageList
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.UrlConstant
import com.dorritro.lms.sdk.bean.LogFileParamsBean
import com.dorritro.lms.sdk.bean.MobileInfoBean
import user.net.callback.UpdateFileCallback
import com.dorritro.module.user.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class MessageViewModel : BaseViewModel() {
    private val repository = UserRepository()

    /**
     * Receives the feedback result that feedback() posts once the repository call returns.
     */
    val responseEvent = SingleLiveEvent<Resp<Any>>()

    private val statusEvent = SingleLiveEvent<Any>()

    /**
     * 消息列表
     */
    val messageListEvent = SingleLiveEvent<ResponseMessageList>()


    /**
     * 提交反馈，携带设备SN号与日志文件
     *
     * @param info 补充要反馈的内容
     */
    fun feedback(info: String?) {
        launchUI {
            // Minute-precision stamp in the default locale and time zone, so the title reads
            // BtMobilePros_Android_V<versionName>_<yyyy.MM.dd HH:mm>.
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
            val date = sdf.format(System.currentTimeMillis())
            val title = "BtMobilePros_Android_V${AppUtils.getAppVersionName()}_$date"
            val deviceInfo = try {
                // The device report is optional. When the SDK instance or its mobile-info JSON is
                // missing, or any exception is thrown while building it (JSON parsing, system
                // services), it falls back to an empty string so the feedback still goes out.
                if (LMS.getInstance() == null
                    || TextUtils.isEmpty(LMS.getInstance().mobileInfo)
                ) {
                    ""
                } else {
                    val builder = StringBuilder().apply {
                        val mobileInfo = GsonUtils.fromJson(LMS.getInstance().mobileInfo, MobileInfoBean::class.java)
                        val APP_versionName = "App版本: " + mobileInfo.versionName
                        val language = "App语言: " + mobileInfo.language
                        val version = "LMS版本: " + mobileInfo.sdkVersion
                        val LMS_BASE_URL = "当前服务器: " + UrlConstant.BASE_URL
                        val brand = "手机品牌: " + mobileInfo.brand
                        val model = "手机型号: " + mobileInfo.model
                        val phoneVersion = "系统版本: " + mobileInfo.phoneVersion
                        val display = "内核版本: " + mobileInfo.display
                        val systemLanguage = "系统语言: " + mobileInfo.systemLanguage
                        val availMemory = "可用运行内存: " + mobileInfo.availMemory
                        val availExternalStorage = "可用存储: " + mobileInfo.availExternalStorage
                        // SN and firmware version come from the default SPUtils preferences under
                        // deviceSn and deviceVersion, with empty text when nothing was stored.
                        val SN = "SN: " + SPUtils.getInstance().getString("deviceSn", "")
                        val mobileVersion = "固件版本: " + SPUtils.getInstance().getString("deviceVersion", "")
                        // Shows whether the Bluetooth adapter and the GPS provider are currently
                        // switched on, as 开 for on and 关 for off.
                        val bluetoothState =
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled) "开" else "关"
                        val locationManager = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        val locationState = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) "开" else "关"
                        val bluetooth = "蓝牙权限: $bluetoothState"
                        val location = "位置权限: $locationState"
                        val reportTime = "反馈时间: " + mobileInfo.currentTime
                        val reportTimeZone = "反馈时区: " + mobileInfo.timeZone
                        append("\n")
                            .append("运行环境 \n")
                            .append("App信息 \n")
                            .append(APP_versionName).append("\n")
                            .append(language).append("\n")
                            .append(version).append("\n")
                            .append(LMS_BASE_URL)
                            .append("\n\n")
                            .append("运行平台 \n")
                            .append(brand).append("\n")
                            .append(model).append("\n")
                            .append(phoneVersion).append("\n")
                            .append(display).append("\n")
                            .append(systemLanguage).append("\n")
                            .append(availMemory).append("\n")
                            .append(availExternalStorage)
                            .append("\n\n")
                            .append("产品信息 \n")
                            .append(SN).append("\n")
                            .append(mobileVersion)
                            .append("\n\n")
                            .append("权限信息 \n")
                            .append(bluetooth).append("\n")
                            .append(location)
                            .append("\n\n")
                            .append("时间信息 \n")
                            .append(reportTime).append("\n")
                            .append(reportTimeZone)
                            .append("\n\n")
                    }
                    builder.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            // The user text and the device report are joined by one space; a null info appears in
            // the result as the text null.
            val feedabackInfo = "$info $deviceInfo"
            
            // The log work runs on Dispatchers.IO because it does file I/O and blocks on the
            // latch; the outer coroutine only suspends at await() until this block returns the
            // file id or null.
            val fileId = async(Dispatchers.IO) {
                val countDownLatch = CountDownLatch(1)
                // Holds the id the upload callback may set; its element starts as null, and that
                // null is what comes back when nothing is uploaded.
                val fileSecret = Ref.ObjectRef<String?>()
                // Only today's log is sent, found by the current date as logs_<yyyy-MM-dd>.log
                // inside the app's external files log directory.
                val curLogName = "logs_${TimeUtils.date2String(Date(), "yyyy-MM-dd")}.log"    //当前程序的log
                val logDirFile = File(Utils.getApp().getExternalFilesDir("log")!!.absolutePath)
                val logFile = File(logDirFile.absolutePath, curLogName)
                if (logFile.exists()) {
                    var dest: File? = null
                    try {
                      // dest is reset to null when building the path or writing the zip fails, so
                      // a half-written zip is never uploaded.
                      dest = File(Utils.getApp().getExternalCacheDir()!!.absolutePath,
                            "BTMobilePros_v${AppUtils.getAppVersionName()}_${TimeUtils.date2String(Date(), "yyyy-MM-dd_HH-mm-ss")}.zip"
                        )
                        // The finally block closes the stream even when zipping throws; the exception
                        // is then logged by the catch below instead of aborting the feedback.
                        val zipOutputStream = ZipOutputStream(FileOutputStream(dest))
                        try {
                          // The archive holds exactly one entry, named after the log file, with
                          // the log's bytes copied in.
                          zipOutputStream.putNextEntry(ZipEntry(logFile.name)); logFile.inputStream().use { it.copyTo(zipOutputStream) }
                        } finally {
                            zipOutputStream.close()
                        }
                    } catch (e: java.lang.Exception) {
                        XLog.d("压缩文件异常: ${e.message}")
                        dest = null
                    }
                    // Failure paths count the latch down themselves, so the await below returns at
                    // once with a null id instead of waiting for a callback that was never
                    // registered.
                    if (dest == null) { //压缩失败
                        countDownLatch.countDown()
                    } else {
                        val logFileParamsBean = LogFileParamsBean().apply {
                            filePath = dest.absolutePath
                            // This is the time the zip is handed over, to the second, not when the
                            // log was written.
                            logGenerationTime = TimeUtils.date2String(Date(), "yyyy-MM-dd HH:mm:ss")
                            submitUserName = LMS.getInstance().localUserInfo.dorritroId
                            // Same deviceSn preference as used in the report text.
                            sn = SPUtils.getInstance().getString("deviceSn", "")
                            otherDescription = "Android"
                        }
                        // The callback is given both the ref and the latch; the await below is
                        // released only when something counts the latch down.
                        LMS.getInstance().uploadLogFile(logFileParamsBean, UpdateFileCallback(fileSecret, countDownLatch))
                    }
                } else {
                    XLog.d("上传文件不存在: ${logFile.path}")
                    countDownLatch.countDown()
                }
                // wait until the upload callback has delivered the file id
                countDownLatch.await()
                fileSecret.element
            }.await()

            // Called even when fileId is null, i.e. when no log existed, zipping failed or the
            // upload yielded no id.
            responseEvent.postValue(repository.feedback(title, feedabackInfo, fileId).body())
        }
    }

    /**
     * 消息列表（分页，page 从 1 开始）
     */
    fun getMessageList(page: Int, size: Int, type: Int, key: String) {
        // Only page and size are passed on to the repository; the data field of its result is what
        // messageListEvent receives.
        launchUI { messageListEvent.postValue(repository.getMessageList(page, size).data) }
    }

    /**
     * 标记消息已读
     */
    fun readMessage(msgLogNum: String) {
        // The result of marking the message read is not posted to any event.
        launchUI { repository.readMessage(msgLogNum) }
    }

    /**
     * Pairs an uploaded file's id with its secret; either may be null.
     */
    data class UpdateFileBean(
        val id: String?,
        val fileSecret: String?
    )
}
