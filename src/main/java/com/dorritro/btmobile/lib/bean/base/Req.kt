/*
 * Generic request envelope holding a status code, optional payload and message.
 */
package com.dorritro.btmobile.lib.bean.base

/**
 * 网络请求的基类。
 */
class Req<T> {
    var statuscode : Int = 0 //状态码
    var data: T? = null //数据
    var message : String = ""
}
