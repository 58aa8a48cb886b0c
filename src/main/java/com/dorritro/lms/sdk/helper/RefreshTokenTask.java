/*
 * Runs on the main thread through a Handler. start cancels any pending run and posts one at once,
 * and each run refreshes the token and reposts itself after PERIOD (30·60·1000 = 1,800,000 ms).
 * Once the user is no longer logged in, a run returns without reposting, so the cycle stops until
 * start is called again.
 */
package com.dorritro.lms.sdk.helper;

import android.os.Handler;
import android.os.Looper;

import com.dorritro.lms.sdk.LMS;

/** Refreshes the LMS token now and then every 30 minutes while a user is logged in. */
public class RefreshTokenTask implements Runnable {
    public static final long PERIOD = 30 * 60 * 1000L;
    private static RefreshTokenTask sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized RefreshTokenTask getInstance() {
        if (sInstance == null) sInstance = new RefreshTokenTask();
        return sInstance;
    }

    public void start() {
        stop();
        mHandler.post(this);
    }

    public void stop() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!LMS.getInstance().isLogin()) return;
        // With a null callback, the outcome of the refresh is not reported here.
        LMS.getInstance().refreshToken((com.dorritro.lms.sdk.network.IResponseCallback) null);
        mHandler.postDelayed(this, PERIOD);
    }
}
