/*
 * Turns a response code string into a user-facing message by looking up a string resource through
 * BaseApplication.getInstance(). The negative codes in the -1xx, -2xx and -99x groups each have
 * their own resource. A few plain codes are mapped beside them, and any code that matches no
 * branch gets one fallback message.
 */
package com.dorritro.btmobile.lib.http

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication

/**
 * Holds no state, so each result depends only on the code passed in and the resources available
 * when it is called.
 */
object ErrorCodeMsg {
    /**
     * Matching is exact string equality, so "101" without the minus sign, " -101" with a space, or
     * "-0101" all fall through to the else branch; the string is resolved on every call and
     * nothing is cached.
     */
    fun getErrorMsg(code: String): String {
        // Only the chosen branch fetches its resource; "1" reuses the http_code103 text shared
        // with "-103", and "408" maps to http_time_out rather than a numbered resource.
        return when(code){
            "-101" -> BaseApplication.getInstance().getString(R.string.http_code101)
            "-103" -> BaseApplication.getInstance().getString(R.string.http_code103)
            "-102" -> BaseApplication.getInstance().getString(R.string.http_code102)
            "-104" -> BaseApplication.getInstance().getString(R.string.http_code104)
            "-105" -> BaseApplication.getInstance().getString(R.string.http_code105)
            "-106" -> BaseApplication.getInstance().getString(R.string.http_code106)
            "-107" -> BaseApplication.getInstance().getString(R.string.http_code107)
            "-108" -> BaseApplication.getInstance().getString(R.string.http_code108)
            "-109" -> BaseApplication.getInstance().getString(R.string.http_code109)
            "-110" -> BaseApplication.getInstance().getString(R.string.http_code110)
            "-111" -> BaseApplication.getInstance().getString(R.string.http_code111)
            "-112" -> BaseApplication.getInstance().getString(R.string.http_code112)
            "-113" -> BaseApplication.getInstance().getString(R.string.http_code113)
            "-114" -> BaseApplication.getInstance().getString(R.string.http_code114)

            "-201" -> BaseApplication.getInstance().getString(R.string.http_code201)
            "-202" -> BaseApplication.getInstance().getString(R.string.http_code202)
            "-203" -> BaseApplication.getInstance().getString(R.string.http_code203)
            "-204" -> BaseApplication.getInstance().getString(R.string.http_code204)
            "-205" -> BaseApplication.getInstance().getString(R.string.http_code205)
            "-206" -> BaseApplication.getInstance().getString(R.string.http_code206)
            "-207" -> BaseApplication.getInstance().getString(R.string.http_code207)
            "-208" -> BaseApplication.getInstance().getString(R.string.http_code208)

            "-997" -> BaseApplication.getInstance().getString(R.string.http_code997)
            "-998" -> BaseApplication.getInstance().getString(R.string.http_code998)
            "-999" -> BaseApplication.getInstance().getString(R.string.http_code999)

            //其他
            "401" -> BaseApplication.getInstance().getString(R.string.http_code401)
            "504" -> BaseApplication.getInstance().getString(R.string.http_code504)
            "1" -> BaseApplication.getInstance().getString(R.string.http_code103)
            "408" -> BaseApplication.getInstance().getString(R.string.http_time_out)

            else -> BaseApplication.getInstance().getString(R.string.http_code_else)
        }
    }
}
