// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): answers with the current grant state of the
// permissions and asks the system for the missing ones.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public RxPermissions(Fragment fragment) { this.activity = fragment.requireActivity(); }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) granted &= isGranted(p);
        if (!granted) ActivityCompat.requestPermissions(activity, permissions, 42);
        return Observable.just(granted);
    }
}
