/*
 * Builds outgoing frames: the header 0x55 0xAA, a command body, then one XOR checksum byte over
 * the body. buildCmd fills the body with a two-byte length, its complement and the command byte;
 * the other builders pass fixed bodies to buildFrame.
 */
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

        // The checksum starts from data[0], so data must not be empty. For the connect-check body
        // 00 06 FF F9 02 the XOR is 0x02, giving 55 AA 00 06 FF F9 02 02.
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
        val data0 = byteArrayOf(0x00, 0x06, 0xFF.toByte(), 0xF9.toByte(), 0x03)
        return buildFrame(data0)
    }

    /**
     * 指令体: LEN_H LEN_L ~LEN_H ~LEN_L CMD 载荷, LEN = 整帧长度 - 2
     */
    fun buildCmd(cmd: Int, payload: ByteArray = byteArrayOf()): ByteArray {
        // Six counts the four length bytes, the command byte and the checksum, so len equals the
        // whole frame size minus the two header bytes.
        val len = 6 + payload.size
        return buildFrame(byteArrayOf((len shr 8).toByte(), len.toByte(), (len shr 8).inv().toByte(), len.inv().toByte(), cmd.toByte()) + payload)
    }

    //上下机连接检测 02 (应答 02 00 后进入下一步)
    fun buildConnectCheckCommand(): ByteArray = buildCmd(0x02)

    //充电测试: 0B 开始, 0C 读取结果 (data 为整条指令体)
    fun buildChargingTestCommand(data: ByteArray): ByteArray = buildFrame(data)

}
