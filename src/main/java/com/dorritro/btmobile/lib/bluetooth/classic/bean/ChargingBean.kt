package com.dorritro.btmobile.lib.bluetooth.classic.bean

/** Charging test values: ripple (raw), loaded and no-load voltage (V). */
class ChargingBean {
    var ripple: Int = 0
    var loadedVol: Float = 0f
    var noLoadVol: Float = 0f
}
