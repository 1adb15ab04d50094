/*
 * Static facade over one SharedPreferences file and one shared Editor. Reads go straight to the
 * preferences, while put and clear go to the editor and only take effect on commit. Any access
 * before initialize falls back to MaicheDealerApplication.mApp. Because the editor is shared, one
 * caller's commit also saves every other caller's pending changes.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;

/**
 * SharedPreferences 工具类：所有配置保存在同一个文件中。
 * put/clear 先写入编辑器，调用 commit() 后才保存。
 */
public class PreferenceTool {

    private static final String PREFERENCE_NAME = "maiche_dealer";

    private static Context appContext;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * 打开配置文件。同一个应用里再次调用时保留已有的编辑器，不会丢失尚未提交的修改。
     */
    public static void initialize(Context context) {
        // Using the application context keeps the static fields from holding on to an activity.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // The file is reopened only on first use or for a different application context; otherwise
        // the existing editor and its pending changes are kept.
        if (preferences == null || appContext != app) {
            appContext = app;
            preferences = app.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            initialize(MaicheDealerApplication.mApp);
        }
        return preferences;
    }

    private static SharedPreferences.Editor getEditor() {
        getPreferences();
        return editor;
    }

    /**
     * @return 保存的字符串，不存在时返回 ""
     */
    public static String get(String key) {
        // A missing key returns "".
        return get(key, "");
    }

    public static String get(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static boolean get(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static long get(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void put(String key, String value) {
        // A null value removes the key, so a later get(key) returns its default.
        if (value == null) {
            getEditor().remove(key);
        } else {
            getEditor().putString(key, value);
        }
    }

    public static void put(String key, boolean value) {
        getEditor().putBoolean(key, value);
    }

    public static void put(String key, long value) {
        getEditor().putLong(key, value);
    }

    public static void commit() {
        // commit writes synchronously on the calling thread; its boolean result is not returned.
        getEditor().commit();
    }

    /**
     * 清除全部配置，commit() 后生效
     */
    public static void clear() {
        // When committing, Android applies clear before any puts in the same batch, so values put
        // after clear in that batch are kept.
        getEditor().clear();
    }
}
