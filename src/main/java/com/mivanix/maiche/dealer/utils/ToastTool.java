/*
 * Builds and shows toasts: makeToast inflates a custom layout, writes the message into its
 * tv_toast_message view and creates the toast on the application context. The public methods then
 * set duration and placement for warnings, login-screen warnings and home-page notices. A null
 * Context falls back to MaicheDealerApplication.mApp in makeToast and showToast.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;

import java.util.List;

/**
 * 提示工具类
 */
public class ToastTool {

    private static Toast makeToast(Context context, int layoutId, String msg, int duration) {
        if (context == null) {
            context = MaicheDealerApplication.mApp;
        }
        // Any layout passed here must contain a TextView with id tv_toast_message, or findViewById
        // returns null and setText fails.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_toast_message);
        tvMessage.setText(msg);
        // Only the inflated view uses the caller's context; the toast itself is created on the
        // application context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * 屏幕中间的警告提示
     */
    public static void showWarnToast(Context context, String msg) {
        Toast toast = makeToast(context, R.layout.toast_warn, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 登录等输入界面的警告提示，显示在屏幕上方，不被软键盘挡住
     *
     * @return 显示的Toast，调用者可以在显示下一条前取消它
     */
    public static Toast showWarnToastInLogin(Context context, String msg) {
        Toast toast = makeToast(context, R.layout.toast_warn, msg, Toast.LENGTH_SHORT);
        // The 200 offset is in pixels, not dp, so the gap from the top varies with screen density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
        return toast;
    }

    /**
     * 普通提示
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            context = MaicheDealerApplication.mApp;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 首页顶部的通知消息，多条依次显示
     */
    public static void showHomeMessage(Activity activity, List<String> messages) {
        // A finishing Activity is skipped, as its context would be used to inflate every toast's
        // view.
        if (activity == null || activity.isFinishing() || messages == null) {
            return;
        }
        for (String msg : messages) {
            // strIsNull skips null, empty and "null" entries; each remaining message gets its own
            // long toast spanning the screen width.
            if (StringTool.strIsNull(msg)) {
                continue;
            }
            Toast toast = makeToast(activity, R.layout.toast_home_message, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
