// Stands for the support library's android.support.v4.view.NestedScrollingChild (not served), which the served SmartRefreshLayout kernel 2.1.0 names; hands on to AndroidX.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {}
