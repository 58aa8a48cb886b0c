/*
 * Mutable firmware-update record; every field has a default, with the version at "1.0" and the
 * rest empty strings.
 */
package com.dorritro.btmobile.lib.bean.viewmodel

data class FirmwareInfoBean(
    var remoteVersion: String = "1.0",//最新的版本号
    var describe:String="",//描述
    var fileUrl:String="",//文件下载地址
    var softCode:String="",//固件软件的代码
    var fileName:String="",
    var upgradePackagePath:String="",
    var sn:String=""

    )
