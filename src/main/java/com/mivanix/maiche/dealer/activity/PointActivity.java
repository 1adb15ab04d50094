/*
 * Shows the user's points total and points history, first from local storage and then refreshed
 * from the server. On each resume, initView rebuilds the list and calls loadLocalJiFenInfo and
 * then loadServerJiFenInfo. The server request sends the stored "LastUpdateTime". On success the
 * history is merged into JifenHistoryImpl, the new time and total are saved to preferences, a
 * broadcast is sent, and the local load runs again to refresh the screen. Returning from the
 * points exchange page triggers another server load.
 */
package com.mivanix.maiche.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.adapter.JifenHistoryAdapter;
import com.mivanix.maiche.dealer.bean.JifenBean;
import com.mivanix.maiche.dealer.bean.JifenHistoryBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.JifenHistoryImpl;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PointActivity extends EPBaseActivity implements View.OnClickListener {

	private ListView listView;
	private TextView totalTextView;
	private TextView ruleTextView;
	private View point_exchange_lay;
	private JifenHistoryAdapter adapter;
	/**
	 * Replaced by a fresh list from local storage on each loadLocalJiFenInfo call.
	 */
	private List<JifenHistoryBean> historyDatas;
	private JifenHistoryImpl jifenHistoryImpl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_point);
	}
	@Override
	protected void onResume() {
		// All setup happens here, not in onCreate, so each return to this screen rebuilds the
		// adapter and refetches from the server.
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(PointActivity.class.getName());
		jifenHistoryImpl = JifenHistoryImpl.getInstance(this);
		initView();
	}
	private void initView() {
		findViewById(R.id.title_bar_cancel).setOnClickListener(this);
		totalTextView = (TextView) findViewById(R.id.point_total_des);
		listView = (ListView) findViewById(R.id.point_detail_listview);
		ruleTextView = (TextView) findViewById(R.id.point_rule);
		ruleTextView.setOnClickListener(this);
		point_exchange_lay = findViewById(R.id.point_exchange_lay);
		point_exchange_lay.setOnClickListener(this);
		adapter = new JifenHistoryAdapter();
		adapter.setInflater(LayoutInflater.from(this));
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Cached data is shown first, so the list and total are filled while the server request is
		// still running.
		loadLocalJiFenInfo();
		loadServerJiFenInfo();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2000 is the request code used for the exchange page. Any result code reloads, because
		// points may have been spent there.
		if (requestCode == 2000) {
			loadServerJiFenInfo();
		}
	}
	private void loadServerJiFenInfo() {
		RESTHttp<JifenBean> http = new RESTHttp<JifenBean>(this, loadJiFenInfoCallBack, JifenBean.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		// Sends the last saved update time in yyyyMMddHHmmssSSS form. When none is stored, the
		// default is a 1900 timestamp in the same 17-digit layout.
		param.put("LastUpdateTime", PreferenceTool.get("LastUpdateTime","19000101000000000"));
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_JIFEN_INFO_URL, param, HttpRequest.HttpMethod.GET,true);
	}
	private void loadLocalJiFenInfo() {
		// An empty id is passed when no account is stored.
		String accountId= PreferenceTool.get("AccountId","");
		historyDatas = jifenHistoryImpl.getJifenHistoryListByAccountId(accountId);
		adapter.setDatas(historyDatas);
		adapter.notifyDataSetChanged();
		// The key is "jf_totalCount_" plus the stored AccountId, the same key onSuccess writes.
		String totalCount= PreferenceTool.get("jf_totalCount_"+PreferenceTool.get("AccountId"));
		totalTextView.setText(totalCount);
	}
	private RESTCallBack<JifenBean> loadJiFenInfoCallBack = new RESTCallBack<JifenBean>() {
        @Override
		public void onSuccess(JifenBean responseInfo) {
			// Merges the returned records under the account id reported by the server.
			jifenHistoryImpl.addAllJifenHistory(responseInfo.getHistory(),responseInfo.getAccountId());
			String updateTime = responseInfo.getLastUpdateTime();
			// Converts the server's "yyyy/MM/dd HH:mm:ss" time to the 17-digit request format,
			// with milliseconds always "000". If parsing fails, the raw server string is stored
			// unchanged.
			try {
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date date = dateformat.parse(updateTime);
					dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					updateTime = dateformat.format(date);
			} catch (Exception e) {
			}
			PreferenceTool.put("LastUpdateTime", updateTime);
			// The total is keyed by the locally stored AccountId, not the one in the response.
			PreferenceTool.put("jf_totalCount_"+PreferenceTool.get("AccountId"),responseInfo.getTotal());
			PreferenceTool.commit();
			try {
				// Other screens listening for this action can refresh the points total.
				Intent dealerInstallmentIntent = new Intent("com.mivanix.maiche.dealer.TotalScoreBroadCast");
				sendBroadcast(dealerInstallmentIntent);
			} catch (Exception e1) {

			}
			// Rereads local storage so the list shows the merged history and the new total.
			loadLocalJiFenInfo();
		}
		@Override
		public void onResultError(int errorCode, String errorMsg) {

		}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
		@Override
		public void onFailure(HttpException error, String msg) {
     	  Logger.e("PointActivity loadJiFenInfoCallBack", msg);
     	  ToastTool.showWarnToastInLogin(PointActivity.this, ResourceTool.getString(R.string.error_server_error));
		}
		@Override
		public void onStart() {
		}
		@Override
		public void onStopped() {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_cancel:
			finish();
			break;
		case R.id.point_exchange_lay:
			Intent pointExchangeIntent = new Intent(this,MaicheWebActivity.class);
			// The extra tells MaicheWebActivity which page to load.
			pointExchangeIntent.putExtra("maicheweb_url",MaicheWebActivity.WebViewType.POINT_EXCHANGE);
			// Started for a result so that onActivityResult can reload the points afterward.
			startActivityForResult(pointExchangeIntent,2000);

			// 积分兑换按钮点击
			break;
		case R.id.point_rule:
			Intent pointRuleIntent = new Intent(this,MaicheWebActivity.class);
			pointRuleIntent.putExtra("maicheweb_url",MaicheWebActivity.WebViewType.POINT_RULE);
			// Started without a result, so returning from the rules page does not trigger an extra
			// server load.
			startActivity(pointRuleIntent);
			// 积分规则点击
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(PointActivity.class.getName());
	}

	@Override
	public void finish() {
		// Adds nothing beyond the inherited finish.
		super.finish();
	}
}
