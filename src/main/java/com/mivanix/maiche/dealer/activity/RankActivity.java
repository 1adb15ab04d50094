/*
 * Shows a ranking list: creation shows a loading dialog and posts the device IMEI and client
 * version code to the rank list URL, and a pull-down refresh sends the same request again. One
 * shared callback handles both cases. On success it reads the "Top50" array and the optional
 * "AccountInfo" object. fillRankData then turns them into ScoreDataBean rows, appending the
 * signed-in account's own row when that account is not among the ranked entries. The list stays
 * invisible until a response or an error makes it visible.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.adapter.RankListAdapter;
import com.mivanix.maiche.dealer.bean.ScoreDataBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.ItemRankFooter;
import com.mivanix.maiche.dealer.utils.URLs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends EPBaseActivity {
	private static final String LOG_TAG = "RankActivity ";

	private PullToRefreshListView mRankList;
	private RankListAdapter rankListAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		initView();
		initEmptyView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage(ResourceTool.getString(R.string.progress_loading));
		progressDialog.show();
		getRankListFromServer();
	}

	private void initView() {

		rankListAdapter = new RankListAdapter(this);
		mRankList = (PullToRefreshListView) findViewById(R.id.pull_refresh_user_rank_list);
		// Hidden until the first response arrives, so the empty view does not flash during
		// loading; fillRankData, onFailure and onResultError make it visible again.
		mRankList.setVisibility(View.INVISIBLE);
		mRankList.setAdapter(rankListAdapter);
		mRankList.setOnItemClickListener(null);
		mRankList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getRankListFromServer();
			}
		});

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建列表底部的提示。
		ItemRankFooter mRankFooter = new ItemRankFooter(this);
		// The footer is added to the inner ListView that PullToRefreshListView wraps, not to the
		// wrapper itself.
		mRankList.getRefreshableView().addFooterView(mRankFooter);
	}

	/**
	 * Builds a full-size RelativeLayout with an 18sp grey message centred in it;
	 * PullToRefreshListView shows it in place of the list while the adapter is empty.
	 */
	private void initEmptyView() {
		RelativeLayout layout = new RelativeLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params1);
		textView.setText(R.string.list_empty);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.grey_black));
		textView.setTextSize(18);
		layout.addView(textView);
		mRankList.setEmptyView(layout);
	}

	/**
	 * Parameters go in a LinkedHashMap, so they are sent in insertion order: machineCode, then
	 * clientVer.
	 */
	private void getRankListFromServer() {
		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this, getRankListCallBack,
				JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.RANK_LIST_POST_URL, param, HttpRequest.HttpMethod.POST, true);
	}

	/**
	 * A field initializer, so it exists once the activity object is constructed, before onCreate
	 * calls getRankListFromServer; the initial load and every refresh share this one instance.
	 */
	private RESTCallBack<JSONObject> getRankListCallBack = new RESTCallBack<JSONObject>() {

		@Override
		public void onSuccess(JSONObject datas) {
			Tool.dismissDialog(RankActivity.this, progressDialog);
			mRankList.onRefreshComplete();
			try {
				// getJSONArray throws when "Top50" is absent, which lands in the catch below: the
				// error is only logged, with no toast. optJSONObject returns null instead, so a
				// missing "AccountInfo" is allowed.
				JSONArray rankArray = datas.getJSONArray("Top50");
				JSONObject myScore = datas.optJSONObject("AccountInfo");
				// An empty "Top50" array shows the fetch-failed warning and returns without
				// touching the adapter, so rows from any earlier load stay on screen.
				if (datas == null || rankArray.length() < 1 || rankArray.getJSONObject(0) == null) {
					ToastTool.showWarnToast(RankActivity.this,
							ResourceTool.getString(R.string.get_fail));
					return;
				}

				fillRankData(rankArray, myScore);
			} catch (JSONException ex) {
				Logger.e(LOG_TAG + "getRankListCallBack", ex.toString());
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mRankList.onRefreshComplete();
			mRankList.setVisibility(View.VISIBLE);

			ToastTool.showWarnToast(RankActivity.this,
					ResourceTool.getString(R.string.check_network));
			Tool.dismissDialog(RankActivity.this, progressDialog);
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			mRankList.setVisibility(View.VISIBLE);
			mRankList.onRefreshComplete();

			ToastTool.showWarnToast(RankActivity.this, errorMsg);
			Tool.dismissDialog(RankActivity.this, progressDialog);
		}
	};

	/**
	 * Marks rows by comparing each entry's "AccountId" with the stored "AccountId" preference,
	 * which defaults to "-1". Example: entries A, B and C with stored id D plus an "AccountInfo"
	 * holding "RankNum" give four rows, and only the last one is flagged as the user's. With
	 * stored id B, B's row is flagged and "AccountInfo" is ignored.
	 */
	private void fillRankData(JSONArray rankArry, JSONObject myScore) {
		try {
			List<ScoreDataBean> list = new ArrayList<ScoreDataBean>();
			JSONObject scoreData = null;
			String userID = PreferenceTool.get("AccountId", "-1");
			boolean my_in_top = false;
			for (int i = 0; i < rankArry.length(); i++) {
				scoreData = rankArry.getJSONObject(i);
				String id = scoreData.getString("AccountId");
				if (userID.equals(id)) {
					my_in_top = true;
				}
				ScoreDataBean scoreDataBean = new ScoreDataBean();
				scoreDataBean.InitScoreDataBean(id, "", scoreData.getString("RankNum"), scoreData.getString("AccountName"),
						scoreData.getString("BrandNames"), scoreData.getString("PicUrl"), scoreData.getString("Score"), userID.equals(id));
				list.add(scoreDataBean);
			}
			// The extra row needs "RankNum" in "AccountInfo". Its other fields are read with
			// getString, which throws if any is missing, and that exception is handled by the
			// catch at the end.
			if (!my_in_top && myScore != null && myScore.has("RankNum")) {
				ScoreDataBean scoreDataBean = new ScoreDataBean();
				scoreDataBean.InitScoreDataBean(userID, "",myScore.getString("RankNum"), myScore.getString("AccountName"),
						myScore.getString("BrandNames"), myScore.getString("PicUrl"), myScore.getString("Score"), true);
				list.add(scoreDataBean);
			}

			// Limits refreshing to a pull from the top of the list; it is set only after a fill
			// gets this far.
			mRankList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

			rankListAdapter.setDatas(list);
			rankListAdapter.notifyDataSetChanged();

			mRankList.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			Logger.e(LOG_TAG + "fillRankData", ex.toString());
			ex.printStackTrace();
			mRankList.setVisibility(View.VISIBLE);
			ToastTool.showWarnToast(RankActivity.this,
					ResourceTool.getString(R.string.get_fail));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
