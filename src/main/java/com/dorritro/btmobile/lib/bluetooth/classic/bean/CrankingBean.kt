/*
 * Holds a voltage and minimum and maximum RPM, all zero initially.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.bean

class CrankingBean {
    var voltage: Float = 0f
    var minRpm: Int = 0
    var maxRpm: Int = 0
}
