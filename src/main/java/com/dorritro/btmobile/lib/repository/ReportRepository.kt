/*
 * Records a finished test report locally and, for a logged-in user, also uploads it. The work runs
 * in a new IO coroutine, so the call returns at once and the caller gets no result. The report is
 * stamped with its type, the Bluetooth device type and the stored user id, then inserted before
 * the login check, so it is kept even when logged out. After a successful upload, the returned md5
 * is written back through updateReport.
 */
package com.dorritro.btmobile.lib.repository

import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.ReportEntity
import com.dorritro.btmobile.lib.tools.GsonTool
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//保存测试结果，并上传到服务器
class ReportRepository {
    /**
     * @param data   测试报告数据，保存到本地，已登录时上传
     * @param type   测试报告类型
     * @param repository  用于上传数据
     */
    fun uploadReport(data: ReportEntity,type: Int,repository:BatteryRepository){
        // This scope is not tied to any lifecycle, and exceptions from the steps before the try
        // block are not caught here.
        CoroutineScope(Dispatchers.IO).launch {
            // The caller's entity is mutated in place.
            data.type=type
            data.device_type= BaseApplication.instance.bluetoothType
            // Falls back to "0" when no user id is stored.
            val user = SPUtils.getInstance().getString("user_id", "0")
            data.user_id=user
            AppDatabase.getInstance(BaseApplication.instance.baseContext)
                .reportData()
                .insert(data)
            XLog.i("测试报告保存 类型:$type, 结果:${data.toString()}")
            if(!UserInfoManager.getInstance().isLoggedIn()){
                return@launch
            }
            try {
                val json=GsonTool.reportToJson(data)
                //create_time 是秒数
                val update_time= SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(data.create_time*1000))
                val result = repository.reportUpload("",json,update_time)
                // A null response body throws here, and the catch treats that as a failed upload.
                val md5=result.data!!.md5
                XLog.d("报告上传成功:$md5")
                // Reached only after a successful upload, so reports that fail to upload keep
                // their original stored values.
                AppDatabase.getInstance(BaseApplication.instance.baseContext)
                    .reportData().updateReport(md5,1,data.create_time)
            }catch (e:Exception){
                XLog.d("报告上传失败:${e.message}")
            }
        }

    }
}
