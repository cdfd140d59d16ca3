package com.brarorio.ast.hwsdk.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    /**
     * Thin pass-throughs to android.util.Log; tag and message reach logcat unchanged.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
