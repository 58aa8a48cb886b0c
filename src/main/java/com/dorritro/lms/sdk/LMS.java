/*
 * Exposes one shared entry point for an account SDK: `init` stores the application context and an
 * `AccountManagerHelper`, and the setters persist the base URL, language, product type, app key
 * and app secret for later requests. Most account calls first check `isLogin`, build xUtils
 * `RequestParams`, post them through `HttpProxy`, and turn the JSON reply into a `CommonBean`,
 * `LoginBean`, `RegisterBean` or `UserInfoBean` for the caller's callback. `login` writes tokens
 * and the encoded password into the account store and a history list, and `refreshToken` and
 * `setPassword` later update those same keys. Callbacks handed to the login, register and logout
 * screens are kept in fields until the matching `*Callback` method delivers them once and clears
 * them. `init` must run first, because the static context and the helper are null until then.
 */
package com.dorritro.lms.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;
import app.lms.callback.AppInfoCompleteListener;
import app.lms.callback.AppUpdateFailureListener;
import app.lms.callback.AppUpdateSuccessListener;
import app.lms.callback.EmailComparator;
import app.lms.callback.EmailComparatorTwo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.dorritro.lms.sdk.activity.LmsEnvConfigureActivity;
import com.dorritro.lms.sdk.activity.LmsLoginActivity;
import com.dorritro.lms.sdk.activity.LmsLoginDialogActivity;
import com.dorritro.lms.sdk.activity.LmsModifyNameActivity;
import com.dorritro.lms.sdk.activity.LmsModifyPassActivity;
import com.dorritro.lms.sdk.activity.LmsUserInfoActivity;
import com.dorritro.lms.sdk.activity.info.LmsInfoActivity;
import com.dorritro.lms.sdk.bean.AppInfoBean;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.DeviceBean;
import com.dorritro.lms.sdk.bean.HistoryUserBean;
import com.dorritro.lms.sdk.bean.LogFileParamsBean;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.bean.MobileInfoBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.bean.UserInfoBean;
import com.dorritro.lms.sdk.bean.VehicleBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.helper.AccountManagerHelper;
import com.dorritro.lms.sdk.helper.RefreshTokenTask;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.ILoginCallback;
import com.dorritro.lms.sdk.listener.ILogoutCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.listener.IRegisterCallback;
import com.dorritro.lms.sdk.listener.ISycnCallback;
import com.dorritro.lms.sdk.listener.IUserCallback;
import com.dorritro.lms.sdk.network.HttpProxy;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.network.ResponseBean;
import com.dorritro.lms.sdk.utils.AesHelper;
import com.dorritro.lms.sdk.utils.DateUtils;
import com.dorritro.lms.sdk.utils.ImageUtil;
import com.dorritro.lms.sdk.utils.LanguageUtil;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.ParamsUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.SystemUtil;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.utils.UMEventUtils;
import com.dorritro.lms.sdk.weiget.LmsPrivacyDialog;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.AnalyticsConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LMS单例类
 */
public class LMS {

    /**
     * Created on the first `getInstance` call. Every setter returns this field, so chained calls
     * keep working on the same object.
     */
    private static LMS mInstance = null;

    static {
        // Runs once, when the class is first loaded and before any instance exists. If the named
        // native library is not packaged for the device ABI, loading LMS throws
        // `UnsatisfiedLinkError`.
        System.loadLibrary(Config.NAME_ENCRYPT_LIBRARY);
    }

    /**
     * @return LMS单例
     */
    public static LMS getInstance() {
        // Creates the instance lazily. Nothing else in this class assigns `mInstance`.
        if (mInstance == null) {
            mInstance = new LMS();
        }
        return mInstance;
    }

    /**
     * 使用application初始化xUtils
     */
    public LMS init(Application application) {
        // xUtils has to be initialised with the `Application` before any `RequestParams` built
        // below is sent. Keeping the application context, not an Activity, means the static field
        // does not hold a screen alive.
        x.Ext.init(application);
        mContext = application.getApplicationContext();
        mAccountManagerHelper = AccountManagerHelper.getInstance(mContext);
        // Always resets the non-DOI mode here. A host app that needs DOI URLs must call
        // `setUrlType(true)` after `init`, or this call overwrites its choice.
        setUrlType(false);
        return mInstance;
    }

    /**
     * 设置LMS服务器地址环境
     * @param isDOIProject : true 使用DOI URL，false 使用普通项目URL
     * @return LMS单例
     */
    public LMS setUrlType(boolean isDOIProject) {
        mIsDOIProject = isDOIProject;
        // Reads the stored base URL from preferences, so this method needs `mContext` and cannot
        // run before `init` has set it.
        String baseUrl = (String) SPUtils.getInstance(mContext).get("KEY_BASE_URL");
        // A stored cn address is replaced by the prod address, both in preferences and in the
        // local variable. Later reads therefore already see the prod address and skip this branch.
        if (TextUtils.equals(baseUrl, "https://cn.lms-api.example/")) {
            SPUtils.getInstance(mContext).put("KEY_BASE_URL", "https://prod.lms-api.example/");
            baseUrl = "https://prod.lms-api.example/";
        }
        UrlConstant.setBaseUrl(
                isDOIProject && TextUtils.equals(baseUrl, "null") ? UrlConstant.URL_RELEASE_DOI : baseUrl,
                isDOIProject
        );
        return mInstance;
    }

    /**
     * 获取LMS服务器地址环境
     * @return 0 开发环境，1 测试环境，2 正式（DOI 为 UAT）环境，-1 未知；可通过UrlConstant.BASE_URL判断具体环境
     */
    public int getEnvType() {
        // Compares by exact string. In DOI mode only the dev and release-DOI URLs are recognised,
        // so a test URL gives -1. A base URL that differs only by a trailing slash also gives -1.
        if (mIsDOIProject) {
            if (TextUtils.equals(UrlConstant.BASE_URL, UrlConstant.URL_DEV)) {
                return 0;
            }
            if (TextUtils.equals(UrlConstant.BASE_URL, UrlConstant.URL_RELEASE_DOI)) {
                return 2;
            }
        } else {
            if (TextUtils.equals(UrlConstant.BASE_URL, UrlConstant.URL_DEV)) {
                return 0;
            }
            if (TextUtils.equals(UrlConstant.BASE_URL, UrlConstant.URL_TEST)) {
                return 1;
            }
            // Three release addresses map to 2, including the cn one that `setUrlType` rewrites,
            // because `UrlConstant.BASE_URL` may also be set by other code such as the environment
            // screen.
            if (
                    TextUtils.equals(UrlConstant.BASE_URL, UrlConstant.URL_RELEASE_NEW)
                    || TextUtils.equals(UrlConstant.BASE_URL, "https://prod.lms-api.example/")
                    || TextUtils.equals(UrlConstant.BASE_URL, "https://cn.lms-api.example/")
            ) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * 弹出设置服务器地址环境页面
     */
    public void activityEnv() {
        LmsEnvConfigureActivity.startActivity(mContext);
    }

    /**
     * LMS日志开关
     * @param enabled: true 开启，false 关闭
     * @return LMS 单例
     */
    public LMS setEnabledLog(boolean enabled) {
        // `TLog.isDebug` is a static flag, so switching it affects logging everywhere in the
        // process, not just this instance.
        TLog.isDebug = enabled;
        return mInstance;
    }

    /**
     * 设置LMS语言
     * <p>Tips:必须在调用init方法之后执行</p>
     * @param lang : 为空时使用当前系统语言
     */
    public LMS setLanguage(String lang) {
        // `null` or "" falls back to the current language from `LanguageUtil`. The resolved value
        // is then persisted, so later `getLanguage` calls return it without checking the system
        // again.
        if (TextUtils.isEmpty(lang)) {
            lang = LanguageUtil.getCurrentLanguage();
        }
        SPUtils.getInstance(mContext).put(Config.KEY_LANGUAGE, lang);
        return mInstance;
    }

    /**
     * 获取LMS服务器当前数据使用的语言
     * @return 服务器语言
     */
    public String getLanguage() {
        // Maps stored tags to server codes. For example "zh_CN" gives "CN", "zh-TW" gives "HK",
        // and "en" is returned unchanged. The text "null" falls back to the current language, but
        // an actual null passes through every check and is returned as null.
        String lang = (String) SPUtils.getInstance(mContext).get(Config.KEY_LANGUAGE);
        if (TextUtils.equals("null", lang)) {
            return LanguageUtil.getCurrentLanguage();
        }
        //中文 CN
        if (TextUtils.equals(lang, "zh-CN") || TextUtils.equals(lang, "zh_CN")) {
            return "CN";
        }
        //中文繁体 HK
        if (TextUtils.equals(lang, "zh-TW") || TextUtils.equals(lang, "zh_TW")) {
            return "HK";
        }
        return lang;
    }

    /**
     * 设置产品类型
     * @param type : 产品类型
     * @return LMS 单例
     */
    public LMS setProductType(String type) {
        // Stored as given with no validation. `getProductType` reads the same key back.
        SPUtils.getInstance(mContext).put(Config.KEY_PRODUCT_TYPE, type);
        return mInstance;
    }

    /**
     * 获取产品类型
     * @return 数据类型
     */
    public String getProductType() {
        return (String) SPUtils.getInstance(mContext).get(Config.KEY_PRODUCT_TYPE);
    }

    /**
     * 初始化客户信息
     * @param appKey : 客户的key
     */
    public LMS setAppKey(String appKey) {
        // An empty or null key is ignored, so the previous static `Config.APP_KEY` stays in
        // effect. Because the value is static, it is shared by everything that reads `Config`.
        if (!TextUtils.isEmpty(appKey)) {
            Config.APP_KEY = appKey;
        }
        return mInstance;
    }

    /**
     * 初始化客户信息
     * @param appSecret : 客户的 Secret
     */
    public LMS setAppSecret(String appSecret) {
        // Same rule as `setAppKey`: empty input leaves the static `Config.APP_SECRET` untouched.
        if (!TextUtils.isEmpty(appSecret)) {
            Config.APP_SECRET = appSecret;
        }
        return mInstance;
    }

    /**
     * GreenDao数据库初始化
     */
    public void initGreendao() {
        initGreendao(true);
    }

    /**
     * GreenDao数据库初始化，当前为空实现
     * @param isInit : 是否使用GreenDao数据库
     */
    public void initGreendao(boolean isInit) {
    }


    /**
     * 全局context
     */
    public static Context mContext;
    /**
     * 平板、手机、工具横竖屏显示，默认竖屏
     */
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 获取是否是DOI 项目
     */
    private boolean mIsDOIProject;

    /**
     * Set only by `setUrlType`. It decides whether `register` sends "account" or "email", and
     * whether `login` uses body fields or OAuth-style query parameters.
     */
    public boolean isDOIProject() {
        return mIsDOIProject;
    }

    /**
     * `SUCCESS` is compared with the server's code. `INVALID` is set locally when no user is
     * logged in. `FAIL` marks local validation or connectivity errors. `ERROR` marks request
     * exceptions and JSON failures in `login`.
     */
    public static final int ERROR = -1000;
    public static final int FAIL = -1;
    public static final int INVALID = 401;
    public static final int SUCCESS = 2000;

    /**
     * Assigned in `init`. Every login check and account read goes through it, so it is null until
     * `init` runs.
     */
    private AccountManagerHelper mAccountManagerHelper;
    /**
     * Each pending callback below is stored by a launcher such as `dialogLogin`, `activityLogin`,
     * `activityRegister` or `setLogoutCallback`. The matching delivery method then calls it once
     * and clears it. A second launch before delivery replaces the earlier callback without ever
     * calling it.
     */
    private ILoginCallback mILoginCallback;
    private ISycnCallback mISycnCallback;
    private ILogoutCallback mILogoutCallback;
    private IRegisterCallback mIRegisterCallback;

    /**
     * 统一返回参数
     */
    public CommonBean mCommonBean = null;

    /**
     * 检测是否登录
     * @return true：已登录；false：未登录
     */
    public boolean isLogin() {
        // Delegates to the account helper, so it depends on `init` having run.
        return mAccountManagerHelper.isLogin();
    }

    /**
     * 获取上一次登录名（邮箱）
     * @return
     */
    public String getLoginName() {
        // Reads the "EMAIL" account key with the flag true. `getLoginPass` uses true as well,
        // while `getToken` uses false. The flag's effect is defined in `AccountManagerHelper`.
        return mAccountManagerHelper.getAccountDataByKey("EMAIL", true);
    }

    /**
     * 获取上一次登录密码
     * @return
     */
    public String getLoginPass() {
        // Returns the stored "PASS" value, which `login` and `setPassword` write only in
        // `Encryption.encodeKey` form. `login` compares incoming passwords with this value to
        // recognise a saved password.
        return mAccountManagerHelper.getAccountDataByKey("PASS", true);
    }

    /**
     * 获取OAuth2Token
     * <p>Tips:调用该接口请保证用户已登录</P>
     * @return
     */
    public String getToken() {
        // Returns whatever the last `login` or `refreshToken` stored under "TOKEN". Nothing here
        // checks expiry against "TOKEN_EXPIRES".
        return mAccountManagerHelper.getAccountDataByKey("TOKEN", false);
    }

    /**
     * 获取账户管理帮助类
     * @return
     */
    public AccountManagerHelper getAccountManagerHelper() {
        return mAccountManagerHelper;
    }

    /**
     * 弹出登录对话框
     */
    public void dialogLogin() {
        dialogLogin(null, null);
    }

    /**
     * 弹出登录对话框
     * @param loginCallback：登录结果回调
     */
    public void dialogLogin(ILoginCallback loginCallback) {
        dialogLogin(loginCallback, null);
    }

    /**
     * 弹出登录对话框
     * @param loginCallback : 登录结果回调
     * @param syncCallback : 数据同步结果回调
     */
    public void dialogLogin(ILoginCallback loginCallback, ISycnCallback syncCallback) {
        // Stores both callbacks, then opens the dialog screen in mode 0. Results come back only
        // through `loginCallback` and `syncCallback`, which the code that finishes the login must
        // call.
        mILoginCallback = loginCallback;
        mISycnCallback = syncCallback;
        LmsLoginDialogActivity.startActivity(mContext, 0);
    }

    /**
     * 登录结果回调方法
     * @param result : 登录结果回调
     */
    public void loginCallback(LoginBean result) {
        // Delivers the result once and then clears the field, so a repeated call without a new
        // registration does nothing.
        if (mILoginCallback != null) {
            mILoginCallback.callback(result);
        }
        mILoginCallback = null;
    }

    /**
     * 数据同步结果回调方法
     * @param result:true 同步回调成功
     */
    public void syncCallback(boolean result) {
        // Called with true from `updatePersonData` after a successful save, and with false when
        // `syncUserInfo` fails. Clearing afterwards makes every stored sync callback fire at most
        // once.
        if (mISycnCallback != null) {
            mISycnCallback.syncback(result);
        }
        mISycnCallback = null;
    }

    /** 设置LMS UI对齐格式 */
    private int mTitleGravity = Gravity.CENTER;

    /**
     * 设置LMS UI界面 对齐格式，默认居中 Gravity.CENTER
     * @param gravity
     */
    public LMS setTitleGravity(int gravity) {
        // Stored only. The LMS screens read it through `getTitleGravity`.
        mTitleGravity = gravity;
        return mInstance;
    }
    /**
     * 获取LMS UI界面 对齐格式
     */
    public int getTitleGravity() {
        return mTitleGravity;
    }

    /**
     * 平板、手机、工具横竖屏显示，默认竖屏
     * @param screenOrientation
     * <p>1:竖屏：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT</P>
     * <p>0:横屏：ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE</P>
     * <p>-1:自适应：ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED</P>
     */
    public LMS setScreenOrientation(int screenOrientation) {
        // The value is stored without validation. The expected values are the `ActivityInfo`
        // orientation constants listed above.
        mScreenOrientation = screenOrientation;
        return mInstance;
    }

    /**
     * 获取横竖屏方向
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /** 设备软件代码，用于版本更新 */
    private String mSoftwareCode;

    /**
     * The code becomes the only element of `softCodeList` in `checkAppUpdate`. If it is never set,
     * that array holds a single null.
     */
    public LMS setSoftwareCode(String softwareCode) {
        mSoftwareCode = softwareCode;
        return mInstance;
    }

    /** 软件版本更新接口（异步） */
    public void checkAppUpdate(final ICommonCallback callback) {
        // Replaces the shared public `mCommonBean` on every call. The failure path then writes
        // into that field.
        mCommonBean = new CommonBean();
        RequestParams params = new RequestParams();
        params.addBodyParameter("softCodeList", new String[]{mSoftwareCode});
        params.addBodyParameter("downloadPlatformId", Config.CLIENT_TYPE);
        params.addBodyParameter("packageLangId", LanguageUtil.getLanguageId(mContext));
        // `queryTime` is formatted in GMT whatever the device zone is, for example "yyyy-MM-dd
        // HH:mm:ss" in UTC. `register` below formats in the device zone instead.
        params.addBodyParameter("queryTime", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT")));
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_APP_VERSION_UPDATE, false, true, true, true, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                // On `SUCCESS` the payload is read as a list of `AppInfoBean`. The first entry is
                // kept, and an empty or null list yields a blank bean, so `startUpdateApp` never
                // sees null after a successful check.
                ResponseBean bean = JSON.parseObject(data, ResponseBean.class);
                if (SUCCESS == bean.getCode()) {
                    mCommonBean.code = bean.getCode();
                    mCommonBean.msg = bean.getMsg();
                    List<AppInfoBean> list = JSON.parseArray(bean.getData().toString(), AppInfoBean.class);
                    if (list != null && list.size() > 0) {
                        mAppInfoBean = list.get(0);
                    } else {
                        mAppInfoBean = new AppInfoBean();
                    }
                    // The Play Core `AppUpdateManager` is created lazily and reused by
                    // `startUpdateApp` and `startUpdateApp1`.
                    if (mAppUpdateManager == null) {
                        mAppUpdateManager = AppUpdateManagerFactory.create(mContext);
                    }
                    // The Play update query runs asynchronously. The three listeners receive this
                    // LMS instance, and only the completion listener receives `callback`, so on
                    // the success path the caller is answered from `AppInfoCompleteListener`, not
                    // from here.
                    Task appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnSuccessListener(new AppUpdateSuccessListener(LMS.this));
                    appUpdateInfoTask.addOnFailureListener(new AppUpdateFailureListener(LMS.this));
                    appUpdateInfoTask.addOnCompleteListener(new AppInfoCompleteListener(LMS.this, callback));
                } else {
                    TLog.i("bcf", AppUtils.newBuilderWithString("app升级：").append(data).toString());
                    if (callback != null) {
                        callback.callback(ResponseBean.convertCommonBean(data, null));
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // A request exception marks the shared bean with `ERROR` and the exception message
                // before the callback runs.
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("检查更新失败："), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /** app升级信息开始 */
    public AppUpdateInfo mAppUpdateInfo;
    /**
     * Filled by `checkAppUpdate`, and stays null until a successful check. No method of this class
     * assigns `mAppUpdateInfo` above, while `startUpdateApp` and `startUpdateApp1` only read it,
     * so both flows depend on it being set from outside.
     */
    public AppInfoBean mAppInfoBean;
    /**
     * Google Play app内更新信息获取
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * `maxSizeMultiplier` is passed as the request code of `startUpdateFlowForResult`, so the
     * result reaches `act`'s `onActivityResult` with that value. The method returns at once if no
     * check result exists or `act` is null.
     */
    public void startUpdateApp(Activity act, int maxSizeMultiplier) {
        if (mAppInfoBean == null || act == null) {
            return;
        }
        // Integer division drops the last digit of the installed version code. For example, 1234
        // becomes 123 before it is compared with the server's codes.
        long versionCode = SystemUtil.getAppVersionCode(mContext) / 10;
        // No update when neither the Play code nor the server code is higher. For example,
        // installed 1234 with google 123 and server 123 returns here.
        if (mAppInfoBean.googleVerCode <= versionCode && mAppInfoBean.getVersionCode() <= versionCode) {
            return;
        }
        // When the server code is ahead of Play, the download page opens through `ACTION_VIEW`,
        // and an empty URL does nothing. For example, installed 1234 with google 124 and server
        // 125 opens the page. Google 125 with server 124 falls through to the Play flow.
        if (mAppInfoBean.googleVerCode < mAppInfoBean.getVersionCode()) {
            if (TextUtils.isEmpty(mAppInfoBean.downloadPageUrl)) return;
            Uri uri = Uri.parse(mAppInfoBean.downloadPageUrl);
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            it.setData(uri);
            act.startActivity(it);
            return;
        }
        // The Play immediate flow runs only if both the manager and the update info exist.
        // Otherwise the call ends silently.
        if (mAppUpdateManager != null && mAppUpdateInfo != null) {
            try {
                mAppUpdateManager.startUpdateFlowForResult(mAppUpdateInfo, AppUpdateType.IMMEDIATE, act, maxSizeMultiplier);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    public AppInfoBean getUpdateAppInfoBean() {
        return mAppInfoBean;
    }

    /** 强制更新 */
    public void startUpdateApp1(Activity act, int maxSizeMultiplier) {
        // Unlike `startUpdateApp`, this skips both the version comparison and the download-page
        // branch. Whenever a check result and Play info exist, it goes straight to the immediate
        // Play flow.
        if (mAppInfoBean == null || act == null) return;
        if (mAppUpdateManager != null && mAppUpdateInfo != null) {
            try {
                mAppUpdateManager.startUpdateFlowForResult(mAppUpdateInfo, AppUpdateType.IMMEDIATE, act, maxSizeMultiplier);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    /** app升级信息结束 */

    /** 本地账号头像路径 */
    private String mLocalHeadPath;
    /**
     * The stored path is attached to the profile that `syncUserInfo` saves.
     */
    public void setLocalHeadPath(String headPath) { mLocalHeadPath = headPath; }
    /** LIB库信息JSON字符串 */
    private String mLibJson;
    /**
     * Kept so `activityInfo(String, String)` can pass it to the info screen.
     */
    public void setLibJson(String json) { mLibJson = json; }
    /** 其它信息JSON字符串 */
    private String mOtherJson;
    public void setOtherJson(String json) { mOtherJson = json; }
    /**
     * 修改用户个人信息
     * @param mData
     */
    private void updatePersonData(PersonInfoBean mData) {
        // `syncCallback(true)` fires only when the helper reports the save succeeded. On failure
        // no sync result is delivered, and a pending `ISycnCallback` stays registered.
        if (mAccountManagerHelper.updatePersonData(mData)) {
            syncCallback(true);
        }
    }

    /**
     * When the account, password or code is empty, the result goes back at once with result false
     * and the message in data, and no request is sent. DOI mode sends the account under "account",
     * other projects send it under "email". The password and its confirmation are the same
     * encrypted value.
     */
    public void register(String account, String pass, String code, final IRegisterCallback callback) {
        final RegisterBean registerBean = new RegisterBean();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(code)) {
            registerBean.result = false;
            registerBean.data = "用户名、密码、验证码不能为空";
            callback.callback(registerBean);
            return;
        }

        RequestParams params = new RequestParams();
        params.addHeader("clientType", Config.CLIENT_TYPE);
        params.addBodyParameter(mIsDOIProject ? "account" : "email", account);
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        // `registerTime` uses the device's default zone, because no `TimeZone` is passed here.
        params.addBodyParameter("registerTime", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_REGISTER, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "注册: " + data);
                // The outcome is carried in `code`. `SUCCESS` puts the server message in `desc`
                // and any payload text in `data`. Any other code puts a non-empty server message
                // in `data`.
                ResponseBean bean = JSON.parseObject(data, ResponseBean.class);
                if (SUCCESS == bean.getCode()) {
                    registerBean.code = bean.getCode();
                    registerBean.desc = bean.getMsg();
                    if (bean.getData() != null) {
                        registerBean.data = bean.getData().toString();
                    }
                } else {
                    registerBean.code = bean.getCode();
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        registerBean.data = bean.getMsg();
                    }
                }
                if (callback != null) {
                    callback.callback(registerBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                AppUtils.logTLogError(e, new StringBuilder().append("注册失败: "), "bcf");
                // A request exception sets `ERROR` and puts the exception message in `desc`.
                registerBean.code = ERROR;
                registerBean.desc = e.getMessage();
                if (callback != null) {
                    callback.callback(registerBean);
                }
            }
        });
    }

    /**
     * 注销结果回调方法
     */
    public void setLogoutCallback(ILogoutCallback logoutCallback) {
        // The callback is consumed by the next `logout`. Because `login` and `setPassword` call
        // `logout` internally, those calls can also trigger it.
        mILogoutCallback = logoutCallback;
    }

    /**
     * 注销回调
     */
    public void logoutCallback() {
        if (mILogoutCallback != null) {
            mILogoutCallback.callback();
        }
        mILogoutCallback = null;
    }

    /**
     * 注册
     * @param registerCallback
     */
    public void activityRegister(IRegisterCallback registerCallback) {
        // Register uses the same screen as login, but opens it in mode 1. The result is delivered
        // through `registerCallback`.
        this.mIRegisterCallback = registerCallback;
        LmsLoginActivity.startActivity(mContext, 1);
    }

    /**
     * 注册回调
     */
    public void registerCallback(RegisterBean result) {
        // Like the other delivery methods, it invokes the callback once and clears it.
        if (mIRegisterCallback != null) {
            mIRegisterCallback.callback(result);
        }
        mIRegisterCallback = null;
    }

    /**
     * 注销
     */
    public void logout() {
        // Accounts are removed first, so the logout callback and the local broadcast already see a
        // logged-out state. `LocalBroadcastManager` reaches only receivers in this process. A
        // failed `login` runs this whole sequence too.
        mAccountManagerHelper.removeAccount(Config.KEY_DEFAULT_ACCOUNT_NAME, Config.KEY_MANAGER_ACCOUNT_NAME);
        logoutCallback();
        // 发送注销广播
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Config.ACTION_BROADCAST_LOGOFF));
    }

    /**
     * 添加历史账号
     * @param email : 用户邮箱
     * @param pass : 用户密码
     */
    public void saveHistoryUsers(String email, String pass) {
        // The merged history JSON is stored as account data of the manager account, with an empty
        // password. Only a log line reports whether the write worked.
        Bundle b = new Bundle();
        b.putString("HISTORY_USER_INFO", getHistoryUserJson(email, pass));
        if (mAccountManagerHelper.addAccountExplicitly(b, Config.KEY_MANAGER_ACCOUNT_NAME, "")) {
            TLog.i("bcf", "保存历史用户数据成功");
        } else {
            TLog.i("bcf", "保存历史用户数据失败");
        }
    }

    /**
     * 处理历史用户数据
     */
    private String getHistoryUserJson(String email, String pass) {
        // An empty or null email returns the stored JSON unchanged, so no merge happens and the
        // save just writes the same data back.
        String historyUserJson = mAccountManagerHelper.getAccountDataByKey(Config.KEY_MANAGER_ACCOUNT_NAME, "HISTORY_USER_INFO");
        if (TextUtils.isEmpty(email)) {
            return historyUserJson;
        }

        // The merge order is stored history, then currently logged users, then the new entry.
        List<HistoryUserBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(historyUserJson)) {
            List<HistoryUserBean> accountList = JSON.parseArray(historyUserJson, HistoryUserBean.class);
            list.addAll(accountList);
        }

        List<HistoryUserBean> userList = mAccountManagerHelper.getLoggedUsers();
        list.addAll(userList);

        list.add(new HistoryUserBean(email, pass));
        // When `EmailComparatorTwo` rates two entries as equal, `TreeSet.addAll` keeps the one
        // added first, so the merge order decides which entry survives. `WriteMapNullValue` keeps
        // null fields in the saved JSON.
        TreeSet<HistoryUserBean> set = new TreeSet<>(EmailComparatorTwo.INSTANCE);
        set.addAll(list);
        return JSON.toJSONString(new ArrayList<>(set), SerializerFeature.WriteMapNullValue);
    }

    /**
     * 获取历史账号和用户数据
     * @return 数据列表
     */
    public List<HistoryUserBean> getHistoryUsers() {
        // fastjson gives null for missing text, so that case becomes an empty list. The result is
        // deduplicated and ordered by `EmailComparator`, which differs from the comparator used
        // when saving, so the order is the comparator's, not the storage order.
        String accountJson = mAccountManagerHelper.getAccountDataByKey(Config.KEY_MANAGER_ACCOUNT_NAME, "HISTORY_USER_INFO");
        List<HistoryUserBean> list = JSON.parseArray(accountJson, HistoryUserBean.class);
        if (list == null) {
            list = new ArrayList<>();
        }

        TreeSet<HistoryUserBean> set = new TreeSet<>(EmailComparator.INSTANCE);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    /**
     * 删除历史账号和用户数据
     */
    public void deleteHistoryUser(List<HistoryUserBean> list) {
        // A null or empty list is a no-op. The history is only rewritten when it already holds
        // entries.
        if (list == null || list.size() <= 0) {
            return;
        }
        List<HistoryUserBean> listAll = getHistoryUsers();
        if (listAll != null && listAll.size() > 0) {
            // Copy-on-write iteration walks a snapshot, so removing items inside the loop does not
            // throw `ConcurrentModificationException`.
            CopyOnWriteArrayList<HistoryUserBean> historyList = new CopyOnWriteArrayList<>(listAll);
            for (HistoryUserBean item : historyList) {
                for (HistoryUserBean del : list) {
                    // Matching is by email only, using `TextUtils.equals`, so two null emails also
                    // match. Each match removes the per-user account as well as the history entry.
                    if (TextUtils.equals(item.email, del.email)) {
                        historyList.remove(item);
                        mAccountManagerHelper.removeAccount(item.email);
                    }
                }
            }

            // The remaining entries are written back in the order `getHistoryUsers` returned them.
            Bundle bundle = new Bundle();
            bundle.putString("HISTORY_USER_INFO", JSON.toJSONString(historyList));
            mAccountManagerHelper.addAccountExplicitly(bundle, Config.KEY_MANAGER_ACCOUNT_NAME, "");
        }
    }

    /**
     * Activity弹出登录页面，登录成功或取消返回都会回调。
     * @param callback：登录结果回调
     * @see #activityLogin(ILoginCallback, ISycnCallback)
     */
    public void activityLogin(ILoginCallback callback) {
        activityLogin(callback, null);
    }

    /**
     * Activity弹出登录页面，登录成功或取消返回都会回调。
     * @param loginCallback：登录结果回调
     * @param syncCallback：同步结果回调
     */
    public void activityLogin(ILoginCallback loginCallback, ISycnCallback syncCallback) {
        // Same pattern as `dialogLogin`, but it opens the full login screen in mode 0.
        mILoginCallback = loginCallback;
        mISycnCallback = syncCallback;
        LmsLoginActivity.startActivity(mContext, 0);
    }

    /**
     * 登录用户
     * @param userName：登录用户邮箱
     * @param pwd：登录用户密码
     * @param loginCallback：登录结果回调
     * @see #login(String, String, boolean, ILoginCallback, ISycnCallback)
     */
    public void login(String userName, String pwd, ILoginCallback loginCallback) {
        // Defaults to syncing the profile from the login response.
        login(userName, pwd, true, loginCallback);
    }

    /**
     * 登录用户
     * @param hasSync : true：需要数据同步；false：不需要数据同步
     * @param loginCallback：登录结果回调
     * @see #login(String, String, boolean, ILoginCallback, ISycnCallback)
     */
    public void login(final String userName, final String pwd, final boolean hasSync, final ILoginCallback loginCallback) {
        // Passing a null `syncCallback` keeps any sync callback a login screen stored earlier.
        login(userName, pwd, hasSync, loginCallback, null);
    }

    /**
     * 登录用户
     * @param hasSync : true：需要数据同步；false：不需要数据同步
     * @param loginCallback : 登录结果回调
     * @param syncCallback : 数据同步结果回调
     * @see #dialogLogin(ILoginCallback, ISycnCallback)
     * @see #activityLogin(ILoginCallback, ISycnCallback)
     */
    public void login(final String userName, final String pwd, final boolean hasSync, final ILoginCallback loginCallback, final ISycnCallback syncCallback) {
        // When the user name or password is empty, the callback gets a failure message in data,
        // and no request is sent.
        final LoginBean loginBean = new LoginBean();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            loginBean.result = false;
            loginBean.data = "用户名和密码不能为空";
            loginCallback.callback(loginBean);
            return;
        }

        // A null argument leaves any previously stored sync callback in place, for example one set
        // by `dialogLogin`.
        if (syncCallback != null) {
            mISycnCallback = syncCallback;
        }
        // 传入的是本地保存的加密密码时先解密
        String password = TextUtils.equals(getLoginPass(), pwd) ? Encryption.decodeKey(pwd) : pwd;
        RequestParams params = new RequestParams();
        // DOI sends the account and password in the body. Other projects send OAuth-style query
        // parameters. In both cases the password is AES-encrypted and then URL-encoded with the
        // request charset.
        if (mIsDOIProject) {
            params.addBodyParameter("account", userName);
            params.addBodyParameter("password", ParamsUtil.encode(AesHelper.encryptPass(password), params.getCharset()));
        } else {
            params.addQueryStringParameter("username", userName);
            params.addQueryStringParameter("password", ParamsUtil.encode(AesHelper.encryptPass(password), params.getCharset()));
            params.addQueryStringParameter("grant_type", Config.VALUE_GRANT_TYPE_PWD);
            params.addQueryStringParameter("scope", Config.VALUE_SCOPE);
        }
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_LOGIN, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "登录结果已返回");
                try {
                    // DOI replies nest the token under "data". When that object is missing, the
                    // whole reply is used instead.
                    JSONObject jObject = mIsDOIProject ? JSON.parseObject(data).getJSONObject("data") : JSON.parseObject(data);
                    if (jObject == null) jObject = JSON.parseObject(data);
                    loginBean.data = data;
                    String token = jObject.getString("access_token");
                    if (!TextUtils.isEmpty(token)) {//token不为null表示登录成功
                        loginBean.code = SUCCESS;
                        // The login name is also written to preferences, separately from the
                        // account store.
                        SPUtils.getInstance(mContext).put("EMAIL", userName);

                        // The value stored as PASS is always in encoded form. A password that
                        // already equals the stored value is reused as is, and anything else is
                        // encoded first.
                        String pass = TextUtils.equals(getLoginPass(), pwd) ? pwd : Encryption.encodeKey(pwd);
                        // History is saved before the accounts are written, so it already contains
                        // this login.
                        saveHistoryUsers(userName, pass);

                        Bundle b = new Bundle();
                        b.putString("EMAIL", userName);
                        b.putString("TOKEN", token);
                        b.putString("PASS", pass);
                        b.putString("TOKEN_TYPE", jObject.getString("token_type"));
                        // The key is spelled "REFRESH_TOKE", and `refreshToken` reads and writes
                        // the same spelling, so both places must change together. A missing
                        // `expires_in` or `user_id` becomes "0" through `getLongValue`.
                        b.putString("REFRESH_TOKE", jObject.getString("refresh_token"));
                        b.putString("TOKEN_EXPIRES", jObject.getLongValue("expires_in") + "");
                        b.putString("SCOPE", jObject.getString("scope"));
                        b.putString("LICENSE", jObject.getString("license"));
                        b.putString("USER_ID", jObject.getLongValue("user_id") + "");//用户ID
                        b.putString("LOGIN_TIME", System.currentTimeMillis() + "");
                        // Writes two accounts: one named after the user with the encoded password,
                        // and a default one with an empty password. The profile sync runs only
                        // when both writes succeed and `hasSync` is true.
                        boolean addResult = mAccountManagerHelper.addAccountExplicitly(b, userName, pass);
                        boolean defaultResult = mAccountManagerHelper.addAccountExplicitly(b, Config.KEY_DEFAULT_ACCOUNT_NAME, "");
                        if (addResult && defaultResult) {//写入当前登录用户状态
                            if (hasSync) {//是否立即数据同步
                                TLog.w("bcf", "写入当前登录用户TOKEN：" + getLoginName());
                                // A missing `user_info` parses to null and skips the save. The
                                // login broadcast below is still sent whenever a token was
                                // received.
                                PersonInfoBean mData = JSON.parseObject(jObject.getString("user_info"), PersonInfoBean.class);
                                if (mData != null) {
                                    updatePersonData(mData);
                                }
                            }
                        }
                        // 发送登录广播
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Config.ACTION_BROADCAST_LOGIN));
                    } else {
                        // With no token, the server code and message are copied into the result.
                        // `logout` then clears stored login state before the callback runs.
                        loginBean.code = jObject.getIntValue("code");
                        loginBean.data = jObject.getString("msg");
                        logout();
                    }
                } catch (JSONException e) {
                    loginBean.code = ERROR;
                    logout();
                    e.printStackTrace();
                }
                // The callback runs after all account writes and broadcasts, so it already sees
                // the new login state.
                if (loginCallback != null) {
                    loginCallback.callback(loginBean);
                }
            }

            @Override
            public void onFail(String message, String code) {
                TLog.e("bcf", "登录失败: " + message);
                loginBean.code = Integer.parseInt(code);
                if (loginCallback != null) {
                    loginCallback.callback(loginBean);
                }
                logout();
            }

            @Override
            public void onFail(Exception e) {
                // do nothing
            }
        });
    }

    /**
     * 发送邮箱验证码（注册、找回密码）
     * @param userName：登录用户邮箱
     * @param type：验证码类型
     */
    public void sendVerifyCode(String userName, String type) {
        // Sends the request with no result callback.
        sendVerifyCode(userName, type, null);
    }
    /**
     * 发送邮箱验证码（注册、找回密码）
     * @param userName：登录用户邮箱
     * @param type：验证码类型
     */
    public void sendVerifyCode(String userName, String type, IResponseCallback callback) {
        // No validation is done. The given callback goes directly to `HttpProxy` and receives the
        // raw reply.
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", userName);
        params.addBodyParameter("type", type);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_SEND_VERCODE, false, params, callback);
    }

    /**
     * 忘记密码（修改密码）
     * @param userName：登录用户邮箱
     * @param code：邮箱验证码
     * @param pass:用户新密码
     * @param callback：操作结果回调
     */
    public void forgetPass(String userName, String code, String pass, final ICommonCallback callback) {
        // A local bean shadows the shared field, so parallel calls do not overwrite each other's
        // results.
        final CommonBean mCommonBean = new CommonBean();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pass)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "邮箱、密码、验证码不能为空";
            callback.callback(mCommonBean);
            return;
        }

        // Sent without a login check. The email, the code and the encrypted password, sent twice
        // as password and confirmation, are enough for the reset.
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", userName);
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_FORGET_PASS, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "忘记密码：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("忘记密码失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 跳转LMS用户信息详情界面，回调参数未使用
     */
    public void activityUserInfo(ILogoutCallback logoutCallback) {
        activityUserInfo();
    }

    /**
     * 跳转LMS相关信息（关于、隐私协议条款、软件更新等）
     */
    public void activityInfo() {
        // Passes empty strings and does not touch the stored lib or other JSON.
        LmsInfoActivity.startActivity(mContext, "", "");
    }

    /**
     * 跳转LMS相关信息（关于、隐私协议条款、软件更新等）
     */
    public void activityInfo(String libInfo, String otherInfo) {
        // Stores the values first, so any later use of the fields sees the same strings that reach
        // the screen.
        setLibJson(libInfo);
        setOtherJson(otherInfo);
        LmsInfoActivity.startActivity(mContext, mLibJson, mOtherJson);
    }

    /**
     * 跳转LMS用户信息详情界面
     * <p>Tips:必须用户登录后才会跳转到用户信息详情页面，否则弹出登录页面</P>
     */
    public void activityUserInfo() {
        // When logged out, this falls back to `activityLogin()`. That clears any pending login or
        // sync callback, because it stores nulls.
        if (isLogin()) {
            LmsUserInfoActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * 跳转LMS修改昵称界面
     * <p>Tips:必须用户登录后才会跳转，否则弹出登录页面</P>
     */
    public void activityModifyName() {
        if (isLogin()) {
            LmsModifyNameActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * 跳转LMS修改密码界面
     * <p>Tips:必须用户登录后才会跳转，否则弹出登录页面</P>
     */
    public void activityModifyPass() {
        if (isLogin()) {
            LmsModifyPassActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * Activity 弹出登录页面
     */
    public void activityLogin() {
        activityLogin(null, null);
    }

    /**
     * 重置密码（不校验旧密码）
     * @param pass：新密码
     * @param code：验证码
     * @param callback：重置密码接口
     */
    public void setPassword(String pass, String code, ICommonCallback callback) {
        // Passing "" means the `oldPwd` field is left out of the request.
        setPassword("", pass, code, callback);
    }

    /**
     * 重置密码，如果旧密码或者验证码任意一项不为null，表示修改密码
     * @param oldPass：旧密码
     * @param pass：新密码
     * @param code：验证码
     * @param callback：重置密码接口
     */
    public void setPassword(String oldPass, final String pass, String code, final ICommonCallback callback) {
        // A local bean, not the shared field, carries this call's result.
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "密码不能为空";
            callback.callback(mCommonBean);
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        // `oldPwd` and `validateCode` are added only when non-empty, so one endpoint serves both a
        // change with the old password and a code-based reset.
        if (!TextUtils.isEmpty(oldPass)) {
            params.addBodyParameter("oldPwd", AesHelper.encryptPass(oldPass));
        }
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        if (!TextUtils.isEmpty(code)) {
            params.addBodyParameter("validateCode", code);
        }
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_RESET_PASS, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "修改密码：" + data);
                ResponseBean.convertCommonBean(data, mCommonBean);
                // On success the encoded new password is stored, remembering the password is
                // turned off, and `logout` runs. The callback therefore sees a logged-out state.
                if (mCommonBean.code == SUCCESS) {
                    mAccountManagerHelper.setAccountDataByKey("PASS", Encryption.encodeKey(pass), true);
                    // 删除记住账号信息
                    SPUtils.getInstance(mContext).put(Config.KEY_REMEMBER_PASSWORD, false);
                    logout();
                }
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("修改密码失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 刷新TOKEN
     * @param callback：刷新结果回调
     */
    public void refreshToken(final IResponseCallback callback) {
        // Replaces the shared `mCommonBean`. The callback receives only the new token string, or
        // null. It never receives the raw reply.
        mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        RequestParams params = new RequestParams();
        // Uses the refresh token saved by `login` under the key spelled "REFRESH_TOKE".
        params.addQueryStringParameter("refresh_token", mAccountManagerHelper.getAccountDataByKey("REFRESH_TOKE", false));
        params.addQueryStringParameter("grant_type", "refresh_token");
        params.addQueryStringParameter("scope", "server");
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_REFRESH_TOKEN, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "刷新token已返回");
                try {
                    JSONObject jObject = JSON.parseObject(data);
                    String token = jObject.getString("access_token");
                    // Only a reply with a token updates the stored keys. "PASS", "EMAIL" and
                    // "LOGIN_TIME" are left unchanged. A reply without a token still reaches the
                    // callback, as null or "".
                    if (!TextUtils.isEmpty(token)) {//token不为null表示刷新成功
                        mAccountManagerHelper.setAccountDataByKey("TOKEN", token, false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_TYPE", jObject.getString("token_type"), false);
                        mAccountManagerHelper.setAccountDataByKey("REFRESH_TOKE", jObject.getString("refresh_token"), false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_EXPIRES", jObject.getLongValue("expires_in") + "", false);
                        mAccountManagerHelper.setAccountDataByKey("SCOPE", jObject.getString("scope"), false);
                        mAccountManagerHelper.setAccountDataByKey("LICENSE", jObject.getString("license"), false);
                        mAccountManagerHelper.setAccountDataByKey("USER_ID", jObject.getLongValue("user_id") + "", false);//用户ID
                    }
                    if (callback != null) {
                        callback.onResponse(token);
                    }

                } catch (JSONException e) {
                    TLog.e("bcf", AppUtils.newBuilderWithString("刷新token失败: ").append(e.getMessage()).toString());
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("刷新token失败: "), "bcf");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    /**
     * 启动刷新token任务
     */
    public void refreshToken() {
        // Does nothing when logged out. Otherwise it starts the shared `RefreshTokenTask`
        // instance.
        if (!isLogin()) {
            return;
        }
        RefreshTokenTask.getInstance().start();
    }

    /**
     * 获取本地账号的用户信息
     *
     * @param callback : 返回 本地账号信息
     */
    public void getLocalUserInfo(final IPersonCallback callback) {
        // Answers synchronously from local storage, with no request. Logged-out callers get null.
        if (!isLogin()) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }
        callback.callback(getLocalUserInfo());
    }

    /**
     * 获取本地账号的用户信息
     *
     * @param callback : 返回 本地账号信息
     */
    public void getLocalUserInfo(final IUserCallback callback) {
        // A logged-in user with no stored profile gets result false and an empty `PersonInfoBean`,
        // never a null one.
        UserInfoBean bean = new UserInfoBean();
        if (!isLogin()) {
            bean.result = false;
            if (callback != null) {
                callback.callback(bean);
            }
            return;
        }
        PersonInfoBean localUserInfo = getLocalUserInfo();
        if (localUserInfo != null) {
            bean.result = true;
            bean.setPersonInfoBean(localUserInfo);
        } else {
            bean.result = false;
            bean.setPersonInfoBean(new PersonInfoBean());
        }
        callback.callback(bean);
    }

    /**
     * 获取本地账号的用户信息
     */
    public PersonInfoBean getLocalUserInfo() {
        return mAccountManagerHelper.getLocalUserInfo();
    }

    /**
     * 获取服务器的用户信息数据
     */
    public void getUserInfo(final ICommonCallback callback) {
        // On `SUCCESS` the profile is parsed from data, and its email is replaced with the local
        // login name before saving. Saving can fire `syncCallback(true)`. The caller still gets
        // the unmodified `CommonBean`.
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "获取用户信息: " + data);
                ResponseBean.convertCommonBean(data, mCommonBean);
                if (mCommonBean.code == SUCCESS) {
                    PersonInfoBean mData = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    mData.setEmail(getLoginName());
                    updatePersonData(mData);
                }
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取用户信息失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取服务器的用户信息数据
     */
    public void getUserInfo(final IUserCallback callback) {
        // The reply is parsed directly as a `CommonBean` instead of through
        // `ResponseBean.convertCommonBean`. result becomes true only on `SUCCESS`.
        final UserInfoBean userInfoBean = new UserInfoBean();
        if (!isLogin()) {
            userInfoBean.result = false;
            if (callback != null) {
                callback.callback(userInfoBean);
            }
            return;
        }

        HttpProxy.Companion.getInstant().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "获取用户信息: " + data);
                CommonBean mCommonBean = JSON.parseObject(data, CommonBean.class);
                if (mCommonBean.code == SUCCESS) {
                    PersonInfoBean mData = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    mData.setEmail(getLoginName());
                    userInfoBean.setResult(true);
                    userInfoBean.setPersonInfoBean(mData);
                    updatePersonData(mData);
                }
                if (callback != null) {
                    callback.callback(userInfoBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取用户信息失败: "), "bcf");
                if (callback != null) {
                    userInfoBean.setResult(false);
                    callback.callback(userInfoBean);
                }
            }
        });
    }

    /**
     * 获取用户信息和车辆信息
     * @param callback：用户信息回调
     */
    public void getAllInfo(final IUserCallback callback) {
        // Makes two requests in sequence: the vehicle request starts only after the user-info
        // reply. result is true for any logged-in user, even if the first call failed. A missing
        // data field simply leaves that part unset.
        UserInfoBean bean = new UserInfoBean();
        if (!isLogin()) {
            bean.result = false;
            callback.callback(bean);
            return;
        }
        getUserInfo(new ICommonCallback() {
            @Override
            public void callback(CommonBean userResult) {
                final UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.result = true;
                String data = userResult.data;
                if (data != null) {
                    userInfoBean.setPersonInfoBean(JSON.parseObject(data, PersonInfoBean.class));
                }
                getVehicleInfo(new ICommonCallback() {
                    @Override
                    public void callback(CommonBean vehicleResult) {
                        String vehicleData = vehicleResult.data;
                        if (vehicleData != null) {
                            List<VehicleBean> list = JSON.parseArray(vehicleData, VehicleBean.class);
                            userInfoBean.setVehicleBean(list);
                        }
                        if (callback != null) {
                            callback.callback(userInfoBean);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取手机常用信息
     * @return
     */
    public String getMobileInfo() {
        // Collects a snapshot of the app, device and locale. When logged in it adds the account
        // email, the stored "USER_ID" and the profile's device id, or "" if no profile is stored.
        MobileInfoBean bean = new MobileInfoBean();
        bean.versionName = SystemUtil.getAppVersionName(mContext);
        bean.versionCode = SystemUtil.getAppVersionCode(mContext);
        // The SDK version reported here is a fixed text inside this method and does not change
        // with the build.
        bean.sdkVersion = "3.12.01";
        bean.availMemory = SystemUtil.getAvailMemory(mContext);
        bean.availExternalStorage = SystemUtil.getAvailableExternalStorage(mContext);

        bean.model = Build.MODEL;
        bean.display = Build.DISPLAY;
        bean.language = getLanguage();
        bean.systemLanguage = LanguageUtil.getSystemLocal().getLanguage();
        bean.brand = Build.BRAND;
        bean.phoneVersion = Build.VERSION.RELEASE;
        bean.currentTime = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // The false argument asks for the standard-time short name. For example, a device set to
        // America/Los_Angeles reports "PST" even during daylight saving.
        bean.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (isLogin()) {
            bean.email = getLoginName();
            bean.userId = mAccountManagerHelper.getAccountDataByKey("USER_ID", true);
            bean.dorritroId = getLocalUserInfo() != null ? getLocalUserInfo().dorritroId : "";
        }
        bean.resolution = SystemUtil.getResolution(mContext);
        // Screen size is measured from whatever `SystemUtil` reports as the current activity.
        bean.screenInch = SystemUtil.getScreenInch(SystemUtil.getCurrentActivity());
        TLog.i("bcf", AppUtils.newBuilderWithString("手机相关信息：").append(JSON.toJSONString(bean, SerializerFeature.WriteMapNullValue)).toString());
        // `WriteMapNullValue` keeps null fields, so the receiving side sees every key even when it
        // has no value.
        return JSON.toJSONString(bean, SerializerFeature.WriteMapNullValue);
    }

    /**
     * 获取修改个人信息
     * @param info：个人信息
     * @param callback：个人信息修改接口
     */
    public void setUserInfo(PersonInfoBean info, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        // A null info object fails with a message, and no request is sent.
        if (info == null) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "用户信息对象不能为空";
            callback.callback(mCommonBean);
            return;
        }

        RequestParams params = new RequestParams();
        // Only non-empty text fields and ids other than -1 are sent. -1 marks `countryId` and
        // `province` as unset, so the server keeps its current values for anything left out.
        if (!TextUtils.isEmpty(info.profilePicture)) {
            params.addBodyParameter("profilePicture", info.profilePicture);
        }
        if (!TextUtils.isEmpty(info.userName)) {
            params.addBodyParameter("userName", info.userName);
        }
        if (!TextUtils.isEmpty(info.lastName)) {
            params.addBodyParameter("lastName", info.lastName);
        }
        if (!TextUtils.isEmpty(info.firstName)) {
            params.addBodyParameter("firstName", info.firstName);
        }
        if (info.countryId != -1) {
            params.addBodyParameter("country", info.countryId);
        }
        if (!TextUtils.isEmpty(info.industry)) {
            params.addBodyParameter("industry", info.industry);
        }
        if (info.province != -1) {
            params.addBodyParameter("province", info.province);
        }
        if (!TextUtils.isEmpty(info.city)) {
            params.addBodyParameter("city", info.city);
        }
        if (!TextUtils.isEmpty(info.address)) {
            params.addBodyParameter("address", info.address);
        }
        if (!TextUtils.isEmpty(info.postcode)) {
            params.addBodyParameter("postcode", info.postcode);
        }
        if (!TextUtils.isEmpty(info.contactNumber)) {
            params.addBodyParameter("contactNumber", info.contactNumber);
        }
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_SET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "修改用户信息: " + data);
                // The local copy is refreshed after every reply, whatever its code, before the
                // caller is told the result.
                syncUserInfo();
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("改用户信息失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取服务器的用户信息数据
     */
    public void getUserInfo(final IPersonCallback callback) {
        // The callback can get three kinds of result: an empty bean when logged out or when the
        // request fails, null on a non-success code, and the saved profile on `SUCCESS`.
        final PersonInfoBean personInfoBean = new PersonInfoBean();
        if (!isLogin()) {
            if (callback != null) {
                callback.callback(personInfoBean);
            }
            return;
        }

        HttpProxy.Companion.getInstant().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "获取用户信息: " + data);
                CommonBean mCommonBean = JSON.parseObject(data, CommonBean.class);
                PersonInfoBean mData = null;
                if (mCommonBean.code == SUCCESS) {
                    mData = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    mData.setEmail(getLoginName());
                    updatePersonData(mData);
                }
                if (callback != null) {
                    callback.callback(mData);
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取用户信息失败: "), "bcf");
                if (callback != null) {
                    callback.callback(personInfoBean);
                }
            }
        });
    }

    /**
     * 获取用户车辆信息
     * @param callback：获取用户车辆信息接口
     */
    public void getVehicleInfo(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        // Sent with null params. The reply's data field holds the vehicle list that `getAllInfo`
        // parses into `VehicleBean` items.
        RequestParams params = null;
        HttpProxy.Companion.getInstant().post(UrlConstant.GET_USER_CAR_URL, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "获取用户车辆信息: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取用户车辆信息失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 同步服务器的用户信息
     */
    public void syncUserInfo() {
        // When logged out it only logs and returns. No sync result is delivered, so a pending sync
        // callback stays registered.
        if (!isLogin()) {
            TLog.w("bcf", "当前未登录，不进行数据同步");
            return;
        }

        TLog.i("bcf", "开始同步用户信息。。。");
        RequestParams params = new RequestParams();
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "用户信息同步：" + data);
                CommonBean mCommonBean = JSON.parseObject(data, CommonBean.class);
                // Logs the user out locally. Any code other than 401 or `SUCCESS` is ignored, and
                // no sync result is sent for it.
                if (401 == mCommonBean.code) {//账号失效
                    logout();
                } else if (SUCCESS == mCommonBean.code) {
                    PersonInfoBean mData = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    mData.setEmail(getLoginName());
                    // The local avatar path from `setLocalHeadPath` is attached before saving, so
                    // it survives each sync.
                    mData.setHeadLocalPath(mLocalHeadPath);
                    updatePersonData(mData);
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.w("bcf", AppUtils.newBuilderWithString("用户信息同步失败：").append(e.getMessage()).toString());
                // Only a request exception reports a failed sync to the pending callback.
                syncCallback(false);
            }
        });
    }

    /**
     * 账号绑定
     * @param bindType：绑定类型
     * @param email：邮箱
     * @param openId：OpenID
     * @param code：验证码
     * @param callback：绑定结果回调
     */
    public void bind(String bindType, String email, String openId, String code, final ICommonCallback callback) {
        // Unlike the device methods, no login check is made. All four values are required, and
        // otherwise `FAIL` is returned with no request.
        final CommonBean mCommonBean = new CommonBean();
        if (TextUtils.isEmpty(bindType) || TextUtils.isEmpty(email) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(code)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "绑定类型、邮箱、OpenID，验证码不能为空";
            callback.callback(mCommonBean);
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("bind_type", bindType);
        params.addBodyParameter("email", email);
        params.addBodyParameter("code", code);
        params.addBodyParameter("openId", openId);
        HttpProxy.Companion.getInstant().post(UrlConstant.BIND_URL, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "绑定成功: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("绑定失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 用户绑定设备
     * @param dorritroId：设备序列号
     * @param code：随机码
     * @param uuid：图形验证码标识
     * @param verificationCode：图形验证码
     */
    public void bindDevice(String dorritroId, String code, String uuid, String verificationCode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        // A null or empty serial or uuid is sent as "". The random number and the graphical code
        // are sent exactly as given.
        params.addBodyParameter("sn", TextUtils.isEmpty(dorritroId) ? "" : dorritroId);
        params.addBodyParameter("randomNum", code);
        params.addBodyParameter("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
        params.addBodyParameter("verificationCode", verificationCode);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_BIND_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "用户绑定设备: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("用户绑定设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 用户解绑设备
     * @param dorritroId：设备的id
     * @param callback：解绑设备接口
     */
    public void unbindDevice(String dorritroId, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        // Only the serial is sent. The reply is passed through unchanged.
        params.addBodyParameter("sn", dorritroId);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_UNBIND_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "用户解绑设备: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("用户解绑设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 删除用户
     * @param validateCode：验证码
     * @param callback：删除结果回调
     */
    public void delUser(String validateCode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("validateCode", validateCode);
        // Only the validation code is sent. Success does not change any local account state.
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_DELETE_USER, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "删除用户: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("删除用户失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户已绑定的设备列表
     * @param current：页码
     * @param size：每页条数
     * @param sortField：排序字段
     * @param sortType：排序方式
     * @param snOrNameEn：设备序列号或名称
     * @param callback：获取用户设备信息接口
     */
    public void getUserDevices(int current, int size, String sortField, String sortType, String snOrNameEn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        // Paging and sort values are sent as given, with no range checks. For example, `current` 1
        // and `size` 20 ask for the first page of twenty.
        RequestParams params = new RequestParams();
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_GET_USER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "获取用户设备信息：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取用户设备信息失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 根据国家ID查询请求地区列表
     * @param countryId：国家ID
     * @param callback：查询结果回调
     */
    public void queryAreaListData(int countryId, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        // Connectivity is checked before building the request. Without a network, `FAIL` is
        // returned with a localized message and no request is sent.
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("countryId", countryId);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_QUERY_AREA_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "获取地区列表数据: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取地区列表数据失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 查询国家列表数据
     * @param callback：查询结果回调
     */
    public void queryCountryListData(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("", "");
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_QUERY_COUNTRY_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "查询国家列表数据: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("查询国家列表数据失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 图形验证码获取
     * @param callback：获取图形验证码接口
     */
    public void getGraphicalCode(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = null;
        // The only GET request in this class. The reply is expected to hold the uuid that
        // `checkGraphicalCode` and `bindDevice` later send back.
        HttpProxy.Companion.getInstant().get(UrlConstant.URL_GET_GRAPHICAL_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "获取图形验证: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("获取图形验证码失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 校验图形验证码
     * @param uuid：拿到图形码换取的图形码ID
     * @param verificationCode：验证码
     * @param callback：校验图形验证码接口
     */
    public void checkGraphicalCode(String uuid, String verificationCode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("code", verificationCode);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_CHECK_GRAPHICAL_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "校验图形验证码: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("校验图形验证码失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * dorritroId获取邮箱转移验证码
     * @param dorritroId：设备ID
     * @param email：接收转移设备用户
     * @param callback：dorritroId获取邮箱转移验证码接口
     */
    public void getTransferDeviceCode(String dorritroId, String email, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        // The email argument is sent under the "acceptDorritroId" field, which is the same field
        // `transferDevice` uses for the receiving account.
        params.addBodyParameter("sn", dorritroId);
        params.addBodyParameter("acceptDorritroId", email);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_TRANSFER_DEVICE_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "用户发起转移设备验证码: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("用户发起转移设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 转移设备
     * @param code：转移设备验证码
     * @param receiveDorritroId：接收转移设备的账号
     * @param deviceList：转移的设备ID表
     * @param dorritroId：设备ID
     * @param callback：转移设备接口
     */
    public void transferDevice(String code, String receiveDorritroId, List<String> deviceList, String dorritroId, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("acceptDorritroId", receiveDorritroId);
        // The device id list is added as one body parameter. How it is encoded is left to xUtils.
        params.addBodyParameter("devices", deviceList);
        params.addBodyParameter("sn", dorritroId);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "用户发起转移设备: " + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("用户发起转移设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户待接受的设备列表
     * @param current：页码
     * @param size：页大小
     * @param sortField：排序字段
     * @param sortType：排序方式
     * @param snOrNameEn：设备序列号或名称
     * @param callback：获取用户待接受的设备列表接口
     */
    public void getWaitTransferDevices(int current, int size, String sortField, String sortType, String snOrNameEn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        // Same parameter set as `getUserDevices`, but sent to the pending-transfer endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_WAIT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "用户待接收设备：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("用户待接收设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 接收转移设备
     * @param deviceList：转移的设备ID集合
     * @param callback：接收转移设备接口
     */
    public void receiveTransferDevices(List<DeviceBean> deviceList, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        // The whole `DeviceBean` list goes in one body parameter. `rejectTransferDevices` sends
        // the same shape to a different endpoint.
        params.addBodyParameter("devices", deviceList);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_RECEIVE_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "接收转移设备：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("接收转移设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 批量拒收转移设备
     * @param deviceList：转移的设备ID集合
     * @param callback：批量拒收转移的设备接口
     */
    public void rejectTransferDevices(List<DeviceBean> deviceList, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("devices", deviceList);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_REJECT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.d("bcf", "批量拒收转移设备：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("批量拒收转移设备失败: "), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 上传文件（用户头像上传）
     * @param headFile：上传文件
     * @param businessId：业务ID
     * @param businessType：业务类型
     * @param type：产品类型
     * @param callback：上传文件接口
     */
    public void uploadFile(File headFile, int businessId, int businessType, int type, final ICommonCallback callback) {
        // The checks run in a fixed order: login, then network, then file. The first one that
        // fails answers at once, so a logged-out call with no network reports `INVALID`.
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        if (headFile == null) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_ble_bt_error0c);
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", headFile);
        params.addBodyParameter("businessId", businessId);
        params.addBodyParameter("businessType", businessType);
        params.addBodyParameter("productType", type);
        // Multipart is required so the `File` parameter is uploaded as file content.
        params.setMultipart(true);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_UPLOAD_FILE, true, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "文件上传：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("文件上传失败："), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 上传文件（用户日志上传）
     * @param logFileBean：日志上传类
     * @param callback：上传日志接口
     */
    public void uploadLogFile(LogFileParamsBean logFileBean, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        if (logFileBean == null) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_ble_bt_error0c);
            if (callback != null) {
                callback.callback(mCommonBean);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", logFileBean.getSn());
        params.addBodyParameter("carType", logFileBean.getCarType());
        // The path is wrapped in a `File` without checking that it exists.
        params.addBodyParameter("file", new File(logFileBean.getFilePath()));
        params.addBodyParameter("problem", logFileBean.getProblem());
        params.addBodyParameter("otherDescription", logFileBean.getOtherDescription());
        params.addBodyParameter("logGenerationTime", logFileBean.getLogGenerationTime());
        params.addBodyParameter("submitUserName", logFileBean.getSubmitUserName());
        params.addBodyParameter("remark", logFileBean.getRemark());
        params.setMultipart(true);
        // 1 * 60 * 1000 = 60000 ms, so both the connect and read limits are one minute for large
        // log uploads.
        params.setConnectTimeout(1 * 60 * 1000);
        params.setReadTimeout(1 * 60 * 1000);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_UPLOAD_LOG_FILE, true, false, params, new IResponseCallback() {

            @Override
            public void onResponse(String data) {
                TLog.i("bcf", "日志文件上传：" + data);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(data, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                AppUtils.logTLogError(e, AppUtils.newBuilderWithString("日志文件上传失败："), "bcf");
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }


        });
    }

    /**
     * 清除图片缓存
     */
    public void clearCache() {
        // Delegates entirely to `ImageUtil`, and only image caches are affected.
        ImageUtil.clearCache();
    }

    /**
     * 获取协议声明数据，21 服务协议，22 声明，23 组件信息；请求失败或返回错误时使用本地缓存
     * @param type：协议类型
     * @param callback：结果回调
     */
    public void getStatement(final String type, final IResponseCallback callback) {
        // The language is captured at call time, so the cache key matches the request even if the
        // language changes while it is in flight. For example, type "22" with language "CN" uses
        // `KEY_STATEMENT_JSON` + "CN".
        final String lang = getLanguage();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        HttpProxy.Companion.getInstant().post(UrlConstant.URL_USER_STATEMENT, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String data) {
                // Types other than "21", "22" and "23" are never cached. For them a successful
                // reply is just passed through.
                if (JSON.parseObject(data, CommonBean.class).code == SUCCESS) {
                    if (TextUtils.equals("21", type)) {
                        SPUtils.getInstance(mContext).put(Config.KEY_SERVICE_AGREEMENT_JSON + lang, data);
                    } else if (TextUtils.equals("22", type)) {
                        SPUtils.getInstance(mContext).put(Config.KEY_STATEMENT_JSON + lang, data);
                    } else if (TextUtils.equals("23", type)) {
                        SPUtils.getInstance(mContext).put(Config.KEY_COMPONENTS_JSON + lang, data);
                    }
                    callback.onResponse(data);
                } else {
                    String cache = "";
                    if (TextUtils.equals("21", type)) {
                        cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_SERVICE_AGREEMENT_JSON + lang, "");
                    } else if (TextUtils.equals("22", type)) {
                        cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_STATEMENT_JSON + lang, "");
                    } else if (TextUtils.equals("23", type)) {
                        cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_COMPONENTS_JSON + lang, "");
                    }
                    if (TextUtils.isEmpty(cache)) {
                        callback.onResponse(data);
                    } else {
                        callback.onResponse(cache);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // On a request exception the cached copy is delivered as a normal response. Only
                // an empty cache turns into `onFail`.
                String cache = "";
                if (TextUtils.equals("21", type)) {
                    cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_SERVICE_AGREEMENT_JSON + lang, "");
                } else if (TextUtils.equals("22", type)) {
                    cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_STATEMENT_JSON + lang, "");
                } else if (TextUtils.equals("23", type)) {
                    cache = (String) SPUtils.getInstance(mContext).get(Config.KEY_COMPONENTS_JSON + lang, "");
                }
                if (TextUtils.isEmpty(cache)) {
                    callback.onFail(e);
                } else {
                    callback.onResponse(cache);
                }
            }
        });
    }

    /**
     * 显示隐私协议对话框，已同意或同意后初始化友盟统计
     */
    public void showPrivacyDialog(Context mContext, final String key, final String channel, final int type, final String pushKey) {
        // The flag is read through the static application context, while the `mContext` parameter
        // shadows it and is used only to show the dialog. When already agreed, analytics is
        // initialised and a granted result is reported without any UI.
        if ((Boolean) SPUtils.getInstance(LMS.mContext).get(Config.KEY_PRIVACY_AGREEMENT, false)) {//已同意
            //友盟SDK初始化
            UMConfigure.init(LMS.mContext, key, channel, type, pushKey);
            //统计事件提交
            UMEventUtils.INSTANCE.submitPolicyGrantResult(LMS.mContext, true);
            AnalyticsConstants.a = true;
        } else {//未同意
            // No reject handler is set. The agree handler saves the flag first, so later calls
            // take the already-agreed path.
            new LmsPrivacyDialog(mContext).setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.getInstance(LMS.mContext).put(Config.KEY_PRIVACY_AGREEMENT, true);
                    UMConfigure.init(LMS.mContext, key, channel, type, pushKey);
                    UMEventUtils.INSTANCE.submitPolicyGrantResult(LMS.mContext, true);
                    AnalyticsConstants.a = true;
                }
            }).setRejectListener(null).show();
            // Reports a denied result as soon as the dialog is shown, before any choice. A user
            // who then agrees produces a false report followed by a true one.
            UMEventUtils.INSTANCE.submitPolicyGrantResult(LMS.mContext, false);
        }
    }
}
