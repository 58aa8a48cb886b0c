/*
 * Wraps a title bar's back icon and title text, found by id in the given view. It offers setters
 * for the title text, the back icon's visibility and the back click action.
 */
package com.dorritro.lms.sdk.weiget;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.utils.SystemUtil;

public class LmsTitleHolder {
    private ImageView mIvBack;
    private TextView mTvTitle;

    public LmsTitleHolder(View view) {
        // With a null view both fields stay null, and every method below does nothing.
        if (view != null) {
            mIvBack = view.findViewById(R.id.iv_back);
            mTvTitle = view.findViewById(R.id.tv_title);
            // When the SDK's title gravity is left, SystemUtil.addRule places the title to the
            // right of the back icon.
            if (LMS.getInstance().getTitleGravity() == Gravity.LEFT) {
                SystemUtil.addRule(mTvTitle, RelativeLayout.RIGHT_OF, R.id.iv_back);
            }
        }
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setTitle(int strId) {
        if (mTvTitle != null) {
            mTvTitle.setText(strId);
        }
    }

    public void hideBack() {
        if (mIvBack != null) {
            // GONE also frees the icon's space in the layout.
            mIvBack.setVisibility(View.GONE);
        }
    }

    public void back(View.OnClickListener listener) {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(listener);
        }
    }
}
