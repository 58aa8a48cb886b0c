/*
 * Checks and decodes reply frames received from the device. Each method first calls isValidFrame,
 * which requires the 0x55 0xAA header and a matching XOR checksum in the last byte. It then
 * compares the fixed length bytes at indexes 2–5, the command byte at index 6 and, where relevant,
 * a status byte at index 7. A mismatch returns 0 or false; no exception is thrown.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

import android.util.Log
import com.dorritro.btmobile.lib.utils.ByteUtils.toHexString

/**
 * Description：蓝牙判断工具
 */
object BTMobileProCheckCmd {

    /**
     * 读取当前电压
     */
    fun parseVoltage(bs: ByteArray): Float {
        // A voltage reply is 12 bytes: length 0x000A (the frame size minus 2), then its complement
        // 0xFFF5, command 0x04, four digit bytes and the checksum.
        if (!isValidFrame(bs) || bs.size != 12 || bs[2] != 0x00.toByte() || bs[3] != 0x0a.toByte() ||
            bs[4] != 0xff.toByte() || bs[5] != 0xf5.toByte() || 0x04.toByte() != bs[6]) {
            return 0F
        }

        // Bytes 7–10 are decimal digits weighted 10, 1, 0.1 and 0.01. For example, 1, 2, 5, 0
        // gives 10 + 2 + 0.5 + 0 = 12.5 V. The sum is computed as a Double and then narrowed to
        // Float.
        val float = (bs[7] * 10 + bs[8] * 1 + bs[9] * 0.1 + bs[10] * 0.01).toFloat()
        Log.i("cmd", "读取当前电压:${float}V")
        return float
    }

    /**
     * 夹子是否连接好
     */
    fun isClipConnectionGood(bs: ByteArray): Boolean {
        if (!isValidFrame(bs) || bs.size != 10 || bs[2] != 0x00.toByte() || bs[3] != 0x08.toByte() ||
            bs[4] != 0xff.toByte() || bs[5] != 0xf7.toByte() || 0x01.toByte() != bs[6]
        ) {
            return false
        }

        val plusB = bs[7]
        val minusB = bs[8]

        val isOK = plusB == 0x00.toByte() && minusB == 0x00.toByte()
        if (isOK) {
            Log.i("cmd", "夹子连接良好")
            return true
        } else if (plusB == 0x00.toByte() || minusB == 0x01.toByte()) {
            Log.w("cmd", "夹子连接不良")
        }
        return false
    }

    /**
     * 判断开始测试指令是否成功
     */
    fun isStartTestCmd(bs: ByteArray): Boolean {
        return if (isValidFrame(bs) && bs.size == 9 && bs[2] == 0x00.toByte() && bs[3] == 0x06.toByte() &&
            bs[4] == 0xff.toByte() && bs[5] == 0xf9.toByte() && bs[6] == 0x09.toByte() && bs[7] == 0x00.toByte()
        ) {
            Log.i("cmd", "起动测试指令成功，设备开始测试")
            true
        } else {
            false
        }
    }

    /**
     * 　上下机是否通信正常
     */
    fun isMachineConnectionOk(bs: ByteArray): Boolean {
        return if (isValidFrame(bs) && bs.size == 9 && bs[2] == 0x00.toByte() && bs[3] == 0x07.toByte() &&
            bs[4] == 0xff.toByte() && bs[5] == 0xf8.toByte() && bs[6] == 0x02.toByte() && bs[7] == 0x00.toByte()
        ) {
            Log.i("cmd", "上下机连接正常")
            true
        } else {
            false
        }
    }


    /**
     * 第7位为0x05、第8位为0x00的回复指令
     */
    fun isStatusReplyCmd(bs: ByteArray): Boolean {
        return if (isValidFrame(bs) && bs.size == 9 && bs[2] == 0x00.toByte() && bs[3] == 0x07.toByte() &&
            bs[4] == 0xff.toByte() && bs[5] == 0xf8.toByte() && bs[6] == 0x05.toByte() && bs[7] == 0x00.toByte()
        ) {
            Log.i("cmd", "")
            true
        } else {
            false
        }
    }

    /**
     * 校验通过、长度为9且第8位为0x00的指令
     */
    fun isAckCmd(bs: ByteArray): Boolean {
        // No length or command bytes are compared here, so any valid 9-byte frame with 0x00 at
        // index 7 is accepted, whatever its command.
        return if (isValidFrame(bs) && bs.size == 9 && bs[7] == 0x00.toByte()) {
            Log.i("cmd", "")
            true
        } else {
            false
        }
    }

    /** 指令应答是否成功 (同 isAckCmd) */
    fun isCmdReplyOk(bs: ByteArray): Boolean = isAckCmd(bs)

    /**
     * 判断当前接收的指令是否是正确的校验
     */
    fun isValidFrame(bs: ByteArray): Boolean {
        // Rejecting frames of six bytes or fewer before indexing also guarantees that the checksum
        // loop reads at least bytes 2 through size-2.
        if (bs.size <= 6 || bs[0] != 0x55.toByte() || bs[1] != 0xAA.toByte()) {
            return false
        }

        val last = bs[bs.size - 1]
        // The checksum is the XOR of every byte from index 2 up to the one before the last. This
        // covers all bytes except the header and the checksum itself, and matches what
        // BTMobileProCmd.buildFrame appends.
        var xor = bs[2]
        for (i in 3..bs.size - 2) {
            xor = (xor.toInt() xor bs[i].toInt()).toByte()
        }
        return if (last == xor) {
            true
        } else {
            Log.w(
                "cmd",
                "校验码不对, 指令: ${bs[6]}${bs.size}, cmd: ${bs.toHexString(" ")}"
            )
            false
        }
    }
}
