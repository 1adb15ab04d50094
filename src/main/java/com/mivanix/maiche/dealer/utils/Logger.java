/*
 * Five static wrappers over the android.util.Log levels d, e, i, v and w, each taking a tag and a
 * message.
 */
package com.mivanix.maiche.dealer.utils;

import android.util.Log;

/**
 * 日志工具类，统一输出到 android.util.Log。
 * msg 可以为 null（如 e.getMessage()），此时输出 "null"。
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
