/*
 * A settings screen with one button per LMS server base URL: development, test and release. The
 * release URL depends on whether the LMS instance is a DOI project. A tap stores the chosen URL in
 * SPUtils under KEY_BASE_URL, calls setUrlType and closes the screen. The button whose URL equals
 * the current UrlConstant.BASE_URL is shown selected, and that URL is also printed below the
 * buttons.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import app.lms.click.FinishEnvConfigClickListener;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.UrlConstant;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.weiget.LmsTitleHolder;

/** Picks the LMS server environment (saved as KEY_BASE_URL and applied at once). */
public class LmsEnvConfigureActivity extends LmsFormActivity {
    public static void startActivity(Context context) {
        // Goes through LmsFormActivity.start, which adds FLAG_ACTIVITY_NEW_TASK when the context
        // is not an Activity.
        start(context, new Intent(context, LmsEnvConfigureActivity.class));
    }

    @Override
    public void initView() {
        // Must run first, because it sets the container that the add methods append to.
        super.initView();
        LmsTitleHolder title = new LmsTitleHolder(findViewById(R.id.rl_title));
        title.setTitle(R.string.lms_env_title);
        title.back(new FinishEnvConfigClickListener(this));
        env(R.id.lms_btn_env_dev, R.string.lms_env_dev, UrlConstant.URL_DEV);
        env(R.id.lms_btn_env_test, R.string.lms_env_test, UrlConstant.URL_TEST);
        env(R.id.lms_btn_env_release, R.string.lms_env_release, LMS.getInstance().isDOIProject() ? UrlConstant.URL_RELEASE_DOI : UrlConstant.URL_RELEASE_NEW);
        addText(R.id.lms_tv_msg, UrlConstant.BASE_URL);
    }

    private void env(int id, int text, String url) {
        Button b = addButton(id, text, v -> {
            // The URL is stored before setUrlType runs; the screen then closes in the same tap.
            SPUtils.getInstance(this).put(UrlConstant.KEY_BASE_URL, url);
            LMS.getInstance().setUrlType(LMS.getInstance().isDOIProject());
            finish();
        });
        // Uses string equality, so a stored URL that differs only in form from a button's URL
        // highlights no button.
        b.setSelected(url.equals(UrlConstant.BASE_URL));
    }
}
