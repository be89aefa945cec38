/*
 * Measures and empties the app's internal and external cache trees by recursive walks. The size is
 * the sum of both trees, formatted by ConvertUtils.ByteToBig.
 */
package com.game.gamerebate.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理(内部缓存和外部缓存)
 */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        return ConvertUtils.ByteToBig(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File f : file.listFiles()) {
            size += getFolderSize(f);
        }
        return size;
    }

    // 删除目录下的所有文件,保留目录本身
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File f : dir.listFiles()) {
            // Children are emptied first because File.delete fails on a directory that still has
            // entries.
            deleteDir(f);
            f.delete();
        }
    }
}
