/*
 * Runs a firmware upgrade for a Bluetooth device. It locates or downloads the firmware archive,
 * unzips it and checks the image header. It then streams the payload as framed commands and waits
 * for the device to report its version after reset. Frames go out as CBSendMsgEvent on EventBus,
 * and replies come back through receiveMsg, which either clears pendingCount or cancels updateJob.
 * Stages and outcome reach the UI as codes on packageLiveData (100, 200, 300, 301 for stages, -1
 * for failure, 400 and 1001 for download problems), with percentages on progressLiveData.
 */
package com.dorritro.module.battery.activity.upgrade

import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBSendMsgEvent
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bean.livedata.UpdateInfoBean
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean
import com.dorritro.btmobile.lib.bean.viewmodel.FirmwareInfoBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.service.FileOkhttpService
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.utils.toHexString
import com.dorritro.module.battery.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BluetoothUpgradeViewModel : BaseViewModel() {
    /**
     * 绑定上请求 bean
     */
    data class BindBean(var result: Boolean, var tip: String = "")

    /**
     * 下载固件包 Bean
     */
    data class DownFirmwareBean(val action: Int, val msg: String = "", val bean: FirmwareInfoBean? = null)

    /**
     * 是否可以发送控制命令
     */
    private var canSendCmd = false

    /**
     * Incremented once per frame sent through sendCommand and once more for the reset step.
     */
    private var commandCount = 0


    /**
     * 更新信息
     */
    val packageLiveData = MutableLiveData<UpdatePackageBean>()

    /**
     * Percentage from 0 to 100 of payload bytes sent so far, posted by updatePackage after each
     * chunk.
     */
    val progressLiveData = MutableLiveData<Int>()

    /**
     * 更新信息
     */
    val updateInfoLiveData = MutableLiveData<UpdateInfoBean>()

    val stateLiveData = MutableLiveData<Int>()

    /**
     * 固件版本
     */
    val versionLiveData = MutableLiveData<String>()

    val downloadLiveData = MutableLiveData<DownFirmwareBean>()

    /**
     * Counted down by getVersionEvent when the device reports a version. startUpgrade replaces it
     * just before the reset step, so only a report arriving after that point ends the wait in
     * checkUpgradeResult.
     */
    var versionLatch = CountDownLatch(1)
    /**
     * Normalized version from the last accepted CoreVersionEvent, e.g. "2.31" from "V2.31".
     */
    var version = ""
    /**
     * Target version string with two uses: it names the folder the archive is unzipped into, and,
     * prefixed with V, it is the version the image header must match.
     */
    var unzipDir = ""
    private var updateJob: Job? = null

    /**
     * Its fileUrl is both the download URL and the key for the FileEntity and BTCoreEntity
     * database lookups.
     */
    var firmwareInfo = FirmwareInfoBean()

    var firmwareName = ""

    /**
     * Path of the unpacked image that verifyFirmware reads; set either from the stored core entity
     * or by unZip.
     */
    var firmwarePath = ""
    /**
     * Image bytes after the 45-byte header; empty until verifyFirmware passes.
     */
    private var firmwareData = ByteArray(0)

    init {
        // Must happen before startUpgrade, whose polling loop only ends once getCanSendCmd
        // receives a status event.
        EventBus.getDefault().register(this)
    }

    /**
     * 启动固件升级过程
     * 1.等待可以发送控制命令
     * 2.发送固件信息 -> 发送固件包数据 -> 发送校验值 -> 发送复位指令 -> 等待升级结果
     */
    fun startUpgrade() {
        // Runs the whole sequence on the IO dispatcher and keeps the Job so receiveMsg can cancel
        // it when the device rejects a reply.
        updateJob = viewModelScope.launch(Dispatchers.IO) {
            Log.w("123", "获取固件文件路径:$firmwarePath")
            // Asks for the send status every 300 ms until getCanSendCmd sets canSendCmd. There is
            // no timeout, so it waits until the answer is true or the job is cancelled.
            while (!canSendCmd) {
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300)
            }
            XLog.i("开始固件升级")
            try {
                requestPackage()
                // Empty data here means the header check failed or the image file could not be
                // read.
                if (firmwareData.isEmpty()) {
                    updateFailure()
                    return@launch
                }
                packageLiveData.postValue(UpdatePackageBean(100))
                updatePackage()
                awaitNoPending()

                packageLiveData.postValue(UpdatePackageBean(200))
                sendFirmwareSize()
                awaitNoPending()

                packageLiveData.postValue(UpdatePackageBean(300))
                delay(500)
                // Renewed before the reset step so that a version report from before the reset
                // cannot end the wait early.
                versionLatch = CountDownLatch(1)
                commandCount++
                pendingCount = 1
                XLog.i("发送复位指令")
                // Releasing the active Bluetooth service is the reset step. pendingCount is set to
                // 1 just before, as for any other command.
                BaseApplication.instance.activeBluetoothService?.release()

                packageLiveData.postValue(UpdatePackageBean(301))
                checkUpgradeResult()

            } catch (e: Exception) {
                // Every failure in the steps lands here, including the CancellationException
                // raised when receiveMsg cancels updateJob.
                XLog.d("升级过程异常:${e.message}")
                updateFailure()
            }
        }
    }

    /**
     * 等待复位后重新上报版本，超时则视为升级失败
     */
    private suspend fun checkUpgradeResult() {
        // runInterruptible lets the timeout interrupt the blocking await. The block yields Unit
        // when the latch opens, so null means 30 s passed without a version report.
        val result = withTimeoutOrNull(30000L) {
            runInterruptible {
                versionLatch.await()
            }
        }
        if (result == null) {
            XLog.d("固件升级异常: 超时处理")
            packageLiveData.postValue(UpdatePackageBean(-1))
        } else {
            // Continues on the main thread once a version has arrived within the timeout.
            withContext(Dispatchers.Main) { BluetoothUpgradeViewModelCheckUpgradeResult(this@BluetoothUpgradeViewModel).run() }
        }
    }

    /**
     * 读取设备版本并查询服务器上的固件
     */
    fun checkVersion() {
        launchUI { BluetoothUpgradeViewModelCheckVersion(this@BluetoothUpgradeViewModel).run(this) }
    }

    private fun updateFailure() {
        // Launched as a new coroutine on viewModelScope, so it still runs when called from the
        // catch block of a cancelled updateJob.
        viewModelScope.launch(Dispatchers.IO) {
            packageLiveData.postValue(UpdatePackageBean(-1))
        }
    }

    /**
     * 获取固件文件，不存在时下载，存在时解压并开始升级
     */
    suspend fun prepareFirmware() {
        // A missing record and a record whose file is gone both lead to a download, but only over
        // Wi-Fi. Otherwise 1001 is posted and nothing else happens.
        val file = findFileEntity(firmwareInfo.fileUrl)
        if (file == null || !File(file.path).exists()) {
            if (NetworkUtils.isWifiConnected()) {
                startDownload()
            } else {
                packageLiveData.postValue(UpdatePackageBean(1001))
            }
            return
        }
        Log.w("123", "文件已存在,不用下载 $file")
        // A stored core entity means the archive was already unpacked, so its path is used
        // directly without unzipping again.
        val btCoreFile = findCoreEntity(firmwareInfo.fileUrl)
        if (btCoreFile != null) {
            Log.w("123", "btCoreFile $btCoreFile")
            firmwareName = btCoreFile.name
            firmwarePath = btCoreFile.path
            startUpgrade()
            return
        }
        // runBlocking holds the calling thread until unzipping finishes.
        val unZip = runBlocking {
            return@runBlocking unZip(viewModelScope, file.path, unzipDir)
        }
        if (unZip) {
            Log.w("123", "解压固件包，继续升级:${findCoreEntity(firmwareInfo.fileUrl)}")
            startUpgrade()
        } else {
            XLog.d("解压文件错误")
            ToastUtils.showShort(R.string.setting_firmware_update_updating_error)
            // This failure is reported through updateInfoLiveData with fixed version strings, not
            // through packageLiveData.
            updateInfoLiveData.postValue(UpdateInfoBean(false, "null", firmwareInfo.describe, "1.0", "1.0"))
        }
    }

    /**
     * 解压固件包，记录解压出的固件文件
     */
    private suspend fun unZip(path: String, version: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Extracts into a folder named after version beside the archive; e.g. /x/BTCore_1.zip
            // with version 2.31 goes to /x/2.31.
            val files = ZipUtils.unzipFile(path, File(File(path).parentFile, version).path)
            // The first regular file in the extracted list becomes the firmware, and directories
            // are skipped. A null list counts as failure, like an archive with no files.
            val firmwareFile = files?.firstOrNull { it.isFile } ?: return@withContext false
            firmwareName = firmwareFile.name
            firmwarePath = firmwareFile.path
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 下载完成后解压固件包并继续升级
     */
    private fun copy(filePath: String, version: String) {
        // Runs on viewModelScope's main dispatcher; on success it hands over to startUpgrade,
        // which moves to IO itself.
        viewModelScope.launch {
            if (unZip(viewModelScope, filePath, version)) {
                startUpgrade()
            } else {
                updateFailure()
            }
        }
    }

    private suspend fun findCoreEntity(fileId: String): BTCoreEntity? {
        val list = AppDatabase.getInstance(BaseApplication.instance.baseContext).btCoreDao().queryByFileId(fileId)
        // When several rows share the same fileId, only the first is used.
        return if (list.isNotEmpty()) list.first() else null
    }

    suspend fun findFileEntity(url: String): FileEntity? {
        val list = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().queryByUrl(url)
        return if (list.isNotEmpty()) list.first() else null
    }

    /**
     * 校验固件包后发送固件信息（内容大小、版本号）
     */
    private suspend fun requestPackage(): Boolean {
        if (!verifyFirmware()) {
            return false
        }
        XLog.i("固件升级内容size:${firmwareData.size}")
        // The !! makes a missing core entity throw here, and startUpgrade's catch turns that into
        // code -1.
        val btCoreEntity = findCoreEntity(firmwareInfo.fileUrl)!!
        val versionStr = "DORRITRO V${btCoreEntity.version}"
        XLog.d("update file name: $versionStr, size:${firmwareData.size}")
        val length = firmwareData.size
        // 内容大小，高字节在前
        var sizeBytes = ByteArray(0)
        // Writes the payload length as four bytes, most significant first: 0x00012345 gives 00 01
        // 23 45.
        for (i in 0 until 4) {
            sizeBytes += (length shr ((4 - i - 1) * 8)).toByte()
        }
        // The frame body is the size, then the ASCII version label built above, then four zero
        // bytes; it is sent as command CF 01.
        val data = sizeBytes + versionStr.toByteArray() + byteArrayOf(0, 0, 0, 0)
        sendCommand(BTMobileCoreCmd.buildFrame(byteArrayOf(0xCF.toByte(), 0x01), data))
        awaitNoPending()
        return true
    }

    /**
     * 1、检查sku 是否一致
     * 2、检查版本号前五位是否一致
     */
    private suspend fun verifyFirmware(): Boolean {
        XLog.i("升级固件文件: $firmwarePath")
        // Cleared first so that every early return leaves firmwareData empty, which is what
        // startUpgrade checks.
        firmwareData = ByteArray(0)
        val filePath = firmwarePath
        try {
            // Reads the whole file into memory. A missing or unreadable path ends in the
            // IOException branch.
            val str = FileInputStream(filePath)
            val bytes = str.readBytes()
            str.close()
            if (bytes.size > 0x2D) { // 如果文件大小大于0x2D即超过45个字节，则可以读取版本号和构型ID
                // 获取固件中的版本号和构型ID
                val versionBytes = bytes.copyOfRange(0x05, 0x0D)
                // Header layout as read here: bytes 5 to 12 hold the version text, bytes 13 to 22
                // the SKU, and the payload starts at 45 (0x2D).
                val skuBytes = bytes.copyOfRange(0x0D, 0x17)

                // 比较获取的版本号和构型ID是否匹配
                val checkSku = checkSku(skuBytes, "TDBT007A11".toByteArray())
                // The expected version is V plus unzipDir, and only five bytes are compared; e.g.
                // unzipDir "2.31" requires the header version to begin with "V2.31".
                val checkVersion = checkVersion(versionBytes, "V$unzipDir".toByteArray())
                if (checkSku && checkVersion) {
                    XLog.d("固件信息version: ${String(versionBytes)}, sku:${String(skuBytes)}")
                    firmwareData = bytes.copyOfRange(0x2D, bytes.size)
                    return true
                } else {
                    val skuErrorDetail = "sku($checkSku):${String(skuBytes)}"
                    val versionErrorDetail = "version($checkVersion):${String(versionBytes)}"
                    XLog.d("校验SKU和Version不通过, $skuErrorDetail, $versionErrorDetail")
                    return false
                }
            } else {
                // Files of 45 bytes or fewer carry no payload and are rejected.
                return false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Sends firmwareData in 128-byte frames numbered from 0 through buildDataCommand, calling
     * awaitNoPending before each frame. For 300 bytes the frames are 128, 128 and 44 bytes, and
     * progress posts 42, 85 and 100.
     */
    private suspend fun updatePackage() {
        var readCount = 0
        var readIndex = 0
        try {
            val maxSize = 128
            val count = firmwareData.size
            while (true) {
                // Clamps the last chunk to the array end. When readIndex reaches the size, the
                // slice is empty and the loop stops; this also covers empty data before any
                // division happens.
                val end =
                    if (readIndex + maxSize > firmwareData.size) firmwareData.size else readIndex + maxSize
                val read = firmwareData.copyOfRange(readIndex, end)
                if (read.isEmpty()) break

                //发送帧数据之前检测是否有回执
                awaitNoPending()

                sendCommand(BTMobileCoreCmd.buildDataCommand(read, readCount++))
                progressLiveData.postValue((readIndex + read.size) * 100 / count)
                Log.w("123", "read size: ${read.size}, read count:$readCount")
                readIndex += read.size
            }
        } catch (e: Exception) {
            // Errors, cancellation included, are only logged here, so control returns to
            // startUpgrade's next step.
            Log.w("123", "读取固件异常:${e.message}")
        }
    }

    private suspend fun sendFirmwareSize() {
        val cmd = byteArrayOf(0xCF.toByte(), 0x03)
        // Despite the names, the value sent is checksum16 of the payload, not its length.
        val fileSize = BTMobileCoreCmd.checksum16(firmwareData) // 低字节在前，高字节在后
        val fileSizeArr = byteArrayOf(
            (fileSize.toInt() shr 8 and 0xFF).toByte(),
            (fileSize.toInt() and 0xFF).toByte()
        )

        // fileSizeArr holds the high byte then the low byte; swapping them sends the low byte
        // first, e.g. checksum 0x1234 goes out as 34 12 under command CF 03.
        val packageRealSize = byteArrayOf(fileSizeArr[1], fileSizeArr[0])
        sendCommand(BTMobileCoreCmd.buildFrame(cmd, packageRealSize))
    }

    private suspend fun sendCommand(command: ByteArray) {
        // Each outgoing frame marks one reply as pending and is posted as a CBSendMsgEvent. The 10
        // ms delay spaces consecutive frames.
        commandCount++
        pendingCount = 1
        EventBus.getDefault().post(CBSendMsgEvent(command))
        delay(10)
    }

    /**
     * 开始下载
     */
    fun startDownload() {
        // The timestamp keeps each downloaded archive name distinct.
        val fileName = "BTCore_${System.currentTimeMillis()}.zip"
        val download = BaseApplication.instance
        // Queues the download on FileOkhttpService with job id 1000, passing firmwareInfo.fileUrl
        // and the file name as extras.
        JobIntentService.enqueueWork(
            download, FileOkhttpService::class.java, 1000,
            Intent().apply {
                putExtra("url", firmwareInfo.fileUrl)
                putExtra("file_name", fileName)
            }
        )
        Log.w("123", "下载文件")
    }

    //region EventBus相关
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fileEvent(event: FileEvent) {
        // Action 200 carries the downloaded archive's path, which is unzipped into a folder named
        // unzipDir. Action 400 is forwarded to the UI as a download failure, and other actions are
        // ignored.
        when (event.action) {
            200 -> {
                copy(event.filePath, unzipDir)
                Log.w("123", "download ${event.filePath}")
            }
            400 -> {
                packageLiveData.postValue(UpdatePackageBean(400))
            }
            else -> {
            }
        }
    }

    /**
     * 是否可发送命令
     * @param event CBGetCanSendCmdStatus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        // Read by the polling loop in startUpgrade, which runs on an IO thread.
        canSendCmd = event.canSendCmdStatus
    }

    /**
     * 接收设备上报的固件版本
     * @param event CoreVersionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getVersionEvent(event: CoreVersionEvent) {
        if (event.action == 200) {
            val versionInfo = event.versionInfo
            // Drops everything up to the first V or v, so "V2.31" gives "2.31" and a lone "V"
            // gives "1.0". Text without a leading V is kept only if it parses as a float, so "2.3"
            // stays and "abc" becomes "1.0".
            val version = if (versionInfo.uppercase().startsWith("V")) {
                if (versionInfo.length > versionInfo.indexOf("V", ignoreCase = true) + 1)
                    versionInfo.substring(versionInfo.indexOf("V", ignoreCase = true) + 1)
                else
                    "1.0"
            } else {
                try {
                    //用来判断是否为正常版本号
                    versionInfo.toFloat()
                    versionInfo
                } catch (e: Exception) {
                    //无法解析时使用默认版本号
                    "1.0"
                }
            }
            versionLiveData.postValue(version)
            this.version = version
            //唤醒等待升级结果的流程
            versionLatch.countDown()
        }
    }

    override fun onCleared() {
        // Without this, EventBus would keep delivering to, and referencing, the cleared ViewModel.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMsg(event: ClassBluetoothMsgEvent) {
        val msgBytes = event.msgBytes
        // Bytes 6 and 7 hold the command type and byte 8 is read below, so a message needs at
        // least nine bytes. The hex text is compared with spaced strings such as "CF 01".
        val typeCmd = byteArrayOf(msgBytes[6], msgBytes[7]).toHexString()

        // Replies to other commands are ignored and leave pendingCount as it was.
        if (typeCmd != "CF 01" && typeCmd != "CF 02" && typeCmd != "CF 03" && typeCmd != "DF 01") {
            return
        }
        val testResultSuccess = when (typeCmd) {
            "CF 01" -> {
                // For CF replies the checksum must verify and byte 8, the status, must be 0. The
                // type checks repeat what the when already selected.
                BTMobileCoreCheckCmd.verifyChecksum(msgBytes) &&
                        msgBytes[6] == 0xCF.toByte() &&
                        msgBytes[7] == 0x01.toByte() &&
                        msgBytes[8] == 0x00.toByte()
            }

            "CF 02" -> {
                BTMobileCoreCheckCmd.verifyChecksum(msgBytes) &&
                        msgBytes[6] == 0xCF.toByte() &&
                        msgBytes[7] == 0x02.toByte() &&
                        msgBytes[8] == 0x00.toByte()
            }

            "CF 03" -> {
                BTMobileCoreCheckCmd.verifyChecksum(msgBytes) &&
                        msgBytes[6] == 0xCF.toByte() &&
                        msgBytes[7] == 0x03.toByte() &&
                        msgBytes[8] == 0x00.toByte()
            }

            "DF 01" -> {
                // The DF 01 reply is judged by isResetOk instead of the status byte.
                BTMobileCoreCheckCmd.isResetOk(msgBytes)
            }

            else -> {
                false
            }
        }

        // A rejected reply posts -1 and cancels updateJob, ending the upgrade through
        // startUpgrade's catch block.
        if (!testResultSuccess) {
            val errorMessage = CoreErrorStatus().getErrorMessageFromResponse(msgBytes)
            XLog.d("测试异常，终止执行 typeCmd:[$typeCmd], errorStatus:${msgBytes[8]}, $errorMessage")
            packageLiveData.postValue(UpdatePackageBean(-1))
            updateJob?.let {
                if (it.isActive) {
                    it.cancel()
                }
            }
            return
        }
        // An accepted reply resets the pending flag that sendCommand and the reset step set to 1.
        pendingCount = 0
    }

    /**
     * 比对固件包中的 SKU（ascii）
     */
    fun checkSku(responseData: ByteArray, commandData: ByteArray): Boolean {
        return try {
            // commandData is copied into a zero-filled array of responseData's size. A shorter
            // expected value therefore needs zero bytes in the response tail, and a longer one
            // throws and yields false.
            val bytes = ByteArray(responseData.size).apply {
                commandData.copyInto(this, destinationOffset = 0, startIndex = 0, endIndex = commandData.size)
            }
            responseData.contentEquals(bytes)
        } catch (e: Exception) {
            XLog.d("检测固件信息异常: ${e.message}")
            false
        }
    }

    /**
     * 比对版本号，固件包中的版本号与要刷入的版本号（ascii）对比，
     * 只比较 V2.3 到小数点后两位的前5个位
     * @param responseData ByteArray
     * @param commandData ByteArray
     * @return Boolean
     */
    fun checkVersion(responseData: ByteArray, commandData: ByteArray): Boolean {
        return try {
            //创建一个与响应Data本身长度一样，并全为默认值 0 的空数组
            val bytes = ByteArray(responseData.size).apply {
                // At most five bytes of the expected value are copied, so "V2" becomes V, 2, 0, 0,
                // 0 and matches only a header with zeros there. A response shorter than five bytes
                // throws and yields false.
                commandData.copyInto(this, destinationOffset = 0, startIndex = 0, endIndex = minOf(5, commandData.size))
            }
            //从0取到固件中 4 为止
            val currentVersion = responseData.copyOfRange(0, 5)
            //从0取到读取的固件包中 与版本有关的前5位
            val newVersion = bytes.copyOfRange(0, 5)
            currentVersion.contentEquals(newVersion)
        } catch (e: Exception) {
            XLog.d("检测固件信息异常: ${e.message}")
            false
        }
    }
    //endregion
}
