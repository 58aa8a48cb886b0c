// Stand-in for MobTech ShareSDK (not served): every platform answers "not available".
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) { return new Platform(name); }
}
