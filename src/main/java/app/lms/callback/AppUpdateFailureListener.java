/*
 * Failure listener for the Play update query that clears the stored update info on LMS and sets
 * googleVerCode to -1.
 */
package app.lms.callback;

import com.google.android.gms.tasks.OnFailureListener;
import com.dorritro.lms.sdk.LMS;

/**
 * google版本查询对应回调
 */
public final class AppUpdateFailureListener implements OnFailureListener {
    public final LMS lmsCallback;

    @Override
    public final void onFailure(Exception it) {
        this.lmsCallback.mAppUpdateInfo = null;
        this.lmsCallback.mAppInfoBean.googleVerCode = -1L;
    }

    public AppUpdateFailureListener(LMS callback) {
        this.lmsCallback = callback;
    }
}
