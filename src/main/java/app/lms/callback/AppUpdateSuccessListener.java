/*
 * Success listener for the Play update query that records the update info and its available
 * version code on LMS. It records them only when an update is available and the requested update
 * type is allowed.
 */
package app.lms.callback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.dorritro.lms.sdk.LMS;

/**
 * google版本查询对应回调
 */
public final class AppUpdateSuccessListener implements OnSuccessListener {

    public final LMS lmsCallback;

    @Override
    public final void onSuccess(Object appUpdateInfo) {
        LMS localCallback = lmsCallback;
        AppUpdateInfo info = (AppUpdateInfo) appUpdateInfo;
        boolean isUpdate = info.updateAvailability() == 2;
         // When either check fails, the LMS fields are left untouched and keep any earlier values.
         if( isUpdate
                && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1)))
        {
            localCallback.mAppUpdateInfo = info;
            localCallback.mAppInfoBean.googleVerCode = localCallback.mAppUpdateInfo.availableVersionCode();
        }


    }

    public AppUpdateSuccessListener(LMS callback) {
        this.lmsCallback = callback;
    }
}
