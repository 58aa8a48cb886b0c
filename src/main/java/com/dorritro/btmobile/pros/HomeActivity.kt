/*
 * Serves as the landing screen for users who are not sent straight to a main screen. Its onClick
 * handles six choices: Bluetooth setup, entering the app, exit, sign-in, registration and skip.
 * Routes to a main screen pick landscape or portrait from an estimated screen diagonal of 7 inches
 * or more. The launch intent and any later intent pass through handleIntentAction2, which can
 * forward straight to main or open login. onResume refreshes the sign-in and register buttons from
 * the login state, and onKeyDown turns the back key into a press-twice-to-exit gesture.
 */
package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import app.ui.activity.listener.HomePermissionConsumer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import kotlinx.android.synthetic.main.activity_home.*

@Route(path = "/app/home")
class HomeActivity: BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.home_bluetooth_lay).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.home_app_lay).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.home_exit_lay).setOnClickListener(this)
        findViewById<View>(R.id.home_sign_in_btn).setOnClickListener(this)
        findViewById<View>(R.id.home_register_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.home_skip).setOnClickListener(this)
        // Asks for external storage write permission each time the view is set up, and hands the
        // grant result to HomePermissionConsumer.INSTANCE.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(HomePermissionConsumer.INSTANCE)
        Log.w("123","home onCreate")
        // The launch intent is checked for an action extra here, the same way onNewIntent checks
        // later intents.
        intent.also { handleIntentAction2(it) }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Result 103 for request 100 calls exitApp on the application and finishes this screen.
        // Result 200 for request 101 opens a main screen and closes this one.
        if (requestCode == 100
            && resultCode == 103) {
            BaseApplication.getInstance().exitApp()
            finish()
        } else if (requestCode == 101 && resultCode == 200) {
            val screenInches = Math.sqrt(
                Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
            ) / Resources.getSystem().displayMetrics.densityDpi
            ARouter.getInstance()
                .build(if (screenInches >= 7) {
                    "/app/main"
                } else {
                    "/app/main/port"
                })
                .navigation(this@HomeActivity)
            finish()
        } else if (requestCode == 101 && resultCode == 200) {
            val screenInches = Math.sqrt(
                Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
            ) / Resources.getSystem().displayMetrics.densityDpi
            ARouter.getInstance()
                .build(if (screenInches >= 7) {
                    "/app/main"
                } else {
                    "/app/main/port"
                })
                .navigation(this@HomeActivity)
            finish()
        }
    }

    override fun onClick(view: View?) {
        // Taps within the double-click window are ignored so that a route is not opened twice.
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        when(view) {
            home_bluetooth_lay ->
                ARouter.getInstance()
                    .build("/app/guide")
                    .navigation(this@HomeActivity)
            home_app_lay -> {
                // Divides diagonal pixels by densityDpi: a 1080x2340 screen at 440 dpi gives about
                // 5.9, so the portrait main route is used.
                val screenInches = Math.sqrt(
                    Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
                ) / Resources.getSystem().displayMetrics.densityDpi
                ARouter.getInstance()
                    .build(if (screenInches >= 7) {
                        "/app/main"
                    } else {
                        "/app/main/port"
                    })
                    .navigation(this@HomeActivity)
                finish()
            }
            home_exit_lay -> {
                // Exit asks for confirmation first; only the yes button exits, and the no button
                // has no action attached.
                val tipDialog: TipDialog = TipDialog.Builder(this)
                    .setTitleRes(R.string.app_tip)
                    .setMessageRes(R.string.main_exit)
                    .setCancelRes(R.string.app_no, null)
                    .setConfirmRes(R.string.app_yes) {
                        BaseApplication.getInstance().exitApp()
                        finish()
                    }
                    .build()
                tipDialog.show()
            }
            // Passes action=home_login to the login route, the same extra that the to_login intent
            // path sends.
            home_sign_in_btn ->
                ARouter.getInstance()
                    .build("/user/login")
                    .withString("action", "home_login")
                    .navigation(this@HomeActivity)
            home_register_btn ->
                ARouter.getInstance()
                    .build("/user/register")
                    .navigation(this@HomeActivity)
            home_skip -> {
                // Skipping stores the token -1 without waiting for the write (apply rather than
                // commit), then opens a main screen as the app entry case does.
                SPUtils.getInstance().put("token", "-1", false)
                val screenInches = Math.sqrt(
                    Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
                ) / Resources.getSystem().displayMetrics.densityDpi
                ARouter.getInstance()
                        .build(if (screenInches >= 7) "/app/main" else "/app/main/port")
                        .navigation(this@HomeActivity)
                finish()
            }
        }

    }

    // Time of the last back press that showed the exit toast; it stays 0 until the first such
    // press.
    private var lastBackPressTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //exit app
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastTools.showToast(this, getString(R.string.home_exit))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                BaseApplication.getInstance().exitApp()
                finish()
            }
            // Back is handled here without calling super, whichever branch ran.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.w("123","home onNewIntent")
        // A null intent is skipped; any other intent has its action extra handled as in initView.
        intent?.also { handleIntentAction2(it) }
    }

    fun handleIntentAction2(intent: Intent) {
        // Only to_main and to_login are acted on; a missing or different action leaves the screen
        // as it is.
        if (intent.hasExtra("action")) {
            if (TextUtils.equals("to_main", intent.getStringExtra("action"))) {
                val screenInches = Math.sqrt(
                    Math.pow(ScreenUtils.getScreenWidth().toDouble(), 2.0) + Math.pow(ScreenUtils.getScreenHeight().toDouble(), 2.0)
                ) / Resources.getSystem().displayMetrics.densityDpi
                ARouter.getInstance()
                    .build(if (screenInches >= 7) "/app/main" else "/app/main/port")
                    .navigation(this)
                // to_main closes this screen, whereas to_login keeps it on the back stack under
                // the login screen.
                finish()
            } else if (TextUtils.equals("to_login", intent.getStringExtra("action"))) {
                ARouter.getInstance()
                    .build("/user/login")
                    .withString("action", "home_login")
                    .navigation(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so after a login elsewhere the sign-in and register
        // buttons disappear.
        if (UserInfoManager.getInstance().isLoggedIn()) {
            findViewById<View>(R.id.home_sign_in_btn).visibility = View.GONE
            findViewById<View>(R.id.home_register_btn).visibility = View.GONE
        } else {
            findViewById<View>(R.id.home_sign_in_btn).visibility = View.VISIBLE
            findViewById<View>(R.id.home_register_btn).visibility = View.VISIBLE
        }
    }
}
