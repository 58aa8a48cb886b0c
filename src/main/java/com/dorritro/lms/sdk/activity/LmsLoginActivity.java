/*
 * A login or registration form chosen by the MODE extra; any value other than 1 means login. Login
 * calls LMS.login and, on success, passes the result to loginCallback and closes. Registration
 * sends a verification code, then calls LMS.register and passes success to registerCallback.
 * Errors are shown in a message line. If a login screen closes without a result, onDestroy reports
 * a FAIL bean, so the login caller always hears back.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.network.IResponseCallback;

/** Login (mode 0) or register (mode 1); the result goes to LMS.loginCallback / registerCallback. */
public class LmsLoginActivity extends LmsFormActivity {
    protected EditText mEtEmail, mEtPass, mEtCode;
    protected TextView mTvMsg;
    /**
     * Set just before a result is passed on, so onDestroy does not send a second, failing result.
     */
    private boolean mDelivered;
    protected int mMode;

    public static void startActivity(Context context, int mode) {
        start(context, new Intent(context, LmsLoginActivity.class).putExtra("MODE", mode));
    }

    @Override
    public void initView() {
        super.initView();
        mMode = getIntent().getIntExtra("MODE", 0);
        setTitle(mMode == 1 ? R.string.lms_register : R.string.lms_login);
        mEtEmail = addEdit(R.id.lms_et_email, R.string.lms_hint_email, false);
        String last = LMS.getInstance().getLoginName();
        // The stored name is filled in only for login; registration starts with an empty email
        // field.
        if (last != null && mMode == 0) mEtEmail.setText(last);
        mEtPass = addEdit(R.id.lms_et_password, R.string.lms_hint_password, true);
        if (mMode == 1) {
            mEtCode = addEdit(R.id.lms_et_code, R.string.lms_hint_code, false);
            // The "1" is passed as is to sendVerifyCode for the register flow. mTvMsg is created
            // at the end of initView, before any tap can run this callback.
            addButton(R.id.lms_btn_send_code, R.string.lms_send_code, v -> LMS.getInstance().sendVerifyCode(text(mEtEmail), "1", new IResponseCallback() {
                @Override
                public void onResponse(String data) {
                    mTvMsg.setText(R.string.lms_code_sent);
                }

                @Override
                public void onFail(Exception e) {
                    mTvMsg.setText(R.string.lms_request_fail);
                }
            }));
            addButton(R.id.lms_btn_submit, R.string.lms_register, v -> LMS.getInstance().register(text(mEtEmail), text(mEtPass), text(mEtCode), bean -> {
                if (bean.code == LMS.SUCCESS) {
                    mDelivered = true;
                    LMS.getInstance().registerCallback(bean);
                    finish();
                } else {
                    // Shows the server's data text when present, otherwise its desc.
                    mTvMsg.setText(bean.data != null ? bean.data : bean.desc);
                }
            }));
        } else {
            addButton(R.id.lms_btn_submit, R.string.lms_login, v -> LMS.getInstance().login(text(mEtEmail), text(mEtPass), true, this::onLogin));
            // Opens a new plain LmsLoginActivity in register mode on top of this one, even from
            // the dialog subclass; this login screen stays open below it.
            addButton(R.id.lms_btn_register, R.string.lms_register, v -> startActivity(new Intent(this, LmsLoginActivity.class).putExtra("MODE", 1)));
        }
        mTvMsg = addText(R.id.lms_tv_msg, "");
    }

    private void onLogin(LoginBean bean) {
        if (bean.code == LMS.SUCCESS) {
            // result is set to true only on success, before the bean reaches the callback.
            bean.result = true;
            mDelivered = true;
            LMS.getInstance().loginCallback(bean);
            finish();
        } else {
            // Without a data message, the numeric code is shown.
            mTvMsg.setText(bean.data != null ? bean.data : String.valueOf(bean.code));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only being recreated, so a rotation sends no
        // cancellation.
        if (!mDelivered && isFinishing()) {
            LoginBean cancel = new LoginBean();
            cancel.code = LMS.FAIL;
            // Only login mode reports a cancellation; a register screen closed early sends nothing
            // to registerCallback.
            if (mMode == 0) LMS.getInstance().loginCallback(cancel);
        }
    }
}
