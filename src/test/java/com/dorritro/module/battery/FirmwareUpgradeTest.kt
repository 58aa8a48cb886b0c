/*
 * Runs a firmware upgrade end to end against a connected core TesterClamp. The test writes a
 * 345-byte image into a zip and unzips it through the view model, so that its data lands in the
 * Room BTCore table. It waits for those rows and only then starts the upgrade. At the end it
 * compares the bytes the clamp received and the version the clamp reports.
 */
package com.dorritro.module.battery

import android.content.pm.PackageManager
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.offMain
import com.dorritro.module.battery.activity.connectClamp
import com.dorritro.module.battery.activity.releaseClamp
import com.dorritro.module.battery.activity.upgrade.BluetoothUpgradeViewModel
import com.dorritro.module.battery.activity.upgrade.unZip
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.ClampDeviceShadow
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClampDeviceShadow::class])
class FirmwareUpgradeTest {
    @Test fun firmwareIsSentInChunksWithItsChecksumAndVerified() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        val clamp = connectClamp(core = true)
        try {
            // 0x2D header bytes plus a 300-byte body, filled with it*7 so neighbouring bytes
            // differ and a misplaced chunk would show; the version and a second string are then
            // written into the header.
            val bin = ByteArray(0x2D + 300) { (it * 7).toByte() }
            "V2.41\u0000\u0000\u0000".toByteArray().copyInto(bin, 0x05)
            "TDBT007A11".toByteArray().copyInto(bin, 0x0D)
            val zip = File(app.filesDir, "fw.zip")
            ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("BTCore.bin")); it.write(bin) }
            val vm = BluetoothUpgradeViewModel()
            vm.firmwareInfo.fileUrl = "http://127.0.0.1/fw.zip"
            vm.firmwareInfo.softCode = "BTCORE"
            vm.unzipDir = "2.41"
            runBlocking { vm.unZip(vm.viewModelScope, zip.path, "2.41") }
            val dao = AppDatabase.getInstance(app).btCoreDao()
            // The wait ensures that the unzipped rows, looked up by fileUrl, exist before
            // startUpgrade runs.
            waitFor { offMain { dao.queryByFileId(vm.firmwareInfo.fileUrl).size } > 0 }
            vm.startUpgrade()
            // Stops at either 302 or -1, so the assertion below reports which action came instead
            // of a timeout.
            waitFor(60000) { vm.packageLiveData.value?.action == 302 || vm.packageLiveData.value?.action == -1 }
            assertEquals(302, vm.packageLiveData.value!!.action)
            // The clamp must hold exactly the 300 bytes after the 0x2D-byte header, so the header
            // itself is not sent.
            assertArrayEquals(bin.copyOfRange(0x2D, bin.size), clamp.firmwareImage)
            // Matches the header's version text without its zero padding.
            assertEquals("V2.41", clamp.battery.firmware)
        } finally { releaseClamp(clamp) }
    }
}
