/*
 * Level-based logging contract with verbose, debug, info, warn and error methods, each taking a
 * tag and message, optionally a throwable, and returning an int.
 */
package com.game.gamerebate.photoview.log;

/**
 * A Logger may be used to log diagnostics
 */
public interface Logger {

    int v(String tag, String message);

    int v(String tag, String message, Throwable throwable);

    int d(String tag, String message);

    int d(String tag, String message, Throwable throwable);

    int i(String tag, String message);

    int i(String tag, String message, Throwable tr);

    int w(String tag, String message);

    int w(String tag, String message, Throwable tr);

    int e(String tag, String message);

    int e(String tag, String message, Throwable tr);
}
