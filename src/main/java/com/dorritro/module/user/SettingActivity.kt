/*
 * Settings menu in which each row opens another page through ARouter. initView binds every row to
 * one click handler and colours the toolbar. The handler drops double taps and compares the
 * clicked view with each row in turn. Most rows navigate directly. The upgrade row first requires
 * the user to be logged in and then BaseApplication.isConnected; if either check fails, it shows a
 * tip instead of opening the upgrade page.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.model.MessageViewModel
import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/setting/index")
class SettingActivity : BaseViewModelActivity<MessageViewModel>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun initView() {
        setTitleRes(R.string.app_setting)
        setting_item_personal.setOnClickListener(this)
        setting_item_language.setOnClickListener(this)
        setting_item_report.setOnClickListener(this)
        setting_item_feedback.setOnClickListener(this)
        setting_item_zone.setOnClickListener(this)
        setting_item_version.setOnClickListener(this)
        setting_item_guide.setOnClickListener(this)
        setting_item_upgrade.setOnClickListener(this)
        // The !! throws if the base class has not created the toolbar before initView runs.
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.title_bg_color))
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // A second tap within the double-click window is ignored, so one row never opens its page
        // twice.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        if (v == setting_item_personal) {
            // The personal row opens the person page with no tab extra, which lets that page pick
            // its own starting tab.
            ARouter.getInstance().build("/setting/person").navigation(this)
        } else if (v == setting_item_language) {
            // The language and zone rows both open the same person page on its "Preferences" tab.
            ARouter.getInstance().build("/setting/person").withString("Tab","Preferences").navigation(this)
        } else if (v == setting_item_zone) {
            ARouter.getInstance().build("/setting/person").withString("Tab","Preferences").navigation(this)
        } else if (v == setting_item_report) {
            ARouter.getInstance().build("/battery/report").navigation(this)
        } else if (v == setting_item_feedback) {
            ARouter.getInstance().build("/setting/message").navigation(this)
        } else if (v == setting_item_version) {
            ARouter.getInstance().build("/app/version").navigation(this)
        } else if (v == setting_item_guide) {
            ARouter.getInstance().build("/user/pdf/select").navigation(this)
        } else if (v == setting_item_upgrade) {
            // Login is checked before connection, so a logged-out user sees the login tip even
            // when connected.
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                // The HTTP 401 message is reused as the not-logged-in tip.
                var tips = this.getString(R.string.http_code401)
                showTokenTip(tips)
                return
            }
            if(!BaseApplication.instance.isConnected()) {
                // Without a connection the upgrade page is never opened, and the tip is shown
                // instead.
                showBluetoothConnectTip()
                return
            }
            ARouter.getInstance().build("/battery/bluetooth/upgrade").navigation(this)
        }
    }

}
