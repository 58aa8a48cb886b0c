// Stands for the support library class of the same name (not served), which the served SmartRefreshLayout kernel uses;
// only type checks reach it (the app has no support CoordinatorLayout).
package android.support.design.widget;

public abstract class CoordinatorLayout extends android.view.ViewGroup {
    public CoordinatorLayout(android.content.Context context) { super(context); }
}
