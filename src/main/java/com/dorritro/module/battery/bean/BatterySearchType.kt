/*
 * A Parcelable wrapper that holds a mutable list of battery car types.
 */
package com.dorritro.module.battery.bean

import android.os.Parcel
import android.os.Parcelable
import com.dorritro.btmobile.lib.bean.response.ResponseBatteryCarType

class BatterySearchType() : Parcelable {
  var types: ArrayList<ResponseBatteryCarType> = arrayListOf()

  constructor(parcel: Parcel) : this() {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Neither writeToParcel nor the Parcel constructor touches types, so an instance rebuilt through
   * CREATOR always starts with an empty list.
   */
  companion object CREATOR : Parcelable.Creator<BatterySearchType> {
    override fun createFromParcel(parcel: Parcel): BatterySearchType {
      return BatterySearchType(parcel)
    }

    override fun newArray(size: Int): Array<BatterySearchType?> {
      return arrayOfNulls(size)
    }
  }


}
