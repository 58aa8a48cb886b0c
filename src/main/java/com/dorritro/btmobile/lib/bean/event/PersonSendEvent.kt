/*
 * Event whose action is 1 for camera, 2 for album.
 */
package com.dorritro.btmobile.lib.bean.event

data class PersonSendEvent(
    val action:Int //1:相机，2:相册
)
