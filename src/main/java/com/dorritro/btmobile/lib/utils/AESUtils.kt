package com.dorritro.btmobile.lib.utils

import com.dorritro.lms.sdk.utils.AesHelper

/** Password encryption before sending to the account server: the LMS SDK's AES (AesHelper). */
object AESUtils {
    @JvmStatic
    fun encrypt(text: String): String = AesHelper.encryptPass(text)

    @JvmStatic
    fun a(text: String): String = encrypt(text)
}
