/*
 * Sends the app's battery-related HTTP calls: vehicle lookup, battery detail, and test report
 * upload, query, delete and email sharing. Each method reads the "base_host" preference, appends a
 * fixed API path, and signs the full URL with SignTool. Calls with a JSON body sign only the URL
 * and pass the body as its own argument. Calls with query parameters hand a sorted map to
 * buildSignedUrl. The lookup methods are meant to be called in order: type, brand, model, year,
 * then searchBatteryList.
 */
package com.dorritro.btmobile.lib.repository

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.request.RequestBatteryDetailBody
import com.dorritro.btmobile.lib.bean.request.RequestReportDeleteBody
import com.dorritro.btmobile.lib.bean.request.RequestReportEmailBody
import com.dorritro.btmobile.lib.bean.request.RequestReportQueryBody
import com.dorritro.btmobile.lib.bean.request.RequestReportUploadBody
import com.dorritro.btmobile.lib.bean.request.RequestSearchBatteryListBody
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarList
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.http.RetrofitConfig
import com.dorritro.btmobile.lib.http.UserApiService
import com.dorritro.btmobile.lib.http.tool.SignTool

/**
 * Holds no state of its own, so every call reads the stored host again and builds a new service
 * through RetrofitConfig.
 */
class BatteryRepository: BaseRepository() {
    // Each request falls back to the default host when no "base_host" is stored.
    suspend fun getBatteryDetail(id: String) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .getBatteryDetail(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCar/batteryInfo"
            ),
            RequestBatteryDetailBody(id, "7")
        )

    /**
     * This is the first lookup step and takes no input. Its single query parameter, languageId, is
     * fixed at "7", while the report queries use BatteryJsonType.getLanguageCode().
     */
    suspend fun getMake() = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .getBatteryCarTypes(
            SignTool.buildSignedUrl(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCarApi/findCarType",
                sortedMapOf("languageId" to "7")
            )
        )

    /**
     * This is the second lookup step and sends only the chosen car type id as "carType", so each
     * call returns the brands for one type.
     */
    suspend fun getMake2(
        id: Int
    ) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .getBatteryCarBrands(
            SignTool.buildSignedUrl(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCarApi/findCarBrand",
                sortedMapOf("carType" to id.toString())
            )
        )

    /**
     * This is the third lookup step and repeats the type id next to the brand id. sortedMapOf
     * keeps the keys in natural order, so buildSignedUrl sees "brandId" before "carType" whatever
     * order they are written in.
     */
    suspend fun getMake3(
        id: Int, brandid: Int
    ) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .getBatteryCarModels(
            SignTool.buildSignedUrl(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCarApi/findCarModel",
                sortedMapOf("carType" to id.toString(), "brandId" to brandid.toString())
            )
        )

    /**
     * This is the fourth lookup step and sends all three earlier selections. The sorted key order
     * is "brandId", "carType", "modelId".
     */
    suspend fun getMake4(
        id: Int, brandid: Int, modelid: Int
    ) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .getBatteryCarYears(
            SignTool.buildSignedUrl(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCarApi/findCarYeas",
                sortedMapOf("carType" to id.toString(), "brandId" to brandid.toString(), "modelId" to modelid.toString())
            )
        )

    /**
     * Unlike the lookup calls, the four selections go in a request body, and the year is a String
     * rather than an Int.
     */
    suspend fun searchBatteryList(
        id: Int, brandid: Int, modelid: Int, yearid: String
    ): Resp<ArrayList<ResponseBatteryCarList>> = request2 {
        // Only this call is wrapped in request2 from BaseRepository, which gives it the declared
        // Resp return type. The other methods return whatever the service method returns.
        RetrofitConfig.createBaseHostService(UserApiService::class.java)
            .searchBatteryList(
                SignTool.sign(
                    (if (SPUtils.getInstance().getString("base_host", "") == "")
                        "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/outCar/carListGroupBy"
                ),
                RequestSearchBatteryListBody(id, brandid, modelid, yearid)
            )
    }


    /**
     * Uploads one report: id, name and content go as a body, and only the URL is signed.
     */
    suspend fun reportUpload(id: String, name: String, content: String) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .uploadReport(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/outProduce/testReport/addTestReport"
            ),
            RequestReportUploadBody(id, name, content)
        )

    /**
     * Asks for one page of reports for a test number. The third constructor argument is fixed at
     * 1, and the language comes from BatteryJsonType at call time.
     */
    suspend fun reportQuery(pageNum: Int, pageSize: Int, tstNo: String) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .queryReport(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/outProduce/testReport/getTestReport"
            ),
            RequestReportQueryBody(pageNum, pageSize, 1, tstNo, testReportId = "", languageId=BatteryJsonType.getLanguageCode())
        )

    /**
     * Same endpoint and service method as reportQuery. The only difference is that testReportId
     * carries the given id.
     */
    suspend fun reportQueryById(pageNum: Int, pageSize: Int, tstNo: String, id: String) = RetrofitConfig.createBaseHostService(UserApiService::class.java)
        .queryReport(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/outProduce/testReport/getTestReport"
            ),
            RequestReportQueryBody(pageNum, pageSize, 1, tstNo, testReportId = id, languageId=BatteryJsonType.getLanguageCode())

        )

    /**
     * Gets its service from createVciApiService, not createBaseHostService, yet the signed URL is
     * still built from "base_host". The single id is wrapped in a one-element list because the
     * body takes a list.
     */
    suspend fun reportDelete(id: String) = RetrofitConfig.createVciApiService(UserApiService::class.java)
        .deleteReport(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/outProduce/testReport/delTestReport"
            ),
            RequestReportDeleteBody(arrayListOf(id))
        )

    /**
     * Sends the report id, the recipient address and the content in one body. Like reportDelete,
     * it uses the createVciApiService instance.
     */
    suspend fun reportEmailShare(id: String, email: String, content: String) = RetrofitConfig.createVciApiService(UserApiService::class.java)
        .sendReportEmail(
            SignTool.sign(
                (if (SPUtils.getInstance().getString("base_host", "") == "")
                    "https://api.service.example/" else SPUtils.getInstance().getString("base_host", "")) + "api/v1/baseinfo/diagnosis/pushdetail/shareBatteryTestEmail"
            ),
            RequestReportEmailBody(id, email, content)
        )
}
