/*
 * Builds request bodies: the parameters become JSON, which is Base64-encoded through
 * Encrypt.encode and wrapped as bytes in an HttpEntity. decode undoes the Base64 step on replies.
 */
package com.game.gamerebate.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 新接口的请求和返回内容编码(Base64,UTF-8)
 */
public class Encrypts {
    // 参数按顺序对应 a,b,c... 编码后作为请求体
    public static HttpEntity encryptWithABC(String... parameter) {
        return new ByteArrayEntity(encode(JsonUtils.String2JsonABC(parameter).toString()).getBytes());
    }

    public static String encode(String str) {
        return Encrypt.encode(str);
    }

    public static String decode(String str) {
        // Decodes the Base64 first and reads the bytes back as UTF-8, the reverse of encode.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
