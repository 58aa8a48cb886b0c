/*
 * A form with one name field that saves the name through LMS.setUserInfo. The request carries a
 * new PersonInfoBean with only userName filled. On success the screen closes; otherwise the
 * returned msg is shown under the field.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.PersonInfoBean;

public class LmsModifyNameActivity extends LmsFormActivity {
    public static void startActivity(Context context) {
        start(context, new Intent(context, LmsModifyNameActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.lms_modify_name);
        EditText name = addEdit(R.id.lms_et_name, R.string.lms_hint_name, false);
        TextView msg = addText(R.id.lms_tv_msg, "");
        addButton(R.id.lms_btn_submit, R.string.lms_save, v -> {
            PersonInfoBean info = new PersonInfoBean();
            // The trimmed text is sent as is, including an empty string.
            info.userName = text(name);
            LMS.getInstance().setUserInfo(info, bean -> {
                // The screen stays open on failure, so the user can edit the name and retry.
                if (bean.code == LMS.SUCCESS) finish();
                else msg.setText(bean.msg);
            });
        });
    }
}
