/*
 * Callable that passes a downloaded apk path to the activity's installApk.
 */
package com.dorritro.btmobile.lib.ktbase

/**
 * 安装下载完成的 apk
 */
class VersionInstallAction(private val activity: BaseActivity) : (String) -> Unit {
    override fun invoke(apkPath: String) {
        activity.installApk(apkPath)
    }
}
