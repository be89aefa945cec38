/*
 * Looks for signs of an emulator: a driver list that mentions goldfish, or any of the listed pipe
 * or system files existing. Each check returns false when it finds nothing or cannot read.
 */
package com.game.gamerebate.utils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 模拟器检测
 */
public class rootUtils {
    private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] EMULATOR_FILES = {"/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    // 驱动文件中有goldfish则是模拟器
    public static boolean checkQEmuDriverFile() {
        File file = new File("/proc/tty/drivers");
        if (file.exists() && file.canRead()) {
            // Only the first 1024 bytes are read, in one read call, so a match further into the
            // file is not seen.
            byte[] data = new byte[1024];
            try (FileInputStream in = new FileInputStream(file)) {
                int len = in.read(data);
                return len > 0 && new String(data, 0, len).contains("goldfish");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean checkPipes() {
        return anyExists(PIPES);
    }

    public static boolean CheckEmulatorFiles() {
        return anyExists(EMULATOR_FILES);
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                // Returns at the first path that exists. If every path is missing the result is
                // false.
                return true;
            }
        }
        return false;
    }
}
