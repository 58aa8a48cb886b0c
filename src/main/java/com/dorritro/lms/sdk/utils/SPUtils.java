/*
 * Singleton over the private SharedPreferences file lms_sdk_sp, rebuilt when the application
 * context changes. Values are read as plain Objects from getAll and written with the editor method
 * that matches their type.
 */
package com.dorritro.lms.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** LMS settings store; get(key) answers the text "null" for a missing key. */
public class SPUtils {
    private static SPUtils sInstance;
    private final SharedPreferences mSp;
    private final Context mContext;

    private SPUtils(Context context) {
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences("lms_sdk_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) sInstance = new SPUtils(context);
        return sInstance;
    }

    public Object get(String key) {
        return get(key, "null");
    }

    public Object get(String key, Object defaultValue) {
        // The default is returned only when the key is absent, not when a stored value happens to
        // be empty.
        Object v = mSp.getAll().get(key);
        return v == null ? defaultValue : v;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = mSp.edit();
        // Boolean, Integer, Long and Float keep their types. Any other value, such as a Double, is
        // stored as its toString text and reads back as a String, and null goes to putString,
        // which removes the key.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory map at once and writes to disk in the background.
        e.apply();
    }
}
