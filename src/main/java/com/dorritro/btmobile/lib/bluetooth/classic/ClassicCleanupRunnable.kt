package com.dorritro.btmobile.lib.bluetooth.classic

import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import org.greenrobot.eventbus.EventBus

/** Runs 100 ms after the classic link is lost: tells the screens the device is gone. */
object ClassicCleanupRunnable {
    val task = Runnable { EventBus.getDefault().post(BluetoothConnectEvent(602)) }
}
