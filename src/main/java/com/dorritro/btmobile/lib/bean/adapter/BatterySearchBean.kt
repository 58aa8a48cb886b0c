/*
 * Carries one BCI group number between screens as a Parcelable.
 */
package com.dorritro.btmobile.lib.bean.adapter

import android.os.Parcel
import android.os.Parcelable

/** One BCI group row of the search result list. */
data class BatterySearchBean(val bciGroupNo: String) : Parcelable {
    /**
     * A null string read from the parcel becomes "".
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    /**
     * Writes the single field that the parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(bciGroupNo)

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds it as the class's static creator field.
     */
    companion object CREATOR : Parcelable.Creator<BatterySearchBean> {
        override fun createFromParcel(parcel: Parcel) = BatterySearchBean(parcel)
        override fun newArray(size: Int): Array<BatterySearchBean?> = arrayOfNulls(size)
    }
}
