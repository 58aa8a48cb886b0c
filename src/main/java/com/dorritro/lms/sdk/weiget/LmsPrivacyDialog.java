/*
 * Shows a privacy-agreement dialog whose message names the app, with optional agree and reject
 * buttons and a link that loads the privacy statement. Callers build it from an Activity, attach
 * listeners through the chained set*Listener methods, then call show. Tapping the link shows a
 * loading dialog and asks LMS for statement "22". A good reply opens LmsStatementActivity with the
 * returned htmlContent as its URL. The reply handler and the exception handler each close the
 * loading dialog.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.activity.LmsStatementActivity;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.SystemUtil;
import com.dorritro.lms.sdk.utils.TLog;
import org.xutils.common.Callback;

/**
 * 隐私协议对话框
 */
public class LmsPrivacyDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private TextView mTvCheck;
    private TextView mTvAgree;
    private TextView mTvReject;
    private TextView mTvMessage;
    private Context mContext;
    private LmsLoadDialog mLoadDialog;

    public LmsPrivacyDialog(Context context) {
        this(context, "");
    }

    public LmsPrivacyDialog(Context context, String message) {
        mContext = context;
        mDialog = new Dialog(context, R.style.lms_dialog);
        mLoadDialog = new LmsLoadDialog(context);
        View view = View.inflate(context, R.layout.lms_dialog_privacy, null);

        initView(view);

        mDialog.setContentView(view);

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();//获取屏幕分辨率类
        Window window = mDialog.getWindow();
        if (window != null) {
            // Color 0 is fully transparent, which lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(0));//把默认的背景去掉
            WindowManager.LayoutParams p = window.getAttributes();
            // On a 1080-pixel-wide portrait screen the dialog is 972 pixels wide. In landscape
            // only 45% of the wider screen is used, so 2340 pixels gives 1053.
            if(SystemUtil.isScreenOriatationPortrait(context)) {//竖屏
                p.width = (int) (d.getWidth() * 0.9);//宽度按屏幕大小的比例设置
            }else{//横屏
                p.width = (int) (d.getWidth() * 0.45);//宽度按屏幕大小的比例设置
            }
            window.setAttributes(p);
        }
    }

    private void initView(View view) {
        mTvCheck = (TextView) view.findViewById(R.id.tv_check);
        mTvAgree = (TextView) view.findViewById(R.id.tv_agree);
        mTvReject = (TextView) view.findViewById(R.id.tv_reject);
        mTvMessage = view.findViewById(R.id.tv_message);
        mTvMessage.setText(mContext.getString(R.string.privacy_agreement_tips, SystemUtil.getAppName(mContext)));
        // Only the statement link gets this listener here. The agree and reject buttons stay
        // inactive until a set*Listener method is called.
        mTvCheck.setOnClickListener(this);
    }

    /**
     * The button is made visible and the caller's handler runs first, then the dialog closes. With
     * a null listener, a tap only closes the dialog.
     */
    public LmsPrivacyDialog setAgreeListener(final View.OnClickListener listener) {
        if (mTvAgree != null) {
            mTvAgree.setVisibility(View.VISIBLE);
            if (listener != null) {
                mTvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        dismiss();
                    }
                });
            } else {
                mTvAgree.setOnClickListener(v -> dismiss());
            }
        }
        return this;
    }

    /**
     * Works the same way as setAgreeListener, but for the reject button.
     */
    public LmsPrivacyDialog setRejectListener(final View.OnClickListener listener) {
        if (mTvReject != null) {
            mTvReject.setVisibility(View.VISIBLE);
            if (listener != null) {
                mTvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        dismiss();
                    }
                });
            } else {
                mTvReject.setOnClickListener(v -> dismiss());
            }
        }
        return this;
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Unlike show and dismiss, this does not check mDialog for null.
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {//隐私协议
            //先要请求LMS提供的接口获取[htmlContent]地址
            mLoadDialog.setMessage(R.string.lms_tip_loading);
            mLoadDialog.show();
            // Only onResponse and onFail(Exception) dismiss the loading dialog here.
            // onFail(String, String) and onCancelable defer to the interface defaults.
            LMS.getInstance().getStatement("22", new IResponseCallback() {
                @Override
                public void onCancelable(Callback.Cancelable params) {
                    IResponseCallback.super.onCancelable(params);
                }

                @Override
                public void onFail(String code, String message) {
                    IResponseCallback.super.onFail(code, message);
                }

                @Override
                public void onFail(Exception exception) {
                    exception.printStackTrace();
                    TToast.shortToast(mContext, R.string.lms_request_fail);
                    mLoadDialog.dismiss();
                }

                @Override
                public void onResponse(String result) {
                    TLog.w("bcf", "请求隐私协议：" + result);
                    CommonBean commonBean = JSON.parseObject(result, CommonBean.class);
                    // Only code 2000 with a non-empty htmlContent opens the statement. Other codes
                    // show a request-failure toast, and an empty htmlContent shows a different
                    // toast.
                    if (commonBean.code == 2000) {
                        String htmlContent = JSON.parseObject(commonBean.data).getString("htmlContent");
                        if (!TextUtils.isEmpty(htmlContent)) {
                            Intent intent = new Intent(mContext, LmsStatementActivity.class);
                            intent.putExtra("URL", htmlContent);
                            intent.putExtra("TITLE", mContext.getString(R.string.lms_privacy_statement));
                            // mContext is an Activity, so starting the screen needs no new-task
                            // flag.
                            mContext.startActivity(intent);
                        } else {
                            TToast.shortToast(mContext, R.string.http_code_z996);
                        }
                    } else {
                        TToast.shortToast(mContext, R.string.lms_request_fail);
                    }
                    mLoadDialog.dismiss();
                }
            });
        }
    }
}
