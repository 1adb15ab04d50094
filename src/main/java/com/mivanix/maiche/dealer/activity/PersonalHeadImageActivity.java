/*
 * Lets the user pick a new head image and upload it as their profile picture. Tapping the change
 * button opens SelectPictureActivity for a result. onActivityResult passes the returned file path
 * to uploadHeadImage. That method shows a progress dialog, builds a signed URL and POSTs the file
 * asynchronously. uploadHeadImageCallBack stores the returned image URL in preferences, redraws
 * the image and broadcasts the change. progressDialog is the state shared between the upload and
 * its callback; every error path ends in showAlertDialog, which dismisses it.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.entity.FileEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PersonalHeadImageActivity
 * @Description:在个人中心修改头像Activity
 * 
 */
@NBSInstrumented
public class PersonalHeadImageActivity extends Activity implements View.OnClickListener {

	/**
	 * 打印日志时的开头标识
	 */
	private static final String LOG_TAG = "PersonalHeadImageActivity ";
	
	/**
	 * Drawn from the "HeadImgSrc" preference on start and again after each successful upload.
	 */
	private ImageView ivHeadImage;
	
	/**
	 * A new dialog is created for each upload; the callback or showAlertDialog dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Request code for SelectPictureActivity; onActivityResult only acts on this code.
	 */
	private static final int SELECT_PICTURE = 1234;
	
	/**
	 * Timeout in milliseconds, 40 seconds, passed to HttpUtils.configTimeout.
	 */
	private static final int UPLOAD_HEADIMAGE_TIMEOUT = 40000;
	
	
	//上传头像接口回调
	RequestCallBack<String> uploadHeadImageCallBack = new RequestCallBack<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body must be JSON with a true "Result" and a "JSON" field that holds the nested
			// payload, which must contain "HeaderUrl"; anything else ends in the failure dialog.
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				if(jsonObject.has("Result") && jsonObject.getBoolean("Result")){
					Logger.d(LOG_TAG + " uploadHeadImage onSuccess", responseInfo.result);
					JSONObject json = new JSONObject(jsonObject.getString("JSON"));
					if(json.has("HeaderUrl")){
						String strHeaderUrl = json.getString("HeaderUrl");
						// Binds the preference store to this activity before writing; commit makes
						// the new URL persistent before it is read back for display.
						PreferenceTool.initialize(PersonalHeadImageActivity.this);
						PreferenceTool.put("HeadImgSrc",strHeaderUrl);
						PreferenceTool.commit();
						
						//更新显示头像
						ResourceTool.showHeadImage(PersonalHeadImageActivity.this,PreferenceTool.get("HeadImgSrc"),
								ivHeadImage,R.drawable.circleimg_icon_small,2);
						
						// Dismissed only after the preference and image are updated, so the user
						// waits until the new picture is shown.
						Tool.dismissDialog(PersonalHeadImageActivity.this, progressDialog);
						
						ToastTool.showWarnToast(PersonalHeadImageActivity.this, "头像上传成功");
						
						//发送头像变更广播
						Intent intent = new Intent("com.mivanix.maiche.dealer.HeadImageBroadCast");
						// Receivers registered for this action are told that the stored head image
						// URL changed.
						sendBroadcast(intent);
					}else{
						// No explicit dismiss is needed here because showAlertDialog dismisses the
						// progress dialog itself.
						showAlertDialog("头像上传失败");
					}
				}else{
					Logger.d(LOG_TAG + " uploadHeadImage onSuccess", responseInfo.result);
					Tool.dismissDialog(PersonalHeadImageActivity.this, progressDialog);
					showAlertDialog("头像上传失败");
				}
				
			} catch (JSONException e) {
				// Reached when the body is not valid JSON or when "Result" or "JSON" has the wrong
				// type.
				Logger.e(LOG_TAG + "uploadHeadImage onSuccess JSONException", e.toString());
				showAlertDialog("头像上传失败");
			}catch (Exception e) {
				Logger.e(LOG_TAG + "uploadHeadImage onSuccess Exception", e.toString());
				showAlertDialog("头像上传失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Covers network errors and non-success HTTP responses, which never reach onSuccess.
			Logger.e(LOG_TAG + "uploadHeadImage callback onFailure", "errorMessage = " + error.getMessage()+"  errorCode =  "+error.getExceptionCode());
			showAlertDialog("头像上传失败");
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_head_image);
		
		initView();
		
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Both buttons route to onClick.
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		findViewById(R.id.btn_change_head_image).setOnClickListener(this);
		
		ivHeadImage = (ImageView)findViewById(R.id.iv_head_image);
		// Shows the last stored URL with the head_image_default drawable, whereas a successful
		// upload redraws with circleimg_icon_small.
		ResourceTool.showHeadImage(PersonalHeadImageActivity.this,PreferenceTool.get("HeadImgSrc"),
				ivHeadImage,R.drawable.head_image_default,2);
		
	}
	
	/**
	 * 上传头像
	 */
	private void uploadHeadImage(String strPicPath){
		// Not cancellable by back or outside touch, so the screen stays blocked until the callback
		// or an error closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("正在上传头像，请稍后");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		String machineCode = DeviceTool.getPhoneImei();
		String clientVer = Tool.getVersionCode();
		String UserTokenKey = PreferenceTool.get("TokenKey");
		String TimeSpans = Tool.getTicks();
		String tokenValue = PreferenceTool.get("UserAccessSecret", "123");
		// The signature is the plain concatenation of these five values in this order. The URL
		// carries the first four as path segments, but never the secret.
		String strSign = machineCode + clientVer + UserTokenKey + TimeSpans + tokenValue;
		try {
			// Both the input and the resulting digest are upper-cased; the two checked exceptions
			// caught below come from this hashing.
			String checkCode = StringTool.md5(strSign.toUpperCase()).toUpperCase();
			if(!StringTool.strIsNull(checkCode)){
				// URL layout is base/machineCode/clientVer/UserTokenKey/TimeSpans/checkCode.
				String strUrl = URLs.USER_IMAGE_UPLOAD_URL+"/"+machineCode+"/"+clientVer+"/"+UserTokenKey+"/"+TimeSpans+"/"+checkCode;
						
				RequestParams requestParams = new RequestParams();
				File file = new File(strPicPath);
				// The whole file is sent as the raw request body typed image/jpeg, not as a
				// multipart form.
				requestParams.setBodyEntity(new FileEntity(file, "image/jpeg"));
				
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configTimeout(UPLOAD_HEADIMAGE_TIMEOUT);
				// An expiry of 0 keeps the POST response out of the HttpUtils cache.
				httpUtils.configCurrentHttpCacheExpiry(0);
				// Returns at once; the outcome arrives later in uploadHeadImageCallBack.
				httpUtils.send(HttpRequest.HttpMethod.POST, strUrl, requestParams, uploadHeadImageCallBack);

			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(LOG_TAG + "uploadHeadImage UnsupportedEncodingException", e.toString());
			
			showAlertDialog("头像上传失败");
		}catch (NoSuchAlgorithmException e) {
			Logger.e(LOG_TAG + "uploadHeadImage NoSuchAlgorithmException", e.toString());
			
			showAlertDialog("头像上传失败");
		}catch (Exception e) {
			Logger.e(LOG_TAG + "uploadHeadImage Exception", e.toString());
			
			showAlertDialog("头像上传失败");
		}
	}
	
	/**
	 * The shared failure path: it closes the progress dialog, then shows a non-cancellable message
	 * with one confirm button.
	 */
	private void showAlertDialog(String errorTip){
		Tool.dismissDialog(PersonalHeadImageActivity.this, progressDialog);

		// Skips the dialog when the activity is already finishing, since a dialog cannot be shown
		// on a window that is going away.
		if (!this.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(errorTip);
			builder.setCancelable(false);
			builder.setNegativeButton(ResourceTool.getString(R.string.surebutton), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// SelectPictureActivity returns the chosen file in the "photo_path" extra; a null
				// or empty path uploads nothing.
				String picPath = data.getStringExtra("photo_path");
				if(!StringTool.strIsNull(picPath)){
					uploadHeadImage(picPath);
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//返回键
			case R.id.ibtn_back:
				// RESULT_OK is returned whether or not an upload happened.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.btn_change_head_image:
				Intent intent = new Intent(this,SelectPictureActivity.class);
	    		startActivityForResult(intent,SELECT_PICTURE);
				break;
			default:
				break;
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports this activity's start and stop to the performance monitoring agent.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
