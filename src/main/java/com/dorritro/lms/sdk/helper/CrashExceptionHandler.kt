package com.dorritro.lms.sdk.helper

import com.dorritro.lms.sdk.LMS
import com.dorritro.lms.sdk.utils.UMEventUtils

/**
 * Each uncaught exception is recorded as one "Event_Error" event, then passed on to the previous default handler.
 */
class CrashExceptionHandler : Thread.UncaughtExceptionHandler {
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            UMEventUtils.onEvent(LMS.mContext, "Event_Error")
        } finally {
            defaultHandler?.uncaughtException(t, e)
        }
    }
}
