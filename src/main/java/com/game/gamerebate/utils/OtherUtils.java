/*
 * Holds small helpers: emptiness checks, an installed-versus-server version check, a phone number
 * format check and double-click throttling. It also reads and writes values in the "gamerebate"
 * SharedPreferences file, which SharedPreferencesUtils uses through these methods.
 */
package com.game.gamerebate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.game.gamerebate.entity.GameInfo;

import java.util.List;

import org.xutils.x;

public class OtherUtils {
    private static final String SP_NAME = "gamerebate";
    private static long lastClickTime;

    public static boolean isEmpty(Object obj) {
        // Any non-null object that is not a CharSequence counts as not empty.
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }

    public static boolean isListNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 已安装的版本是否比服务器的版本(new_version)低
     * 纯数字的版本和versionCode比较,否则和versionName比较
     */
    public static boolean isUpdata(GameInfo info, Context context) {
        try {
            // Throws NameNotFoundException when the game is not installed, and the catch turns
            // that into false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(info.getGame_package(), 0);
            String version = info.getGame_version();
            if (isEmpty(version)) {
                return false;
            }
            if (version.matches("\\d+")) {
                // A digits-only server version is compared with versionCode: "12" against
                // versionCode 10 gives true. A number too large for int throws, which yields
                // false.
                return pi.versionCode < Integer.parseInt(version);
            }
            // Any other version string counts as newer whenever it differs from versionName at
            // all.
            return !version.equals(pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 手机号码
    public static boolean isMobileNum(String mobiles) {
        // Requires exactly 11 digits, a 1 first and then a digit from 3 to 9.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    // 1秒内重复点击
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 1000;
        // The time is stored on every call, fast or not, so taps 900 ms apart all return true
        // after the first. The very first call returns false because lastClickTime starts at 0.
        lastClickTime = time;
        return fast;
    }

    private static SharedPreferences getSp() {
        return x.app().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringDate(String key) {
        return getSp().getString(key, "");
    }

    public static void setStringDate(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBooleanDate(String key) {
        // A key that was never set reads as true.
        return getSp().getBoolean(key, true);
    }

    public static void setBooleanDate(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
