/*
 * Static helpers that turn byte counts into readable sizes, dp into pixels and second timestamps
 * into dates, plus an unchecked cast.
 */
package com.game.gamerebate.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertUtils {
    // 字节数转为 B/KB/MB/GB
    public static String ByteToBig(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Uses two decimals in Locale.US, so the separator is always a dot: 1536 bytes gives
            // "1.50KB".
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertObject(Object obj) {
        return (T) obj;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 秒级时间戳转为日期
    public static String timeStamp2Date(String seconds, String format) {
        if (OtherUtils.isEmpty(seconds)) {
            return "";
        }
        // Seconds are multiplied by 1000 because Date takes milliseconds. A non-numeric string
        // throws NumberFormatException.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.valueOf(seconds) * 1000));
    }
}
