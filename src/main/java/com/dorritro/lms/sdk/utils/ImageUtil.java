/*
 * Empties the xUtils image cache both in memory and on disk.
 */
package com.dorritro.lms.sdk.utils;

import org.xutils.x;

public class ImageUtil {
    public static void clearCache() {
        x.image().clearMemCache();
        x.image().clearCacheFiles();
    }
}
