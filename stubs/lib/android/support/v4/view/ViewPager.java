// Stands for the support library's android.support.v4.view.ViewPager (not served), which the served SmartRefreshLayout kernel 2.1.0 names; hands on to AndroidX.
package android.support.v4.view;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(android.content.Context context) { super(context); }
}
