/*
 * Base class for ordinary pages. It sets isRunning and registers a NewsInAppReceiver only between
 * onResume and onPause, creating the receiver with this activity and the value 1. goToLootOrder
 * and goToOrderList show a prompt only while the page is running and not finishing; the prompt
 * comes from showGoToDialog, whose positive button starts the given intent. Subclasses can
 * override goToOrderList, as OrderListActivity does.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.Constants;
import com.mivanix.maiche.dealer.utils.NewsInAppReceiver;

/**
 * 普通页面的基类：记录页面是否在前台，并在前台时接收应用内推送消息
 */
public class EPBaseActivity extends FragmentActivity {

    /**
     * 页面是否在前台（onResume 到 onPause 之间）
     */
    protected boolean isRunning = false;

    /**
     * Non-null only while registered; a fresh receiver is created on each resume.
     */
    private NewsInAppReceiver newsInAppReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        newsInAppReceiver = new NewsInAppReceiver(this, 1);
        registerReceiver(newsInAppReceiver, new IntentFilter(Constants.NEWS_IN_APP_BROADCAST_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        if (newsInAppReceiver != null) {
            // Each register in onResume is undone here, and the field is nulled so a repeated
            // onPause skips the unregister.
            unregisterReceiver(newsInAppReceiver);
            newsInAppReceiver = null;
        }
    }

    /**
     * 收到新线索推送：提示并可打开抢单列表
     */
    public void goToLootOrder(String message) {
        // The dialog is skipped when the page is paused or closing, so it only appears on the page
        // the user is viewing.
        if (isRunning && !isFinishing()) {
            showGoToDialog(this, message, new Intent(this, LootOrderActivity.class));
        }
    }

    /**
     * 收到订单（交易）推送：提示并可回到首页的客户列表
     */
    public void goToOrderList(String message) {
        if (isRunning && !isFinishing()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings back an existing HomeActivity in the task
            // and drops the pages above it, instead of stacking a second home.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            showGoToDialog(this, message, intent);
        }
    }

    /**
     * 推送提示对话框：“前往”打开 target，“忽略”关闭
     */
    static void showGoToDialog(final Activity activity, String message, final Intent target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_goto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.startActivity(target);
            }
        });
        // A null listener makes the ignore button only dismiss the dialog.
        builder.setNegativeButton(R.string.dialog_ignore, null);
        builder.create().show();
    }
}
