/*
 * Lets the user edit their display name, starting from the stored "SellerRealName" preference. On
 * save, the text is checked locally in a fixed order and, if it passes, POSTed to the name-update
 * URL. On success the name is written back to preferences and the UpdateNameListener is told. A
 * clear button shows while the field has text or gains focus, and empties the field on click.
 * Cancel, close() and a successful save all dismiss the screen through backUI, which calls
 * onClosed. The root view is added to the sliding-menu listener's ignored views in
 * onActivityCreated and removed again in close().
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.listener.UpdateNameListener;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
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
public class CenterNameFragment extends RefreshableFragment implements View.OnClickListener {

	private EditText centerNameEdit;
	private UpdateNameListener updateNameListener;
	private ImageView centerNameDeleteImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_center_name, container,
				false);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.title_bar_cancel).setOnClickListener(this);
		findViewById(R.id.title_bar_save).setOnClickListener(this);
        centerNameEdit = (EditText) findViewById(R.id.center_name_edit);

		centerNameEdit.setText(PreferenceTool.get("SellerRealName"));
		centerNameDeleteImg = (ImageView) findViewById(R.id.center_name_delete_img);
		centerNameDeleteImg.setOnClickListener(this);

		// Focus only ever shows the clear button; it is hidden elsewhere, by afterTextChanged when
		// the text becomes empty and by a failed save check.
		centerNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					centerNameDeleteImg.setVisibility(View.VISIBLE);
			}
		});
		centerNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The field is re-checked after every edit: deleting the last character makes the
				// button INVISIBLE, which keeps its layout space, whereas a failed save check uses
				// GONE.
				if (!TextUtils.isEmpty(centerNameEdit.getText()))
					centerNameDeleteImg.setVisibility(View.VISIBLE);
				else
					centerNameDeleteImg.setVisibility(View.INVISIBLE);
			}
		});
    	if(slidingMenuListener != null){
    		slidingMenuListener.addIgnoredView(getView());
    	}
	}
	
	
	@Override
	protected MyLinearLayout getMainLinearLayout() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_cancel:
			this.backUI();
			break;
		case R.id.title_bar_save:
			// Checks run in order and stop at the first failure, which sets an error on the field,
			// focuses it and hides the clear button. Empty text is checked first, then
			// StringTool.length over 8, then strIsValidate. A name whose StringTool.length is 9 is
			// rejected by the second check, before strIsValidate runs. The request is sent only
			// when all three checks pass.
			String centerNameStr = centerNameEdit.getText().toString();
			if (TextUtils.isEmpty(centerNameEdit.getText())){
				centerNameEdit.setError(getMaicheActicity().getString(R.string.center_name_null));
				centerNameEdit.requestFocus();
				centerNameDeleteImg.setVisibility(View.GONE);
			} else if (StringTool.length(centerNameStr) > 8) {
				centerNameEdit.setError(getMaicheActicity().getString(R.string.center_name_error));
				centerNameEdit.requestFocus();
				centerNameDeleteImg.setVisibility(View.GONE);
			}else if(!StringTool.strIsValidate(centerNameStr)){
				centerNameEdit.setError(getMaicheActicity().getString(R.string.center_name_prompt_error));
				centerNameEdit.requestFocus();
				centerNameDeleteImg.setVisibility(View.GONE);
			}else {
				updateNameBack();
			}
			break;
		case R.id.center_name_delete_img:
			// Emptying the text also fires afterTextChanged, which hides the button as well; the
			// explicit call keeps the result the same either way.
			centerNameEdit.setText("");
			centerNameEdit.setHint(R.string.center_name);
			centerNameDeleteImg.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void updateNameBack() {
		// The response is parsed as a JSONObject and delivered to updateNameCallBack, which
		// handles success, transport failure and server-reported errors separately.
		RESTHttp<JSONObject> http = new RESTHttp<>(getMaicheActicity(), updateNameCallBack, JSONObject.class);
		// LinkedHashMap keeps the parameters in the order they are put. The name is read from the
		// field again here, not taken from the string that was validated.
		LinkedHashMap<String,String> param = new LinkedHashMap<>();
			param.put("AccountName",centerNameEdit.getText().toString());
			param.put("machineCode",DeviceTool.getPhoneImei());
			param.put("clientVer",Tool.getVersionCode());
			param.put("UserTokenKey",PreferenceTool.get("TokenKey"));
			param.put("TimeSpans",Tool.getTicks());
			http.doSend(URLs.UPDATE_NAME_URL,param, HttpRequest.HttpMethod.POST,false);
	}

	private RESTCallBack<JSONObject> updateNameCallBack = new RESTCallBack<JSONObject>() {
		@Override
		public void onSuccess(JSONObject responseInfo) {
			// The screen is closed first, then the name is re-read from the still-held EditText
			// and committed. updateNameListener must already be set through
			// setUpdateNameViewListener, since it is called without a null check.
			backUI();
			PreferenceTool.initialize(getMaicheActicity());
			PreferenceTool.put("SellerRealName",
					centerNameEdit.getText().toString());
			PreferenceTool.commit();
			updateNameListener.showUpdateNameView();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A transport failure shows a generic server-error toast. A server-side rejection goes
			// to onResultError, which shows the server's own message instead. The screen stays
			// open in both cases, so the user can retry.
			Logger.e("UpdateNameCallBack updateNameCallBack", msg);
			ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
			Logger.d("UpdateNameCallBack", errorMsg);
		}
	};

	/**
	 * 得到焦点的edittext
	 */
	public EditText getEditText() {
		// Every branch returns centerNameEdit, whatever the focus is.
		EditText editText = null;
		if (centerNameEdit.hasFocus()) {
			editText = centerNameEdit;
		} else if (centerNameEdit.hasFocus()) {
			editText = centerNameEdit;
		} else {
			editText = centerNameEdit;
		}
		return editText;
	}

	public void setUpdateNameViewListener(UpdateNameListener updateNameListener) {
		this.updateNameListener = updateNameListener;
	}

	private void backUI() {
		onClosed();
	}

	/**
	 * 关闭
	 */
	@Override
	public boolean close() {
    	// This undoes the ignored-view registration made in onActivityCreated before the screen
    	// closes.
    	if(slidingMenuListener != null){
    		slidingMenuListener.removeIgnoredView(getView());
    	}
		backUI();
		return true;
	}
	  
	@Override
	public void onRefresh() {
	}

	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	  /**
	   * Umeng page statistics use the class name as the key, so the onPageStart here pairs with
	   * the onPageEnd in onPause.
	   */
	  @Override
	  public void onResume() {
		  super.onResume();
		  //友盟页面统计
		  MobclickAgent.onPageStart(CenterNameFragment.class.getName());
	  }

	  @Override
	  public void onPause() {
		  super.onPause();
		  //友盟页面统计
		  MobclickAgent.onPageEnd(CenterNameFragment.class.getName());
	  }

}
