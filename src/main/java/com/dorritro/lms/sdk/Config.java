/*
 * Constants shared by the LMS SDK: screen orientation aliases, request parameters, keys for stored
 * values and broadcast action names. APP_KEY, APP_SECRET and AUTO_LOGIN are mutable statics that
 * the host app can reassign at runtime; all other fields are final.
 */
package com.dorritro.lms.sdk;

import android.content.pm.ActivityInfo;

/** LMS SDK constants and the client settings set through LMS. */
public class Config {
    public static final String NAME_ENCRYPT_LIBRARY = "lmsencrypt";
    /**
     * These alias the platform ActivityInfo orientation values, so they can be passed straight to
     * setRequestedOrientation.
     */
    public static final int SCREEN_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static final int SCREEN_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Not final, so the host app must assign its own value before the SDK uses it.
     */
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String APP_SECRET = "YOUR_APP_SECRET";
    public static final String CLIENT_TYPE = "2";
    public static final String SOURCE_TYPE = "app";
    public static final String API_VERSION = "v1";
    public static final String DEFAULT_AUTH_TOKEN = "YXBwOmFwcA==";
    /**
     * Mutable switch, true by default; any code that reads it sees the latest assignment.
     */
    public static boolean AUTO_LOGIN = true;
    public static final String VALUE_GRANT_TYPE_PWD = "password";
    public static final String VALUE_SCOPE = "server";
    public static final String ACCOUNT_TYPE = "com.dorritro.lms.account";
    public static final String KEY_DEFAULT_ACCOUNT_NAME = "LMS_DEFAULT_ACCOUNT";
    public static final String KEY_MANAGER_ACCOUNT_NAME = "LMS_MANAGER_ACCOUNT";
    public static final String ACTION_BROADCAST_LOGIN = "com.dorritro.lms.sdk.ACTION_LOGIN";
    public static final String ACTION_BROADCAST_LOGOFF = "com.dorritro.lms.sdk.ACTION_LOGOFF";
    /**
     * Each KEY_ value is its own name as a string, so stored entries can be read back under the
     * same name.
     */
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    public static final String KEY_REMEMBER_PASSWORD = "KEY_REMEMBER_PASSWORD";
    public static final String KEY_PRIVACY_AGREEMENT = "KEY_PRIVACY_AGREEMENT";
    public static final String KEY_SERVICE_AGREEMENT_JSON = "KEY_SERVICE_AGREEMENT_JSON";
    public static final String KEY_STATEMENT_JSON = "KEY_STATEMENT_JSON";
    public static final String KEY_COMPONENTS_JSON = "KEY_COMPONENTS_JSON";
}
