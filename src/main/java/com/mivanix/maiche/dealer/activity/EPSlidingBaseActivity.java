/*
 * Does the same foreground tracking and push prompting as EPBaseActivity, but on a
 * SlidingFragmentActivity. The receiver is created with the value 2 instead of 1, and the prompts
 * reuse EPBaseActivity.showGoToDialog. Registration lasts only from onResume to onPause.
 */
package com.mivanix.maiche.dealer.activity;

import android.content.Intent;
import android.content.IntentFilter;

import com.mivanix.maiche.dealer.utils.Constants;
import com.mivanix.maiche.dealer.utils.NewsInAppReceiver;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 带侧滑菜单页面（首页、个人中心）的基类：记录页面是否在前台，并在前台时接收应用内推送消息
 */
public class EPSlidingBaseActivity extends SlidingFragmentActivity {

    /**
     * 页面是否在前台（onResume 到 onPause 之间）
     */
    protected boolean isRunning = false;

    private NewsInAppReceiver newsInAppReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // The second argument is 2, where EPBaseActivity passes 1; it is handed to
        // NewsInAppReceiver unchanged.
        newsInAppReceiver = new NewsInAppReceiver(this, 2);
        registerReceiver(newsInAppReceiver, new IntentFilter(Constants.NEWS_IN_APP_BROADCAST_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        if (newsInAppReceiver != null) {
            unregisterReceiver(newsInAppReceiver);
            // Cleared after unregistering so a later onPause does not unregister the same receiver
            // again.
            newsInAppReceiver = null;
        }
    }

    /**
     * 收到新线索推送：提示并可打开抢单列表
     */
    public void goToLootOrder(String message) {
        if (isRunning && !isFinishing()) {
            EPBaseActivity.showGoToDialog(this, message, new Intent(this, LootOrderActivity.class));
        }
    }

    /**
     * 收到订单（交易）推送：提示并可回到首页的客户列表
     */
    public void goToOrderList(String message) {
        if (isRunning && !isFinishing()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // These are the same flags as in EPBaseActivity, so an existing HomeActivity is reused
            // rather than a new one created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            EPBaseActivity.showGoToDialog(this, message, intent);
        }
    }
}
