/*
 * Builds an About screen with optional library and other text lines and three statement buttons.
 * Each button passes its type string to LMS.getStatement and reads htmlContent from the response
 * data as the page address. It opens that address in LmsStatementActivity under the button's
 * title, or shows a request-failed toast when the request fails or yields no address.
 */
package com.dorritro.lms.sdk.activity.info;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.activity.LmsFormActivity;
import com.dorritro.lms.sdk.activity.LmsStatementActivity;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.weiget.TToast;

/** About: library and other info (extras "LIB", "OTHER") and the three statements. */
public class LmsInfoActivity extends LmsFormActivity {
    public static void startActivity(Context context, String lib, String other) {
        Intent i = new Intent(context, LmsInfoActivity.class).putExtra("LIB", lib).putExtra("OTHER", other);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context that
        // is not an Activity, such as the application; without it startActivity throws.
        if (!(context instanceof android.app.Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.lms_about);
        String lib = getIntent().getStringExtra("LIB"), other = getIntent().getStringExtra("OTHER");
        // An empty or missing extra adds no line at all.
        if (!TextUtils.isEmpty(lib)) addText(R.id.lms_tv_lib, lib);
        if (!TextUtils.isEmpty(other)) addText(R.id.lms_tv_other, other);
        statement(R.id.lms_btn_terms, R.string.lms_service_agreement, "21");
        statement(R.id.lms_btn_privacy, R.string.lms_privacy_statement, "22");
        statement(R.id.lms_btn_components, R.string.lms_components, "23");
    }

    private void statement(int id, int title, String type) {
        addButton(id, title, v -> LMS.getInstance().getStatement(type, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                CommonBean bean = JSON.parseObject(data, CommonBean.class);
                // Only a SUCCESS code reads the data object. Any other code, or a missing
                // htmlContent, leaves url null or empty, which falls into the toast branch.
                String url = bean.code == LMS.SUCCESS ? JSON.parseObject(bean.data).getString("htmlContent") : null;
                if (TextUtils.isEmpty(url)) {
                    TToast.shortToast(LmsInfoActivity.this, R.string.lms_request_fail);
                    return;
                }
                startActivity(new Intent(LmsInfoActivity.this, LmsStatementActivity.class)
                        .putExtra("URL", url).putExtra("TITLE", getString(title)));
            }

            @Override
            public void onFail(Exception e) {
                TToast.shortToast(LmsInfoActivity.this, R.string.lms_request_fail);
            }
        }));
    }
}
