// Stand-in for MobTech ShareSDK Twitter platform (not served).
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
