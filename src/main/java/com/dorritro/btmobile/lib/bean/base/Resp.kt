/*
 * Generic response envelope; success is judged by code alone, not by the success field.
 */
package com.dorritro.btmobile.lib.bean.base

import android.text.TextUtils

/**
 * 网络请求的基类。
 */
class Resp<T> {
    var code: String = ""//状态码
    var msg: String = ""
    var success: Boolean = false
    var data: T?=null//数据

    override fun toString(): String {
        return "Resp(code='$code', msg='$msg', data=$data)"
    }

    /**
     * Only code "2000" counts as success.
     */
    val isSuccess: Boolean
        get() = TextUtils.equals(code, "2000")

}
