package com.dorritro.btmobile.lib.bluetooth.classic.bean

/** Result of one battery test (core DE 02 reply); every field starts at zero. */
class BatteryBean {
    var voltage: Float = 0f
    var cca: Int = 0
    var resistance: Float = 0f
    var soh: Int = 0
    var soc: Int = 0
    var testStatus: Byte = 0
}
