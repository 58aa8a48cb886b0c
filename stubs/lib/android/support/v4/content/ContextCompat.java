// Stands for the support library's android.support.v4.content.ContextCompat (not served), which the served SmartRefreshLayout kernel 2.1.0 names; hands on to AndroidX.
package android.support.v4.content;

public class ContextCompat {
    public static int getColor(android.content.Context context, int id) { return androidx.core.content.ContextCompat.getColor(context, id); }
}
