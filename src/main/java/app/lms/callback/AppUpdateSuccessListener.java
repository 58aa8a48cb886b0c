package app.lms.callback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.dorritro.lms.sdk.LMS$31;

/**
 * google版本查询对应回调
 */
public final class AppUpdateSuccessListener implements OnSuccessListener {

    public final LMS$31 lmsCallback;

    @Override
    public final void onSuccess(Object appUpdateInfo) {
        LMS$31 localCallback = lmsCallback;
        AppUpdateInfo info = (AppUpdateInfo) appUpdateInfo;
        boolean isUpdate = info.b == 2;
         // When either check fails, nothing is stored and the info and googleVerCode already held
         // stay unchanged.
         if( isUpdate
                && info.a(AppUpdateOptions.c(1)) != null)
        {
            localCallback.this$0.mAppUpdateInfo = info;
            // Read back from the info just stored, so both fields always match.
            localCallback.this$0.mAppInfoBean.googleVerCode = localCallback.this$0.mAppUpdateInfo.a;
        }


    }

    public AppUpdateSuccessListener(LMS$31 callback) {
        this.lmsCallback = callback;
    }
}
