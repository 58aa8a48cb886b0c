package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.lms.sdk.UrlConstant
import java.util.Calendar

/**
 * 版本信息
 */
@Route(path = "/app/version")
class VersionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_version

    override fun initView() {
        val title = getString(R.string.setting_version)
        setTitleText(title)

        // The version name is read from the installed package's info through the app context.
        var versionCode: String = Utils.getApp().packageManager.getPackageInfo(
            Utils.getApp().packageName,
            0
        ).versionName

        if (!TextUtils.equals("prod", "prod")) {
            if (TextUtils.equals("prod", "prod")) {
                versionCode = "$versionCode.240604"
            } else {
                versionCode = "$versionCode.240604_prod"
            }
        }

        findViewById<TextView>(R.id.version_code_text).text = versionCode

        //动态写入时间
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // The version_year format argument is "2020-" followed by the device's current calendar
        // year, so the span moves forward without a new build.
        findViewById<TextView>(R.id.version_year_txt)
            .text = getString(R.string.version_year, "2020-$year" )

        // 用户协议
        findViewById<TextView>(R.id.version_statement_item1_txt).setOnClickListener {
            val intent = Intent(this, PolicyActivity::class.java)
            // Only the theme type is sent. With no KEY_SHOW extra, PolicyActivity keeps its accept
            // and reject buttons hidden, so the page is read-only here.
            intent.putExtra(PolicyActivity.KEY_THEME_TYPE, PolicyActivity.THEME_TYPE_USER_SERVICES_AGREEMENT)
            startActivity(intent)
        }
        // 隐私协议
        findViewById<TextView>(R.id.version_statement_item2_txt).setOnClickListener {
            val intent = Intent(this, PolicyActivity::class.java)
            intent.putExtra(PolicyActivity.KEY_THEME_TYPE, PolicyActivity.THEME_TYPE_PRIVACY_POLICY)
            startActivity(intent)
        }
        // 第三方组件/开发工具包
        findViewById<TextView>(R.id.version_statement_item3_txt).setOnClickListener {
            val intent = Intent(this, PolicyActivity::class.java)
            intent.putExtra(PolicyActivity.KEY_THEME_TYPE, PolicyActivity.THEME_TYPE_THIRD_PARTY_COMPONENTS)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.setting_version_img).setOnClickListener { }
    }

    override fun initData() {

    }



    override fun onResume() {
        super.onResume()
        val baseUrl = UrlConstant.BASE_URL
        // With isCommit false, SPUtils applies the write asynchronously. Repeating it on every
        // resume keeps base_host equal to UrlConstant.BASE_URL.
        SPUtils.getInstance().put("base_host",baseUrl, false)
    }
}
