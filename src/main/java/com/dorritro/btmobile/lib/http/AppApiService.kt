package com.dorritro.btmobile.lib.http

import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.request.RequestSnListBody
import com.dorritro.btmobile.lib.bean.request.RequestUpdateLatestBody
import com.dorritro.btmobile.lib.bean.response.ResponsePackageDetail
import com.dorritro.btmobile.lib.bean.response.ResponseSnInfo
import com.dorritro.btmobile.lib.bean.response.ResponseUpdateLatest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * desc：App api service
 */
interface AppApiService {
 
    /**检查最新更新 */
    @POST
    suspend fun checkLatestUpdate(@Url url:String,@Body body:RequestUpdateLatestBody): Resp<ResponseUpdateLatest>

    /**获取SN信息 */
    @POST
    suspend fun getSnInfo(@Url url:String,@Body body:RequestSnListBody): Resp<ResponseSnInfo>

    /**获取程序更新包详情 */
    @POST
    suspend fun getPackageDetail(@Url url:String): Resp<ResponsePackageDetail>

}
