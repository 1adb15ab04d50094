/*
 * Collects free-text feedback and posts it to the server. A send click checks that the trimmed
 * text is not empty and that a network is available, shows a progress dialog, and calls
 * sendFeedBack. Each server callback dismisses that dialog and shows a toast; on success the
 * fragment closes. The text field hides its hint while focused by keeping it in the view tag, and
 * puts it back on blur if the field is still empty.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FeedbackFragment extends RefreshableFragment implements
		View.OnClickListener {
	private EditText editText;
	/**
	 * Built once in onActivityCreated and reused for each send. The send click shows it, and each
	 * callback outcome dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.btn_send_feedback).setOnClickListener(this);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.et_feedback_content);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is saved to the tag only when it is non-empty. This way a second focus,
                // when the hint is already "", does not overwrite the saved hint with an empty
                // string.
                if (hasFocus) {
                    String hint=editText.getHint().toString();
                    if (hint.length() > 0) {
                        editText.setTag(hint);
                    }
                    editText.setHint("");
                } else {
                    // The hint comes back only if the user left the field empty and a hint was
                    // saved earlier.
                    if(TextUtils.isEmpty(editText.getText()) && editText.getTag() != null){
                        editText.setHint(editText.getTag().toString());
                    }
                }
            }
        } );
		// Registers the fragment view as ignored with the sliding menu listener when one was set.
		if (slidingMenuListener != null) {
			slidingMenuListener.addIgnoredView(getView());
		}

		progressDialog = new ProgressDialog(getMaicheActicity());
		progressDialog.setTitle("");
		progressDialog.setMessage("发送中...");
	}

	/**
	 * Checks a second time with StringTool.strIsNull, then posts the text untrimmed as Content
	 * along with clientVer. For example, "  ok " is sent with its spaces.
	 */
	private void sendFeedBack() {
		if (null == editText.getText()) {
			ToastTool.showWarnToast(getMaicheActicity(), "请输入意见反馈内容");
			return;
		}
		String strContent = editText.getText().toString();
		if (StringTool.strIsNull(strContent)) {
			ToastTool.showWarnToast(getMaicheActicity(), "请输入意见反馈内容");
			return;
		}

		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(
				getMaicheActicity(), sendCallBack, JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("Content", strContent);
		param.put("clientVer", Tool.getVersionCode());
		String url = URLs.SEND_FEEDBACK_URL;
		http.doSend(url, param, HttpRequest.HttpMethod.POST, true);
	}

	@Override
	protected MyLinearLayout getMainLinearLayout() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onClosed();
			break;
		case R.id.btn_send_feedback:
			// Checks run in order: trimmed text empty, then no network. Either failure returns
			// before the progress dialog is shown, so no dialog appears for rejected input.
			if ("".equals(editText.getText().toString().trim())) {
				ToastTool.showWarnToast(getMaicheActicity(), "意见反馈内容不能为空");
				editText.requestFocus();
				return;
			}
			if (!Tool.isNetworkConnected(getMaicheActicity())) {
				ToastTool.showWarnToast(getMaicheActicity(),
						ResourceTool.getString(R.string.check_network));
				return;
			}
			Tool.showDialog(getMaicheActicity(), progressDialog);
			sendFeedBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean close() {
		onClosed();
		return true;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(FeedbackFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(FeedbackFragment.class.getName());
	}

	/**
	 * Every branch dismisses progressDialog first. Success shows a toast and closes the fragment.
	 * A transport failure shows a generic server-error toast. A server-reported error shows a
	 * fixed failure text and does not use errorMsg.
	 */
	private RESTCallBack<JSONObject> sendCallBack = new RESTCallBack<JSONObject>() {

		@Override
		public void onSuccess(JSONObject responseInfo) {
			progressDialog.dismiss();
			ToastTool.showWarnToast(getMaicheActicity(), "意见反馈发送成功");
			onClosed();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Logger.e("FeedbackFragment sendCallBack", msg);
			ToastTool.showWarnToastInLogin(getMaicheActicity(),
					ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			progressDialog.dismiss();
			ToastTool.showWarnToast(getMaicheActicity(), "意见反馈发送失败");
		}
	};
}
