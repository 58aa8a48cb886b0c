/*
 * Keeps values as per-account user data in Android's AccountManager under Config.ACCOUNT_TYPE.
 * Every lookup goes through find, which scans the accounts of that type by name. The session
 * account's EMAIL entry links it to the user's own account, which the two-way getters and setters
 * use to read and mirror values. The passwords of user accounts feed getLoggedUsers, and the
 * profile is kept as JSON under USER_INFO on the session account.
 */
package com.dorritro.lms.sdk.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.bean.HistoryUserBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Session store on Android's AccountManager: the logged-in session is the account
 * Config.KEY_DEFAULT_ACCOUNT_NAME, each user who logged in keeps an account under his e-mail, the
 * history list lives in Config.KEY_MANAGER_ACCOUNT_NAME.
 */
public class AccountManagerHelper {
    private static AccountManagerHelper sInstance;
    private final AccountManager mManager;
    private final Context mContext;

    private AccountManagerHelper(Context context) {
        mContext = context.getApplicationContext();
        mManager = AccountManager.get(mContext);
    }

    public static synchronized AccountManagerHelper getInstance(Context context) {
        // A new instance is made whenever the application context differs from the cached one, so
        // the helper uses the AccountManager of the current application.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) sInstance = new AccountManagerHelper(context);
        return sInstance;
    }

    private Account find(String name) {
        if (name == null) return null;
        for (Account a : mManager.getAccountsByType(Config.ACCOUNT_TYPE)) {
            if (name.equals(a.name)) return a;
        }
        return null;
    }

    public boolean isLogin() {
        // Logged in means the session account exists and carries a non-empty TOKEN.
        return !TextUtils.isEmpty(getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, "TOKEN"));
    }

    public String getAccountDataByKey(String account, String key) {
        Account a = find(account);
        return a == null ? null : mManager.getUserData(a, key);
    }

    /** fromDefault: the session account; else the logged-in user's own account (session as fallback). */
    public String getAccountDataByKey(String key, boolean fromDefault) {
        if (!fromDefault) {
            // If the session's EMAIL names account A, key is read from A first. A missing EMAIL, a
            // missing account A or a null value there falls through to the session's own value.
            String v = getAccountDataByKey(getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, "EMAIL"), key);
            if (v != null) return v;
        }
        return getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, key);
    }

    /** Writes the session account and the logged-in user's account; fromDefault only the session. */
    public void setAccountDataByKey(String key, String value, boolean fromDefault) {
        Account d = find(Config.KEY_DEFAULT_ACCOUNT_NAME);
        // Without a session account nothing is written, not even to the user's account.
        if (d == null) return;
        mManager.setUserData(d, key, value);
        Account u = find(mManager.getUserData(d, "EMAIL"));
        if (u != null && !fromDefault) mManager.setUserData(u, key, value);
    }

    public boolean addAccountExplicitly(Bundle data, String name, String pass) {
        if (TextUtils.isEmpty(name)) return false;
        Account a = find(name);
        // A new account gets pass and data in one call and returns AccountManager's success flag.
        // An existing account is updated in place, and the call reports true.
        if (a == null) return mManager.addAccountExplicitly(new Account(name, Config.ACCOUNT_TYPE), pass, data);
        mManager.setPassword(a, pass);
        if (data != null) {
            // Bundle.getString yields null for a non-String value, so such entries are written as
            // null.
            for (String k : data.keySet()) mManager.setUserData(a, k, data.getString(k));
        }
        return true;
    }

    /** Ends the session: removes the session account; keep (the history account) stays. */
    public void removeAccount(String name, String keep) {
        // Equal names remove nothing; TextUtils.equals also counts two nulls as equal.
        if (!TextUtils.equals(name, keep)) removeAccount(name);
    }

    public void removeAccount(String name) {
        Account a = find(name);
        if (a != null) mManager.removeAccountExplicitly(a);
    }

    public List<HistoryUserBean> getLoggedUsers() {
        List<HistoryUserBean> list = new ArrayList<>();
        for (Account a : mManager.getAccountsByType(Config.ACCOUNT_TYPE)) {
            // The two reserved names are skipped, so only user accounts are listed, and a password
            // is null when none was stored.
            if (a.name.equals(Config.KEY_DEFAULT_ACCOUNT_NAME) || a.name.equals(Config.KEY_MANAGER_ACCOUNT_NAME)) continue;
            list.add(new HistoryUserBean(a.name, mManager.getPassword(a)));
        }
        return list;
    }

    public boolean updatePersonData(PersonInfoBean bean) {
        Account a = find(Config.KEY_DEFAULT_ACCOUNT_NAME);
        if (a == null || bean == null) return false;
        mManager.setUserData(a, "USER_INFO", JSON.toJSONString(bean));
        return true;
    }

    public PersonInfoBean getLocalUserInfo() {
        String json = getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, "USER_INFO");
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, PersonInfoBean.class);
    }
}
