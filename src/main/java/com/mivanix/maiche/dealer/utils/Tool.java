/*
 * Shared app helpers with static state: network checks that remember the last result in
 * netWorkType and show the no-network dialog only while isShowedNetWorkErrorDialog is false, a
 * cached push code, server-time request ticks, sound playback, and a stack of overlay Fragments.
 * Pages call showFragment to add and push a Fragment, backTopFragment from the back key, and
 * popFragmentsTo with the Fragment that was on top when the page opened, so the stack tracks what
 * each page added. Popping only changes the stack, never the FragmentManager.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.mivanix.maiche.dealer.fragment.RefreshableFragment;

import java.util.List;
import java.util.Stack;

/**
 * 通用工具类
 */
public class Tool {

    /**
     * 当前网络类型：-1 未知，0 无网络或其它，1 移动网络，2 WIFI
     */
    public static int netWorkConnectedType = -1;

    /**
     * 网络状态：1 已连接，0 无网络
     */
    public static int netWorkType;

    /**
     * 无网络对话框是否已经显示过，网络断开时（ConnectivityReceiver）重置
     */
    public static boolean isShowedNetWorkErrorDialog = false;

    /**
     * 覆盖在页面上的Fragment栈
     */
    private static Stack<Fragment> fragmentStack = new Stack<Fragment>();

    /**
     * Cached by getPushCode for the life of the process; an empty or "null" value is computed
     * again on the next call.
     */
    private static String pushCode;

    /**
     * 1970-01-01 的 ticks 值，每毫秒 10000 ticks
     */
    private static final long TICKS_AT_EPOCH = 621355968000000000L;
    private static final long TICKS_PER_MILLISECOND = 10000L;

    public static void showDialog(Activity activity, ProgressDialog dialog) {
        // Both guards make repeated or late calls do nothing instead of touching a finishing
        // Activity or a dialog already in the wanted state.
        if (activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Activity activity, ProgressDialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 四舍五入取整
     */
    public static int float2Int(float f) {
        // Math.round rounds halves upward: 2.5f gives 3 and -2.5f gives -2.
        return Math.round(f);
    }

    public static String getVersionCode() {
        return MaicheDealerApplication.mApp.getVersionCode();
    }

    /**
     * 推送别名和推送参数 pushCode：由设备唯一标识生成，同一设备不变
     */
    public static String getPushCode() {
        if (StringTool.strIsNull(pushCode)) {
            String imei = DeviceTool.getPhoneImei();
            try {
                // Any exception from hashing is logged and the raw device identifier becomes the
                // push code instead.
                pushCode = StringTool.md5(imei);
            } catch (Exception e) {
                Logger.e("Tool.getPushCode", e.toString());
                pushCode = imei;
            }
        }
        return pushCode;
    }

    /**
     * 请求时间戳（TimeSpans）：服务器时间的 ticks（0001-01-01 起的100纳秒数），精确到秒，
     * 同一个请求里连续取两次得到同一个值
     */
    public static String getTicks() {
        long now = MaicheDealerApplication.mApp != null ? MaicheDealerApplication.mApp.getServerTime() : System.currentTimeMillis();
        // Integer division drops the milliseconds, so every call within one server second returns
        // the same value: 1,500 ms becomes 1,000 ms, giving TICKS_AT_EPOCH + 10,000,000.
        long seconds = now / 1000 * 1000;
        return String.valueOf(TICKS_AT_EPOCH + seconds * TICKS_PER_MILLISECOND);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            context = MaicheDealerApplication.mApp;
        }
        if (context == null) {
            // Without a Context the last result stored by showNetWorkDialog decides; netWorkType
            // starts at 0, so this reports no network until a check has succeeded.
            return netWorkType != 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return netWorkType != 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 检查网络：可用时返回 true；不可用时返回 false，并在 Activity 中弹出一次无网络对话框
     */
    public static boolean showNetWorkDialog(Context context) {
        if (isNetworkConnected(context)) {
            // Recording the result lets isNetworkConnected answer later calls that have no
            // Context.
            netWorkType = 1;
            return true;
        }
        netWorkType = 0;
        // Shown at most once until isShowedNetWorkErrorDialog is set back to false, and only for a
        // live Activity, because AlertDialog needs an Activity window.
        if (!isShowedNetWorkErrorDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            isShowedNetWorkErrorDialog = true;
            final Activity activity = (Activity) context;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.no_network_title);
            builder.setMessage(R.string.no_network_message);
            builder.setPositiveButton(R.string.no_network_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.no_network_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return false;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked; if it is missing
            // from the list the app counts as not in front.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 播放提示音
     *
     * @param type 0 积分到账，1 成交一台车
     */
    public static void playSound(Context context, int type) {
        // Type 1 picks the sale sound; every other value plays the points sound.
        int resId = type == 1 ? R.raw.sound_sold : R.raw.sound_jifen;
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        // MediaPlayer.create returns null on failure, which skips playback above; otherwise each
        // player releases itself when its sound ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * 在 containerId 中显示 Fragment 并压入栈顶
     */
    public static void showFragment(Fragment fragment, FragmentManager manager, int containerId, int enterAnim, int exitAnim) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim);
        ft.add(containerId, fragment);
        ft.commitAllowingStateLoss();
        // commitAllowingStateLoss schedules the add rather than running it, so the stack can list
        // a Fragment before it is attached.
        fragmentStack.push(fragment);
    }

    /**
     * @return 栈顶的 Fragment，栈为空时返回 null
     */
    public static Fragment getTopFragment() {
        if (fragmentStack.isEmpty()) {
            return null;
        }
        return fragmentStack.peek();
    }

    /**
     * 弹出栈顶的 Fragment（移除由 Fragment 自己完成）
     */
    public static void popFragment() {
        if (!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
    }

    /**
     * 后退键交给本页压入的栈顶 Fragment（bottom 是打开本页前的栈顶，不属于本页）
     *
     * @return true 表示 Fragment 已处理后退
     */
    public static boolean backTopFragment(Fragment bottom) {
        Fragment cur = getTopFragment();
        // Only a RefreshableFragment above bottom is asked; a top of any other type stays on the
        // stack and back falls through to the caller.
        if (cur != null && cur != bottom && cur instanceof RefreshableFragment) {
            RefreshableFragment rFragment = (RefreshableFragment) cur;
            if (rFragment.isSupportBack()) {
                // When close returns false, onClosed is called directly; either way true is
                // returned so the Activity does not also handle back.
                if (!rFragment.close()) {
                    rFragment.onClosed();
                }
                return true;
            }
            // A RefreshableFragment that does not support back is dropped from the stack while
            // staying in the FragmentManager, and back falls through to the caller.
            popFragment();
        }
        return false;
    }

    /**
     * 页面关闭时把它压入的 Fragment 出栈，直到 bottom
     */
    public static void popFragmentsTo(Fragment bottom) {
        // Stops at bottom or an empty stack; passing null, or a bottom not on the stack, clears
        // every entry.
        while (getTopFragment() != null && getTopFragment() != bottom) {
            popFragment();
        }
    }
}
