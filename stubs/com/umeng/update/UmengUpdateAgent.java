// Stand-in for the Umeng update SDK (com.umeng.update): no update service here, so a check does nothing and reports nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
    }

    public static void update(Context context) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
