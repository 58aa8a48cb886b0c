/*
 * Builds a full-screen-style input dialog in which the user names a finished test report and
 * enters vehicle, customer and store details, then routes to the matching result screen with the
 * report attached. The caller hands over the report through bindReport, which also derives its
 * type and default name, and then calls showDialog. Skip and confirm clicks go to listener objects
 * that receive this instance. The focus listeners, the soft-keyboard listener and scrollToView
 * share the layoutScrolled flag and the four focus flags to lift the lower fields above the
 * keyboard and drop them back.
 */
package com.dorritro.module.battery.activity.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

import app.battery.report.listener.ConfirmClickListener;
import app.battery.report.listener.DecorTouchListener;
import app.battery.report.listener.SkipClickListener;
import app.battery.report.listener.SpinnerPostRunnable;
import app.battery.report.listener.SpinnerSelectedListener;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.dorritro.btmobile.lib.db.entity.ReportEntity;
import com.dorritro.btmobile.lib.utils.SoftKeyBoardListener;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.module.battery.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class GenerateReportDialog {

    /** 公里制单位. */
    public String kmUnit = "km";
    /** 英里制单位. */
    public String milesUnit = "Miles";
    /** 单位. */
    public String mLen;

    public Dialog dialog = null;
    public Context context;
    public LinearLayout rootLayout;
    public TextView skipView, confirmButton;
    public SimpleSpinner milesSpinner;
    /**
     * Spinner labels, with index 0 for kilometres and index 1 for miles, so the indices match the
     * selections made from the unit preference.
     */
    public String[] strArray;
    
    public EditText reportNameInput;
    public EditText brandInput , modelInput , yearInput, mileageInput , vinInput ;
    public EditText customerNameInput , customerCallInput;
    public EditText storeNameInput , storeAddressInput, storePhoneInput ;

    /** 要提交的报告. */
    public ReportEntity report;
    /** 报告类型. 1.电池测试 2.启动测试 3.充电测试 4.系统检测. */
    public int reportType;
    /** 默认的报告名称. */
    public String defaultReportName;
    /**
     * True while rootLayout is scrolled for a focused field, so that repeated focus or keyboard
     * events do not add another scroll offset.
     */
    public boolean layoutScrolled;
    /**
     * Each flag mirrors whether its field has focus, so that the keyboard-shown callback knows
     * which field to scroll to.
     */
    public boolean storeNameFocused, storeAddressFocused, storePhoneFocused, customerCallFocused;

    public GenerateReportDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.generate_report_dialog);
        View contentView = View.inflate(context, R.layout.dialog_generate_report, null);
        rootLayout = contentView.findViewById(R.id.ll_root);
        skipView = contentView.findViewById(R.id.tv_skip);
        milesSpinner = contentView.findViewById(R.id.sp_miles);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        
        reportNameInput = contentView.findViewById(R.id.et_input_report_name);
        brandInput = contentView.findViewById(R.id.et_brand);
        modelInput = contentView.findViewById(R.id.et_model);
        yearInput = contentView.findViewById(R.id.et_year);
        mileageInput = contentView.findViewById(R.id.et_mileage);
        vinInput = contentView.findViewById(R.id.et_vin);
        customerNameInput = contentView.findViewById(R.id.et_customer_name);
        customerCallInput = contentView.findViewById(R.id.et_customer_call);
        storeNameInput = contentView.findViewById(R.id.et_store_name);
        storeAddressInput = contentView.findViewById(R.id.et_store_address);
        storePhoneInput = contentView.findViewById(R.id.et_store_phone_name);

        // Queued on the spinner, so the runnable runs on the UI thread after the current layout
        // work, not during construction.
        milesSpinner.post(new SpinnerPostRunnable(this));
        strArray = new String[2];
        strArray[0] = context.getString(R.string.km);
        strArray[1] = context.getString(R.string.miles);
        milesSpinner.setContent(strArray);
        milesSpinner.setOnItemSelectedListener(new SpinnerSelectedListener(this));
        // A missing preference defaults to "0", so the first run shows kilometres.
        String mType = (String) SPUtils.getInstance(context).get("unit", "0");
        if ("0".equals(mType)) {
            mLen = kmUnit;
            milesSpinner.setSelection(0);
        } else {
            mLen = milesUnit;
            milesSpinner.setSelection(1);
        }
        // The store fields are pre-filled from stored preferences; submitReport clears the vehicle
        // and customer fields but leaves these untouched.
        storeNameInput.setText(SPUtils.getInstance(context).get("report_strStoreName","").toString());
        storeAddressInput.setText(SPUtils.getInstance(context).get("report_strStoreAddress","").toString());
        storePhoneInput.setText(SPUtils.getInstance(context).get("report_strStorePhoneNo","").toString());

        customerCallInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                customerCallFocused = hasFocus;
                if (hasFocus) {
                    scrollToView(GenerateReportDialog.this, customerCallInput);
                } else {
                    scrollToView(GenerateReportDialog.this, null);
                }
            }
        });
        storeNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                storeNameFocused = hasFocus;
                if (hasFocus) {
                    scrollToView(GenerateReportDialog.this, storeNameInput);
                } else {
                    scrollToView(GenerateReportDialog.this, null);
                }
            }
        });
        storeAddressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                storeAddressFocused = hasFocus;
                if (hasFocus) {
                    scrollToView(GenerateReportDialog.this, storeAddressInput);
                } else {
                    scrollToView(GenerateReportDialog.this, null);
                }
            }
        });
        storePhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                storePhoneFocused = hasFocus;
                if (hasFocus) {
                    scrollToView(GenerateReportDialog.this, storePhoneInput);
                } else {
                    scrollToView(GenerateReportDialog.this, null);
                }
            }
        });
        // The cast requires the dialog to be built with an Activity context, not an application
        // context.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener((Activity) context);
        softKeyBoardListener.onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘弹出
                if (customerCallFocused) scrollToView(GenerateReportDialog.this, customerCallInput);
                else if (storeNameFocused) scrollToView(GenerateReportDialog.this, storeNameInput);
                else if (storeAddressFocused) scrollToView(GenerateReportDialog.this, storeAddressInput);
                else if (storePhoneFocused) scrollToView(GenerateReportDialog.this, storePhoneInput);
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘收起
                scrollToView(GenerateReportDialog.this, null);
            }
        };

        // Any touch-down on the form background hides the keyboard; returning false leaves the
        // event unconsumed, so child views and scrolling still receive it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyboardUtils.hideSoftInput(dialog.getWindow());
                        break;
                }
                return false;
            }
        });
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = 0;
        boolean land = Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the window takes 70% of the app width and 95% of its height, for example
        // 2000x1200 gives 1400x1140; in portrait it takes the full app size.
        if (land) {//横
            screenWidth = (int) (ScreenUtils.getAppScreenWidth() * 0.7f);
            lp.height = (int) (ScreenUtils.getAppScreenHeight() * 0.95f);
        } else {
            screenWidth = (int) (ScreenUtils.getAppScreenWidth() * 1f);
            lp.height = (int) (ScreenUtils.getAppScreenHeight() * 1f);
        }
        lp.width = screenWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setOnTouchListener(new DecorTouchListener(this));
        Executors.newCachedThreadPool();

        skipView.setOnClickListener(new SkipClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * 输入框获得焦点时滚动布局, 传入 null 时恢复.
     */
    public static void scrollToView(GenerateReportDialog dialog, View focusedView) {
        if (null != focusedView) {
            if (!dialog.layoutScrolled) {
                LinearLayout rootLayout = dialog.rootLayout;
                // The offset is the layout's Y position plus six field heights, for example Y 0
                // and a 40 px field scroll by 240 px; it does not depend on where the field
                // actually sits.
                rootLayout.scrollTo(0, (int) (rootLayout.getY() + focusedView.getHeight() * 6));
                dialog.layoutScrolled = true;
            }
        } else {
            // A null view always resets the scroll to the top and clears the flag, whatever was
            // scrolled before.
            dialog.rootLayout.scrollTo(0, 0);
            dialog.layoutScrolled = false;
        }
    }

    /**
     * 格式化时间.
     * @param time 毫秒级时间戳
     * @param pattern 时间格式
     */
    public static String formatTime(long time, String pattern) {
        // The formatter uses the default locale and time zone. If the pattern is rejected, the raw
        // millisecond value is returned as text instead of throwing.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date date = new Date(time);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return String.valueOf(time);
        }
    }

    /**
     * isVisibleHead is stored on the report as the vehicle-info visibility. A value of 0 replaces
     * whatever was typed with the default name.
     */
    public final void submitReport(int isVisibleHead){
        // The vehicle and customer fields are cleared before the report is read, so the next
        // report starts blank; none of these fields is copied into the report here.
        brandInput.setText("");
        modelInput.setText("");
        yearInput.setText("");
        mileageInput.setText("");
        vinInput.setText("");
        customerNameInput.setText("");
        customerCallInput.setText("");

        Postcard postcard = null;
        // Only types 1 to 4 have a route. Any other type leaves postcard null.
        if (this.reportType == 1) {
            postcard = ARouter.getInstance().build("/battery/result");
        } else if (this.reportType == 2) {
            postcard = ARouter.getInstance().build("/battery/cranking/result");
        } else if (this.reportType == 3) {
            postcard = ARouter.getInstance().build("/battery/charging/result");
        }else if (this.reportType == 4) {
            postcard = ARouter.getInstance().build("/battery/system/result");
        }

        report.setVisible_vehicle_info(isVisibleHead);
        if(isVisibleHead == 0){
            report.setReport_name(defaultReportName);
        } else {
            report.setReport_name(reportNameInput.getText().toString());
        }
        // Cleared only after its text has been read into the report.
        reportNameInput.setText("");

        Log.d("dev_Gen" , "报告类型="+this.reportType +"----isVisibleHead="+isVisibleHead);

        // The upload callback runs before navigation and receives the same report object that is
        // put into the route extras.
        if (uploadListener != null) {
            uploadListener.onUpload(report);
        }

        postcard.getExtras().putParcelable("report" , report);

        postcard.navigation(context);

        // Cancelable is restored, because showDialog switched it off, before the dialog is
        // dismissed.
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.dismiss();
        }
    }

    /**
     * 绑定报告.
     * @param report 测试报告
     */
    public void bindReport(ReportEntity report) {
        this.report = report;
        if (this.report != null) {
            // Both the route chosen in submitReport and the default name depend on this type, so
            // bindReport must run before the dialog is submitted.
            this.reportType = report.getType();
            Log.d("dev_gen" , "type="+this.report.getType());
            defaultReportName = null;
            if (reportType == 1) {// 电池测试
                defaultReportName = context.getString(R.string.battery_test_report);
            } else if (reportType == 2) {// 启动测试
                defaultReportName = context.getString(R.string.cranking_test_report);
            } else if (reportType == 3) {// 充电测试
                defaultReportName = context.getString(R.string.charging_test_report);
            }else if (reportType == 4) {// 系统测试
                defaultReportName = context.getString(R.string.system_test_report);
            }
            // create_time is multiplied by 1000L as a long to turn seconds into the milliseconds
            // formatTime expects, without int overflow; the suffix uses characters that are valid
            // in a file name.
            defaultReportName += "_" + formatTime(this.report.getCreate_time() * 1000L, "yyyy-MM-dd_HH-mm-ss");
            reportNameInput.setText(defaultReportName);
        }
    }

    /**
     * The dialog is shown non-cancelable, so back presses and outside touches cannot close it;
     * only submitReport dismisses it.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Optional hook; when it is left null, submitReport skips the upload call and still navigates.
     */
    public onUploadListener uploadListener;

    public interface onUploadListener {
        void onUpload(ReportEntity report);
    }
}
