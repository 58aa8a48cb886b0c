/*
 * Wraps received bytes; toString prints contents, while equality still compares array references.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event

/**
 * 一次消息更新 (一次接收即会产生一个对象).
 */
data class ClassBluetoothMsgEvent(val msgBytes: ByteArray) {

    override fun toString(): String {
        return "ClassBluetoothMsgEvent(msgBytes=${msgBytes.contentToString()})"
    }
}
