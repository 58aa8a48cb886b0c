/*
 * Offers two choices: opening the Bluetooth device list, or going to the login screen to create an
 * account. The account button is shown only to users who are not logged in. Both buttons share
 * this activity's onClick.
 */
package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import kotlinx.android.synthetic.main.activity_guide.*

@Route(path = "/app/guide")
class GuideActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        setTitleRes(R.string.bluetooth_device)
        menuLay.visibility = View.GONE
        device_bluetooth_btn.setOnClickListener(this)
        device_create_account_btn.setOnClickListener(this)
        // Login state is read once here, during view setup.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            device_create_account_btn.visibility = View.GONE
        } else {
            device_create_account_btn.visibility = View.VISIBLE
        }
    }

    override fun initData() {

    }

    override fun onClick(view: View?) {
        // Rapid repeated taps are dropped so that one route is not opened twice.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when (view) {
            device_bluetooth_btn ->
                ARouter.getInstance().build("/ble/list/activity")
                    .navigation(this)
            // The account button leads to the login route, not to a registration route.
            device_create_account_btn ->
                ARouter.getInstance().build("/user/login")
                    .navigation(this@GuideActivity)
        }
    }

}
