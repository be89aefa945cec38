/*
 * Encodes a string as UTF-8 bytes, then as Base64 on one line, since NO_WRAP leaves out line
 * breaks.
 */
package com.game.gamerebate.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求内容编码(Base64,UTF-8)
 */
public class Encrypt {
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
