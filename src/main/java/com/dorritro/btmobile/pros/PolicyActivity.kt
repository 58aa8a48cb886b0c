package com.dorritro.btmobile.pros

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.pros.viewmodel.PolicyViewModel
import app.ui.activity.listener.PolicyWebObserver

/**
 * 条款
 */
@Route(path = "/app/policy")
class PolicyActivity : BaseViewModelActivity<PolicyViewModel>() {

    companion object {
        /** intent 中的 EXTRA 参数：条款类型(key string)，( 1 :用户协议 ,  2 :隐私政策  , 3:第三方组件协议 ) ，默认值为 [DEFAULT_VALUE] 对应用户协议.  */
        const val KEY_THEME_TYPE = "key_theme_type"

        /** 条款类型值，用户协议 */
        const val THEME_TYPE_USER_SERVICES_AGREEMENT = 1

        /** 条款类型值 ,隐私政策. */
        const val THEME_TYPE_PRIVACY_POLICY = 2

        /** 条款类型值 ,第三方组件协议. */
        const val THEME_TYPE_THIRD_PARTY_COMPONENTS = 3

        /** [KEY_THEME_TYPE] 字段的默认参数值 对应用户协议. */
        private const val DEFAULT_VALUE = THEME_TYPE_USER_SERVICES_AGREEMENT

        /** EXTRA 参数：是否显示同意和拒绝按钮 (key string)，默认值为 false ,不显示按钮  */
        const val KEY_SHOW = "key_show"
    }

    // 默认主题 (  1 :用户协议 ,  2 :隐私政策  ,  3:第三方组件协议 )
    private var themeType = DEFAULT_VALUE
    // 默认主题名称
    private var themeTitle = ""

    // 默认不显示 确认按钮
    private  var showButtons = false

    // 拉取条款的剩余重试次数
    var retryCount = 1


    /**
     * getUrl receives themeType, which holds the intent value only if initView has already run;
     * before that it is still DEFAULT_VALUE.
     */
    override fun initData() {
        //获取链接
        viewModel.getUrl(themeType)
    }

    override fun initView() {
        // 如果有传递
        if (intent.hasExtra(KEY_THEME_TYPE)) {
            // A value outside 1..3 is kept as-is. The title then falls back to the user agreement,
            // but loadThemePage loads nothing for it.
            themeType = intent.getIntExtra(KEY_THEME_TYPE,  DEFAULT_VALUE)
        }

        // 主题标题
        themeTitle = when (themeType) {
            1 -> {
                getString(R.string.user_services_agreement)
            }
            2 -> {
                getString(R.string.privacy_policy)
            }
            3 -> {
                getString(R.string.third_party_components)
            }
            else -> {
                getString(R.string.user_services_agreement)
            }
        }

        // 如果有传递
        if (intent.hasExtra(KEY_SHOW)) {
            showButtons = intent.getBooleanExtra((KEY_SHOW), false)
        }

        if (showButtons){
            findViewById<Button>(R.id.policy_ok_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.policy_no_btn).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.policy_ok_btn).visibility = View.GONE
            findViewById<Button>(R.id.policy_no_btn).visibility = View.GONE
        }

        // 设置标题
        setTitleText(themeTitle)

        // 主题名称
        findViewById<TextView>(R.id.policy_theme).text = themeTitle
        // 隐藏菜单
        menuLay.visibility = View.GONE

        // The accept button returns 200 (what the register screens check) with an empty Intent. The
        // reject button sets no result, so the caller sees RESULT_CANCELED.
        findViewById<Button>(R.id.policy_ok_btn).setOnClickListener {
            val res: Int = 200
            val data = Intent()
            setResult(res, data)
            this.finish()
        }

        findViewById<Button>(R.id.policy_no_btn).setOnClickListener {
            this.finish()
        }

        // Web 链接观察
        viewModel.htmlLiveData.observe(this, Observer {
            // 加载链接
            val policyWeb:WebView = findViewById(R.id.policy_web)
            // The WebView is configured again on every emission, so each loaded URL gets the same
            // settings and clients.
            val webSettings = policyWeb.settings
            webSettings.setSupportZoom(false)
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true //自适应屏幕
            webSettings.loadWithOverviewMode = true
            policyWeb.setHorizontalScrollBarEnabled(false)
            policyWeb.setVerticalScrollBarEnabled(false)
            policyWeb.setWebViewClient(PolicyWebViewClient())

            policyWeb.setWebChromeClient(PolicyWebChromeClient(this@PolicyActivity))

            // The count drops right after loading on the main thread. It is therefore already 0
            // when PolicyWebChromeClient reads it for this page.
            PolicyWebObserver(this@PolicyActivity).onChanged(it)

            // 重试次数递减
            retryCount -= 1
        })
    }

    /**
     * 声明获取条款接口异常后的显示
     *
     * PolicyActivity 专用的 showRequestError
     *
     * @param text 接口相关异常的描述
     * @param requestUrl 异常的接口
     * @param httpCode 状态码
     */
    override fun showRequestError(text:String, requestUrl:String, httpCode:Int) {
        // 拉取条款链接失败时 加载默认条款链接
        XLog.d("声明接口异常,打开默认条款链接")
        // 加载条款链接
       val policyWeb:WebView = findViewById(R.id.policy_web)
       // This falls back to the bundled page for the current themeType, and it also uses up one
       // retry.
       loadThemePage(policyWeb)
    }

    /**
     * 加载默认条款网页
     *
     * @param policyWeb 条款 WebView
     */
    fun loadThemePage(policyWeb: WebView) {
        // 重试次数递减
        retryCount -= 1

        // There is no else branch. For an unknown themeType the WebView is left unloaded, while
        // retryCount still drops.
        when (themeType) {
            1 -> {
                // 用户协议
                policyWeb.loadUrl("file:///android_asset/web/services_agreement_default.html")
            }
            2 -> {
                // 隐私政策
                policyWeb.loadUrl("file:///android_asset/web/privacy_default.html")
            }
            3 -> {
                // 第三方协议
                policyWeb.loadUrl("file:///android_asset/web/third_statement.html")
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_policy

    override fun getViewModelClass(): Class<PolicyViewModel> = PolicyViewModel::class.java
}
