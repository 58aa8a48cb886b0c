// Stands for the support library class of the same name (not served), which the served SmartRefreshLayout kernel uses;
// only type checks reach it (the app has no support AppBarLayout).
package android.support.design.widget;

public abstract class AppBarLayout extends android.widget.LinearLayout {
    public interface OnOffsetChangedListener { void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset); }
    public AppBarLayout(android.content.Context context) { super(context); }
    public int getTotalScrollRange() { return 0; }
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {}
}
