/*
 * Turns device error codes into localized strings from the app's resources via
 * BaseApplication.instance, which must be set before either method runs.
 * getErrorMessageFromResponse picks the code out of a frame and passes it to getErrorMessage.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString

class CoreErrorStatus {
    fun getErrorMessage(code: Byte): String {
        var str = ""

        if (code == 0x01.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error01)
        } else if (code == 0x02.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error02)
        } else if (code == 0x03.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error03)
        } else if (code == 0x04.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error04)
        } else if (code == 0x05.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error05)
        } else if (code == 0x06.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error06)
        } else if (code == 0x07.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error07)
        } else if (code == 0x08.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error08)
        } else if (code == 0x09.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error09)
        } else if (code == 0x0b.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error0b)
        } else if (code == 0x0c.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error0c)
        } else if (code == 0x0d.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error0d)
        } else if (code == 0x0e.toByte()) {
            str = BaseApplication.instance.getString(R.string.ble_bt_error0e)
        } else {
            // Code 0x0a, zero and any unlisted value fall back to the same text as 0x04.
            str = BaseApplication.instance.getString(R.string.ble_bt_error04)
        }
        return str
    }

    fun getErrorMessageFromResponse(bs: ByteArray): String {
        // No checksum or length check happens here, so bs needs at least ten bytes on the FE 02
        // path and nine otherwise. The match relies on toHexString giving uppercase pairs joined
        // by single spaces.
        val result = if (byteArrayOf(bs[6], bs[7]).toHexString(" ") == "FE 02") {
            if (byteArrayOf(
                    bs[8],
                    bs[9]
                ).toHexString(" ") == "00 01"
            ) {
                // An FE 02 reply with 00 01 is reported as code 0x08. Any other FE 02 data,
                // including 00 00, uses byte 8 as the code.
                getErrorMessage(0x08)
            } else {
                getErrorMessage(bs[8])
            }
        } else {
            getErrorMessage(bs[8])
        }

        return result
    }
}
