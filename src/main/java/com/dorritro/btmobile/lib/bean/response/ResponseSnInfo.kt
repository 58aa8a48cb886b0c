/*
 * Holds an SN information result as mutable properties: two integer counters and a list of Record
 * entries made of ids and text values.
 */
package com.dorritro.btmobile.lib.bean.response

/**
 * Describe: 获取SN信息结果类
 */
class ResponseSnInfo {
    var current: Int = 0
    var total: Int = 0
    var records = arrayListOf<Record>()

    /**
     * Every field starts at zero or an empty string, so an unset value never reads as null.
     */
    class Record {
        var maxUpdateVersionSoftId: Int = 0
        var maxVersionSoftId: Int = 0
        var smallSeriesId: Int = 0
        var softCodeProductModelId: Int = 0
        var softCodeSmallSeriesId: Int = 0
        var downloadLanguage = ""
        var effectiveTime = ""
        var maxUpdateVersion = ""
        var maxVersion = ""
        var productModel = ""
        var publishTime = ""
        var queryTime = ""
        var sku = ""
        var smallSeries = ""
        var sn = ""
        var softCode = ""
        var softName = ""
    }
}
