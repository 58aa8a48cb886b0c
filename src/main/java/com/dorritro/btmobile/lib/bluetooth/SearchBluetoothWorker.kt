/*
 * Runs one Bluetooth device search inside a WorkManager worker and reports the matching devices
 * over EventBus. doWork picks a BLE scan when the device has the Bluetooth LE feature, and
 * otherwise uses classic discovery with a broadcast receiver. It then launches a coroutine that
 * starts the scan and blocks its own thread on a one-shot latch. stopSearch stops the scan,
 * cancels the coroutine and releases the latch. It is reached after 15 seconds, through onStopped,
 * or through a BleSearchEvent of type 2. Each matching device is posted with code 500, and code
 * 501 marks the end of the search.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.bluetooth.classic.ClassicScanCallback

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.bean.event.ble.BleSearchEvent
import com.dorritro.btmobile.lib.bean.event.ble.BluetoothSearchResultEvent
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchBluetoothWorker(private val context: Context, params: WorkerParameters) : Worker(context,params) {

    //蓝牙适配器
    private val bluetoothAdapter by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }
    /**
     * Addresses already reported by the BLE callback, cleared at the start of each scan so each
     * address is posted once per scan; the classic receiver path does not consult it.
     */
    val foundAddresses = ArrayList<String>()

    //协程任务
    var scanJob : Job? = null
    /**
     * Count of 1: the first stopSearch call releases doWork, and later countDown calls leave it at
     * zero.
     */
    private  val stopLatch=CountDownLatch(1)
    /**
     * false:没有蓝牙4.0的设备
     * true:有蓝牙4.0的设备
     */
    private var leScan: Boolean = true

    private val scanCallback by lazy {
        ScanCallback()
    }

    //蓝牙不支持低功耗时使用的广播蓝牙广播接收器
    private val discoveryReceiver = object :BroadcastReceiver(){
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent) {
            val action: String? = intent.action
            // 发现设备
            if(BluetoothDevice.ACTION_FOUND == action){
                val scanDevice: BluetoothDevice =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                        ?: return
                // Every ACTION_FOUND broadcast is forwarded without the address check the LE
                // callback does, so the same device can be posted more than once.
                onDeviceFound(SearchResult(scanDevice), scanDevice.type)
            }
        }
    }

    private val leScanCallback: BluetoothAdapter.LeScanCallback = ClassicScanCallback(this)

    /**
     * 开始搜索设备
     */
    @SuppressLint("MissingPermission")
    private suspend fun startScanDevice(){
        //1.蓝牙不可用的提示蓝牙不可用
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtils.showShort("蓝牙不支持")
            stopSearch()
            return
        }
        Log.w("search_bluetooth", "开始搜索")
        //清除搜索过的列表记录
        foundAddresses.clear()
        // leScan is set in doWork before this coroutine is launched, so this branch matches
        // whether the receiver was registered.
        if (leScan) {
            val bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
            //过滤条件，如果需要多种条件，可以在这里new 多个对象并添加至filters中
            val filters = arrayListOf<ScanFilter>()
            //扫描设置对象
            val settings =
                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            // The empty filter list applies no filtering; if the scanner is null nothing starts,
            // but the 15-second wait below still runs.
            bluetoothLeScanner?.startScan(filters, settings, scanCallback)
            Log.w("123", "search startScan")
        } else {
            bluetoothAdapter.startDiscovery()
            Log.w("123", "search startDiscovery")
        }
        // Fixed 15-second search window, after which stopSearch ends the scan and releases doWork.
        delay(15 * 1000L)
        Log.w("search_bluetooth", "搜索了15s主动停止任务")
        stopSearch()
    }

    override fun onStopped() {
        Log.e("search_bluetooth","SearchBluetoothService onStopped")
        stopSearch()
    }

    @SuppressLint("MissingPermission")
    override fun doWork(): Result {
        // One flag decides the scan mode, whether the receiver is registered, and which stop call
        // and cleanup run later.
        leScan= Utils.getApp().packageManager
            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        if (!leScan) {
            //蓝牙经典广播过滤器
            val filter = IntentFilter()
            //只需要应对搜索到设备这个动作
            filter.addAction(BluetoothDevice.ACTION_FOUND)
            //注册广播接收器，接收并处理搜索结果
            context.registerReceiver(discoveryReceiver, filter)
        }
        EventBus.getDefault().register(this)
        // Waits 300 ms before scanning; the loop keeps the job active until stopSearch cancels it.
        scanJob= GlobalScope.launch {
            delay(300L)
            startScanDevice()
            while (true){
                delay(100L)
            }
        }
        // Blocks the worker thread until stopSearch counts the latch down; the cleanup below runs
        // only after that.
        stopLatch.await()
        Log.e("search_bluetooth","SearchBluetoothService onDestroy")
        // Code 501 with null fields tells subscribers the search has ended.
        EventBus.getDefault().post(BluetoothSearchResultEvent(501, null, 0, null, null))
        EventBus.getDefault().unregister(this)
        stopSearch()
        if (!leScan) {
            //注销发现蓝牙广播接收者
            context.unregisterReceiver(discoveryReceiver)
        }
        return Result.success()
    }

    fun onDeviceFound(scanResult: SearchResult, deviceType: Int) {
        // Only devices passing either BluetoothType check are posted, with code 500 and the
        // caller's deviceType, which both scan paths take from BluetoothDevice.type.
        if (BluetoothType.isBtMobileProsDevice(scanResult.device) ||
            BluetoothType.isTargetDevice(scanResult.device)) {
            Log.w("search_bluetooth", "搜索到一个设备:${scanResult.device.address}, name:${scanResult.deviceName}, type:${scanResult.device.type}, deviceType:$deviceType")
            EventBus.getDefault().post(BluetoothSearchResultEvent(500, scanResult, deviceType, null, null))
        }
    }



    inner class ScanCallback : android.bluetooth.le.ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val scanDevice: BluetoothDevice = result.device
            // 防止重复添加
            if (!foundAddresses.contains(scanDevice.address)) {
                foundAddresses.add(scanDevice.address)
                onDeviceFound(SearchResult(scanDevice), scanDevice.type)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun stopSearch(){
        if (leScan) {
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } else if (bluetoothAdapter?.isDiscovering == true) {
            bluetoothAdapter.cancelDiscovery()
        }
        // The job is cancelled only while it is still active, so repeated stopSearch calls skip
        // it.
        scanJob?.apply {
            if (isActive){
                cancel()
                scanJob=null
            }
        }
        stopLatch.countDown()
    }


    /**
     * Delivered on the main thread while registered in doWork; type 2 ends the search, which also
     * lets doWork return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchEvent(event: BleSearchEvent) {
        // 类型2: 停止搜索
        if (event.type == 2) {
            stopSearch()
        }
    }
}
