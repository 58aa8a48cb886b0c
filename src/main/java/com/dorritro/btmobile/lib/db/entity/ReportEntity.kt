/*
 * Holds one test report as a row of the Room table "report" and lets the same object travel
 * between Android components as a Parcelable. The fields fall into groups: owner and report
 * metadata, vehicle, customer and store details, battery, cranking and charging results, and then
 * device and upload state. Room builds rows through the no-argument constructor and sets the var
 * fields. Parcel transport goes through writeToParcel and back through CREATOR, which calls the
 * Parcel constructor. Those two methods must list the fields in the same order.
 */
package com.dorritro.btmobile.lib.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 报告数据库实体类
 * */
@Entity(tableName = "report")
class ReportEntity() : Parcelable {
    /**
     * With autoGenerate, an id of 0 counts as unset, so Room gives the row a new key on insert; a
     * copy that keeps a real id points at the existing row instead.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var user_id: String = "" //报告所属用户id
    var type = 0 //测试报告类型
    var report_name: String = "" //报告名字
    /** 是否显示车辆信息 */
    var visible_vehicle_info: Int = 0

    var brand: String = ""
    var model: String = ""
    var year: String = ""
    var mileage: String = ""
    var user_vin: String = "" //车辆vin码
    var customer_name: String = ""
    var customer_call: String = ""
    var store_name: String = ""
    var store_address: String = ""
    var store_phone_number = ""

    var battery_soh = 0  //健康状态值
    var battery_soc = 0  //电量状态值
    var battery_cca = 0  //标准冷启动电流值
    var battery_vol = 0f //电池电压值
    var battery_resistance = 0f //内阻值
    var battery_type = 1 //电池类型
    /**
     * This default and the two below are strings, not numbers, so a report built without them
     * still holds the text "CCA" and "100" when it is saved or parcelled.
     */
    var battery_standard = "CCA" //电池标准
    var battery_capacity = "100" //电池的容量
    var battery_ratings = "100" //电池的功率等级
    /**
     * The three *_test_status fields start at -1, while the measured values start at 0, so a fresh
     * report keeps the status apart from a zero reading.
     */
    var battery_test_status = -1 //电池测试的状态值

    var cranking_vol = 0f //启动电压
    var cranking_time = 0 //启动时间
    var cranking_min_vol = 0f //最低电压值
    var cranking_test_status = -1 //启动测试的状态值

    var charging_loaded_vol = 0f //充电负载电压
    var charging_noLoad_vol = 0f //充电无负载电压
    var charging_ripple = 0f //纹波电压
    var charging_test_status = -1 //充电测试的状态值
    var device_type = 1 //设备类型
    var sn = ""
    var test_report_id = "" //测试报告id
    var has_upload = 0 //是否已经上传
    var report_url = "" //报告地址
    var create_time: Long = 0 //创建时间

    /**
     * Lists every persisted field on one line for logging; the Parcel fields are not part of the
     * printed text.
     */
    override fun toString(): String {
        return "ReportEntity(id=$id, user_id='$user_id', type=$type, report_name=$report_name, visible_vehicle_info=$visible_vehicle_info, brand=$brand,  model=$model,  year=$year,  mileage=$mileage,  user_vin=$user_vin,  customer_name=$customer_name,  customer_call=$customer_call,  store_name=$store_name, " +
                " store_address=$store_address,store_phone_number=$store_phone_number,   battery_soh=$battery_soh, battery_soc=$battery_soc, battery_cca=$battery_cca, battery_vol=$battery_vol, battery_resistance=$battery_resistance, battery_type=$battery_type, battery_standard='$battery_standard', battery_capacity='$battery_capacity', battery_ratings='$battery_ratings', battery_test_status=$battery_test_status," +
                " cranking_vol=$cranking_vol, cranking_time=$cranking_time, cranking_min_vol=$cranking_min_vol, cranking_test_status=$cranking_test_status, charging_loaded_vol=$charging_loaded_vol, charging_noLoad_vol=$charging_noLoad_vol, charging_ripple=$charging_ripple, charging_test_status=$charging_test_status, device_type=$device_type, sn='$sn', test_report_id='$test_report_id', has_upload=$has_upload, report_url='$report_url', create_time=$create_time)"
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one swapped, missing or extra read shifts every value after it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // readString() may return null; calling toString() on that null gives the text "null", so
        // a null written on the other side comes back as "null", not "".
        user_id = parcel.readString().toString()
        type = parcel.readInt()
        report_name = parcel.readString().toString()
        visible_vehicle_info = parcel.readInt()
        brand = parcel.readString().toString()
        model = parcel.readString().toString()
        year = parcel.readString().toString()
        mileage = parcel.readString().toString()
        user_vin = parcel.readString().toString()
        customer_name = parcel.readString().toString()
        customer_call = parcel.readString().toString()
        store_name = parcel.readString().toString()
        store_address = parcel.readString().toString()
        store_phone_number = parcel.readString().toString()
        // The read type must match the write type at each position. For example, battery_vol is
        // written with writeFloat and must be read with readFloat, or the following values are
        // misread.
        battery_soh = parcel.readInt()
        battery_soc = parcel.readInt()
        battery_cca = parcel.readInt()
        battery_vol = parcel.readFloat()
        battery_resistance = parcel.readFloat()
        battery_type = parcel.readInt()
        battery_standard = parcel.readString().toString()
        battery_capacity = parcel.readString().toString()
        battery_ratings = parcel.readString().toString()
        battery_test_status = parcel.readInt()
        cranking_vol = parcel.readFloat()
        cranking_time = parcel.readInt()
        cranking_min_vol = parcel.readFloat()
        cranking_test_status = parcel.readInt()
        charging_loaded_vol = parcel.readFloat()
        charging_noLoad_vol = parcel.readFloat()
        charging_ripple = parcel.readFloat()
        charging_test_status = parcel.readInt()
        device_type = parcel.readInt()
        sn = parcel.readString().toString()
        test_report_id = parcel.readString().toString()
        has_upload = parcel.readInt()
        report_url = parcel.readString().toString()
        // create_time is the last value both written and read. A new field has to be added at the
        // same position here and in writeToParcel.
        create_time = parcel.readLong()
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is not read; every field is written the same way in every case.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(user_id)
        parcel.writeInt(type)
        parcel.writeString(report_name)
        parcel.writeInt(visible_vehicle_info)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(year)
        parcel.writeString(mileage)
        parcel.writeString(user_vin)
        parcel.writeString(customer_name)
        parcel.writeString(customer_call)
        parcel.writeString(store_name)
        parcel.writeString(store_address)
        parcel.writeString(store_phone_number)
        parcel.writeInt(battery_soh)
        parcel.writeInt(battery_soc)
        parcel.writeInt(battery_cca)
        parcel.writeFloat(battery_vol)
        parcel.writeFloat(battery_resistance)
        parcel.writeInt(battery_type)
        parcel.writeString(battery_standard)
        parcel.writeString(battery_capacity)
        parcel.writeString(battery_ratings)
        parcel.writeInt(battery_test_status)
        parcel.writeFloat(cranking_vol)
        parcel.writeInt(cranking_time)
        parcel.writeFloat(cranking_min_vol)
        parcel.writeInt(cranking_test_status)
        parcel.writeFloat(charging_loaded_vol)
        parcel.writeFloat(charging_noLoad_vol)
        parcel.writeFloat(charging_ripple)
        parcel.writeInt(charging_test_status)
        parcel.writeInt(device_type)
        parcel.writeString(sn)
        parcel.writeString(test_report_id)
        parcel.writeInt(has_upload)
        parcel.writeString(report_url)
        parcel.writeLong(create_time)
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that the Android Parcelable
     * machinery looks up to rebuild ReportEntity instances.
     */
    companion object CREATOR : Parcelable.Creator<ReportEntity> {
        override fun createFromParcel(parcel: Parcel) = ReportEntity(parcel)

        /**
         * Returns an array of the requested size with every slot null; the caller fills the slots
         * with createFromParcel results.
         */
        override fun newArray(size: Int): Array<ReportEntity?> {
            return Array<ReportEntity?>(size) { null }
        }
    }
}
