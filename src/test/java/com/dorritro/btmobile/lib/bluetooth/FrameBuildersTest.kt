/*
 * Pins the exact bytes of the core and pro command builders and of the checks that read replies.
 * Every built frame shown starts with 55 AA and then a two-byte length equal to the frame size
 * minus 2, followed by its bitwise inverse. Command bytes follow from index 6, and the frame ends
 * in the XOR of the bytes from index 6 onward.
 */
package com.dorritro.btmobile.lib.bluetooth

import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCheckCmd
import com.dorritro.btmobile.lib.bluetooth.classic.BTMobileProCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameBuildersTest {
    /**
     * Turns space-separated hex such as 55 AA into bytes. toByte() wraps values above 7F to
     * negatives, matching how the frames hold them.
     */
    private fun hex(s: String) = s.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun coreFrames_lengthInvertedLengthXorAndChecks() {
        // As a worked check, 9 bytes give length 7 with inverse FF F8, and FE xor 02 is the final
        // FC.
        assertArrayEquals(hex("55 AA 00 07 FF F8 FE 02 FC"), BTMobileCoreCmd.buildConnectCommand())
        assertArrayEquals(hex("55 AA 00 08 FF F7 FE 03 01 FC"), BTMobileCoreCmd.buildVoltageCommand())
        assertArrayEquals(hex("55 AA 00 07 FF F8 DF 01 DE"), BTMobileCoreCmd.buildFrame(hex("DF 01"), byteArrayOf()))
        // The XOR of FE 03 00 01 04 D2 gives the closing 2A, so this reply passes isValidFrame.
        val reply = hex("55 AA 00 0B FF F4 FE 03 00 01 04 D2 2A")
        assertTrue(BTMobileCoreCheckCmd.isValidFrame(reply))
        assertEquals(12.34f, BTMobileCoreCheckCmd.parseVoltage(reply), 0.001f)
        assertTrue(BTMobileCoreCheckCmd.checkSlaveConnection(hex("55 AA 00 09 FF F6 FE 02 00 00 FC")))
        // Changing only the last byte, from FC to FD, makes the checksum check fail.
        assertFalse(BTMobileCoreCheckCmd.verifyChecksum(hex("55 AA 00 09 FF F6 FE 02 00 00 FD")))
        assertTrue(BTMobileCoreCheckCmd.isResetOk(hex("55 AA 00 08 FF F7 DF 01 00 DE")))
        // Firmware chunk: sequence BE32, data, CRC-16/MODBUS low byte first.
        val chunk = BTMobileCoreCmd.buildDataCommand(hex("01 02 03"), 5)
        val crc = BTMobileCoreCmd.checksum16(hex("01 02 03"))
        assertEquals(0x6161, crc)
        // copyOfRange drops the six header and length bytes and the trailing XOR. What remains is
        // command CF 02, sequence 5 in four bytes, the data and the CRC.
        assertArrayEquals(hex("CF 02 00 00 00 05 01 02 03 61 61"), chunk.copyOfRange(6, chunk.size - 1))
        assertTrue(BTMobileCoreCheckCmd.isValidFrame(chunk))
    }

    @Test
    fun coreErrorStatus_statusByteToMessage() {
        val app = BaseApplication.instance
        // The expected texts come from the same string resources, so the check holds in whatever
        // locale those resources resolve to.
        assertEquals(app.getString(R.string.ble_bt_error08), CoreErrorStatus().getErrorMessageFromResponse(hex("55 AA 00 09 FF F6 FE 02 00 01 FD")))
        assertEquals(app.getString(R.string.ble_bt_error05), CoreErrorStatus().getErrorMessageFromResponse(hex("55 AA 00 08 FF F7 DE 02 05 D9")))
        assertEquals(app.getString(R.string.ble_bt_error04), CoreErrorStatus().getErrorMessage(0x0A))
    }

    @Test
    fun proFrames_buildersAndCheckers() {
        // The pro builder adds only the 55 AA header and the XOR byte: 05 xor 01 xor 00 xor 06 xor
        // 06 xor 00 is 04.
        assertArrayEquals(hex("55 AA 00 0B FF F4 05 01 00 06 06 00 04"), BTMobileProCmd.buildFrame(hex("00 0B FF F4 05 01 00 06 06 00")))
        assertArrayEquals(hex("55 AA 00 06 FF F9 02 02"), BTMobileProCmd.buildConnectCheckCommand())
        assertEquals(3, BTMobileProCmd.buildStopCmd()[6].toInt())
        assertArrayEquals(BTMobileProCmd.buildStopCmd(), BTMobileProCmd.buildHandshakeCmd())
        assertTrue(BTMobileProCheckCmd.isValidFrame(BTMobileProCmd.buildChargingTestCommand(hex("00 06 FF F9 0B"))))
        assertEquals(12.65f, BTMobileProCheckCmd.parseVoltage(hex("55 AA 00 0A FF F5 04 01 02 06 05 04")), 0.001f)
        assertTrue(BTMobileProCheckCmd.isClipConnectionGood(hex("55 AA 00 08 FF F7 01 00 00 01")))
        // Both clamps must be on: one clamp off is not good.
        assertFalse(BTMobileProCheckCmd.isClipConnectionGood(hex("55 AA 00 08 FF F7 01 00 01 00")))
        // The three replies below each echo the command byte, carry 00 after it, and end with an
        // XOR equal to the command byte.
        assertTrue(BTMobileProCheckCmd.isMachineConnectionOk(hex("55 AA 00 07 FF F8 02 00 02")))
        assertTrue(BTMobileProCheckCmd.isStartTestCmd(hex("55 AA 00 06 FF F9 09 00 09")))
        assertTrue(BTMobileProCheckCmd.isCmdReplyOk(hex("55 AA 00 07 FF F8 03 00 03")))
    }
}
