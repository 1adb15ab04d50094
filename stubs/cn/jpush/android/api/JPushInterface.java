// Stand-in for the JPush SDK (cn.jpush.android.api): no push service here; keeps the init, alias and stopped state and the SDK's broadcast names.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;
    private static boolean stopped;
    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The real SDK sets the alias through its push service and calls back later; this stub calls
     * back at once with code 0.
     */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
