/*
 * Classifies a Bluetooth device by its name, address prefix and transport type. Which transport
 * types are accepted depends on whether the system reports Bluetooth LE support. getDeviceType
 * runs isTargetDevice before isBtMobileProsDevice, and each of these queries LE support again, so
 * one classification asks the package manager up to twice.
 */
package com.dorritro.btmobile.lib.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils
import java.util.Locale

object BluetoothType {
    /** Returns 2 for a device matched only by [isBtMobileProsDevice], otherwise 3. */
    fun getDeviceType(device: BluetoothDevice): Int {
        // The target check runs first, so a device that both checks accept still yields 3.
        return if (isTargetDevice(device)) {
            3
        } else if (isBtMobileProsDevice(device)) {
            2
        } else {
            3
        }
    }

    /** Returns 0 when the system supports Bluetooth LE, 1 otherwise. */
    fun getBleFeatureState(): Int {
        return if (!Utils.getApp()
                .packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        ) {
            1
        } else {
            0
        }
    }

    fun isTargetDevice(device: BluetoothDevice): Boolean {
        if (getBleFeatureState() == 0) {
            val deviceName: String = device.name ?: ""
            // Uppercasing lets lowercase hex addresses match the uppercase prefixes below.
            val deviceAddress: String = device.address.uppercase(Locale.getDefault())
            // A null name becomes empty and fails isNotBlank, so a device with no name is never a
            // target.
            if (deviceName.isNotBlank() && (deviceName.uppercase(Locale.getDefault()).startsWith("BTMOBILE PROS") || deviceName.uppercase(
                    Locale.getDefault()
                ).startsWith("LTOP"))
            ) {
                // With LE support, only dual-mode or LE-only devices count; for example "ltop 2"
                // at a 78:5e:e8 address reported as DUAL passes.
                return (deviceAddress.startsWith("78:5E:E8") || deviceAddress.startsWith("DD:0D:30")) &&
                        (device.type == BluetoothDevice.DEVICE_TYPE_DUAL || device.type == BluetoothDevice.DEVICE_TYPE_LE)
            }
        } else {
            val deviceName: String = device.name ?: ""
            val deviceAddress: String = device.address.uppercase(Locale.getDefault())
            if (deviceName.isNotBlank()) {
                // Without LE support the "LTOP" prefix is not accepted, and only classic-type
                // devices pass.
                if (deviceName.uppercase(Locale.getDefault())
                        .startsWith("BTMOBILE PROS")
                ) {
                    return (deviceAddress.startsWith("78:5E:E8") || deviceAddress.startsWith("DC:0D:30")) &&
                            device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC
                }
            }
        }
        return false
    }

    fun isBtMobileProsDevice(device: BluetoothDevice): Boolean {
        return if (getBleFeatureState() == 0) {
            val deviceName: String = (device.name ?: "").uppercase(Locale.getDefault())
            // This uses contains rather than startsWith, so "LBTMOBILE PROS 1" fails
            // isTargetDevice's prefixes yet matches here, and getDeviceType returns 2.
            deviceName.contains("LBTMOBILE PROS") &&
                    (device.type == BluetoothDevice.DEVICE_TYPE_DUAL || device.type == BluetoothDevice.DEVICE_TYPE_LE)
        } else {
            val deviceName: String = (device.name ?: "").uppercase(Locale.getDefault())
            deviceName.contains("LBTMOBILE PROS") &&
                    device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC
        }
    }
}
