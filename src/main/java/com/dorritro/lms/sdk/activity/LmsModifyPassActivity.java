/*
 * Builds a change-password form on LmsFormActivity with two password fields, a message line and a
 * save button. The button sends the old and new text to LMS.setPassword. The callback closes the
 * screen on LMS.SUCCESS, or else shows the server's msg in the message line.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;

/** Change password with the old one; success logs the user out. */
public class LmsModifyPassActivity extends LmsFormActivity {
    public static void startActivity(Context context) {
        start(context, new Intent(context, LmsModifyPassActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.lms_modify_pass);
        EditText old = addEdit(R.id.lms_et_old_password, R.string.lms_hint_old_password, true);
        EditText pass = addEdit(R.id.lms_et_password, R.string.lms_hint_password, true);
        TextView msg = addText(R.id.lms_tv_msg, "");
        addButton(R.id.lms_btn_submit, R.string.lms_save, v -> LMS.getInstance().setPassword(text(old), text(pass), "", bean -> {
            // Any other code keeps the form open, with the msg shown, so the user can correct the
            // input and try again.
            if (bean.code == LMS.SUCCESS) finish();
            else msg.setText(bean.msg);
        }));
    }
}
