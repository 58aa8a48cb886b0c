package com.dorritro.btmobile.lib.bluetooth.classic

import java.util.LinkedList

/**
 * Description：构造蓝牙发送的指令
 *
 */
object BTMobileProCmd {

    //构造指令的最终方法，直接构造一条完整的指令
    fun buildFrame(data: ByteArray): ByteArray {
        val header = byteArrayOf(0x55, 0xAA.toByte())

        var xor = data[0]
        for (i in 1 until data.size) {
            xor = (xor.toInt() xor data[i].toInt()).toByte()
        }

        val end = byteArrayOf(xor)

        val list = LinkedList<Byte>()
        for (arr in arrayOf(header, data, end)) {
            for (byte in arr) {
                list.add(byte)
            }
        }
        val need = ByteArray(list.size)
        for (i in list.indices) {
            need[i] = list[i]
        }
        return need
    }

    //测试握手
    fun buildHandshakeCmd(): ByteArray {
        return  buildStopCmd()
    }


    //停止
    fun buildStopCmd(): ByteArray {
        val data0 = byteArrayOf()
        return buildFrame(data0)
    }

}
