/*
 * Holds a picked vehicle's five text fields so they can be written to a Parcel and read back.
 */
package com.dorritro.btmobile.lib.bean.adapter

import android.os.Parcel
import android.os.Parcelable

/** The vehicle picked in the battery library: type, make, model, year and battery group. */
data class LibrarySelect(
    val searchCarType: String,
    val searchCarMake: String,
    val searchCarModel: String,
    val searchCarYear: String,
    val searchCarCC: String
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them, and any null becomes "".
     */
    constructor(p: Parcel) : this(p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "")

    /**
     * The order type, make, model, year, CC must match the parcel constructor's reads, or values
     * land in the wrong fields.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(searchCarType); p.writeString(searchCarMake); p.writeString(searchCarModel)
        p.writeString(searchCarYear); p.writeString(searchCarCC)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<LibrarySelect> {
        override fun createFromParcel(parcel: Parcel) = LibrarySelect(parcel)
        override fun newArray(size: Int): Array<LibrarySelect?> = arrayOfNulls(size)
    }
}
