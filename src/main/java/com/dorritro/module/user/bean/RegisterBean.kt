/*
 * Carries registration input through a Parcel: username, password and captcha are written and read
 * back in that fixed order. The two-argument constructor fills only username and password, so
 * captcha stays "" until it is set.
 */
package com.dorritro.module.user.bean

import android.os.Parcel
import android.os.Parcelable

class RegisterBean() : Parcelable {
    var username = ""
    var password = ""
    var captcha = ""


    constructor(user: String, pass: String) : this() {
        username=user
        password = pass
    }


    /**
     * Reads must match the order in writeToParcel; swapping any two reads would load one field's
     * text into another.
     */
    constructor(parcel: Parcel) : this() {
        username = parcel.readString()!!
        password = parcel.readString()!!
        captcha = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(captcha)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegisterBean> {
        override fun createFromParcel(parcel: Parcel): RegisterBean {
            return RegisterBean(parcel)
        }

        override fun newArray(size: Int): Array<RegisterBean?> {
            return arrayOfNulls(size)
        }
    }


}
