/*
 * Copies the current network state into static fields of Tool whenever a broadcast arrives.
 * netWorkType is 1 when the active network is connected and 0 otherwise. netWorkConnectedType is 1
 * for mobile, 2 for Wi-Fi, and 0 for any other type or for no connection.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String LOGTAG = "ConnectivityReceiver";

	public ConnectivityReceiver() {
	}

	public void onReceive(Context context, Intent intent) {
		Logger.d(LOGTAG,LOGTAG+".onReceive()...");

		String action = intent.getAction();
		Logger.d(LOGTAG,"action=" + action);

		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the final else branch
		// handles that case.
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			Logger.d(LOGTAG,"Network Type  = "
					+ networkInfo.getTypeName());
			Logger.d(LOGTAG,"Network State = "
					+ networkInfo.getState());
			if (networkInfo.isConnected()) {
                Logger.i(LOGTAG,"Network connected");
                Tool.netWorkType=1;
                if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                    //移动网络
                    Tool.netWorkConnectedType=1;
                }else if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                    //WIFI
                    Tool.netWorkConnectedType=2;
                }else{
                    Tool.netWorkConnectedType=0;
                }
            } else {
                // This branch and the no-network branch reset all three fields the same way,
                // including clearing isShowedNetWorkErrorDialog.
                Tool.netWorkType=0;
                Tool.isShowedNetWorkErrorDialog=false;
                Tool.netWorkConnectedType=0;
            }
		} else {
			Logger.e(LOGTAG,"Network unavailable");
			Tool.netWorkType=0;
            Tool.isShowedNetWorkErrorDialog=false;
            Tool.netWorkConnectedType=0;
		}
	}
}
