/*
 * Handles JPush broadcasts; only custom messages (ACTION_MESSAGE_RECEIVED) are acted on, and the
 * other actions are matched and ignored. If the app is in the foreground and the "isLogin"
 * preference is true, the message and its JSON extras are re-broadcast inside this package under
 * the "message" and "extras" keys that NewsInAppReceiver reads. Otherwise a system notification
 * that opens ADActivity is posted, carrying a MsgActionId only for logged-in users.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.ADActivity;

import org.json.JSONObject;

/**
 * 功能:极光推送监听
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * A foreground message for a logged-out user is only logged and then dropped. A background
     * message always produces a notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        }
        else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
        {

        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (Tool.isTopActivity(context)) {
                Logger.i("JPushReceiver", "应用在前台:" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                boolean isLogin = PreferenceTool.get("isLogin", false);
                if (isLogin){
                    String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    Intent pushIntent = new Intent("com.mivanix.maiche.dealer.NewsInAppBroadCast");
                    // setPackage limits delivery of the relay broadcast to receivers in this app.
                    pushIntent.setPackage(context.getPackageName());
                    pushIntent.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    pushIntent.putExtra("extras",extras);
                    context.sendBroadcast(pushIntent);
                }

            }
            else
            {
                boolean isLogin = PreferenceTool.get("isLogin", false);
                if (isLogin) {
                    String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    // -1 means "no action". It stays -1 when extras are empty, lack the key, or
                    // hold a non-numeric value such as "abc", because the NumberFormatException is
                    // caught below.
                    int msgActId = -1;
                    if (!TextUtils.isEmpty(extras)) {
                        try {
                            JSONObject jobj = new JSONObject(extras);
                            if (jobj.has("MsgActionId")) {
                                msgActId = Integer.parseInt(jobj.getString("MsgActionId"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    addNotification(context, ADActivity.class, bundle.getString(JPushInterface.EXTRA_MESSAGE),msgActId);
                }
                else
                    addNotification(context, ADActivity.class, bundle.getString(JPushInterface.EXTRA_MESSAGE),-1);
            }
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        }
    }

    /**
     * Posts one auto-cancelling notification with the app name as its title. When msgActId is not
     * -1 it is passed as the "msgActId" extra to the activity.
     */
    private void addNotification(Context context, Class<?> cls, String textContent,int msgActId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher; // 设置icon
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 设置标记位FLAG_AUTO_CANCEL 表示当通知被用户点击后自动删除,
        notification.defaults = Notification.DEFAULT_SOUND;// 设置声音 // DEFAULT_SOUND 使用默认提示声音
        // -1 equals Notification.STREAM_DEFAULT, so the default sound plays on the default stream.
        notification.audioStreamType = -1;
        Intent myIntent = new Intent(context, cls);
        // NEW_TASK is required to start an activity from a receiver context. SINGLE_TOP makes an
        // instance already on top receive the intent instead of a new one being created.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(msgActId!=-1)
            myIntent.putExtra("msgActId", msgActId);
        // 以毫秒时间作为通知id，也作为PendingIntent的请求码，每个通知打开自己的页面
        int notificationId = (int)System.currentTimeMillis();
        // The distinct request code stops FLAG_UPDATE_CURRENT from overwriting the extras of an
        // earlier notification's PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), textContent, contentIntent);

        notificationManager.notify(notificationId, notification);

    }
}
