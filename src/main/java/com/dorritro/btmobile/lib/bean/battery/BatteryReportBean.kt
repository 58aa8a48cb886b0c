package com.dorritro.btmobile.lib.bean.battery

/**
 * 电池检测报告
 *
 */
class BatteryReportBean {

    /**
     * 车辆信息
     */
    var Vehicle_Info: VehicleInfo? = null

    /**
     * 电池信息
     */
    var Batter_Info: BatterInfo? = null

    /**
     * 用户信息
     */
    var User_Info: UserInfo? = null

    /**
     * 设备信息
     */
    var Product_Info: ProductInfo? = null

    /**
     * 电池测试
     */
    var Batter_Test: BatterTest? = null

    /**
     * 启动测试
     */
    var Cranking_Test: CrankingTest? = null

    /**
     * 充电测试
     */
    var Charging_Test: ChargingTest? = null
    /**
     * 报告类型
     */
    var type: Int = 0

    /***
     * 车辆信息
     * report_name 报告名字
     * user_vin 车架号
     * model 车型名字
     * year 车辆出厂日期（年）
     * visible_vehicle_info 车型信息是否显示
     * brand  车辆品牌
     * mileage 车辆里程
     * customer_name 客户名字
     * customer_call  客户电话
     * store_name 商店名字
     * store_address 商店地址
     * store_phone_number 商店电话
     */
    data class VehicleInfo(
        val report_name: String,
        val visible_vehicle_info: Int,
        val brand: String,
        val model: String,
        val year: String,
        val mileage: String,
        val user_vin: String,
        val customer_name: String,
        val customer_call: String,
        val store_name: String,
        val store_address: String,
        val store_phone_number: String
    )

    /**
     * 电池信息
     * current_voltage   当前电压
     * current_Temp   当前温度
     * realtime_vol    电池实时电压
     */
    data class BatterInfo(
        val realtime_vol: Float,
        val current_voltage: Float,
        val current_Temp: Int
    )

    /**
     * 用户信息
     * user_id
     * create_time
     * create_timezone
     */
    data class UserInfo(
        val user_id: String,
        val create_time: Long,
        val create_timezone: String
    )

    /**
     * 设备信息
     * deviceSN
     * device_type
     */
    data class ProductInfo(
        val deviceSN: String,
        val device_type: Int
    )

    /**
     * 电池测试
     * battery_test_status  电池测试情况
     * battery_type 电池类型
     * battery_standard 电池规格
     * battery_capacity  电池容量
     * battery_unit 容量单位
     * battery_cca  电池CCA
     * battery_cca_unit 电池CCA单位
     * battery_vol  电池电压
     * battery_soc  SOC
     * battery_soh  SOH
     * battery_resistance  电池内阻
     *
     */
    data class BatterTest(
        val battery_test_status: Int,
        val battery_type: Int,
        val battery_standard: Int,
        val battery_capacity: Int, val battery_unit: Int,
        val battery_cca: Int, val battery_cca_unit: Int,
        val battery_vol: Float,
        val battery_soc: Int, val battery_soh: Int,
        val battery_resistance: Float
    )

    /**
     * 启动测试
     * cranking_test_status 启动情况
     * cranking_vol     启动电压
     * cranking_time 发动机启动时间
     * cranking_min_vol  最小启动电压
     * cranking_voltage_arr 动态电压数据
     * cranking_start_index 开始截图点位置
     * cranking_min_index 最小电压点点位置
     */
    data class CrankingTest(
        val cranking_test_status: Int,
        val cranking_vol: Float,
        val cranking_time: Int,
        val cranking_min_vol: Float,
        val cranking_voltage_arr: String,
        val cranking_start_index: Int,
        val cranking_min_index: Int
    )

    /**
     * 充电测试
     * charging_test_status 充电情况
     * charging_ripple   充电纹波
     * charging_noLoad_vol 不带载电压
     * charging_load_vol 带载电压
     */
    data class ChargingTest(
        val charging_test_status: Int,
        val charging_ripple: Int,
        val charging_noLoad_vol: Float,
        val charging_load_vol: Float
    )
}
