/*
 * Mutable holder for a screenshot result: the captured file's Uri and path, a report id and URL,
 * and a QR-share flag, each initialised to a non-null default.
 */
package com.dorritro.btmobile.lib.bean.tools

import android.net.Uri

/**
 * 截屏意图后获得的回调数据
 */
class ScreenBean {
    var fileUri : Uri = Uri.parse("")

    var path : String = ""

    //二维码分享
    private var isQrShow : Boolean = false

    var reportId : String = ""

    var reportUrl = ""

    /**
     * The QR-share flag is private, starts false, and is read and written only through this getter
     * and setQrShow.
     */
    fun isQrShow() = isQrShow

    fun setQrShow(isQrShow : Boolean){
        this.isQrShow = isQrShow
    }

    /**
     * Builds the text by hand so the private flag is included, wrapping each string field in
     * single quotes.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ScreenBean(")
        sb.append("fileUri=")
        sb.append(fileUri)

        sb.append(", ")

        sb.append("path=")
        sb.append("'$path'")

        sb.append(", ")

        sb.append("reportId=")
        sb.append("'$reportId'")
        sb.append(", ")


        sb.append("reportUrl=")
        sb.append("'$reportUrl'")
        sb.append(", ")

        sb.append("isQrShow=")
        sb.append(isQrShow)

        sb.append(')')
        return sb.toString()
    }


}
