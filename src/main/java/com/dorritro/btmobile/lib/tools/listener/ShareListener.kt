/*
 * Callbacks for a share operation: start, error code with optional cause, result.
 */
package com.dorritro.btmobile.lib.tools.listener

interface ShareListener {
    fun onShareStart()

    fun onShareError(code: Int, throwable:Throwable?)

    fun onShareResult(result: Int)
}
