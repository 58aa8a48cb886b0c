/*
 * Validates and decodes response frames. Every check first runs verifyChecksum, then matches the
 * function bytes at indices 6 and 7 and reads the payload after them. Each parser returns false or
 * 0f for a bad checksum or a different function code, so a caller cannot tell a rejected frame
 * from a real reading of zero.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import android.util.Log
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString

object BTMobileCoreCheckCmd {
    /**
     * 校验码是否正确
     */
    fun verifyChecksum(data: ByteArray): Boolean {
        // A frame needs more than six bytes and the 55 AA header. The XOR starts at index 2,
        // skipping the header, and covers every byte up to the last one, which holds the expected
        // code.
        if (data.size > 6 && data[0] == 0x55.toByte() && data[1] == 0xaa.toByte()) {
            val checkCode = data[data.size - 1]
            var genCode = data[2]
            for (i in 3 until data.size - 1) {
                genCode = (genCode.toInt() xor data[i].toInt()).toByte()
            }
            return if (checkCode == genCode) true else {
                XLog.w("cmd: 校验码不对, 指令: ${data[6]} ${data.getOrNull(7)}, 长度: ${data.size}, cmd: ${data.toHexString(" ")}")
                false
            }
        }
        return false
    }

    fun isValidFrame(data: ByteArray): Boolean = verifyChecksum(data)

    /**
     * 校验 FE 02 应答 (夹子连接: 数据 00 00 为良好, 00 01 为不良)
     */
    fun checkSlaveConnection(data: ByteArray): Boolean {
        if (!verifyChecksum(data)) {
            return false
        }
        if (data[6] == 0xFE.toByte() && data[7] == 0x02.toByte()) {
            val b0 = data[8]
            val b1 = data[9]
            // Only 00 00 yields true. 00 01 logs a warning and any other pair falls through
            // silently; both return false.
            if (b0 == 0.toByte() && b1 == 0.toByte()) {
                Log.i("cmd", "夹子连接良好")
                return true
            } else if (b0 == 0.toByte() && b1 == 1.toByte()) {
                Log.w("cmd", "夹子连接不良")
            }
        }
        return false
    }


    /**
     * 解析 FE 03 应答中的当前电压 (数据第 10、11 字节, 单位 0.01V)
     */
    fun parseVoltage(data: ByteArray): Float {
        if (!verifyChecksum(data)) {
            return 0f
        }
        // data[9] is compared as a signed byte, so values 0x80 to 0xFF fail this test, as does 00.
        if (data[6] == 0xFE.toByte() && data[7] == 0x03.toByte() && data[9] > 0) {
            val b0 = data[10]
            val b1 = data[11]
            val data = byteArrayOf(b0, b1)
            var ret = 0
            // Bytes 10 and 11 combine big-endian and unsigned, so 04 D2 gives 1234, which becomes
            // 12.34.
            for (i in 0..1) {
                ret = ret shl 8
                ret = ret or (data[i].toInt() and 0xFF)
            }
            val voltage = ret / 100.0f
            Log.i("cmd", "读取当前电压:$voltage" + "V")
            return voltage
        }
        return 0f
    }


    /**
     * 校验 DF 01 复位应答是否成功 (数据: 00)
     */
    fun isResetOk(data: ByteArray): Boolean {
        if (!verifyChecksum(data)) {
            return false
        }
        if (data[6] == 0xDF.toByte() && data[7] == 0x01.toByte()) {
            if (data[8] == 0x00.toByte()) {
                Log.i("cmd", "复位指令正常")
                return true
            }
        }
        return false
    }


}
