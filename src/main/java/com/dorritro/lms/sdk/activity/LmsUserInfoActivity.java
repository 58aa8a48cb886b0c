/*
 * Shows the logged-in account: the login name from LMS and the user name, plus buttons that open
 * the name and password screens or log out. The name is refreshed in onResume, so coming back from
 * the modify-name screen shows the new value.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.PersonInfoBean;

/** Account details with the ways to change name and password, and logout. */
public class LmsUserInfoActivity extends LmsFormActivity {
    private TextView mTvEmail, mTvName;

    public static void startActivity(Context context) {
        start(context, new Intent(context, LmsUserInfoActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.lms_user_info);
        // The e-mail line is set once, when the view is built, and is not refreshed on resume.
        mTvEmail = addText(R.id.lms_tv_email, LMS.getInstance().getLoginName());
        mTvName = addText(R.id.lms_tv_name, "");
        addButton(R.id.lms_btn_modify_name, R.string.lms_modify_name, v -> LMS.getInstance().activityModifyName());
        addButton(R.id.lms_btn_modify_pass, R.string.lms_modify_pass, v -> LMS.getInstance().activityModifyPass());
        addButton(R.id.lms_btn_logout, R.string.lms_logout, v -> {
            LMS.getInstance().logout();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached profile name at once and then replaces it with the server's answer. A
        // null profile or name leaves the field empty at first, and a null answer leaves it
        // unchanged.
        PersonInfoBean p = LMS.getInstance().getLocalUserInfo();
        mTvName.setText(p == null || p.userName == null ? "" : p.userName);
        LMS.getInstance().getUserInfo((PersonInfoBean info) -> {
            if (info != null && info.userName != null) mTvName.setText(info.userName);
        });
    }
}
