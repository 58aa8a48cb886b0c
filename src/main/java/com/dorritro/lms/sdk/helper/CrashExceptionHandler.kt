package com.dorritro.lms.sdk.helper

import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.utils.UMEventUtils

/**
 * Each uncaught exception is only recorded as one "Event_Error" event.
 */
class CrashExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        UMEventUtils.onEvent(LMS.mContext, "Event_Error")
    }
}
