// Stands for the support library's android.support.v4.view.ViewCompat (not served), which the served SmartRefreshLayout kernel 2.1.0 names; hands on to AndroidX.
package android.support.v4.view;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(android.view.View view) { return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view); }
}
