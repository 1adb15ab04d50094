/*
 * Download callback that mirrors progress into a ProgressDialog and, on success, hands the
 * downloaded file to BusinessTool.installApk. Failure and cancellation both dismiss the dialog,
 * and failure also shows a warning toast.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class DonwLoadUpdateFileCallBack extends RequestCallBack<File> {

	private ProgressDialog progressDialog;
	private Activity activity;

	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			int value = 0;
			switch (msg.what) {
			case 1:
				value = msg.arg1 - progressDialog.getProgress();
				progressDialog.incrementProgressBy(value);
				break;
			default:
				break;
			}
		};
	};

	public DonwLoadUpdateFileCallBack(ProgressDialog progressDialog,
									  Activity activity) {
		this.progressDialog = progressDialog;
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Tool.dismissDialog(activity, progressDialog);
		ToastTool.showWarnToast(activity, "下载文件失败！");
	}

	@Override
	public void onSuccess(ResponseInfo<File> fileResponseInfo) {
		Tool.dismissDialog(activity, progressDialog);
		// A file under the private data path gets chmod 755 first. installApk runs only if chmod
		// exits with status 0; otherwise nothing further happens.
		if(fileResponseInfo.result.getPath().contains("/data/data/")){
			// 私有目录下的安装包需先放开读权限
			try {
				Process p=Runtime.getRuntime().exec("chmod 755 "+fileResponseInfo.result.getPath());
				int status=p.waitFor();
				if(status==0){
					BusinessTool.installApk(activity, fileResponseInfo.result);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			BusinessTool.installApk(activity, fileResponseInfo.result);
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// Converts bytes to a percentage and adds only the difference. For example, total 200 and
		// current 50 give 25, so at progress 10 the bar moves by 15.
		int val = (int) (100 * current / total);
		int value = val - progressDialog.getProgress();
		progressDialog.incrementProgressBy(value);
	}

	@Override
	public void onCancelled() {
		Tool.dismissDialog(activity, progressDialog);
	}
}
