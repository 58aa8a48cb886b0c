/*
 * Parcelable wrapper around a list of key and name entries; CREATOR rebuilds instances through the
 * Parcel constructor, which delegates to the no-arg constructor.
 */
package com.dorritro.btmobile.lib.bean.battery

import android.os.Parcel
import android.os.Parcelable

class SearchTypeBean() : Parcelable {
    var list: ArrayList<Data> = ArrayList()

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * key defaults to 0; name must always be given.
     */
    data class Data(val key: Int = 0, val name: String)

    companion object CREATOR : Parcelable.Creator<SearchTypeBean> {
        override fun createFromParcel(parcel: Parcel): SearchTypeBean {
            return SearchTypeBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchTypeBean?> {
            return arrayOfNulls(size)
        }
    }
}
