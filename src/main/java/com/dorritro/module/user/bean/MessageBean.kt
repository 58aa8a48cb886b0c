/*
 * Holds a message title and content and lets it travel in a Parcel. writeToParcel writes title and
 * then content, and the Parcel constructor reads them back in that same order, so the two methods
 * must change together.
 */
package com.dorritro.module.user.bean

import android.os.Parcel
import android.os.Parcelable

class MessageBean() : Parcelable {
    var title = ""

    var content = ""


    constructor(title: String, content: String) : this() {
        this.title = title
        this.content = content
    }


    constructor(parcel: Parcel) : this() {
        // readString()!! throws if a null string was written, but both fields are non-null Strings
        // defaulting to "", so writeToParcel never writes null.
        title = parcel.readString()!!
        content = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageBean> {
        override fun createFromParcel(parcel: Parcel): MessageBean {
            return MessageBean(parcel)
        }

        override fun newArray(size: Int): Array<MessageBean?> {
            return arrayOfNulls(size)
        }
    }


}
