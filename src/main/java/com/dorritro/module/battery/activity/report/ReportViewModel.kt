/*
 * Loads battery test reports for display and deletes them, using the server when the user is
 * logged in and the local Room database otherwise. queryReportInit is the entry point. For a
 * logged-in user it first uploads local reports that have not been sent yet, then calls
 * queryReport, so the fetched list already includes them. Results are posted from background
 * coroutines through two event fields: reportList for the optionally type-filtered list and
 * deleteStatus for the result of deleteReport.
 */
package com.dorritro.module.battery.activity.report

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.btmobile.lib.tools.GsonTool
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportViewModel : BaseViewModel() {
    private val repository = BatteryRepository()
    /**
     * Carries 200 when every report in a deleteReport call was handled, and 300 when any step
     * threw.
     */
    val deleteStatus = SingleLiveEvent<Int>()
    val reportList = SingleLiveEvent<List<ReportEntity>>()

    /**
     * 上传报告 (串行上传)
     */
    private suspend fun uploadTask() {
        try {
            val reportDao = AppDatabase.getInstance(BaseApplication.instance.baseContext).reportData()
            // Falls back to "0" when no user id is stored, so the query then reads rows saved
            // under that id.
            val userId = SPUtils.getInstance().getString("user_id", "0")
            // 只取未上传的 (hasUpload=0)
            val uploadList = reportDao.queryByHasUpload(userId, 0)

            XLog.d("有${uploadList.size}条数据待上传")

            // Uploads run strictly one after another. Each success marks the row with that
            // create_time as uploaded and stores the server md5. The first exception jumps to the
            // catch, and the remaining entities keep hasUpload 0 for a later attempt.
            for (entity in uploadList) {
                val content = GsonTool.reportToJson(entity)
                // create_time is stored in seconds and multiplied by 1000 because the formatter
                // takes milliseconds.
                val timeStr = GenerateReportDialog.formatTime(entity.create_time * 1000, "yyyy/MM/dd HH:mm")

                // 执行网络请求
                val response = repository.reportUpload("", content, timeStr)

                // 更新状态
                reportDao.updateReport(response.data!!.md5, 1, entity.create_time)
            }
        } catch (e: Exception) {
            Log.w("123", "报告上传失败:${e.message}")
        }
    }

    /**
     * 查询报告
     */
    fun queryReport(page: Int, pageSize: Int, type: Int) {
        Log.d("fqp_addData", "queryReport type=$type--page=$page----pageSize=$pageSize")

        val userInfoManager = UserInfoManager.getInstance()

        if (userInfoManager.isLoggedIn()) {
            // 已登录：查询服务器上的报告
            launchUI {
                // 1. 调用网络请求
                val response = repository.reportQuery(page, pageSize, "")

                // 2. 转换为本地实体
                val entityList = mutableListOf<ReportEntity>()
                // A record whose testInfo fails to parse is logged and skipped, so one bad record
                // does not drop the whole page.
                response.data!!.records.forEach { remoteData ->
                    try {
                        val entity = GsonTool.parseReportEntity(remoteData.testInfo)
                        entity.test_report_id = remoteData.testReportId
                        entity.has_upload = 1 // 已上传
                        entity.report_url = remoteData.url
                        entityList.add(entity)
                    } catch (e: Exception) {
                        Log.e("123", "json解析失败:${e.message}")
                    }
                }

                delay(500)
                // A type of -1 means no filter. For example, type 2 keeps only entities whose type
                // equals 2.
                if (type != -1) {
                    val list = entityList.filter {
                        it.type == type
                    }
                    reportList.postValue(list)
                } else {
                    reportList.postValue(entityList)
                }
            }

        } else {
            // 未登录：只操作本地数据库 (IO)
            viewModelScope.launch(Dispatchers.IO) {
                val reportDao = AppDatabase.getInstance(BaseApplication.instance.baseContext).reportData()
                val userId = SPUtils.getInstance().getString("user_id", "0")
                // orEmpty turns a null DAO result into an empty list, so an empty list is posted
                // instead.
                val entityList = reportDao.getByUserIdShow(userId).orEmpty()
                delay(500)
                if (type != -1) {
                    val list = entityList.filter {
                        it.type == type
                    }
                    reportList.postValue(list)
                } else {
                    reportList.postValue(entityList)
                }
            }
        }
    }

    /**
     * 初始化查询
     */
    fun queryReportInit(page: Int, pageSize: Int, type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            if (UserInfoManager.getInstance().isLoggedIn()) {
                // Calling async and then await at once makes this sequential: queryReport starts
                // only after uploadTask returns, which it also does on failure because it catches
                // its own exceptions.
                val task = async {
                    uploadTask()
                }

                // 等待上传完成后，再查询列表显示最新数据
                task.await()
            }
            queryReport(page, pageSize, type)
        }
    }

    /**
     * 删除报告
     */
    fun deleteReport(preDeleteMap: HashMap<Long, ReportEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val reportDao = AppDatabase.getInstance(BaseApplication.instance.baseContext).reportData()
                val userInfoManager = UserInfoManager.getInstance()

                if (userInfoManager.isLoggedIn()) {
                    // Each report is deleted on the server before its local row is updated. If a
                    // request throws, earlier reports stay deleted, later ones are untouched, and
                    // 300 is posted.
                    preDeleteMap.forEach {
                        val testReportId = it.value.test_report_id
                        repository.reportDelete(testReportId)
                        // 网络请求成功后更新本地数据库状态
                        reportDao.updateReportForDelete(testReportId)
                    }
                } else {
                    // Logged-out users only have local rows, so rows are matched by the local id
                    // rather than test_report_id.
                    preDeleteMap.forEach { reportDao.updateReportForIdDelete(it.value.id) }
                }
                Log.w("123", "删除成功:${Thread.currentThread().name}")
                delay(1000)
                deleteStatus.postValue(200)
            } catch (e: Exception) {
                Log.w("123", "删除错误:${e.message}")
                deleteStatus.postValue(300)
            }
        }
    }
}
