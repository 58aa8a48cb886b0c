/*
 * Builds outgoing frames. Each command helper supplies a two-byte function code and a payload to
 * buildFrame, which adds the header, the length, the inverted length and the XOR checksum. This is
 * the layout that BTMobileCoreCheckCmd.verifyChecksum checks.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import kotlin.experimental.inv

object BTMobileCoreCmd {

    /**
     * 组装指令
     * header(55AA) + 总长度(2) + 总长度取反(2) + 功能号(2) + 载荷(n) + 校验码(1)
     * 除了55AA其他字节异或得到校验码
     */
    fun buildFrame(index: ByteArray, data: ByteArray): ByteArray {
        // The length counts everything after the header. For the empty FE 02 payload it is 2+0+4+1
        // = 7, giving the frame 55 AA 00 07 FF F8 FE 02 FC.
        val size = index.size + data.size + 4 + 1
        var sizeBytes = byteArrayOf()
        for (i in 0..1) {
            val shift = (1 - i) * 8
            sizeBytes += (size shr shift).toByte()
        }
        val tmp = byteArrayOf(sizeBytes[0].inv(), sizeBytes[1].inv())
        var cmd = byteArrayOf() + sizeBytes + tmp + index + data

        val header = byteArrayOf(0x55.toByte(), 0xaa.toByte())
        val checkBytes = byteArrayOf(cmd[0])
        var checkCode = cmd[0]
        for (i in 1 until cmd.size) {
            checkCode = (checkCode.toInt() xor cmd[i].toInt()).toByte()
        }

        checkBytes[0] = checkCode
        cmd = header + cmd + checkBytes
        return cmd
    }

    /**
     * 连接指令 FE 02
     */
    fun buildConnectCommand(): ByteArray {
        var data = byteArrayOf()
        val index = byteArrayOf(0xfe.toByte(), 0x02.toByte())

        return buildFrame(index, data)
    }

    /**
     * 发送数据指令
     */
    fun buildDataCommand(bs: ByteArray, num: Int): ByteArray {
        var index = byteArrayOf(0xcf.toByte(), 0x02.toByte())
        var num_bytes = byteArrayOf()
        // num goes out as four big-endian bytes, followed by the raw data and then its CRC.
        for (i in 0..3) {
            val shift = (3 - i) * 8
            num_bytes += (num shr shift).toByte()
        }

        var len = checksum16(bs)
        var len_bytes = byteArrayOf()
        for (i in 0..1) {
            val shift = (1 - i) * 8
            len_bytes += (len.toInt() shr shift).toByte()
        }
        // The CRC bytes are swapped to send the low byte first, so 0x1234 is sent as 34 12.
        val tmp = byteArrayOf(len_bytes[1], len_bytes[0])

        return buildFrame(index, num_bytes + bs + tmp)
    }

    /**
     * 固件校验码: CRC-16/MODBUS (多项式 0xA001, 初值 0xFFFF)
     */
    fun checksum16(bs: ByteArray): Int {
        var crc = 0xFFFF
        // Right-shifting from 0xFFFF keeps crc within 16 bits, so the result lies between 0 and
        // 0xFFFF. An empty array returns 0xFFFF.
        for (b in bs) {
            crc = crc xor (b.toInt() and 0xFF)
            repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
        }
        return crc
    }

    /**
     * 电压采集指令 FE 03
     */
    fun buildVoltageCommand(): ByteArray {
        var index = byteArrayOf(0xfe.toByte(), 0x03.toByte())
        var data = byteArrayOf(0x01.toByte())

        return buildFrame(index, data)
    }
}
