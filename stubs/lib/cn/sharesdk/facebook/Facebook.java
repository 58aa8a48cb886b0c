// Stand-in for MobTech ShareSDK Facebook platform (not served).
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
