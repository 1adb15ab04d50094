/*
 * Collects static helpers that turn order fields into display values (status texts, drawable ids,
 * visibility flags, delivery and after-sale dates, purchase-type labels, stock labels, SMS text)
 * and run the app update flow. The update path starts in checkVersion, which reads a per-version
 * remote config value to choose the SDK updater or the server version endpoint via doCheckVersion.
 * The server result goes to updateVersion, whose dialogs call executeUpdate; that picks a save
 * path, downloads through the DownloadService manager behind a progress dialog, checks package
 * name and signatures, then launches the installer. Several steps share the "newVersion_info"
 * PreferenceTool key, each write followed by commit. A points dialog also refreshes points from
 * the server.
 */
package com.mivanix.maiche.dealer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.mivanix.maiche.dealer.bean.JifenBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.bean.StatusNameBean;
import com.mivanix.maiche.dealer.bean.VersionInfoBean;
import com.mivanix.maiche.dealer.download.DownloadManager;
import com.mivanix.maiche.dealer.download.DownloadService;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.DialogListener;
import com.mivanix.maiche.dealer.listener.JFCallBack;
import com.mivanix.maiche.dealer.listener.SettingUpdateVersionListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 业务相关处理类
 */
public class BusinessTool {

	private static final String LOG_TAG = "BusinessTool";

	/**
	 * 根据order id 获取OrderMessageBean
	 * 
	 * @param msgs
	 * @param orderId
	 * @return
	 */
	public static OrderMessageBean getMessageByOrderId(
			OrderMessageBean[] msgs, String orderId) {
		// Returns the first message whose order id equals orderId, or null when msgs is null or
		// nothing matches; orderId must be non-null because equals is called on it.
		OrderMessageBean result = null;
		if (msgs != null) {
			for (OrderMessageBean msg : msgs) {
				if (orderId.equals(msg.getOrderId())) {
					result = msg;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取订单状态
	 * 
	 * @param info
	 * @return
	 */
	public static Map<String, Object> getOrderStatus(OrderInfoBean info) {
		Map<String, Object> map = new HashMap<String, Object>();
		String orderType = info.getOrder_OrderType();
		// An empty order type is replaced by "-100", so StatusNameUtils always receives a
		// non-empty type.
		if (TextUtils.isEmpty(orderType)) {
			orderType = "-100";
		}

		StatusNameBean statusNameBean = StatusNameUtils.getStatusName(orderType,
				info.getOrder_Status(), info.getQuotationInfo_QuotationStatus(),
				info.getPayOrder_PayStatus(), MaicheDealerApplication.mApp);

		if (statusNameBean != null) {
			
			map.put("StatusName", statusNameBean.getORDERNAME());
			String bgImagePath = statusNameBean.getSTATUS_BG();
			// 取最后一个"."之后的部分作为drawable名称
			bgImagePath = bgImagePath.substring(bgImagePath.lastIndexOf(".")+1, bgImagePath.length());
			// The substring keeps the text after the last ".", so "a.b.order_status_bg_red"
			// becomes "order_status_bg_red"; a name with no "." is kept whole because lastIndexOf
			// returns -1. getIdentifier returns 0 when no drawable has that name.
			map.put("StatusBg", MaicheDealerApplication.mApp.getResources().getIdentifier(bgImagePath,"drawable",MaicheDealerApplication.mApp.getPackageName()));
			// Each flag equal to 1 maps to View.VISIBLE and any other value to View.GONE.
			map.put("CountDownVisibility", statusNameBean.getSHOWCOUNTDOWN() == 1 ? View.VISIBLE
					: View.GONE);
			map.put("PricePhoneVisibility", statusNameBean.getSHOWPHONE_LIST() == 1 ? View.VISIBLE
					: View.GONE);
			map.put("PricePhoneVisibilityInDetail", statusNameBean
					.getSHOWPHONE_DETAIL() == 1 ? View.VISIBLE : View.GONE);
			// IsShowDetail is derived from the same SHOWPHONE_DETAIL flag as
			// PricePhoneVisibilityInDetail.
			map.put("IsShowDetail", statusNameBean.getSHOWPHONE_DETAIL() == 1 ? true
					: false);
			map.put("IsShowQuotationPage", statusNameBean.getQUOTATIONSTATUS() == 1 ? true
					: false);
			map.put("PriceVisibility", statusNameBean.getSHOWPRICE() == 1 ? View.VISIBLE
					: View.GONE);
			
			// Overrides only the name and background: ticket status 1, order status "4" and a
			// non-empty quotation status other than "6" or "7" give "凭证过期" on grey. For example,
			// quotation "5" is overridden, while "6" keeps the looked-up status.
			if (info.getOrder_TicketStatus() == 1) {
				if (!TextUtils.isEmpty(info.getOrder_Status())
						&& info.getOrder_Status().equals("4")) {
					if (!TextUtils.isEmpty(info
							.getQuotationInfo_QuotationStatus())
							&& !info.getQuotationInfo_QuotationStatus()
									.equals("6")
							&& !info.getQuotationInfo_QuotationStatus()
									.equals("7")) {
						map.put("StatusName", "凭证过期");
						map.put("StatusBg", MaicheDealerApplication.mApp.getResources().getIdentifier("order_status_bg_grey","drawable",MaicheDealerApplication.mApp.getPackageName()));
					}
				}
			}
		} else {
			// With no status bean the same eight keys are filled with an empty name, the grey
			// drawable and hidden or false flags, so callers can read every key in both cases.
			map.put("StatusName", "");
			map.put("StatusBg", R.drawable.order_status_bg_grey);
			map.put("CountDownVisibility", View.GONE);
			map.put("PricePhoneVisibility", View.GONE);
			map.put("PricePhoneVisibilityInDetail", View.GONE);
			map.put("IsShowDetail", false);
			map.put("IsShowQuotationPage", false);
			map.put("PriceVisibility", View.GONE);
		}
		return map;
	}

	/**
	 * 送车时间
	 * 
	 * @param _curr
	 * @param _max
	 * @return
	 */
	public static String getSellTime(String _curr, String _max) {
		// Stays "未选择" unless both values are numeric. When _max is "3", two days or fewer are
		// shown in hours ("2" gives "48小时"), and more are shown in days ("3" gives "3天"). For any
		// other _max, only 7, 14 and 30 are accepted.
		String result = "未选择";
		if (StringTool.strIsNumber(_max)) {
			if (StringTool.strIsNumber(_curr)) {
				int days = Integer.parseInt(_curr);
				if (_max.equals("3")) {
					if (days <= 2) {
						result = (days * 24) + "小时";
					} else {
						result = days + "天";
					}

				} else {
					switch (days) {
					case 7:
						result = days + "天";
						break;
					case 14:
						result = days + "天";
						break;
					case 30:
						result = days + "天";
						break;
					default:
						result = "未选择";
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 返回售后签订时间
	 * 
	 * @param _curr
	 * @return
	 */
	public static String getAfterSellTime(String _curr) {
		// Empty input gives "". The numbers 7, 14 and 30 are added to today and formatted as
		// "MM月dd日", so 7 days after January 28 gives "02月04日"; other numbers give "".
		String result = "";
		if (StringTool.strIsNull(_curr)) {
			return result;
		}
		Calendar cal = Calendar.getInstance();
		if (StringTool.strIsNumber(_curr)) {
			switch (Integer.parseInt(_curr)) {
			case 7:
				cal.add(Calendar.DAY_OF_MONTH, 7);
				result = new SimpleDateFormat("MM月dd日").format(cal.getTime());
				break;
			case 14:
				cal.add(Calendar.DAY_OF_MONTH, 14);
				result = new SimpleDateFormat("MM月dd日").format(cal.getTime());
				break;
			case 30:
				cal.add(Calendar.DAY_OF_MONTH, 30);
				result = new SimpleDateFormat("MM月dd日").format(cal.getTime());
				break;
			default:
				break;
			}
		} else {
			// Non-numeric input is parsed as "yyyy/MM/dd HH:mm:ss". Any text containing "1900"
			// gives "" without parsing, and a parse failure is logged and also gives "".
			try {
				if (_curr.contains("1900")) {
				} else {
					Date d = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
							.parse(_curr);
					cal.setTime(d);
					result = new SimpleDateFormat("MM月dd日")
							.format(cal.getTime());
				}
			} catch (ParseException e) {
				Logger.e("BusinessTool getAfterSellTime", e.toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取换车方式
	 * 
	 * @param _type
	 * @return
	 */
	public static String[] getSellType(String _type) {
		// The result is {kind, payment, group}: codes 0–3 pair new car or trade-in with full
		// payment or loan, and group is "1" for new and "2" for trade-in. Code -1 gives empty
		// labels with group "1"; any other or non-numeric code gives three empty strings.
		if (StringTool.strIsNumber(_type)) {
			switch (Integer.parseInt(_type)) {
			case -1:
				return new String[] { "", "", "1" };
			case 0:
				return new String[] { "新车", "全款", "1" };
			case 1:
				return new String[] { "新车", "贷款", "1" };
			case 2:
				return new String[] { "置换", "全款", "2" };
			case 3:
				return new String[] { "置换", "贷款", "2" };
			default:
				break;
			}
		}
		return new String[] { "", "", "" };
	}

	/**
	 * 检查版本
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void checkVersion(final Activity activity,
			final SettingUpdateVersionListener listener) {

		// The remote config value stored under "v_" plus the version code decides the path; only
		// the exact value "1" selects the SDK updater.
		final String key = "v_" + Tool.getVersionCode();
		String isUsedYM = MobclickAgent.getConfigParams(activity, key);

		if (!TextUtils.isEmpty(isUsedYM) && isUsedYM.equals("1")) {
			// 使用友盟升级
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateOnlyWifi(false);

			// Status codes 0–3 mean update, no update, no wifi and timeout. Toasts appear only
			// when a listener is passed, though the listener itself is not called on this path.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						PreferenceTool.put("newVersion_info",
								null);
						PreferenceTool.commit();
						UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
						break;
					case 1: // has no update
						if (listener != null) {
							Toast.makeText(activity, "没有更新", Toast.LENGTH_SHORT)
									.show();
						}
						PreferenceTool.put("newVersion_info",
								activity.getResources().getString(
										R.string.isNewVersion));
						PreferenceTool.commit();
						break;
					case 2: // none wifi
						if (listener != null) {
							Toast.makeText(activity, "没有wifi连接， 只在wifi下更新",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 3: // time out
						if (listener != null) {
							Toast.makeText(activity, "网络连接超时,请重试",
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}
			});
			// After starting the SDK check, the server version request is still sent, carrying the
			// device and push parameters, but it is given no callback.
			UmengUpdateAgent.update(activity);
			
			RESTHttp<VersionInfoBean> restHttp = new RESTHttp<VersionInfoBean>(
					activity, null, VersionInfoBean.class);
			doCheckVersion(restHttp);
		} else {
			// 使用自己升级
			RESTCallBack<VersionInfoBean> versionCallBack = new RESTCallBack<VersionInfoBean>() {
				@Override
				public void onSuccess(VersionInfoBean result) {
					updateVersion(activity, result, listener);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener != null) {
						listener.showToastMessage(
								2, msg);
					}
				}

				@Override
				public void onResultError(int code, String message) {
					if (listener != null) {
						listener.showToastMessage(
								3, message);
					}
				}
			};
			RESTHttp<VersionInfoBean> restHttp = new RESTHttp<VersionInfoBean>(
					activity, versionCallBack, VersionInfoBean.class);
			doCheckVersion(restHttp);
		}

	}

	/**
	 * The parameters go in insertion order. pushSwitch defaults to "1" when unset, and the client
	 * version is sent under the key "clentVer" exactly as written.
	 */
	public static void doCheckVersion(RESTHttp<VersionInfoBean> restHttp) {
		String clientVer = Tool.getVersionCode();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("machineCode", DeviceTool.getPhoneImei());
		params.put("pushCode", Tool.getPushCode());
		params.put("pushSwitch",
				PreferenceTool.get("isAcceptPush", "1"));
		params.put("clentVer", clientVer);
		restHttp.doSend(URLs.GET_VERSION_INFO_URL, params,
				HttpRequest.HttpMethod.GET, false);
	}

	private static void updateVersion(final Activity activity,
			final VersionInfoBean versionInfoBean,
			final SettingUpdateVersionListener listener) {
		// pushType "1" marks the app as up to date and reports code 1. "2" offers a confirm and a
		// no-op cancel button, and "3" offers only confirm. Any other value does nothing.
		if (("1").equals(versionInfoBean.getPushType())) {// 已经是最新版本
			if (listener != null) {
				listener.showToastMessage(1,
						"");
			}
			PreferenceTool.put("newVersion_info", activity
					.getResources().getString(R.string.isNewVersion));
			PreferenceTool.commit();
		} else if (("2").equals(versionInfoBean.getPushType())) {// 需要用户确认更新的版本
			PreferenceTool.put("newVersion_info", null);
			PreferenceTool.commit();
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getResources().getString(
									R.string.getVersion_title))
					.setMessage(versionInfoBean.getAlertMsg())
					.setNegativeButton(R.string.getVersion_cancelbtn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(R.string.getVersion_confirmbtn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									executeUpdate(activity, versionInfoBean.getNewVer(),
											versionInfoBean.getURL(), listener);
								}
							}).create();
			// The dialog cannot be dismissed with back, so for pushType "3" the only way out is
			// the confirm button, which starts the download.
			dialog.setCancelable(false);
			dialog.show();
		} else if (("3").equals(versionInfoBean.getPushType())) {// 强制更新
			PreferenceTool.put("newVersion_info", null);
			PreferenceTool.commit();
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getResources().getString(
									R.string.getVersion_title))
					.setMessage(versionInfoBean.getAlertMsg())
					.setPositiveButton(R.string.getVersion_confirmbtn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									executeUpdate(activity, versionInfoBean.getNewVer(),
											versionInfoBean.getURL(), listener);
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private static void executeUpdate(final Activity activity, String newVer,
			String downloadUrl, final SettingUpdateVersionListener listener) {
		// If no save path is found, the app's /data/data/<package> directory is used; the later
		// "/data/data/" checks depend on this prefix.
		String savePath = getApkSavePath(activity);
		if (StringTool.strIsNull(savePath)) {
			try {
				PackageInfo info = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0);
				savePath = "/data/data/" + info.packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		String saveName = activity.getResources().getString(
				R.string.getVersion_filename)
				+ "_" + newVer + ".apk";
		// For other paths the target file is created in advance. Walking up the parents, any path
		// that exists but is not a directory is deleted, then the parents are made and an empty
		// file is created.
		if (!savePath.contains("/data/data/")) {// 不在应用内部存储目录
			File file = new File(savePath + saveName);
			if (!file.exists()) {
				try {
					File parentFile = file.getParentFile();
					while (parentFile != null) {
						if (!parentFile.isDirectory()) {
							parentFile.delete();
						}
						parentFile = parentFile.getParentFile();
					}
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle("正在下载安装包");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.show();
		downloadFile(activity, downloadUrl, savePath, saveName,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Converts bytes to a percentage, so 500,000 of 2,000,000 gives 25. Adding
						// the difference from the current progress makes the bar show that
						// absolute value.
						int pro = (int) (current * 100 / total);
						int incrementBy = pro - progressDialog.getProgress();
						progressDialog.incrementProgressBy(incrementBy);
					}

					@Override
					public void onCancelled() {
						Tool.dismissDialog(activity, progressDialog);
					}

					@Override
					public void onSuccess(ResponseInfo<File> file) {
						Tool.dismissDialog(activity, progressDialog);
						// The downloaded package is installed only if its package name and
						// signatures match the running app; the warning toast appears only when a
						// listener was given.
						if (!hasOwnSignature(activity, file.result)) {
							if (listener != null) {
								ToastTool.showWarnToast(activity, "下载文件失败！");
							}
							return;
						}
						// A file in internal storage gets mode 755 first, and the installer starts
						// only when chmod exits with status 0.
						if (file.result.getPath().contains("/data/data/")) {
							try {
								Process process = Runtime
										.getRuntime()
										.exec("chmod 755 "
												+ file.result.getPath());
								int status = process.waitFor();
								if (status == 0) {
									installApk(activity, file.result);
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							installApk(activity, file.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Tool.dismissDialog(activity, progressDialog);
						if (listener != null) {
							ToastTool.showWarnToast(activity, "下载文件失败！");
						}
					}

				});
		// The "has new version" marker is written as soon as the download starts, not when it
		// finishes.
		PreferenceTool.put("newVersion_info", activity
				.getResources().getString(R.string.hasNewVersion));
		PreferenceTool.commit();
	}

	/**
	 * 安装包须与当前应用包名相同且签名一致
	 */
	private static boolean hasOwnSignature(Context context, File apkFile) {
		// Returns false on a null file, an unreadable archive, missing signatures or a different
		// package name.
		if (apkFile == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
				return false;
			}
			// Compares signatures as sets, so order does not matter: {A,B} equals {B,A}, while {A}
			// does not equal {A,B}.
			return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String getApkSavePath(Context applicationContext) {
		String saveFilePath = null;
		// With external storage mounted, a download folder under it is created if missing;
		// otherwise the cache directory is used. Both paths end in "/".
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			saveFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/maiche_dealer/download/";
			File file = new File(saveFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			saveFilePath = applicationContext.getCacheDir().getPath() + "/";
		}
		return saveFilePath;
	}

	private static void downloadFile(Context context, String url,
			String saveFilePath, String saveFileName, RequestCallBack<File> call) {
		try {
			DownloadManager downloadManager = DownloadService
					.getDownloadManager(context);
			// The target is directory plus name joined directly, so the directory must end with
			// "/". Both paths from getApkSavePath do.
			downloadManager.addNewDownload(url, saveFileName, saveFilePath
					+ saveFileName, false, false, call);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
			// A download-database error is reported through the same callback, so the progress
			// dialog is dismissed as for a network failure.
			call.onFailure(new HttpException(e), e.getMessage());
		}
	}

	public static void installApk(Context ctx, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer, which receives a
		// file URI with the package-archive MIME type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	/**
	 * 更新服务端配置
	 */
	public static void updateConfig(Context context) {
		long nowTime = System.currentTimeMillis();
		long lastUpdateTime = PreferenceTool.get(
				"lastupdateconfigtime", 0L);
		// Refreshes the config only when more than 600,000 ms (10 minutes) have passed since
		// "lastupdateconfigtime". A missing value defaults to 0, so the first call always
		// refreshes.
		if (nowTime - lastUpdateTime > 10 * 60 * 1000) {
			ConfigUtil.updateConfig(context);
		}
	}

	/**
	 * 显示积分对话框
	 * 
	 * @param context
	 * @param jifen
	 * @param comment
	 * @param dialogListener
	 */
	public static void showJifenDialog(Context context, String jifen, String comment, final DialogListener dialogListener) {
		// The dialog is shown before its texts are filled in. onCloseDialog fires only from the
		// close button, not when the dialog is dismissed by touching outside it.
		final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View jifenView = inflater.inflate(R.layout.popup_jifen, null);
		dialog.setContentView(jifenView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		View dismissBtn = jifenView.findViewById(R.id.btn_popup_jifen_close);
		dismissBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(dialogListener != null){
					dialogListener.onCloseDialog();
				}
			}
		});

		// Adds a leading plus when none is present, so "20" becomes "+20" and "+20" stays
		// unchanged; jifen must be non-null.
		if(!jifen.contains("+")){
			jifen = "+" + jifen;
		}
		TextView tv = (TextView) jifenView.findViewById(R.id.tv_popup_jifen_fen);
		tv.setText(jifen);
		
		tv = (TextView) jifenView.findViewById(R.id.tv_popup_jifen_comment);
		tv.setText(comment);
		
		//播放积分成功声音
		Tool.playSound(context, 0);
		
		//更新积分
		loadServerJiFenInfo(context);
	}
	
	/**
	 * 从服务端获取积分信息
	 * @param context
	 */
	private static void loadServerJiFenInfo(Context context) {
		// Results are handled by JFCallBack. The stored LastUpdateTime is sent, or a fixed default
		// when none is stored.
		RESTHttp<JifenBean> restHttp = new RESTHttp<JifenBean>(context,
				new JFCallBack(context), JifenBean.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put(
				"LastUpdateTime",
				PreferenceTool.get("LastUpdateTime",
						"19000101000000000"));
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());
		restHttp.doSend(URLs.GET_JIFEN_INFO_URL, param, HttpRequest.HttpMethod.GET,true);
	}

	public static String getSMSContent(Context context, String username,
			String serialShowName, String carTypeName, String shopName,
			String orderPrice, String empPhone, String empName, String shopAddr) {
		
		// The array order fixes the template indexes: %4$s is the price and %5$s the shop name,
		// although they are passed fourth and fifth. orderPrice must parse as an integer. The
		// "%1$,9d" format groups thousands in a width of 9 and trim removes the padding, so 123456
		// becomes "123,456" when float2Int keeps the value.
		String[] params = new String[]{username,serialShowName,carTypeName,String.format("%1$,9d", Tool.float2Int(Integer.parseInt(orderPrice))).trim(),shopName,empPhone,empName,shopAddr};
		String contentTemplate = "%1$s，您好！感谢您选择我店报价为%4$s元的%2$s%3$s，欢迎您到店试车试驾，%5$s将竭诚为您服务，销售顾问：%7$s,电话：%6$s，地址：%8$s。";
		// A server template stored under "sendadd2usersms_android" replaces the default and must
		// use the same positional indexes.
		String smsTemplate = ConfigUtil.getConfig(context, "sendadd2usersms_android", contentTemplate, true);
		
		return String.format(smsTemplate, (Object[]) params);
	}
	
	public static String getHasStockText(String key, Context context) {
		HashMap<String, String> hasStockHashMap = getHasStockList(context);
		// Returns null for a key that is not in the list.
		return hasStockHashMap.get(key);
	}
	
	public static HashMap<String, String> getHasStockList(Context context){
		String hasStockDesc =  ConfigUtil.getConfig(context, "hasStock_desc", "", true) ;
		
		// Parses "key|label" entries separated by ";" into an insertion-ordered map, so "3|无库存"
		// maps "3" to "无库存". Every entry must contain "|", and for a duplicate key the later entry
		// wins.
		HashMap<String, String> hasStockHashMap = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(hasStockDesc)) {
			hasStockDesc = "3|无库存;2|少量库存;1|库存充足;0|在途可订";
		}
		String[] hasStocks = hasStockDesc.split(";");
		for (String string : hasStocks) {
			String[] listItem = string.split("\\|");
			hasStockHashMap.put(listItem[0], listItem[1]);
		}
		return hasStockHashMap;
	}
}
