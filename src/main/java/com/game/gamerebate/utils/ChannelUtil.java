/*
 * Reads a channel identifier stored in the last 20 bytes of an APK file. getChannelId picks the
 * APK path, which is the installed app with the fixed package name if present and otherwise the
 * caller's own package code path. It then passes that path to readContent, which reads the
 * trailing bytes through read and readFully and accepts them only if they begin with SIG. An empty
 * or missing result falls back to the caller's default.
 */
package com.game.gamerebate.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 从APK中读取渠道号
 */
@SuppressLint("NewApi")
public class ChannelUtil {

    private final static String SIG = "JJWCH";

    private final static String CHARSET_NAME = "UTF-8";

    /**
     * Opens the file read-only and reads exactly the 20 bytes that end at end of file; a file
     * shorter than 20 bytes gives a negative seek offset, which throws, and readContent catches
     * it.
     */
    private static byte[] read(File path) throws Exception {
        byte[] comment;
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
        long index = randomAccessFile.length();

        /**
         * 从文件末尾读取固定长度的字节
         */
        comment = new byte[20];
        index -= comment.length;
        readFully(randomAccessFile, index, comment);
        randomAccessFile.close();
        return comment;
    }

    private static void readFully(RandomAccessFile randomAccessFile, long index, byte[] buffer)
            throws IOException {
        randomAccessFile.seek(index);
        randomAccessFile.readFully(buffer);
    }

    public static String readContent(File path) {
        String result = null;
        try {
            // Decodes with the platform default charset.
            String content = new String(read(path));
            /**
             * 只有以SIG开头的内容才是渠道号，去掉SIG后返回
             */
            if (content.startsWith(SIG)) {
                // replace strips every occurrence of SIG, not only the prefix, and trim drops
                // characters up to space, including zero bytes; e.g. a tail of SIG, then "1001",
                // then eleven zero bytes (5 + 4 + 11 = 20) yields "1001".
                result = content.replace(SIG, "").trim();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Null when the tail does not start with SIG or reading threw.
        return result;
    }

    public static String getChannelId(Context packageContext, String def) {
        String sourceApkPath = "";
        // Prefers the APK of the installed app with the fixed package name over the caller's own
        // APK.
        if (AppUtils.isAppInstall(packageContext.getPackageManager(), "com.game.gamerebate")) {
            //判断App是否安装，若已安装则获取该App安装路径
            try {
                sourceApkPath = packageContext.getPackageManager().getApplicationInfo(
                        "com.game.gamerebate", 0).sourceDir;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //App未安装时，读取当前App的安装包路径
            sourceApkPath = getPackageCodePath(packageContext);
        }

        // If getApplicationInfo threw, the path is still empty, opening it fails inside
        // readContent, and def is returned.
        String ch = readContent(new File(sourceApkPath));
        if (ch == null || ch.length() == 0) {
            ch = def;
        }
        return ch;
    }

    /**
     * Calls getPackageCodePath reflectively on the given object; returns null if it has no such
     * public method or the call throws.
     */
    private static String getPackageCodePath(Object context) {
        String result = null;
        try {
            Class<?> clazz = context.getClass();
            Method method = clazz.getMethod("getPackageCodePath");
            result = (String) method.invoke(context);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * byte array to Short
     *
     * @param stream bytes stream
     * @return short
     */
    private static short stream2Short(byte[] stream, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(stream[offset]);
        bb.put(stream[offset + 1]);
        return bb.getShort(0);
    }

    /**
     * Short to byte array
     *
     * @param data short data
     * @return bytes stream
     */
    private static byte[] short2Stream(short data) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(data);
        ((Buffer) bb).flip();
        return bb.array();
    }
}
