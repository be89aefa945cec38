/*
 * Deletes or checks a file by path. deleteFile returns false when nothing was deleted.
 */
package com.game.gamerebate.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }
}
