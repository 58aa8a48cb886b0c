/*
 * Shows a feedback form for a logged-in user. initView prefills the email field, attaches the
 * submit and clear listeners, and subscribes FeedbackResultObserver to the view model's
 * responseEvent. Both buttons start disabled, and a TextWatcher on the content field turns them on
 * only while that field holds text. The content field keeps its existing input filters and gets
 * the InputTextFilterTool filter appended after them.
 */
package com.dorritro.module.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import app.user.callback.FeedbackClearClickListener
import app.user.callback.FeedbackResultObserver
import app.user.callback.FeedbackSubmitClickListener
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.tools.InputTextFilterTool
import com.dorritro.module.user.model.MessageViewModel

/**
 * 反馈
 */
@Route(path = "/setting/feedback")
class FeedbackActivity : BaseViewModelActivity<MessageViewModel>() {

    companion object {
        const val UNSET_VALUE = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun initData() {
    }

    override fun initView() {
        setTitleRes(R.string.setting_feedback)

        // When no user is logged in, a token tip is shown and setup stops here. No listeners,
        // observers or filters are attached in that case.
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            showTokenTip(getString(R.string.http_code401))
            return
        }
        findViewById<EditText>(R.id.feedback_email_edit).setText(UserInfoManager.getInstance().getEmail())

        findViewById<Button>(R.id.feedback_submit).setOnClickListener(FeedbackSubmitClickListener(this))
        findViewById<Button>(R.id.feedback_cancel).setOnClickListener(FeedbackClearClickListener(this))

        // Both buttons stay off until the watcher sees content. Prefilling the email does not turn
        // them on, because the watcher sits only on the content field.
        findViewById<Button>(R.id.feedback_submit).isEnabled = false
        findViewById<Button>(R.id.feedback_cancel).isEnabled = false

        viewModel.responseEvent.observe(this, FeedbackResultObserver(this))

        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // A null editable leaves both buttons as they were; otherwise both follow the same
                // non-empty test.
                if (editable != null) {
                    findViewById<Button>(R.id.feedback_submit).isEnabled = editable.isNotEmpty()
                    findViewById<Button>(R.id.feedback_cancel).isEnabled = editable.isNotEmpty()
                }
            }
        }
        findViewById<EditText>(R.id.feedback_content_edit).addTextChangedListener(watcher)

        //在原有过滤器之后追加输入过滤器
        val inputTextFilter = InputTextFilterTool().mInputFilter
        val editText: EditText = findViewById<EditText>(R.id.feedback_content_edit)
        val oldFilters = editText.filters
        // The new array is one slot larger than the old one. For example, two existing filters
        // give a size-three array with the new filter at index 2, so it runs last.
        val newFilters = arrayOfNulls<InputFilter>(oldFilters.size + 1)
        if (oldFilters.isNotEmpty()) {
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.size)
        }
        newFilters[newFilters.size - 1] = inputTextFilter
        editText.filters = newFilters
    }

}
