/*
 * Reports a repeat click when the same call site, keyed by the caller's file name plus line
 * number, calls again within 500 ms; the map is emptied once it passes 1000 keys.
 */
package com.dorritro.btmobile.lib.tools

object CheckDoubleClick {
    /** 记录上次点击的时间, 存放key 为文件名+行号 */
    private val lastClickTimes = HashMap<String, Long>()

    fun isDoubleClick(): Boolean = check(Throwable().stackTrace[1])    // 当前方法的调用者

    fun isFastDoubleClick(): Boolean = check(Throwable().stackTrace[1])

    private fun check(element: StackTraceElement): Boolean {
        if (lastClickTimes.size > 1000) {
            lastClickTimes.clear()
        }
        val key = "${element.fileName}${element.lineNumber}"

        val lastTime = lastClickTimes[key]

        val nowTime = System.currentTimeMillis()
        lastClickTimes[key] = nowTime

        val dur = nowTime - (lastTime ?: 0L)
        // A first call has no stored time, so dur is the whole epoch time and this returns false;
        // a second call 300 ms later returns true.
        return 1 <= dur && dur < 500
    }
}
