package com.dorritro.btmobile.lib.bean.http

/**
 * Every property is non-null and has no default, so each value must be supplied when building a
 * report. Mileage, year and battery capacity are held as text, while meter readings are Float or
 * Int and create_time is Long.
 */
data class ReportBean(
    val battery_capacity: String, //电池容量
    val battery_cca: Int, //电池冷启动电流
    val battery_ratings: String, //电池功率
    val battery_resistance: Float, //内阻
    val battery_soc: Int, //电池电量soc
    val battery_soh: Int, //电池健康度soh
    val battery_standard: String, //电池标准
    val battery_test_status: Int, //电池检测大结果
    val battery_type: Int, //电池类型
    val battery_vol: Float,  //电池电压 battery
    val charging_loaded_vol: Float, //发电机充电最大电压 charging
    val charging_noLoad_vol: Float,  //发电机静态怠速电压 charging
    val charging_ripple: Float,  //发电机纹波 charging
    val charging_test_status: Int,  //发电机充电检测结果
    val cranking_test_status: Int, //启动检测大结果
    val cranking_time: Int, //发动机启动时长
    val cranking_vol: Float,   //发动机启动时瞬时最小电压
    val create_time: Long,  //测试时间
    val device_type: Int, //设备类型
    val store_phone_number: String, //店铺手机号码
    val store_address: String, //店铺地址
    val store_name: String, //店铺名字
    val customer_call: String, //用户手机号码
    val customer_name: String, //用户姓名
    val user_vin: String, //车牌号码
    val mileage: String, //里程数
    val year: String, //年限
    val model: String, //型号
    val brand: String, //品牌
    val visible_vehicle_info: Int, //是否可以展示车辆信息
    val report_name: String, //报告名字
    val type: Int, //类型
    val user_id: String, //用户id
)
