package com.dorritro.btmobile.lib.bean.event

/**
 * 主动去连接蓝牙
 */
data class CBConnectEvent(
    val connectAction:Int
){
   //传2是已经获得蓝牙权限
}
