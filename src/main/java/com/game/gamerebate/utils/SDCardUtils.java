/*
 * Compares free external storage in MB with a package size, for a download alone or a download
 * followed by install.
 */
package com.game.gamerebate.utils;

import android.os.Environment;

public class SDCardUtils {
    // 剩余空间(MB)小于安装包大小,无法下载
    public static boolean isSDFreeSizeSS(int sizeMb) {
        return getFreeSize() < sizeMb;
    }

    // 剩余空间(MB)不够下载后再安装(安装包大小的两倍)
    public static boolean isSDFreeSizeS(int sizeMb) {
        // The 2L makes the multiply long, so a large sizeMb cannot overflow int: 300 MB needs 600
        // MB free.
        return getFreeSize() < sizeMb * 2L;
    }

    private static long getFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
    }
}
