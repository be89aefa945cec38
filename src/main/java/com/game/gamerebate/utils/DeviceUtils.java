/*
 * Reads device values (install channel, ANDROID_ID, line number) and puts text on the clipboard.
 */
package com.game.gamerebate.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    // 渠道号,读取安装包中的渠道
    public static String getChannel(Context context) {
        return ChannelUtil.getChannelId(context, "0");
    }

    // 设备ID
    public static String getDeviceInfo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 本机号码,读取不到返回""
    public static String getPhoneNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // getLine1Number can return null, or throw a SecurityException without the phone-state
            // permission. Both cases give "".
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    // 复制到剪贴板
    public static void setClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null, and only the plain text is stored.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
