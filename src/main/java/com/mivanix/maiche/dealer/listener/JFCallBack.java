/*
 * Handles the REST response that returns a JifenBean. On success it stores the history through
 * JifenHistoryImpl, saves the reformatted update time and the total as preferences, then sends a
 * broadcast. On failure it logs the message and shows a server-error warning toast. The loading,
 * start, stop and result-error callbacks do nothing.
 */
package com.mivanix.maiche.dealer.listener;

import android.content.Context;
import android.content.Intent;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.JifenBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.impl.JifenHistoryImpl;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JFCallBack extends RESTCallBack <JifenBean>{
	private Context context;
	public JFCallBack(Context context){
		this.context = context;
	}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(JifenBean responseInfo) {

			// History rows are saved under the account id carried in the response itself.
			JifenHistoryImpl.getInstance(context)
					.addAllJifenHistory(
							responseInfo.getHistory(),
							responseInfo
									.getAccountId());
			String updateTime =  responseInfo.getLastUpdateTime();
			// Turns a time like "yyyy/MM/dd HH:mm:ss" into a digits-only stamp with milliseconds
			// "000" appended. If parsing fails, the caught exception leaves the raw string to be
			// stored.
			try {
				SimpleDateFormat simpleDateFormat =  new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date date = simpleDateFormat.parse(updateTime);
				SimpleDateFormat simpleDateFormat2 =  new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				updateTime  =  simpleDateFormat2.format(date);
			} catch (Exception e) {
				
			}
			
			
			
			PreferenceTool.put("LastUpdateTime", updateTime);
			// The key for the total uses the AccountId already stored in preferences, not the one
			// from the response.
			PreferenceTool.put("jf_totalCount_"
					+ PreferenceTool.get("AccountId"),
					responseInfo.getTotal());
			PreferenceTool.commit();
			
			try {
				// Any exception from sending the broadcast is caught, so it cannot escape
				// onSuccess.
				Intent intent = new Intent("com.mivanix.maiche.dealer.TotalScoreBroadCast");
				context.sendBroadcast(intent);
			} catch (Exception e) {
			}
			
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			
		}

		@Override
		public void onStopped() {

		}
		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e("JFCallBack", msg);
			ToastTool.showWarnToastInLogin(context,
					ResourceTool
							.getString(R.string.error_server_error));
		}
	}
