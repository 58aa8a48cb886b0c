/*
 * Base screen that applies the SDK's orientation and an optional theme, inflates the subclass
 * layout, then calls the initView, setListener and initData hooks in that order.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.lms.click.FinishActivityClickListener;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.weiget.LmsTitleHolder;

public abstract class LmsBaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(LMS.getInstance().getScreenOrientation());
        mContext = this;
      // Zero means no override. The theme must be set before setContentView so inflated views use
      // it.
      if (getThemeId() != 0) {
        setThemeId(getThemeId());
      }
      setContentView(setLayoutResID());
        initView();
        setListener();
        initData();
    }

    public void setThemeId(int themeId) {
      setTheme(themeId);
    }

    public abstract int setLayoutResID();

    public void initView() {

    }

    @Override
    public void setTitle(int titleId) {
        // Needs a view with id rl_title in the current layout. Each call builds a new holder whose
        // back button finishes this activity.
        LmsTitleHolder lmsTitleHolder = new LmsTitleHolder(findViewById(R.id.rl_title));
        lmsTitleHolder.setTitle(titleId);
        lmsTitleHolder.back(new FinishActivityClickListener(this));
    }

    public void setListener() {

    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Subclasses return a nonzero style resource here to have it applied.
     */
    public int getThemeId() {
      return 0;
    }
}
