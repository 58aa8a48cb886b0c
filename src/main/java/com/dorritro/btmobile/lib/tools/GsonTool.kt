/*
 * Converts battery test reports between the flat ReportEntity stored in the local database and the
 * nested BatteryReportBean JSON with User_Info, Product_Info, Vehicle_Info and test sections.
 * parseReportEntity reads either layout back into a ReportEntity, copying each nested section
 * field by field, while reportToJson goes the other way, filling sections from the entity plus
 * current app state such as the saved user id, time zone and connected device name. JSON from
 * reportToJson with a User_Info section set therefore parses back through the nested branch.
 */
package com.dorritro.btmobile.lib.tools

import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.battery.BatteryReportBean
import com.dorritro.btmobile.lib.bean.http.ReportBean
import com.dorritro.btmobile.lib.db.entity.ReportEntity

/**
 * 报告与字符串转换工具
 */
object GsonTool {
    /**
     * 将保存在本地数据库内的报告json进行反序列化
     */
    fun parseReportEntity(json: String): ReportEntity {
        //将 \" 替换成"
        val cJson = json.replace("\\\"", "\"")
        // The branch is chosen on the raw text: any occurrence of User_Info, escaped or not, means
        // the nested BatteryReportBean layout, and anything else is parsed as a flat ReportEntity.
        // Both branches parse cJson, so input such as {\"type\":1} becomes {"type":1} before Gson
        // sees it.
        return if (json.contains("User_Info")) {
            Gson().fromJson(cJson, BatteryReportBean::class.java).run {
                val reportEntity = ReportEntity()
                // Each section is optional; when one is null its ReportEntity fields keep their
                // defaults instead of failing the parse.
                Batter_Test?.let {
                    reportEntity.battery_test_status = it.battery_test_status
                    reportEntity.battery_type = it.battery_type
                    // The entity keeps text produced by BatteryJsonType rather than the raw
                    // values; the capacity conversion needs the section's raw battery_standard,
                    // not the converted string.
                    reportEntity.battery_standard =
                        BatteryJsonType.getBatteryStandardStr(it.battery_standard)
                    reportEntity.battery_capacity =
                        BatteryJsonType.getCapacityStr(it.battery_capacity, it.battery_standard)
                    reportEntity.battery_cca = it.battery_cca
                    reportEntity.battery_vol = it.battery_vol
                    reportEntity.battery_soc = it.battery_soc
                    reportEntity.battery_soh = it.battery_soh
                    reportEntity.battery_resistance = it.battery_resistance
                }

                Cranking_Test?.let {
                    reportEntity.cranking_test_status = it.cranking_test_status
                    reportEntity.cranking_vol = it.cranking_vol
                    reportEntity.cranking_time = it.cranking_time
                    reportEntity.cranking_min_vol = it.cranking_min_vol
                }

                Charging_Test?.let {
                    reportEntity.charging_test_status = it.charging_test_status
                    // Ripple is widened to Float for the entity; reportToJson narrows it back.
                    reportEntity.charging_ripple = it.charging_ripple.toFloat()
                    reportEntity.charging_noLoad_vol = it.charging_noLoad_vol
                    // The JSON key charging_load_vol maps onto charging_loaded_vol.
                    reportEntity.charging_loaded_vol = it.charging_load_vol
                }

                Vehicle_Info?.let {
                    reportEntity.report_name = it.report_name
                    reportEntity.visible_vehicle_info = it.visible_vehicle_info
                    reportEntity.brand = it.brand
                    reportEntity.model = it.model
                    reportEntity.year = it.year
                    reportEntity.mileage = it.mileage
                    reportEntity.user_vin = it.user_vin
                    reportEntity.customer_name = it.customer_name
                    reportEntity.customer_call = it.customer_call
                    reportEntity.store_name = it.store_name
                    reportEntity.store_address = it.store_address
                    reportEntity.store_phone_number = it.store_phone_number
                }

                User_Info?.let {
                    reportEntity.create_time = it.create_time
                    reportEntity.user_id = it.user_id
                }

                Product_Info?.let {
                    reportEntity.device_type = it.device_type
                    reportEntity.sn = it.deviceSN
                }

                // type sits at the top level of the JSON, outside every section, so it is copied
                // even when all sections are missing.
                reportEntity.type = type

                // run is inline, so this return exits parseReportEntity directly with the
                // assembled entity.
                return reportEntity
            }
        } else {
            // Gson fills ReportEntity directly by matching JSON keys to its field names.
            Gson().fromJson(cJson, ReportEntity::class.java)
        }
    }

    /**
     * Builds the nested JSON section by section; each section has its own try block, so one that
     * throws is only logged and left unset while the others are still written. The returned string
     * is compact, not pretty-printed.
     */
    fun reportToJson(bean: ReportEntity): String{
        val reportJsonBean = ReportBean(
            bean.battery_capacity,
            bean.battery_cca,
            bean.battery_ratings,
            bean.battery_resistance,
            bean.battery_soc,
            bean.battery_soh,
            bean.battery_standard,
            bean.battery_test_status,
            bean.battery_type,
            bean.battery_vol,
            bean.charging_loaded_vol,
            bean.charging_noLoad_vol,
            bean.charging_ripple,
            bean.charging_test_status,
            bean.cranking_test_status,
            bean.cranking_time,
            bean.cranking_vol,
            bean.create_time,
            bean.device_type,
            bean.store_phone_number,
            bean.store_address,
            bean.store_name,
            bean.customer_call,
            bean.customer_name,
            bean.user_vin,
            bean.mileage,
            bean.year,
            bean.model,
            bean.brand,
            bean.visible_vehicle_info,
            bean.report_name,
            bean.type,
            bean.user_id
        )

        //转成本地保存的json
        val reportLocalJsonBean = BatteryReportBean().run {
            type = bean.type

            //用户信息
            try {
                // The user id comes from SPUtils storage, not from the entity; with nothing stored
                // the section records "0".
                val userId = SPUtils.getInstance().getString("user_id", "0")
                val createTime = bean.create_time
                // The time zone comes from BatteryJsonType at the moment of export.
                val timeZone = BatteryJsonType.getZone()
                User_Info = BatteryReportBean.UserInfo(userId, createTime, timeZone)
            }catch (e: Exception){
                XLog.i("User_Info json error: $e")
            }

            //产品信息
            try {
                // The serial written to Product_Info is the name of the currently active Bluetooth
                // device, not the entity's stored sn; without an active service it is an empty
                // string.
                val snStr = BaseApplication.getInstance().activeBluetoothService?.deviceName
                    ?: ""
                val deviceType = bean.device_type
                Product_Info = BatteryReportBean.ProductInfo(snStr, deviceType)
            }catch (e: Exception){
                XLog.i("Product_Info json error: $e")
            }

            //车辆信息
            try {
                val reportName = bean.report_name
                val visibleVehicleInfo = bean.visible_vehicle_info
                val brand = bean.brand
                val model = bean.model
                val year = bean.year
                val mileage = bean.mileage
                val user_vin = bean.user_vin
                val customer_name = bean.customer_name
                val customer_call = bean.customer_call
                val store_name = bean.store_name
                val store_address = bean.store_address
                val store_phone_number = bean.store_phone_number
                Vehicle_Info = BatteryReportBean.VehicleInfo(reportName,
                    visibleVehicleInfo,
                    brand,
                    model,
                    year,
                    mileage,
                    user_vin,
                    customer_name,
                    customer_call,
                    store_name,
                    store_address,
                    store_phone_number)
            }catch (e: Exception){
                XLog.i("Product_Info json error: $e")
            }

            //电瓶测试
            try {
                // A status of -1 leaves Batter_Test unassigned, so a report without a battery test
                // omits that section; the cranking and charging blocks below follow the same rule.
                if (bean.battery_test_status != -1) {
                    val batteryTestStatus = bean.battery_test_status
                    val batteryType = bean.battery_type
                    val batteryStandard = BatteryJsonType.getBatteryStandard(bean.battery_standard)
                    val capacity = BatteryJsonType.getCapacity(bean.battery_capacity)
                    // Capacity and CCA share one unit, both derived from the entity's
                    // battery_standard.
                    val capacityUnit = BatteryJsonType.getBatteryUnit(bean.battery_standard)
                    val cca = bean.battery_cca
                    val ccaUnit = BatteryJsonType.getBatteryUnit(bean.battery_standard)
                    val vol = bean.battery_vol
                    val soc = bean.battery_soc
                    val soh = bean.battery_soh
                    val resistance = bean.battery_resistance
                    Batter_Test = BatteryReportBean.BatterTest(
                        batteryTestStatus,
                        batteryType,
                        batteryStandard,
                        capacity,
                        capacityUnit,
                        cca,
                        ccaUnit,
                        vol,
                        soc,
                        soh,
                        resistance
                    )
                }
            }catch (e: Exception){
                XLog.i("Batter_Test json error: $e")
            }

            //启动测试
            try {
                if (bean.cranking_test_status != -1) {
                    val crankingTestStatus = bean.cranking_test_status
                    val crankingVol = bean.cranking_vol
                    val crankingTime = bean.cranking_time
                    val crankingMinVol = bean.cranking_min_vol
                    // The last three arguments are fixed constants, not values from the entity.
                    Cranking_Test = BatteryReportBean.CrankingTest(
                        crankingTestStatus,
                        crankingVol,
                        crankingTime,
                        crankingMinVol,
                        "",
                        0,
                        0
                    )
                }
            }catch (e: Exception){
                XLog.i("Cranking_Test json error: $e")
            }

            //充电测试
            try {
                if (bean.charging_test_status != -1) {
                    val charging_test_status = bean.charging_test_status
                    // toInt truncates, so a stored ripple of 3.9 is written out as 3.
                    val charging_ripple = bean.charging_ripple.toInt()
                    val charging_noLoad_vol = bean.charging_noLoad_vol
                    val charging_load_vol = bean.charging_loaded_vol
                    Charging_Test = BatteryReportBean.ChargingTest(
                        charging_test_status,
                        charging_ripple,
                        charging_noLoad_vol,
                        charging_load_vol
                    )
                }
            }catch (e: Exception){
                XLog.i("Charge_Test json error: $e")
            }
            // Hands the filled bean back as the result of run, which becomes reportLocalJsonBean.
            return@run this
        }

        // The pretty-printed copy only feeds the debug log; the compact string goes to the info
        // log.
        val prettyJsonStr = GsonBuilder().setPrettyPrinting().create().toJson(reportLocalJsonBean)
        val jsonStr = Gson().toJson(reportLocalJsonBean)

        XLog.i("分享报告json: $jsonStr")
        XLog.d("分享报告json: $prettyJsonStr")
        // Serializes the bean once more; the result is the same compact text logged above.
        return Gson().toJson(reportLocalJsonBean)
    }
}
