/*
 * Event pairing an integer action with a version information string.
 */
package com.dorritro.btmobile.lib.bean.event

data class CoreVersionEvent(val action: Int,val versionInfo:String)
