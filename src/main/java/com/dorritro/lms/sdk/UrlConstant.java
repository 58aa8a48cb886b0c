/*
 * Holds the server base address and the full endpoint addresses the client reads as public static
 * fields. Each endpoint is derived through AppUtils.appendTwoStrings from BASE_URL, or from
 * BASE_OAUTH_URL, plus a fixed path. At class load they are all built from URL_RELEASE_NEW.
 * setBaseUrl rebuilds every one of them from a new base, and its flag switches four account
 * endpoints between two path sets. Strings a caller copied before setBaseUrl ran keep the old
 * address.
 */
package com.dorritro.lms.sdk;

import android.text.TextUtils;

import app.util.AppUtils;

public class UrlConstant {
    public static final String KEY_BASE_URL = "KEY_BASE_URL";
    /**
     * Of these candidate bases, only URL_RELEASE_NEW is read in this class, as the starting
     * BASE_URL. Each ends with a slash because the appended paths have no leading slash.
     */
    public static final String URL_DEV = "http://devapi.vendor-dev.example:8012/";
    public static final String URL_DEV_DOI = "http://devapi.vendor-dev.example:8012/";
    public static final String URL_OTHER = "http://172.16.50.92:8762/";
    public static final String URL_RELEASE = "https://api.brand.example/";
    public static final String URL_RELEASE_DOI = "https://doi-uat.vendor.example/";
    public static final String URL_RELEASE_NEW = "https://api.vendor.example/";
    public static final String URL_TEST = "http://api.vendor-dev.example:8022/";
    /**
     * Static initializers run in textual order, so this must stay above every field that reads it;
     * any field declared above it would see null.
     */
    public static String BASE_URL = URL_RELEASE_NEW;
    public static String OLD_BASE_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "brand-app-user/");
    /**
     * BIND_URL and OAUTH_LOGIN_URL are built on this derived prefix rather than on BASE_URL, so it
     * must come before them both here and in setBaseUrl.
     */
    public static String BASE_OAUTH_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "brand-app-auth/");
    /**
     * This is the default path, used when the flag is false. setBaseUrl with the flag true swaps
     * it, and URL_REGISTER, URL_SEND_VERCODE and URL_RESET_PASS, for the alternate path set.
     */
    public static String URL_LOGIN = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/auth/oauth/token");
    public static String URL_GET_USERINFO = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/queryNew");
    public static String URL_SET_USERINFO = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/updateNew");
    public static String URL_REGISTER = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/register");
    public static String URL_SEND_VERCODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/verificationCode");
    public static String URL_RESET_PASS = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/updatePassword");
    public static String URL_FORGET_PASS = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/forgetPassword");
    public static String URL_DELETE_USER = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/delete");
    /**
     * This has the same path as URL_LOGIN in the default set, but setBaseUrl never switches it.
     * With the flag true, login and token refresh therefore use different paths.
     */
    public static String URL_REFRESH_TOKEN = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/auth/oauth/token");
    public static String URL_GET_GRAPHICAL_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/validateCode/get");
    public static String URL_CHECK_GRAPHICAL_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/validateCode/check");
    public static String URL_QUERY_COUNTRY_LIST = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platCountry/query");
    public static String URL_QUERY_AREA_LIST = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platZone/query");
    public static String URL_UPLOAD_LOG_FILE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/logFileUpload/uploading");
    public static String URL_GET_USER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/page");
    public static String URL_BIND_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/bind");
    public static String URL_UNBIND_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/unbind");
    public static String URL_TRANSFER_DEVICE_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/transferCode");
    public static String URL_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/transfer");
    public static String URL_WAIT_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/pageTransfer");
    public static String URL_RECEIVE_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/receiveTransfer");
    public static String URL_REJECT_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/rejectTransfer");
    public static String URL_UPLOAD_FILE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/oss/file/uploadFile");
    public static String URL_USER_STATEMENT = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/baseinfo/template/getAppTplByType");
    public static String URL_GET_AD = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/banner/getBanners");
    public static String URL_FEEDBACK = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/feedBack/askQuestion");
    public static String URL_APP_VERSION_UPDATE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/outProduce/softPackage/getAppUpatePack");
    /**
     * With base B, these two become B, then the auth segment, then their own path.
     */
    public static String BIND_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_OAUTH_URL, "api/client/bingUser");
    public static String OAUTH_LOGIN_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_OAUTH_URL, "api/client/oauthLogin");
    /**
     * Unlike the two fields above, the car endpoints hang straight off BASE_URL.
     */
    public static String GET_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/getUserCar");
    public static String ADD_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/addCar");
    public static String EDIT_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/editeCar");
    public static String DEL_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/delCar");

    /**
     * Replaces the base and then rebuilds every derived field, whether or not the base changed. A
     * call whose str is rejected still reapplies the path set chosen by z. Example: after a base
     * B, setBaseUrl("null", true) keeps B and moves the four account endpoints to the alternate
     * paths.
     */
    public static void setBaseUrl(String str, boolean z) {
        // TextUtils.isEmpty is true for null as well as "", so null, "" and the literal text
        // "null" all leave BASE_URL unchanged.
        if (!TextUtils.isEmpty(str) && !TextUtils.equals("null", str)) {
            BASE_URL = str;
        }
        // z decides only these four fields; every other field gets the same path either way.
        if (z) {
            // Example: with base B and z true, URL_LOGIN becomes B followed by doi/auth/login.
            URL_LOGIN = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "doi/auth/login");
            URL_REGISTER = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "doi/auth/register");
            URL_SEND_VERCODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "doi/user/sendVerificationCode");
            URL_RESET_PASS = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "doi/auth/updatePassword");
        } else {
            // These are the same paths the static initializers use, so a later call with z false
            // undoes an earlier call with z true.
            URL_LOGIN = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/auth/oauth/token");
            URL_REGISTER = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/register");
            URL_SEND_VERCODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/verificationCode");
            URL_RESET_PASS = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/updatePassword");
        }
        // OLD_BASE_URL and BASE_OAUTH_URL are rebuilt ahead of BIND_URL and OAUTH_LOGIN_URL
        // because those two read BASE_OAUTH_URL. Moving them below would leave the previous base's
        // auth prefix in place.
        OLD_BASE_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "brand-app-user/");
        BASE_OAUTH_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "brand-app-auth/");
        // From here the method mirrors the static initializers field for field. A new derived
        // field must be added in both places, or it keeps the startup base after any setBaseUrl
        // call.
        URL_GET_USERINFO = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/queryNew");
        URL_SET_USERINFO = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/updateNew");
        URL_FORGET_PASS = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/forgetPassword");
        URL_DELETE_USER = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platUser/delete");
        URL_REFRESH_TOKEN = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/auth/oauth/token");
        URL_GET_GRAPHICAL_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/validateCode/get");
        URL_CHECK_GRAPHICAL_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/validateCode/check");
        URL_QUERY_COUNTRY_LIST = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platCountry/query");
        URL_QUERY_AREA_LIST = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/platZone/query");
        URL_UPLOAD_LOG_FILE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/logFileUpload/uploading");
        URL_BIND_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/bind");
        URL_GET_USER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/page");
        URL_UNBIND_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/unbind");
        URL_TRANSFER_DEVICE_CODE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/transferCode");
        URL_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/transfer");
        URL_WAIT_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/pageTransfer");
        URL_RECEIVE_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/receiveTransfer");
        URL_REJECT_TRANSFER_DEVICE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/userDeviceApi/rejectTransfer");
        URL_UPLOAD_FILE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/oss/file/uploadFile");
        URL_USER_STATEMENT = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/baseinfo/template/getAppTplByType");
        URL_GET_AD = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/banner/getBanners");
        URL_FEEDBACK = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/user/feedBack/askQuestion");
        URL_APP_VERSION_UPDATE = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/v1/outProduce/softPackage/getAppUpatePack");
        // Reads the BASE_OAUTH_URL rebuilt above, so these two follow the new base.
        BIND_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_OAUTH_URL, "api/client/bingUser");
        OAUTH_LOGIN_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_OAUTH_URL, "api/client/oauthLogin");
        // Like their initializers, the car endpoints are rebuilt from BASE_URL directly, not from
        // BASE_OAUTH_URL.
        GET_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/getUserCar");
        ADD_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/addCar");
        EDIT_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/editeCar");
        DEL_USER_CAR_URL = AppUtils.appendTwoStrings(new StringBuilder(), BASE_URL, "api/client/delCar");
    }
}
