/*
 * Screen with an update button whose click listener is handed this activity. When a result comes
 * back without RESULT_OK, onActivityResult logs why for request codes 1 and 2 and ignores other
 * codes.
 */
package com.dorritro.btmobile.pros

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.Button
import app.ui.click.listener.UpdateApkClickListener
import com.blankj.utilcode.util.LogUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity

class UpdateApkActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_update_apk
    }

    override fun initData() {
    }

    override fun initView() {
        setTitleText(getString(R.string.updata_to_update))
        findViewById<Button>(R.id.update_apk_btn).setOnClickListener(UpdateApkClickListener(this))
    }

    companion object{
        const val REQUEST_NONE = 0
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        //判断是否是拒绝授权
        if (resultCode != Activity.RESULT_OK)
        {
            when (requestCode) {
                1 -> { // 来自安装APK未知方案requestCode
                    // canRequestPackageInstalls exists only from API 26 (O), so older versions
                    // skip the check and log nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Logs only when the unknown-source install permission is still missing;
                        // if it is granted, nothing is logged.
                        if (!packageManager.canRequestPackageInstalls()) {
                            LogUtils.a(TAG,"没有赋予 未知来源安装权限")
                        }
                    }
                }
                2 -> {
                    LogUtils.a(TAG,"从安装页面回到欢迎页面--拒绝安装")
                }
            }
        }
    }
}
