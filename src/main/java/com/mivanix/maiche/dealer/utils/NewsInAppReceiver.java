/*
 * Turns in-app push relays into navigation on the activity that registered this receiver. The
 * activity passes itself and a type code to the constructor. onReceive parses the "extras" JSON
 * for MsgActionId, and newsArrivaled casts the stored context to EPBaseActivity (type 1) or
 * EPSlidingBaseActivity (type 2). It then calls that activity's goToLootOrder or goToOrderList
 * with the message text.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivanix.maiche.dealer.activity.EPBaseActivity;
import com.mivanix.maiche.dealer.activity.EPSlidingBaseActivity;

import org.json.JSONObject;

/**
 * 功能:服务通知应用内处理
 */
public class NewsInAppReceiver extends BroadcastReceiver {

    /**
     * Ends in a space so a method name appended in log calls reads "NewsInAppReceiver onReceive".
     */
    private static final String LOG_TAG = "NewsInAppReceiver ";

    /**
     * 调用的activity callback
     */
    private Context mContext;

    /**
     * 类型 1 EPBaseActivity，2 EPSlidingBaseActivity
     */
    private int activityType;

    public NewsInAppReceiver(Context context, int type)
    {
        // The context must really be an instance of the class that type names, or the casts in
        // newsArrivaled throw ClassCastException. The receiver keeps this activity reference for
        // as long as it lives.
        mContext = context;
        activityType = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null)
        {
            String message = intent.getStringExtra("message");
            String extras  = intent.getStringExtra("extras");
            // Both strings must be present. Extras without MsgActionId are ignored, and malformed
            // JSON is only logged.
            if(!StringTool.strIsNull(message) && !StringTool.strIsNull(extras)){
                try
                {
                    JSONObject jobj = new JSONObject(extras);
                    if(jobj.has("MsgActionId"))
                    {
                        // getString also returns numbers as text. For example, {"MsgActionId":19}
                        // yields "19" and then 19, which routes to the loot list.
                        int msgActId = Integer.parseInt(jobj.getString("MsgActionId"));
                        newsArrivaled(msgActId,message);
                    }
                }
                catch (Exception e)
                {
                    Logger.e(LOG_TAG+"onReceive",e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ids 1 and 19 open the loot-order list; 6, 13 and 24 open the order list. Any other id, or an
     * activityType other than 1 or 2, does nothing.
     */
    private void newsArrivaled(int msgActId,String msgContent)
    {
        switch (msgActId)
        {
            case 1:       //跳转到待抢订单列表
            case 19:
                switch (activityType)
                {
                    case 1:
                        ((EPBaseActivity)mContext).goToLootOrder(msgContent);
                        break;
                    case 2:
                        ((EPSlidingBaseActivity)mContext).goToLootOrder(msgContent);
                        break;
                    default:
                        break;
                }
                break;
            case 6:     //跳转到订单列表
            case 13:
                switch (activityType)
                {
                    case 1:
                        ((EPBaseActivity)mContext).goToOrderList(msgContent);
                        break;
                    case 2:
                        ((EPSlidingBaseActivity)mContext).goToOrderList(msgContent);
                        break;
                    default:
                        break;
                }
                break;
            case 24:        //跳转到订单列表

                switch (activityType)
                {
                    case 1:
                        ((EPBaseActivity)mContext).goToOrderList(msgContent);
                        break;
                    case 2:
                        ((EPSlidingBaseActivity)mContext).goToOrderList(msgContent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

}
