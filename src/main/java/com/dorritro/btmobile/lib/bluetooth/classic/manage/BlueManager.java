/*
 * Manages one classic Bluetooth RFCOMM link and device discovery through a single shared instance.
 * connectDevice hands a ConnectDeviceRunnable to the thread pool, which opens the socket, stores
 * its streams and sets status to CONNECTED. sendMessage then queues bytes for a WriteRunnable and
 * can start a ReadRunnable that passes incoming chunks to the receive listener. The workers share
 * the volatile status and the enabled/busy flags: they spin until status is CONNECTED and stop
 * when connectDevice or disconnect clears their enabled flag. searchDevices registers the Receiver
 * and starts discovery, which fills foundList and bondedList; stopSearch unregisters it, resets
 * status and reports both lists.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnConnectListener;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnReceiveMessageListener;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSearchDeviceListener;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.listener.OnSendMessageListener;
import com.dorritro.btmobile.lib.bluetooth.classic.manage.utils.TypeConversion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 蓝牙统一消息发送和读取的管理器
 */
public class BlueManager {
    /**
     * 上下文
     */
    public Context context;

    /**
     * 蓝牙连接
     */
    public BluetoothSocket socket;

    /**
     * 消息输出流
     */
    public OutputStream outputStream;

    /**
     * 消息的输入流
     */
    public InputStream inputStream;

    /**
     * 搜索设备的监听
     */
    public OnSearchDeviceListener searchListener;

    /**
     * 连接设备的监听
     */
    public OnConnectListener connectListener;

    /**
     * 发送消息的监听
     */
    public OnSendMessageListener sendListener;

    /**
     * 接收消息的监听
     */
    public OnReceiveMessageListener receiveListener;

    /**
     * 存储需要发送的消息队列
     */
    public Queue<byte[]> sendQueue = new LinkedBlockingQueue<>();

    /**
     * 线程池
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 接收类
     */
    public volatile Receiver receiver;

    /**
     * 蓝牙适配器
     */
    public BluetoothAdapter adapter;

    /**
     * 蓝牙状态
     */
    public volatile STATUS status;

    /**
     * FREE allows searching or connecting. DISCOVERING lasts from searchDevices until stopSearch.
     * CONNECTED is set only after the socket connects and its streams are stored.
     */
    public enum STATUS {
        DISCOVERING, CONNECTED, FREE
    }

    /**
     * 已经绑定的设备的集合
     */
    public List<SearchResult> bondedList = new ArrayList<>();

    /**
     * 已经发现的设备地址
     */
    public HashMap<String, Object> addressMap = new HashMap<>();

    /**
     * 搜索得到的设备
     */
    public List<SearchResult> foundList = new ArrayList<>();

    /**
     * 是否注册广播接受器
     */
    public boolean receiverRegistered;

    /**
     * 线程的工作状态
     */
    public volatile boolean writeEnabled = true, writing = false;

    /**
     * reading and writing mark a worker that is running or about to run, so sendMessage starts at
     * most one of each. readEnabled and writeEnabled are the loop conditions that other methods
     * clear to make the workers stop.
     */
    public volatile boolean reading = false, readEnabled = true;

    public static volatile BlueManager instance;

    /**
     * With the volatile field and the class lock, only one BlueManager is built even when threads
     * race here. The context passed on later calls is ignored.
     */
    public static BlueManager getInstance(Context context) {
        if (null == instance) {
            synchronized (BlueManager.class) {
                if (null == instance) {
                    instance = new BlueManager(context);
                }
            }
        }
        return instance;
    }

    public BlueManager(Context context) {
        this.status = STATUS.FREE;
        this.receiver = new Receiver();
        // Keeps the application context, so the Receiver is registered against the application and
        // not against whatever component made the first call.
        this.context = context.getApplicationContext();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public ReadRunnable readRunnable;

    public OnSearchDeviceListener getOnSearchDeviceListener() { return searchListener; }
    public void setOnSearchDeviceListener(OnSearchDeviceListener l) { searchListener = l; }
    public OnConnectListener getOnConnectListener() { return connectListener; }
    public void setOnConnectListener(OnConnectListener l) { connectListener = l; }
    public OnSendMessageListener getOnSendMessageListener() { return sendListener; }
    public void setOnSendMessageListener(OnSendMessageListener l) { sendListener = l; }
    public OnReceiveMessageListener getOnReceiveMessageListener() { return receiveListener; }
    public void setOnReceiveMessageListener(OnReceiveMessageListener l) { receiveListener = l; }
    public BluetoothAdapter getBluetoothAdapter() { return adapter; }

    /** Closes the link (as disconnect). */
    public void close() { disconnect(); }

    /**
     * Waits for CONNECTED, then reads up to 4096 bytes at a time and routes each chunk by its
     * content. Any exception ends the loop, is reported through onReceiveError and drops status to
     * FREE.
     */
    public class ReadRunnable implements Runnable {
        @Override
        public void run() {
            reading = true;
            try {
                if (null == receiveListener) {
                    Log.i("BlueManager", "the receiverMessageListener is null !");
                    reading = false;
                    return;
                }
                readEnabled = true;
                InputStream inputStream = BlueManager.this.inputStream;
                //利用status检测蓝牙设备是否可用
                while (status != STATUS.CONNECTED && readEnabled) {

                }
                // The stream was captured before the wait, so a reader started without a stream
                // ends here through the catch block.
                Objects.requireNonNull(inputStream);
                byte[] buffer = new byte[1024 * 4];
                while (readEnabled) {
                    // read blocks until data arrives, and a chunk is whatever the stream returns,
                    // not necessarily one whole device frame.
                    int len = inputStream.read(buffer);
                    if (len > 0) {
                        Log.w("BlueManager","read byte message len = " + len + ", 内容: " + TypeConversion.bytesToStringWithLength(buffer, len));
                        XLog.d("read byte message len = " + len + ", 内容: " + TypeConversion.bytesToStringWithLength(buffer, len));
                        if (len > buffer.length) {
                            len = buffer.length;
                        }
                        byte[] read = new byte[len];
                        System.arraycopy(buffer, 0, read, 0, read.length);
                        // Chunks of two bytes or fewer are dropped. A chunk beginning 0x00 0x00
                        // never reaches onReceive and only triggers onReceiveStart when it ends in
                        // 0xF8 (e.g. 00 00 12 F8). Any other chunk, such as 01 00 05, is passed
                        // whole to onReceive.
                        if (read.length > 2) {
                            if (read[0] == 0x00 && read[1] == 0x00) {
                                //特定命令，获取电池信息，取最后一个字节对比
                                if (read[read.length - 1] == (byte) 0xF8) {
                                    Log.w("BlueManager", "电池读取指令接收完成最后一帧");
                                    receiveListener.onReceiveStart();
                                }
                            } else {
                                receiveListener.onReceive(read);
                            }
                        }
                    }
                    // The 1 ms pause paces the loop, which otherwise repeats at once when read
                    // returns 0 or -1.
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                android.util.Log.e("123", "read error:" + e.getMessage());
                e.printStackTrace();
                receiveListener.onReceiveError(e);
                status = STATUS.FREE;
            }
            reading = false;
        }
    }

    /**
     * Drains sendQueue onto the output stream in order and calls onSendResult after each flushed
     * message. An exception from the stream or a listener stops the writer, reports
     * onSendException and sets status to FREE.
     */
    public class WriteRunnable implements Runnable {
        @Override
        public void run() {
            writing = true;
            if (null == sendListener) {
                Log.i("blue", "send message listener is null !");
                writing = false;
                return;
            }
            writeEnabled = true;
            // 等待蓝牙连接完成
            while (status != STATUS.CONNECTED && writeEnabled) {

            }
            // The idle timer starts once the link is up and restarts after each message written.
            long lastTimestamp = System.currentTimeMillis();
            while (writeEnabled) {
                byte[] writeBuffer = sendQueue.poll();
                try {
                    if (null != writeBuffer) {
                        //调用代码蓝牙写数据
                        outputStream.write(writeBuffer);
                        outputStream.flush();
                        Log.i("BlueManager", "send byte message: " + TypeConversion.bytesToString(writeBuffer));
                        XLog.i("send byte message: " + TypeConversion.bytesToString(writeBuffer));
                        sendListener.onSendResult(1, "send byte message is success callback !");
                        lastTimestamp = System.currentTimeMillis();
                    }
                    // After 5000 ms with nothing sent and nothing queued, the writer exits. writing
                    // is then false, so the next send starts a new writer.
                    if (System.currentTimeMillis() - lastTimestamp > 5000) {
                        // sendMessage holds this same lock while it offers a message and tests
                        // writing. So a message queued at this moment is either seen here, which
                        // keeps the writer alive, or finds writing false and starts a new writer.
                        synchronized (sendQueue) {
                            if (sendQueue.isEmpty()) {
                                writeEnabled = false;
                                writing = false;
                                return;
                            }
                        }
                    }
                    // Only the catch blocks fall through to the break below; a normal pass loops
                    // again.
                    continue;
                } catch (IOException e) {
                    Log.e("BlueManager", "send byte message error: " + e.getMessage());
                    e.printStackTrace();
                    sendListener.onSendException(e);
                    status = STATUS.FREE;
                } catch (Exception e) {
                    Log.e("BlueManager", "send byte message Exception: " + e.getMessage());
                    e.printStackTrace();
                    sendListener.onSendException(e);
                    status = STATUS.FREE;
                }
                break;
            }
            writing = false;
        }
    }

    /**
     * Opens an insecure RFCOMM socket to the given address. Callbacks fire in this order:
     * onConnected before the attempt, then onConnectSuccess on success or onConnectFailed on failure.
     */
    public class ConnectDeviceRunnable implements Runnable {

        public String address;

        public ConnectDeviceRunnable(String address) {
            this.address = address;
        }

        @Override
        public void run() {
            try {
                if (null == connectListener) {
                    Log.i("blue", "the connectListener is null !");
                    return;
                }
                // getRemoteDevice throws on a malformed address, which goes to the catch block and
                // onConnectFailed before onConnected is ever called.
                BluetoothDevice device = adapter.getRemoteDevice(address);
                // Discovery is cancelled first because a running inquiry slows down an RFCOMM
                // connection attempt.
                adapter.cancelDiscovery();
                // FREE during the attempt keeps any waiting read or write loop spinning until the
                // new streams are stored.
                status = STATUS.FREE;
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                android.util.Log.w("BlueManager", "prepare to connect: " +
                        device.getAddress() + " " + device.getName());
                // The UUID is the standard Serial Port Profile id, so the remote device must offer
                // an SPP service. The insecure variant connects without needing an authenticated,
                // encrypted link.
                socket = device.createInsecureRfcommSocketToServiceRecord
                        (UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                connectListener.onConnected();
                socket.connect();
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // Status turns CONNECTED only after both streams are assigned, so the workers it
                // releases find the streams set.
                status = STATUS.CONNECTED;
                connectListener.onConnectSuccess(address);
            } catch (Exception e) {
                android.util.Log.w("BlueManager", "connect error:" + e.getMessage());
                e.printStackTrace();
                connectListener.onConnectFailed();
                //连接错误还需要断开socket
                try {
                    socket.close();
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // FREE is restored even on failure, so connectDevice and searchDevices are
                // accepted again.
                status = STATUS.FREE;
            }
        }
    }

    /**
     * Validates the address, stops any running read and write loops, tells the listener the old
     * link is gone and runs the connection on the pool. An invalid address is caught here and only
     * printed, so the caller gets neither an exception nor a callback. A call made while CONNECTED
     * is ignored, so disconnect must come first.
     */
    public void connectDevice(String address) {
        try {
            if (status != STATUS.CONNECTED) {
                // checkBluetoothAddress accepts only colon-separated upper-case hex, so
                // 00:11:22:AA:BB:CC passes and 00:11:22:aa:bb:cc is rejected.
                if (null == address || TextUtils.isEmpty(address)) {
                    throw new IllegalArgumentException("mac address is null or empty!");
                } else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    //蓝牙校验地址是否正确, 需要大写字母
                    throw new IllegalArgumentException("mac address is not " +
                            "correct! make " +
                            "sure it's upper case!");
                }
                // Clearing both flags ends the worker loops, including any still spinning while
                // they wait for CONNECTED.
                readEnabled = false;
                writeEnabled = false;
                // Without a connect listener nothing is submitted, since ConnectDeviceRunnable
                // would return early anyway.
                if (null != connectListener) {
                    connectListener.onDisconnected();
                    ConnectDeviceRunnable connectDeviceRunnable = new
                            ConnectDeviceRunnable(address);
                    Objects.requireNonNull(executor);
                    executor.submit(connectDeviceRunnable);
                }
            } else {
                Log.i("blue", "the blue is connected !");
                Log.i("blue", "connectDevice() mCurrStatus = " + status);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while CONNECTED, and clears both loop flags first so the workers stop. If the
     * adapter is off or the socket is not connected, it returns with status still CONNECTED.
     * Otherwise it closes and drops the socket, drops readRunnable so the next sendMessage builds
     * a new reader, and sets FREE.
     */
    public void disconnect() {
        try {
            if (status == STATUS.CONNECTED) {
                readEnabled = false;
                writeEnabled = false;//要断开蓝牙，1：断开读写线程， 2：socket未null

                if (null == adapter || !adapter.isEnabled() || null == socket || !socket.isConnected()) {
                    Log.i("blue", "closeDevice faield please check bluetooth is enable and the mSocket is connected !");
                    return;
                }
                socket.close();
                socket = null;
                if (null != readRunnable) {
                    readRunnable = null;
                }
                Log.w("BlueManager","断开蓝牙");
                status = STATUS.FREE;
            } else {
                Log.i("blue", "the bluetooth is not connected ! please connect devices !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索蓝牙设备,调用该方法应该先声明OnSearchDeviceListener来监听蓝牙搜索广播
     */
    public void searchDevices() {
        try {
            // Runs only from FREE. A missing search listener throws here, before status changes,
            // and the catch below swallows it, so the call does nothing.
            if (status == STATUS.FREE) {
                Objects.requireNonNull(searchListener);
                status = STATUS.DISCOVERING;
                if (null == bondedList) {
                    bondedList = new ArrayList<>();
                }
                if (null == foundList) {
                    foundList = new ArrayList<>();
                }
                if (null == adapter) {
                    searchListener.onSearchError(new NullPointerException(
                            "device has not bluetooth module!"));
                    return;
                }
                if (null == receiver) {
                    receiver = new Receiver();
                }
                //注册广播
                IntentFilter ft_found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                // Only ACTION_FOUND and ACTION_DISCOVERY_FINISHED are registered, so the
                // Receiver's ACTION_DISCOVERY_STARTED branch never runs from this registration.
                // onSearchStart comes from the direct call below instead.
                context.registerReceiver(receiver, ft_found);
                IntentFilter ft_finish = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                context.registerReceiver(receiver, ft_finish);
                receiverRegistered = true;
                // addressMap is cleared only in stopSearch, so an unbonded device already reported
                // is not reported again until stopSearch runs.
                bondedList.clear();
                foundList.clear();
                // Cancelling a running discovery first makes startDiscovery begin a fresh scan.
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
                adapter.startDiscovery();
                searchListener.onSearchStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param msg 需要发送的消息
     * @param isOnRecever 是否需要读取返回的消息
     */
    public void sendMessage(byte[] msg, boolean isOnRecever) {
        // A message sent while not CONNECTED is dropped with only a log line, and no listener is
        // told.
        try {
            if (status == STATUS.CONNECTED) {
                if (null == adapter) {
                    sendListener.onSendError
                            (new RuntimeException("device has not bluetooth module!"));
                    return;
                }
                // The offer and the writing check share one lock, and writing is set before the
                // worker runs, so a second call right after this one does not start another
                // writer.
                synchronized (sendQueue) {
                    sendQueue.offer(msg);
                    if (!writing) {
                        writing = true;
                        WriteRunnable writeRunnable = new WriteRunnable();
                        executor.submit(writeRunnable);
                    }
                }
                // Asking for a reply starts the reader once. While reading is true it is not
                // submitted again, and the same ReadRunnable object is reused until disconnect
                // drops it.
                if (isOnRecever) {
                    if (null == readRunnable) {
                        readRunnable = new ReadRunnable();
                    }
                    if (!reading) {
                        executor.submit(readRunnable);
                    }
                }
            } else {
                Log.i("blue", "the blue is not connected !");
                Log.i("blue", "tmCurrStatus = " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止搜索蓝牙以及注销广播
     */
    public void stopSearch() {
        // The LE scan using scanCallback is stopped here too, but only while classic discovery is
        // still running.
        if (null != adapter && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
            adapter.stopLeScan(scanCallback);
        }

        // Clearing addressMap lets the next search report the same devices again.
        if (null != addressMap) {
            addressMap.clear();
        }

        // The flag guards unregisterReceiver, which throws if the receiver is not registered.
        if (receiverRegistered) {
            if (null != receiver) {
                context.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        }
        // Status is reset only from DISCOVERING, so a call made while CONNECTED leaves the link
        // state alone.
        if (status == STATUS.DISCOVERING) {
            status = STATUS.FREE;
        }
        if (null != searchListener) {
            searchListener.onSearchFinished(bondedList, foundList);
        }
    }

    /*============================广播接收者===================================*/
    public class Receiver extends BroadcastReceiver {

        /**
         * Each unbonded device is reported once with type 0, until stopSearch clears addressMap.
         * Bonded devices skip that check and are added and reported with type 1 on every
         * broadcast. RSSI is Short.MIN_VALUE when the intent carries none.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    if (null != searchListener) {
                        searchListener.onSearchStart();
                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // 发现一个设备
                    BluetoothDevice bluetoothDevice = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        if (null != addressMap && !addressMap.containsKey(bluetoothDevice.getAddress())) {
                            addressMap.put(bluetoothDevice.getAddress(), "mac:" + bluetoothDevice.getAddress());
                            if (null != foundList) {
                                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                                SearchResult searchResult = new SearchResult(bluetoothDevice, rssi, null);
                                foundList.add(searchResult);
                                if (null != searchListener) {
                                    searchListener.onDeviceFound(searchResult, 0);
                                }
                            }
                        }
                    } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (null != bondedList) {
                            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                            SearchResult searchResult = new SearchResult(bluetoothDevice, rssi, null);
                            bondedList.add(searchResult);
                            if (null != searchListener) {
                                searchListener.onDeviceFound(searchResult, 1);
                            }
                        }else{
                            Log.w("BlueManager","mBondedList == null");
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Discovery finishing reports the lists but leaves status DISCOVERING and the
                    // receiver registered; stopSearch resets both.
                    if (null != searchListener) {
                        searchListener.onSearchFinished(bondedList, foundList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new LE address is recorded in addressMap and foundList without an onDeviceFound call. The
     * first repeat of a known address stops the LE scan and reports the lists. addressMap is
     * shared with the classic Receiver, so an address seen by either one counts as known to both.
     */
    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!addressMap.containsKey(device.getAddress())) {
                Log.i("ble", "device " + device.getAddress() + "   " + device.getName());
                addressMap.put(device.getAddress(), "mac:" + device.getAddress());
                SearchResult searchResult = new SearchResult(device, rssi, null);
                foundList.add(searchResult);
            } else {
                adapter.stopLeScan(this);
                if (null != searchListener) {
                    searchListener.onSearchFinished(bondedList, foundList);
                }
            }
        }
    };

}
