/*
 * Turns callback-based LMS SDK requests into suspend functions that return a parsed result or
 * null. Each call makes a holder and a one-count latch, and hands them to a callback that fills
 * the holder and counts down. It then waits on the latch on the IO dispatcher and returns whatever
 * the holder contains.
 */
package com.dorritro.btmobile.lib.http.repository

import app.update.callback.VersionCheckCallback
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.json.CheckVersionJson
import com.dorritro.btmobile.lib.bean.json.StatementJson
import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.network.IResponseCallback
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CountDownLatch

class LmsRepository {

    /**
     * 获取声明文件
     * @return null 表示请求失败或Json解析异常
     */
    suspend fun getStatementUrl(statementType:String):StatementJson?{
        val ref = ObjectRef<StatementJson?>()
        val latch = CountDownLatch(1)
        LMS.getInstance().getStatement(statementType, object : IResponseCallback {
            override fun onFail(e: java.lang.Exception) {
                latch.countDown()
                XLog.d("onFail: ${ref.element}")
            }

            override fun onResponse(data: String) {
         try {
             val type = object : TypeToken<Resp<StatementJson>>(){}.getType()
             val resp: Resp<StatementJson> = Gson().fromJson(data,type)
             // Only code "2000" stores the data; any other code leaves the holder null, the same
             // as a parse failure.
             if (resp.code == "2000"){
                 ref.element = resp.data
             }
         }catch ( e : Exception){
             XLog.e("json解析异常: ${e.message}")
         }
         // Counted down after the try/catch, so the waiting caller is released whether or not
         // parsing succeeded.
         latch.countDown()
            }


        })
        // The await has no timeout, so blocking runs on the IO dispatcher; if no callback counts
        // down, this call never resumes.
        withContext(Dispatchers.IO){
            latch.await()
        }
        return ref.element
    }

    /**
     * 获取版本信息
     */
    suspend fun getVersionInfo():CheckVersionJson?{
        val ref = ObjectRef<CheckVersionJson?>()
        val latch = CountDownLatch(1)
        LMS.getInstance().checkAppUpdate(VersionCheckCallback(ref,latch))
        withContext(Dispatchers.IO){
            latch.await()
        }
        return ref.element
    }
}
