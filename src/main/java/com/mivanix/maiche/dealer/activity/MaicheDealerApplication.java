/*
 * Process-wide application object that stores itself in mApp for getInstance, sets up the map
 * manager, preferences, screen size and JPush, and keeps a server clock offset. reloadServerTime
 * requests the server time, with calls within ten minutes of the last sync skipped unless
 * immediately is true. loadServerTimeCallBack stores local-minus-server milliseconds as
 * Time_Difference together with the sync time. getServerTime subtracts that stored difference from
 * the local clock.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MaicheDealerApplication extends Application {

	private String versionCode;
	public static MaicheDealerApplication mApp;
	/**
	 * Threads waiting on this lock are woken by setUpdateActivity after it stores the activity.
	 */
	private Object updateLock = new Object();
	public DisplayMetrics displayParams;
	public int screenHeight;
	public int screenWidth;
	private Context mContext = null;

	void initBMapManager() {
		// Builds and initialises the map manager only once; later calls keep the first instance.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(this);
			mBMapMan.init(null);
		}
	}

	BMapManager mBMapMan;

	public static MaicheDealerApplication getInstance() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else so that code run during the rest of startup can use
		// getInstance.
		mApp = this;
		try {
			initBMapManager();
		} catch (Exception e) {

		}
		//不管上面是否失败，这里一定要初始化一次

		PreferenceTool.initialize(MaicheDealerApplication.this);
		initDisplayParams();
		//初始化下载实例
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(10);

		try {
			// With false, the request is skipped if a sync happened in the last ten minutes. Any
			// exception is ignored, so startup continues.
			reloadServerTime(false);
		} catch (Exception e) {
			//可以忽略
		}

		//init JPUSH
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	private void initDisplayParams() {
		displayParams = new DisplayMetrics();
		displayParams = getResources().getDisplayMetrics();
		screenHeight = displayParams.heightPixels;
		screenWidth = displayParams.widthPixels;
	}

	public void setUpdateActivity(Activity context) {
		this.mContext = context;
		synchronized (updateLock) {
			updateLock.notifyAll();
		}
	}

	public String getVersionCode() {
		try {
			if (versionCode == null)
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
		} catch (Exception e) {
			Logger.e("MaicheDealerApplication.getVersionCode", e.toString());
		}

		return versionCode;
	}

	/**
	 * 获取当前服务器时间, 服务器时间请使用此方法
	 */
	public long getServerTime() {
		//不论接口返回值是不是错误的，都不影响使用，错误用系统时间代替即可
		try {
			// With a stored difference of 5000 (local clock 5 s ahead), this returns now − 5000.
			// With nothing stored yet, the difference is 0 and the local clock is used.
			long time_Difference = PreferenceTool.get("Time_Difference", 0L);
			long now = System.currentTimeMillis();
			long nowServerTime = now - time_Difference;

			return nowServerTime;
		} catch (Exception ex) {
			return System.currentTimeMillis();
		}
	}

	public void reloadServerTime(boolean immediately) {
		Boolean isLogin = PreferenceTool.get("isLogin", false);
		String mobile = PreferenceTool.get("Mobile");

		//不登录的情况下，传递默认的
		if (!isLogin || TextUtils.isEmpty(mobile)) {
			// Without a login or a stored mobile number, this fixed number is sent as phoneNum.
			mobile = "13800138000";
		}

		if (!immediately) {
			long now = System.currentTimeMillis();
			long lastsysncTime = PreferenceTool.get("lastGetServerTime", 0L);
			//考虑频繁调用的情况
			if ((now - lastsysncTime) <= 10 * 60 * 1000) {
				return;
			}
		}

		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this, loadServerTimeCallBack, JSONObject.class);
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		values.put("phoneNum", mobile);
		values.put("machineCode", DeviceTool.getPhoneImei());
		values.put("clientVersion", Tool.getVersionCode());

		http.doSend(URLs.GET_SERVERTIME_URL, values, HttpRequest.HttpMethod.GET, false);
	}

	private RESTCallBack<JSONObject> loadServerTimeCallBack = new RESTCallBack<JSONObject>() {

		@Override
		public void onSuccess(JSONObject jsonObject)
		{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date serverTime = sdf.parse(jsonObject.getString("ServerTime"));
				long ms = serverTime.getTime();
				long now = System.currentTimeMillis();
				//计算时间差 毫秒
				long dif = now - ms;

				// Written only after the time parses, together with the sync time. A failure
				// leaves both unchanged, so the next throttled call can retry.
				PreferenceTool.put("Time_Difference", dif);
				PreferenceTool.put("lastGetServerTime", System.currentTimeMillis());
				PreferenceTool.commit();
			}
			catch (Exception ee) {
				Logger.e("loadServerTimeCallBack.onSuccess", ee.toString());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e("loadServerTimeCallBack", msg);
		}

		@Override
		public void onResultError(int errorCode, String errorMsg)
		{
			Logger.e("loadServerTimeCallBack", errorCode + " " + errorMsg);
		}
	};

}
