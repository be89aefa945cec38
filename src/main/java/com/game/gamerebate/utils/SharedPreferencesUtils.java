/*
 * Forwards string reads and writes to OtherUtils, so an unset key reads as "".
 */
package com.game.gamerebate.utils;

/**
 * 本地保存的字符串(与OtherUtils同一个存储)
 */
public class SharedPreferencesUtils {
    public static String getStringDate(String key) {
        return OtherUtils.getStringDate(key);
    }

    public static void setStringDate(String key, String value) {
        OtherUtils.setStringDate(key, value);
    }
}
