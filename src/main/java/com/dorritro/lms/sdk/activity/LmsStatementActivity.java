/*
 * Displays a web page inside the form layout. The title bar takes the TITLE extra, and a WebView
 * added to mContent loads the URL extra; LmsInfoActivity starts this screen with both extras.
 */
package com.dorritro.lms.sdk.activity;

import android.webkit.WebView;

/** Shows a statement page: extras "URL" (page address) and "TITLE". */
public class LmsStatementActivity extends LmsFormActivity {
    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("TITLE");
        new com.dorritro.lms.sdk.weiget.LmsTitleHolder(findViewById(com.dorritro.lms.sdk.R.id.rl_title)).setTitle(title == null ? "" : title);
        WebView web = new WebView(this);
        web.setId(com.dorritro.lms.sdk.R.id.lms_web);
        mContent.addView(web);
        String url = getIntent().getStringExtra("URL");
        // A missing URL leaves the WebView blank instead of failing.
        if (url != null) web.loadUrl(url);
    }
}
