package com.dorritro.lms.sdk.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Folder {
    /**
     * 获得SD卡上的TopDon目录，不存在时创建
     */
    public static String getRoot() {
        String filePath;
        if (Build.VERSION.SDK_INT >= 30) {
            filePath = Environment.getExternalStoragePublicDirectory("").getPath() ;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath();
        }

        // File drops the trailing slash, so the returned path ends in "DorriTro" and callers must
        // add their own separator.
        File externalStorage = new File(filePath + "/DorriTro/");
        if (!externalStorage.exists()) {
            externalStorage.mkdirs();
        }

        return externalStorage.getPath();
    }

}
