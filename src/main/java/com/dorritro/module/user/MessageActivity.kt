/*
 * Runs a support screen with four panels picked by a radio group: a paged message list, an email
 * feedback form, an online panel and a phone panel. The message list is fetched through
 * MessageViewModel by the initial call in initView and by the refresh and load-more listeners.
 * Those listeners share the pageNumber field. Feedback goes out through viewModel.feedback only
 * after a double-click guard, a login check and an empty-text check. The Facebook and Twitter
 * buttons open the installed app when it can take the link and the web page otherwise. The email
 * field is refilled from the local user info in initView, onResume and on each switch to the email
 * panel.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.user.callback.MessageFeedbackObserver
import app.user.callback.MessageListObserver
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.lib.tools.InputTextFilterTool
import com.dorritro.btmobile.lib.tools.RecycleViewDivider
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.ui.recycler.HeaderView
import com.dorritro.btmobile.ui.recycler.LoadingView
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.user.adapter.MessageAdapter
import com.dorritro.module.user.model.MessageViewModel
import kotlinx.android.synthetic.main.activity_message.*

@Route(path = "/setting/message")
class MessageActivity : BaseViewModelActivity<MessageViewModel>(), RadioGroup.OnCheckedChangeListener,
    View.OnClickListener {
    companion object

    // Page most recently requested: pull-to-refresh sets it back to 1 and load-more increments it
    // before asking, so two load-mores after the first page ask for page 3.
    var pageNumber = 1
    // Row count sent with every paged getMessageList call made by the refresh and load-more
    // listeners.
    val pageSize = 10
    // Built on first access with an empty list, which happens in initView when its click handler
    // is set.
    val messageAdapter: MessageAdapter by lazy {
        MessageAdapter(this, arrayListOf())
    }

    // Every failed request is reported only as a toast of its text; requestUrl and errorCode are
    // not used.
    override fun showRequestError(text: String, requestUrl: String, errorCode: Int) {
        ToastTools.showToast(this, text.toString())
    }

    // A recognised id leaves exactly one of the four panels visible; an id matching none of the
    // four leaves visibility unchanged.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_message){
            message_lay.visibility = View.VISIBLE
            message_email_lay.visibility = View.GONE
            message_online_lay.visibility = View.GONE
            message_phone_lay.visibility = View.GONE
        }else {
            if (checkedId == R.id.rb_email){
                //email
                et_email.setText(LMS.getInstance().localUserInfo?.email ?: "")
                // The email refill and the panel switch both happen before the login check, so a
                // logged-out user still sees the email panel while the token prompt is shown.
                message_lay.visibility = View.GONE
                message_email_lay.visibility = View.VISIBLE
                message_online_lay.visibility = View.GONE
                message_phone_lay.visibility = View.GONE
                //判断是否登录，防止token失效
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenTip(getString(R.string.http_code401))
                    return
                }
            }else{
                if (checkedId == R.id.rb_online){
                    message_lay.visibility = View.GONE
                    message_email_lay.visibility = View.GONE
                    message_online_lay.visibility = View.VISIBLE
                    message_phone_lay.visibility = View.GONE
                } else if (checkedId == R.id.rb_phone) {
                    message_lay.visibility = View.GONE
                    message_email_lay.visibility = View.GONE
                    message_online_lay.visibility = View.GONE
                    message_phone_lay.visibility = View.VISIBLE
                }
            }

        }
    }


    // Both listeners call getMessageList with the same trailing 0 and empty-string arguments and
    // differ only in the page number they send.
    override fun initData() {
        rv_message_lay.setRefreshHeader(RefreshHeaderWrapper(HeaderView(this)))
        rv_message_lay.setRefreshFooter(RefreshFooterWrapper(LoadingView(this)))
        rv_message_lay.setOnRefreshListener {
            // A refresh always starts again from the first page, however many load-mores came
            // before it.
            pageNumber = 1
            viewModel.getMessageList(pageNumber, pageSize, 0, "")
        }
        rv_message_lay.setOnLoadMoreListener {
            // The increment comes before the request, so from page 1 the first load-more asks for
            // page 2.
            pageNumber++
            viewModel.getMessageList(pageNumber, pageSize, 0, "")
        }

    }

    // Opens with the email panel visible and the other three hidden, whatever the radio group
    // shows.
    override fun initView() {
        showTitleIcon(R.mipmap.ic_title_logo)
        rg_type.setOnCheckedChangeListener(this)
        feedback_cancel.setOnClickListener(this)
        feedback_submit.setOnClickListener(this)
        message_facebook.setOnClickListener(this)
        message_twitter.setOnClickListener(this)
        message_lay.visibility = View.GONE
        message_email_lay.visibility = View.VISIBLE
        message_online_lay.visibility = View.GONE
        message_phone_lay.visibility = View.GONE
        // Adds the shared filter to the filters the layout already set, rather than replacing
        // them.
        et_feedback.filters = et_feedback.filters + InputTextFilterTool().mInputFilter
        // Falls back to an empty string when there is no local user or the user has no email.
        et_email.setText(LMS.getInstance().localUserInfo?.email ?: "")
        // The non-null assertion throws if the base activity has no toolbar at this point.
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bg_color))

        //初始消息列表
        rv_message.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Only a message that was still unread (isRead 0) is marked read on the server.
        messageAdapter.onItemClickListener = { _, id, isRead ->
            if (isRead == 0) {
                viewModel.readMessage(id)
            }
        }
        rv_message.adapter = messageAdapter
        // Every response event closes the loading dialog opened on submit, clears the feedback
        // text and thanks the user.
        viewModel.responseEvent.observe(this, MessageFeedbackObserver(this))
        rv_message.addItemDecoration(RecycleViewDivider( this, RecyclerView.VERTICAL, SizeUtils.dp2px(0.5f), R.color.white))
        // Page 1 replaces the rows and ends the refresh; later pages append and end the load-more.
        viewModel.messageListEvent.observe(this, MessageListObserver(this))

        // The first page uses literals equal to the starting pageNumber and pageSize, and it is
        // requested after both observers are registered.
        viewModel.getMessageList(1,10,0,"")
    }

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun getViewModelClass(): Class<MessageViewModel> = MessageViewModel::class.java

    // Picks the action by comparing the clicked view with each known view; any other view does
    // nothing.
    override fun onClick(v: View?) {
        if (v == feedback_cancel) { //feedback界面的取消
            // Cancel only clears the typed text, with no login or double-click check.
            et_feedback.text.clear()
        }
        else if (v == feedback_submit) { //提交按钮
            // The double-click guard runs before the login check, so a rapid second tap is dropped
            // silently.
            if (CheckDoubleClick.isDoubleClick()) return
            //判断是否登录，防止token失效
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                showTokenTip(getString(R.string.http_code401))
                return
            }
            val content = et_feedback.text.toString()
            // Only an empty string is rejected; text made only of spaces passes and is submitted.
            if (content.isEmpty()) {
                showErrorMsgDefault( getString(R.string.ui_fill_in_the_complete))
            } else { //发起提交请求
                showLoading("")
                viewModel.feedback(content)
            }
        }
        else if (v == message_facebook) {
            // When the app is installed, the deep link form depends on the installed versionCode.
            // Lookup failure or an unresolved link falls back to the https page.
            if (AppUtils.isAppInstalled("com.facebook.katana")) {
                Log.w("123","facebook已存在")
                val webIntent = Intent(Intent.ACTION_VIEW)
                try {
                    val applicationInfo =
                        packageManager.getPackageInfo("com.facebook.katana", 0)
                    if (applicationInfo.versionCode >= 3002850) {
                        webIntent.data =
                            Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/" + "ExamplePage")
                    } else {
                        webIntent.data = Uri.parse("fb://page/" + "ExamplePage")
                    }
                    // If no activity handles the chosen deep link, the https page URL replaces it.
                    if (webIntent.resolveActivity(packageManager) == null) {
                        webIntent.data = Uri.parse("https://www.facebook.com/" + "ExamplePage")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    webIntent.data = Uri.parse("https://www.facebook.com/" + "ExamplePage")
                }
                // If even the resulting URL has no handler, the click does nothing.
                if (webIntent.resolveActivity(packageManager) != null) {
                    startActivity(webIntent)
                } else return
            } else {
                Log.w("123","facebook不存在")
                val uri = Uri.parse("https://www.facebook.com/ExamplePage")
                // With the app absent, the page URL is started directly for whatever handles https
                // links.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }else if (v == message_twitter) {
            if (AppUtils.isAppInstalled("com.twitter.android")) {
                Log.w("123","twitter已存在")
                var intent = Intent(Intent.ACTION_VIEW)
                try {
                    if (packageManager.getPackageInfo(
                            "com.twitter.android",
                            0
                        ) != null
                    ) {
                        // Deep link to the profile by numeric user id, started in a new task.
                        intent.data = Uri.parse("twitter://user?user_id=000000000000000000")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.twitter.com/Example_Page")
                        )
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("123","twitter打开错误:"+e.message.toString())
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.twitter.com/Example_Page")
                    )
                }
                // As with Facebook, nothing starts when no activity resolves the intent.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else return
            } else {
                Log.w("123","twitter不存在")
                val uri = Uri.parse("https://twitter.com/Example_Page")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    // Refills the email field on every resume, which overwrites any text the user typed there
    // before leaving the screen.
    override fun onResume() {
        super.onResume()
        et_email.setText(LMS.getInstance().localUserInfo?.email ?: "")
    }
}
