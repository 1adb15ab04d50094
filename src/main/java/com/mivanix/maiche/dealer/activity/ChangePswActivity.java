/*
 * Resets a dealer's password in two steps. The code button validates the mobile number, requests
 * an SMS code by GET and starts a 60-second countdown on the button. The submit button then
 * validates all three fields and POSTs the number, code and new password with an MD5 check value.
 * Replies arrive through two RESTCallBack fields that show dialogs, and a failed code request
 * cancels the shared CodeCount and restores the button. Each input has a clear icon that focus and
 * text listeners keep in step. The cancel link and the success dialog both leave through
 * backLoginUI, which returns the typed number with result code 10000.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 商家中心修改密码类
 * 
 */
public class ChangePswActivity extends EPBaseActivity implements View.OnClickListener {

	private EditText mobileEditText;
	private EditText codeEditText;
	private EditText newpswEditText;
	private Button codeBtn;
	/**
	 * Created on the first valid code request and reused after that; start() restarts the same
	 * 60-second countdown, and onDestroy cancels it.
	 */
	private CodeCount codeCount;
	private ImageView img_mobile_delete;
	private ImageView img_code_delete;
	private ImageView img_psw_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsw);
		initViews();
	}

	private void initViews() {
		mobileEditText = (EditText) findViewById(R.id.change_psw_mobile_edit);
		codeEditText = (EditText) findViewById(R.id.change_psw_code_edit);
		newpswEditText = (EditText) findViewById(R.id.change_psw_new_edit);

		TextView cancelText = (TextView) findViewById(R.id.title_bar_cancel);
		cancelText.setOnClickListener(this);
		codeBtn = (Button) findViewById(R.id.change_psw_code_btn);
		codeBtn.setOnClickListener(this);
		Button newpswBtn = (Button) findViewById(R.id.change_psw_new_btn);
		newpswBtn.setOnClickListener(this);
		img_mobile_delete = (ImageView) findViewById(R.id.img_mobile_delete);
		img_code_delete = (ImageView) findViewById(R.id.img_code_delete);
		img_psw_delete = (ImageView) findViewById(R.id.img_psw_delete);
		img_mobile_delete.setOnClickListener(this);
		img_code_delete.setOnClickListener(this);
		img_psw_delete.setOnClickListener(this);
		findViewById(R.id.change_psw_400).setOnClickListener(this);

		// Each field follows one pattern: its clear icon is hidden when focus leaves and otherwise
		// shows only while the field has text. Regaining focus alone does not show it again; only
		// the next edit does.
		mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					img_mobile_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		mobileEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mobileEditText.getText())) {
					img_mobile_delete.setVisibility(View.VISIBLE);
				} else {
					img_mobile_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					img_code_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(codeEditText.getText())) {
					img_code_delete.setVisibility(View.VISIBLE);
				} else {
					img_code_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		newpswEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					img_psw_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		newpswEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(newpswEditText.getText())) {
					img_psw_delete.setVisibility(View.VISIBLE);
				} else {
					img_psw_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * One handler, dispatched by view id, serves the title bar cancel, the three clear icons, both
	 * buttons and the phone link.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_cancel:
			backLoginUI();
			break;
		case R.id.img_mobile_delete:
			// Clearing acts only on a non-empty field, so a tap on an icon over an empty field
			// does nothing.
			if (!TextUtils.isEmpty(mobileEditText.getText())) {
				mobileEditText.setText("");
				img_mobile_delete.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_code_delete:
			if (!TextUtils.isEmpty(codeEditText.getText())) {
				codeEditText.setText("");
				img_code_delete.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.change_psw_code_btn:
			// Validation stops at the first failing check. An empty number, or one that
			// StringTool.numIsMobile rejects, sets an error on the field and moves focus there, so
			// no code is requested and no countdown starts.
			if (TextUtils.isEmpty(mobileEditText.getText())) {
				mobileEditText.setError(getString(R.string.set_psw_mobile_null));
				mobileEditText.requestFocus();
				img_mobile_delete.setVisibility(View.INVISIBLE);
			} else if (!StringTool.numIsMobile(mobileEditText.getText()
					.toString())) {
				mobileEditText
						.setError(getString(R.string.set_psw_mobile_error));
				mobileEditText.requestFocus();
				img_mobile_delete.setVisibility(View.INVISIBLE);
			} else {
				// The request is sent before the countdown starts. Both failure callbacks stop it
				// and call codeCount.onFinish() to restore the button label and enable it.
				sendConfirmCode();
				if (codeCount == null) {
					codeCount = new CodeCount(60000, 1000);
				}
				codeCount.start();
			}
			break;
		case R.id.img_psw_delete:
			if (!TextUtils.isEmpty(newpswEditText.getText())) {
				newpswEditText.setText("");
				img_psw_delete.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.change_psw_new_btn:
			// Checks run in field order and only the first failure is reported. For example, a
			// valid number and code with the 5-character password "abc12" passes the emptiness
			// checks and fails at length < 6, so changePswCheck is never called.
			if (TextUtils.isEmpty(mobileEditText.getText())) {
				mobileEditText.setError(getString(R.string.set_psw_mobile_null));
				mobileEditText.requestFocus();
				img_mobile_delete.setVisibility(View.INVISIBLE);
			} else if (!StringTool.numIsMobile(mobileEditText.getText()
					.toString())) {
				mobileEditText
						.setError(getString(R.string.set_psw_mobile_error));
				mobileEditText.requestFocus();
				img_mobile_delete.setVisibility(View.INVISIBLE);
			} else if (TextUtils.isEmpty(codeEditText.getText())) {
				codeEditText.setError(getString(R.string.set_psw_code_null));
				codeEditText.requestFocus();
				img_code_delete.setVisibility(View.INVISIBLE);
			} else if (TextUtils.isEmpty(newpswEditText.getText())) {
				newpswEditText.setError(getString(R.string.set_psw_new_null));
				newpswEditText.requestFocus();
				img_psw_delete.setVisibility(View.INVISIBLE);
			} else if (newpswEditText.getText().toString().length() < 6) {
				newpswEditText.setError(getString(R.string.set_psw_new_error));
				newpswEditText.requestFocus();
				img_psw_delete.setVisibility(View.INVISIBLE);
			} else {
				changePswCheck();
			}
			break;
		// Opens the shared phone dialog with the number and title taken from string resources.
		case R.id.change_psw_400:
			DeviceTool.phoneDialog(
					this,
					ResourceTool.getString(R.string.phone_num_400),
					ResourceTool
							.getString(R.string.center_psw_400_popup_title));
			break;
		default:
			break;
		}
	}

	/**
	 * Page start/end and resume/pause are reported in matching pairs to the analytics agent, keyed
	 * by this class name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would keep ticking on this screen's views after it is gone.
		if (codeCount != null) {
			codeCount.cancel();
		}
	}

	/**
	 * Every exit goes through here, including backLoginUI and the success dialog, and slides the
	 * screen out to the bottom.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.out_to_bottom);
	}

	/** 退回登录界面 */
	private void backLoginUI() {
		// The keyboard is hidden before finishing, using the mobile field's window token from this
		// activity's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mobileEditText.getWindowToken(), 0);
		Intent intent = new Intent();
		// Whatever number is typed, valid or not, is handed back under login_mobile with result
		// code 10000.
		intent.putExtra("login_mobile",
				mobileEditText.getText().toString());
		setResult(10000, intent);
		finish();
	}

	/** 获取短信验证码 */
	private void sendConfirmCode() {
		// The request carries the number, the device IMEI and the client version; its reply goes
		// to sendConfirmCodeCallBack.
		RESTHttp<String> http = new RESTHttp<String>(this,
				sendConfirmCodeCallBack, String.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("phoneNum", mobileEditText.getText().toString());
		param.put("machineCode", DeviceTool.getPhoneImei()); // 手机串号
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.SEND_CONFIRM_CODE_URL, param,
				HttpRequest.HttpMethod.GET, false);
	}

	/**
	 * Handles the SMS code reply. Success shows a confirmation that names the number, while both
	 * failure paths cancel the countdown and run its onFinish so the button can be pressed again
	 * at once.
	 */
	private final RESTCallBack<String> sendConfirmCodeCallBack = new RESTCallBack<String>() {
		@Override
		public void onSuccess(String responseInfo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ChangePswActivity.this);
			builder.setMessage(ResourceTool.getString(R.string.center_psw_sucess)
					+ mobileEditText.getText().toString());
			builder.setPositiveButton(
					ResourceTool.getString(R.string.surebutton),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The code can arrive after the user has cancelled; no dialog on a finishing activity.
			if (!isFinishing()) {
				builder.create().show();
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onStopped() {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e("ChangePswActivity sendConfirmCodeCallBack", msg);
			// cancel() alone would leave the button disabled with its last count shown, so
			// onFinish is called by hand to restore it.
			codeCount.cancel();
			codeCount.onFinish();
			// A network failure also shows a server error toast; onResultError only logs.
			ToastTool.showWarnToastInLogin(ChangePswActivity.this,
					ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			Logger.e("sendConfirmCodeCallBack", errorMsg);
			codeCount.cancel();
			codeCount.onFinish();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}
	};

	/**
	 * Drives the code button: onTick disables it and shows the whole seconds left, and onFinish
	 * enables it again with its original label.
	 */
	class CodeCount extends CountDownTimer {
		public CodeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeBtn.setEnabled(true);
			codeBtn.setText(R.string.change_psw_code_btn);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeBtn.setEnabled(false);
			// Integer division truncates, so with 59,400 ms left the label reads "(59)" followed
			// by the re-get text.
			codeBtn.setText("(" + (int) (millisUntilFinished / 1000) + ")"
					+ getString(R.string.change_psw_code_reget));
		}
	}

	/** 修改密码 */
	private void changePswCheck() {
		// Builds a POST whose parameters and check string use the same seven values in the same
		// order; LinkedHashMap keeps the insertion order of the parameters.
		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this,
				changePswCallBack, JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei()); // 手机串号
		param.put("phoneNumber", mobileEditText.getText().toString());
		param.put("ConfirmCode", codeEditText.getText().toString());
		param.put("pwd", newpswEditText.getText().toString());
		param.put("pushCode", Tool.getPushCode());
		param.put("clientVer", Tool.getVersionCode());
		// Ticks are read once so that TimeSpans and the string hashed below hold the same value,
		// since a second call could return a different one.
		String ticks = Tool.getTicks();
		param.put("TimeSpans", ticks);
		// The check string joins IMEI, number, code, password, push code, version and ticks with
		// no separators; it is then upper-cased and hashed with StringTool.md5.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(DeviceTool.getPhoneImei()); // 手机串号
		sBuilder.append(mobileEditText.getText().toString());
		sBuilder.append(codeEditText.getText().toString());
		sBuilder.append(newpswEditText.getText().toString());
		sBuilder.append(Tool.getPushCode());
		sBuilder.append(Tool.getVersionCode());
		sBuilder.append(ticks);
		String checkCode = new String();
		try {
			checkCode = StringTool.md5(sBuilder.toString().toUpperCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.put("checkCode", checkCode);
		http.doSend(URLs.CHANGE_PWD_POST_URL, param, HttpRequest.HttpMethod.POST, false);
	}

	/**
	 * Handles the password change reply. Success shows a dialog whose button returns to login,
	 * while a result error or network failure shows the message in a dialog that only closes.
	 */
	private final RESTCallBack<JSONObject> changePswCallBack = new RESTCallBack<JSONObject>() {

		@Override
		public void onSuccess(JSONObject responseInfo) {
			popupDialog(ResourceTool.getString(R.string.change_psw_sucess_des),
					1);
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onStopped() {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e("ChangePswActivity changePswCallBack", msg);
			// A network failure shows both the dialog with msg and a server error toast.
			popupDialog(msg, 0);
			ToastTool.showWarnToastInLogin(ChangePswActivity.this,
					ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			popupDialog(errorMsg, 0);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}
	};

	/** tag 为 1 表示修改成功，为 0 表示失败 */
	private void popupDialog(final String desString, final int tag) {
		// Tag 1 gets the confirm label and a button that also calls backLoginUI. Any other tag
		// gets the close label, and for tag 0 the button only dismisses.
		String buttonText = "";
		if (tag == 1) {
			buttonText = ResourceTool.getString(R.string.surebutton);
		} else {
			buttonText = ResourceTool.getString(R.string.change_psw_sucess_close);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(desString);
		builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (tag == 1) {
					dialog.dismiss();
					backLoginUI();
				} else if (tag == 0) {
					dialog.dismiss();
				}
			}
		});
		// A reply can land after the screen has started finishing, and then no dialog is shown.
		if (!isFinishing()) {
			builder.create().show();
		}
	}
}
