/*
 * Lists and adds remarks about one customer. Creation reads three optional extras (user id, user
 * name, order id), and the screen is set up only when at least one of them is non-empty. It then
 * builds the views and loads remarks with a GET keyed by the user id. Sending a remark disables
 * the add button and posts the text with the user id, order id and a fixed level "0". A successful
 * send clears the input, reloads the list and posts an EventBus event tagged "Async_Order_Detail".
 * The progress dialog is created in initView and shared by loading and sending.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.adapter.CustomerRemarkAdapter;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.simple.eventbus.EventBus;

public class UserLevelListActivity extends EPBaseActivity implements View.OnClickListener {

	private TextView tx_empty;
	private String order_UserId, order_UserName, order_Id;
	private ListView customerRemarkListView;
	private CustomerRemarkAdapter customerRemarkAdapter;
	private Button ibtn_add_new;
	private ProgressDialog progressDialog;
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_level_list);
		Intent intent = getIntent();
		if (intent.hasExtra("order_UserId")) {
			order_UserId = intent.getStringExtra("order_UserId");
		}
		if (intent.hasExtra("order_UserName")) {
			order_UserName = intent.getStringExtra("order_UserName");
		}
		if (intent.hasExtra("order_Id")) {
			order_Id = intent.getStringExtra("order_Id");
		}
		// When all three extras are empty, initView and getData are skipped, so no listeners are
		// attached and no request is made; the inflated layout stays as it is.
		if ((!StringTool.strIsNull(order_UserId) || !StringTool.strIsNull(order_UserName) || !StringTool.strIsNull(order_Id))) {
			initView();
			// progressDialog is created inside initView, so this has to come after that call.
			progressDialog.setMessage(ResourceTool
					.getString(R.string.loadingData));
			progressDialog.show();
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng page start and page end calls are paired by class name across onResume and
		// onPause.
		MobclickAgent.onPageStart(UserLevelListActivity.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(UserLevelListActivity.class.getName());
	}

	private void initView() {
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		findViewById(R.id.ibtn_add_new).setOnClickListener(this);
		// The same button gets the click listener above and is kept here so sendUserRemark and
		// sendCallBack can disable and re-enable it.
		ibtn_add_new = (Button) findViewById(R.id.ibtn_add_new);
		TextView tx_title = (TextView) findViewById(R.id.tv_title_bar);
		tx_title.setText(order_UserName);
		tx_empty = (TextView) findViewById(R.id.tx_empty);
		editText = (EditText) findViewById(R.id.et_remark);
		// Focus is moved from the remark box to the list, so the box does not start out focused.
		editText.clearFocus();
		customerRemarkListView = (ListView) findViewById(R.id.pull_refresh_customer_remark_list);
		customerRemarkAdapter = new CustomerRemarkAdapter(this);
		customerRemarkListView.setAdapter(customerRemarkAdapter);
		customerRemarkListView.setFocusable(true);
		customerRemarkListView.requestFocus();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		// Not cancelable, so the back key cannot dismiss it while a load or send is running.
		progressDialog.setCancelable(false);
	}

	private void getData() {
		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this, userLevelListCallBack,
				JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		param.put("UserId", order_UserId);
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_CUSTOMER_REMARKS, param, HttpRequest.HttpMethod.GET, true);
	}

	private RESTCallBack<JSONObject> userLevelListCallBack = new RESTCallBack<JSONObject>() {
		@Override
		public void onSuccess(JSONObject responseInfo) {
			Tool.dismissDialog(UserLevelListActivity.this, progressDialog);
			if (responseInfo.containsKey("CustomerRemarks")) {
				customerRemarkAdapter.setDatas(responseInfo.getJSONArray("CustomerRemarks"));
				customerRemarkAdapter.notifyDataSetChanged();
				if (responseInfo.getJSONArray("CustomerRemarks").isEmpty() || responseInfo.getJSONArray("CustomerRemarks").size() == 0) {
					tx_empty.setVisibility(View.VISIBLE);
					customerRemarkListView.setVisibility(View.INVISIBLE);
				} else {
					tx_empty.setVisibility(View.INVISIBLE);
					customerRemarkListView.setVisibility(View.VISIBLE);
				}
			} else {
				tx_empty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Tool.dismissDialog(UserLevelListActivity.this, progressDialog);
			ToastTool.showWarnToastInLogin(
					UserLevelListActivity.this,
					ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			Tool.dismissDialog(UserLevelListActivity.this, progressDialog);
			ToastTool.showWarnToast(UserLevelListActivity.this, errorMsg);
		}
	};

	private RESTCallBack<JSONObject> sendCallBack = new RESTCallBack<JSONObject>() {
		@Override
		public void onSuccess(JSONObject responseInfo) {
			ToastTool.showWarnToast(UserLevelListActivity.this, "用户备注发送成功");
			ibtn_add_new.setEnabled(true);
			editText.setText("");
			getData();
			// Posts an empty string under the tag "Async_Order_Detail"; subscribers registered for
			// that tag are notified that a remark was added.
			EventBus.getDefault().post("", "Async_Order_Detail");
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On both failure paths the button is re-enabled so the user can retry, and the dialog
			// is closed directly.
			progressDialog.dismiss();
			ibtn_add_new.setEnabled(true);
			Logger.e("UserLevelFragment sendCallBack", msg);
			ToastTool.showWarnToastInLogin(
					UserLevelListActivity.this,
					ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			progressDialog.dismiss();
			ibtn_add_new.setEnabled(true);
			ToastTool.showWarnToast(UserLevelListActivity.this, "用户备注发送失败");
		}
	};

	/**
	 * Blank input, as judged by StringTool.strIsNull, only shows a warning. Otherwise the button
	 * stays disabled until sendCallBack answers, which prevents duplicate sends.
	 */
	private void sendUserRemark() {
		if (editText.getText() == null) {
			ToastTool.showWarnToast(this, "请输入备注内容");
		} else {
			String strContent = editText.getText().toString();
			if (StringTool.strIsNull(strContent)) {
				ToastTool.showWarnToast(this, "请输入备注内容");
			} else {
				ibtn_add_new.setEnabled(false);
				progressDialog
						.setMessage(ResourceTool.getString(R.string.add_user_remarking));
				progressDialog.show();
				RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this, sendCallBack,
						JSONObject.class);
				LinkedHashMap<String, String> param = new LinkedHashMap<>();
				param.put("UserId", order_UserId);
				param.put("OrderId", order_Id);
				param.put("LevelId", "0");
				param.put("Remark", strContent);
				param.put("clientVer", Tool.getVersionCode());
				http.doSend(URLs.CUSTOMER_REMARK, param, HttpRequest.HttpMethod.POST, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:
				finish();
				break;
			case R.id.ibtn_add_new:
				sendUserRemark();
				break;
			default:
				break;
		}
	}
}
