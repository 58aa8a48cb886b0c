/*
 * Binds a BaseViewModel subclass to an Activity. onCreate builds the ViewModel from
 * getViewModelClass, registers it as a lifecycle observer and connects its error, finally and tip
 * events to dialog observers. showRequestError and showTokenTip are open display hooks. The token
 * tip sends the user to the login route and cannot be closed with Back.
 */
package com.dorritro.btmobile.lib.ktbase

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import app.ui.dialog.ActivityLoadingObserver
import app.ui.dialog.ActivityMessageObserver
import app.ui.dialog.ExceptionObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * 把协程的 ViewModel 跟 Activity 绑定起来的基类
 */
open abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * Assigned in onCreate before super.onCreate; reading it before that throws because it is
     * lateinit.
     */
    lateinit var viewModel: VM

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Kept so showTokenTip shows at most one token dialog at a time.
     */
    private var tipDialog2: TipDialog? = null

    open fun showRequestError(text: String, requestUrl: String, code: Int) {
        // 499 matches the code launchUI attaches when the device is offline, and it gets a fixed
        // resource message instead of the passed text.
        if (code == 499) {
            showErrorMsgFromRes(R.string.app_network_tip)
        } else {
            showErrorMsgDefault(text)
        }
    }

    open fun showTokenTip(message: String) {
        if (tipDialog2?.isShowing == true) return
        val builder = TipDialog.Builder(this)
        builder.setMessage(message)
        builder.setConfirmRes(R.string.app_i_known) {
            // Confirming opens the /user/login route with action set to login.
            ARouter.getInstance().build("/user/login").apply {
                extras.putString("action", "login")
                navigation()
            }
        }
        tipDialog2 = builder.build()
        // 屏蔽返回键，避免弹窗被关闭
        tipDialog2!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        tipDialog2!!.show()
    }

    /**
     * 获取 ViewModel 的实例 Class，以结合 viewModel 属性用于 ViewModel 创建。
     */
    abstract fun getViewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ViewModel is created before super.onCreate so that code run from there can already
        // use it.
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        lifecycle.addObserver(viewModel)
        super.onCreate(savedInstanceState)
        // Errors go through showRequestError (499 = no network) or the token tip.
        viewModel.errorEvent.observe(this, ExceptionObserver(this))
        viewModel.finallyEvent.observe(this, ActivityLoadingObserver(this))
        viewModel.tipEvent.observe(this, ActivityMessageObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in onCreate.
        lifecycle.removeObserver(viewModel)
    }

    open fun onReady() {
    }
}
