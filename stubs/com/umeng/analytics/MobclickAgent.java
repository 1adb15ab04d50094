// Stand-in for Umeng analytics (com.umeng.analytics): no reporting service here, so events and pages are dropped and no online parameters exist.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    // No online parameters are ever fetched.
    public static String getConfigParams(Context context, String key) {
        return null;
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
