// Stand-in for MobTech ShareSDK (not served): no client is valid and every share ends in onError("not available").
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Always false, unlike ShareSDK, which checks for an installed client.
     */
    public boolean isClientValid() { return false; }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    /**
     * Shares nothing: only onError reaches the listener, unlike ShareSDK.
     */
    public void share(ShareParams params) {
        if (listener != null) listener.onError(this, ACTION_SHARE, new Throwable(name + " is not available"));
    }

    public static class ShareParams {
        public String imagePath, text;
        public int shareType;
        public void setImagePath(String path) { imagePath = path; }
        public void setText(String t) { text = t; }
        public void setShareType(int type) { shareType = type; }
    }
}
