// Stands for the support library's android.support.v4.view.NestedScrollingChildHelper (not served), which the served SmartRefreshLayout kernel 2.1.0 names; hands on to AndroidX.
package android.support.v4.view;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(android.view.View view) { super(view); }
}
