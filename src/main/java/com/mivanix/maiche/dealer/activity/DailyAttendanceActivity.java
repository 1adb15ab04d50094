/*
 * Shows a daily sign-in screen: a seven-column grid with a weekday header row above the 35 days
 * that end on the last day of the current week, plus a sign-in button and point hints. onCreate
 * builds the views and the day list. onRefresh then draws the grid from stored sign-in records and
 * asks the server for newer ones only when the last sync date is not today. A successful sync is
 * written through SignInImpl, and the screen is redrawn from local data. The button sends the
 * sign-in request, and a reply with a score refreshes the data and shows a points popup.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.GetUserSignInListResponseBean;
import com.mivanix.maiche.dealer.bean.SignInBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.SignInImpl;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 每日签到.修改view的布局需要修改布局自已计算的代码
 */
public class DailyAttendanceActivity extends EPBaseActivity implements
		View.OnClickListener {
	private static final String SIGNINDESCCONFIGNAME = "signInDesc";
	private static String TAG = DailyAttendanceActivity.class.getName();

	private TextView txt_attendDesc;// 签到描述
	private Button btn_attend;
	private TextView txt_attendStatue;
	private TextView txt_todayattendesc;
	/**
	 * Sign-in records keyed by the same yyyy/MM/dd strings as dayList; loadLocalData replaces the
	 * whole map, and DaysAdapter.getView reads it.
	 */
	private HashMap<String, SignInBean> signList = new HashMap<String, SignInBean>();
	/**
	 * Only compared with Calendar.SUNDAY: SUNDAY starts the week and the header on Sunday, and any
	 * other value starts them on Monday.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY; // 记录一周从星期几开始
	/**
	 * Index 0 is Sunday, and getWeekName reaches the others through a modulo 7.
	 */
	private String[] weekChineseName = { "日", "一", "二", "三", "四", "五", "六" };
	private Context context;
	/**
	 * Two-digit month of the server date, for example "03" for March; set by loadLocalData and
	 * searched for inside date strings to colour cells.
	 */
	private String currentMonth;

	private SignInImpl impl;
	private String g_today;// 服务器当前日期
	/**
	 * One shared formatter for dayList entries, g_today and cell parsing, so the three can be
	 * compared as plain strings.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * The 35 grid dates; filled once and then reused, because initDayList returns early when the
	 * list is not empty.
	 */
	List<String> dayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_attendance);
		context = this;
		impl = SignInImpl.getInstance(this);
		initView();
		// Runs after initView because loadLocalData writes into the text views and notifies
		// daysAdapter, which must already exist.
		onRefresh();
	}

	// 初始化view到总布局
	private void initView() {
		findViewById(R.id.title_bar_cancel).setOnClickListener(this);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		daysAdapter = new DaysAdapter(this);
		gridview.setAdapter(daysAdapter);
		txt_attendDesc = (TextView) findViewById(R.id.txt_attendDesc);
		btn_attend = (Button) findViewById(R.id.btn_attend);
		txt_attendStatue = (TextView) findViewById(R.id.txt_attendStatue);
		txt_todayattendesc = (TextView) findViewById(R.id.txt_todayattendesc);

		btn_attend.setOnClickListener(this);
		initDayList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_cancel:
			finish();
			break;
		case R.id.btn_attend:
			doSubmit();
			break;
		}
	}

	// 刷新签到日历数据
	public void onRefresh() {
		loadLocalData();// 加载本地数据
		loadRemoteData(false);// 加载网络数据
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DailyAttendanceActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(DailyAttendanceActivity.class.getName());
		MobclickAgent.onResume(this);
	}



	/**
	 * 由序号取得星期的名称
	 */
	private String getWeekName(int postion) {
		int day; // 由于开始星期是从日子开始的. 这里日子是7,星期的类中,是1,
					// 加1是转化为星期的类别

		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			day = postion;
		} else {
			// With a Monday start, position 0 maps to index 1 (一) and position 6 to 7 % 7 = 0 (日).
			day = postion + 1;
		}
		return weekChineseName[day % 7];
	}

	private Calendar getServerCalender() {
		// Builds the calendar from the application's server time in milliseconds, in the device's
		// default time zone.
		long time = MaicheDealerApplication.mApp.getServerTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}

	/**
	 * 生成日历中显示的35天日期列表,截止到本周最后一天
	 */
	private void initDayList() {
		// The guard stops the list from being rebuilt or doubled on each getDay call.
		if (dayList.size() <= 0) {
			Calendar today = getServerCalender();

			int day; // 由于开始星期是从日子开始的. 这里日子是7,星期的类中,是1 加1是转化为星期的类别
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
			int week = today.get(Calendar.DAY_OF_WEEK); // 当前日子在星期中是星期几
			if (iFirstDayOfWeek == Calendar.SUNDAY) {
				day = week;
			} else {
				// 周日回来是7,周一回来是1
				day = (week - 1);
				// Sunday gives 0 here and is moved to 7, which makes it the last day of a
				// Monday-start week.
				if (day < 1)
					day = 7;
			}
			// Example with a Sunday start: a Wednesday gives day 4, so endDate moves 3 days to
			// Saturday; with a Monday start a Sunday gives day 7 and endDate stays where it is.
			Calendar endDate = (Calendar) today.clone();
			// 把日历拨到本周六
			endDate.add(Calendar.DAY_OF_MONTH, 7 - day);
			Calendar startDate = (Calendar) endDate.clone();
			// 退5周
			startDate.add(Calendar.DAY_OF_MONTH, -35);

			// 格式化日期
			for (int i = 0; i < 35; i++) {
				// Adding a day before formatting makes the first entry endDate minus 34 days and
				// the last entry endDate itself, so the 35 dates fill five full weeks.
				startDate.add(Calendar.DAY_OF_MONTH, 1);
				String str = format.format(startDate.getTime());
				dayList.add(str);

			}

		}

	}

	private String getDay(int postion) {
		initDayList();

		// Grid positions 0 to 6 hold the weekday header, so position 7 maps to dayList index 0 and
		// position 41 to index 34.
		return dayList.get(postion - 7);
	}


	/**
	 * 读取本地数据值
	 */
	private void loadLocalData() {
		// 签到描述
		String text = ConfigUtil.getConfig(this, SIGNINDESCCONFIGNAME);
		// The configured description may contain HTML markup, which Html.fromHtml renders.
		txt_attendDesc.setText(Html.fromHtml(text));

		String userId = PreferenceTool.get("AccountId", "");
		// Loads the stored records for the current account, then redraws the grid so the cells
		// pick up their sign-in backgrounds.
		signList = impl.getSignList(userId);
		daysAdapter.notifyDataSetChanged();
		// 服务器当前时间
		Calendar calendar = getServerCalender();
		g_today = format.format(calendar.getTime());
		currentMonth = String.format("%1$02d", calendar.get(Calendar.MONTH) + 1);
		String today = new SimpleDateFormat("yyyyMMdd").format(calendar
				.getTime());
		// A last sync date that starts with today's yyyyMMdd is what marks the user as already
		// signed in today; loadRemoteData uses the same test to skip the request.
		String date = impl.getLastSyncDate(PreferenceTool.get("AccountId"),
				(Calendar) calendar.clone());

		String todayDateString = new SimpleDateFormat("yyyy-MM-dd")
				.format(calendar.getTime());

		Calendar tomorrow = (Calendar) calendar.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);

		String tomorrowDateString = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow
				.getTime());

		// Counts the distinct sign-in dates for the user from 7 days before the given date through
		// that date, an 8-day window; stored slashes are turned into dashes for the SQL date
		// function. jrjf is '1' for up to 7 dates and '1~10' above that, and isChange is '1' only
		// when all 8 dates are present.
		String sql = "select  case  when count(*) <=7 then '1' "
				+ "when  count(*) >7  then '1~10' end  as jrjf, "
				+ " case when count(*) =8 then '1' else '0' end as isChange "
				+ " from  ( "
				+ " select  distinct date(replace(DateStructDate,'/','-') )  from DateStruct "
				+ "where UserID=? and date(replace(DateStructDate,'/','-'))  >= date(?,'-7 day') and  date(replace(DateStructDate,'/','-'))  <=date(?)) ";

		if (date.startsWith(today)) {
			// 已签到
			btn_attend.setEnabled(false);

			// 今日签到描述
			txt_todayattendesc.setText("已签到");

			// Already signed: the window ends tomorrow, so the result describes tomorrow's
			// sign-in; the code reads jrif[0] as the points text and jrif[1] as the isChange flag.
			String[] jrif = ConfigUtil.getMutilConfigBySQL(context, "qdjf",
					sql, true, new String[] { userId, tomorrowDateString, tomorrowDateString });
			if (jrif != null) {
				// The points hint appears only when the 8-day count is exactly 8; any other count
				// shows a plain reminder.
				if (jrif[1].equals("1")) {

					txt_attendStatue.setText(Html
							.fromHtml("明日签到可获得<font color='#f26a3d'>" + jrif[0]
									+ "</font>个积分"));

				} else {
					// 提示
					txt_attendStatue.setText("亲，明天也要继续签到哟");
				}
			}

		} else {
			// 未签到
			btn_attend.setEnabled(true);

			// 显示签到状态
			String[] jrif = ConfigUtil.getMutilConfigBySQL(context, "qdjf", sql, true,
					new String[] { userId, todayDateString, todayDateString });

			// Not signed: the window ends today, so the hint reflects what signing in now earns; a
			// null result leaves the previous text in place.
			if (jrif != null) {
				txt_attendStatue.setText(Html
						.fromHtml("点这里，签到可获得<font color='#f26a3d'> " + jrif[0]
								+ "</font>个积分"));
			}

			// 今日签到描述
			txt_todayattendesc.setText("今日未签到");
		}
	}

	/**
	 * 签到日历数据
	 * 
	 * @param isShowDialog 是否显示加载对话框
	 */
	private void loadRemoteData(boolean isShowDialog) {
		RESTCallBack<GetUserSignInListResponseBean> callBack = new RESTCallBack<GetUserSignInListResponseBean>() {
			ProgressDialog dialog;

			@Override
			public void onSuccess(GetUserSignInListResponseBean responseInfo) {
				// A null reply or a null list changes nothing, and the grid keeps showing local
				// data.
				if (responseInfo == null
						|| responseInfo.getSignInList() == null)
					return;
				String userId = PreferenceTool.get("AccountId");
				// The screen is redrawn from stored records only when SyncSignList returns true.
				if (impl.SyncSignList(responseInfo.getSignInList(), userId))
					loadLocalData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.e("DailyAttendanceActivity", msg);
				ToastTool.showWarnToastInLogin(DailyAttendanceActivity.this,
						ResourceTool.getString(R.string.error_server_error));
			}

			@Override
			public void onResultError(int errorCode, String errorMsg) {

			}

			@Override
			public void onStart() {
				super.onStart();
				// isShowDialog is captured from the enclosing call; both callers shown pass false,
				// so a refresh never shows a dialog.
				if (isShowDialog) {
					dialog = new ProgressDialog(DailyAttendanceActivity.this);
					dialog.setTitle("");
					dialog.setMessage(getResources().getText(
							R.string.progress_loading));
					Tool.showDialog(DailyAttendanceActivity.this, dialog);
				}
			}

			@Override
			public void onStopped() {
				super.onStopped();
				// The null check covers the case where onStart showed no dialog.
				if (dialog != null) {
					Tool.dismissDialog(DailyAttendanceActivity.this, dialog);
					dialog = null;
				}
			}
		};

		String userId = PreferenceTool.get("AccountId");

		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

		Calendar calendar = getServerCalender();
		String date = impl.getLastSyncDate(userId, (Calendar) calendar.clone());
		String today = new SimpleDateFormat("yyyyMMdd").format(calendar
				.getTime());

		// The request is skipped once the last sync date is today, so later refreshes on the same
		// day stay local.
		if (!date.startsWith(today)) {
			try {
				// The date is URL-encoded before it goes into the query; if encoding fails, the
				// raw date is sent.
				date = URLEncoder.encode(date, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			param.put("startDate", date);
			param.put("machineCode", DeviceTool.getPhoneImei());
			param.put("clientVer", Tool.getVersionCode());

			RESTHttp<GetUserSignInListResponseBean> http = new RESTHttp<GetUserSignInListResponseBean>(
					DailyAttendanceActivity.this, callBack,
					GetUserSignInListResponseBean.class);
			http.doSend(URLs.ISUSERSIGNIN_URL, param,
					HttpRequest.HttpMethod.GET, true);
		}
	}

	/**
	 * 提交签到
	 */
	private void doSubmit() {
		RESTCallBack<JSONObject> callBack = new RESTCallBack<JSONObject>() {
			ProgressDialog dialog;

			@Override
			public void onSuccess(JSONObject responseInfo) {
				// Replies without a score field are ignored: no refresh and no popup.
				if (responseInfo != null && responseInfo.has("score")) {
					try {
						String score = responseInfo.getString("score");
						String comment = ResourceTool
								.getString(R.string.popup_jifen_comment_dailyattendance);
						loadRemoteData(false);
						if (dialog != null) {
							Tool.dismissDialog(DailyAttendanceActivity.this,
									dialog);
							// Set to null so that onStopped does not dismiss the dialog a second
							// time.
							dialog = null;
						}
						loadRemoteData(false);
						showScoreDialog(score, comment);
					} catch (Exception e) {
						Logger.e("doSignInResponse", e.toString());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Logger.e("DailyAttendanceActivity", msg);
				ToastTool.showWarnToastInLogin(DailyAttendanceActivity.this,
						ResourceTool.getString(R.string.error_server_error));
			}

			@Override
			public void onResultError(int errorCode, String errorMsg) {

				// A server-side rejection shows the server's own message, while a transport
				// failure shows the generic server error.
				ToastTool.showWarnToast(DailyAttendanceActivity.this, errorMsg);
			}

			@Override
			public void onStopped() {
				super.onStopped();
				if (dialog != null) {
					Tool.dismissDialog(DailyAttendanceActivity.this, dialog);
					dialog = null;
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(DailyAttendanceActivity.this);
				dialog.setTitle("");
				dialog.setMessage(getResources().getText(R.string.signining));
				Tool.showDialog(DailyAttendanceActivity.this, dialog);
			}
		};

		// Only the device code and client version go into these parameters; no date or user id is
		// passed.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());

		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(
				DailyAttendanceActivity.this, callBack, JSONObject.class);
		http.doSend(URLs.USERSIGNIN_URL, param,
				HttpRequest.HttpMethod.GET, true);
	}

	private void showScoreDialog(String score, String comment) {
		BusinessTool.showJifenDialog(this, score, comment, null);
	}

	// 日历控件适配器
	DaysAdapter daysAdapter;

	@Override
	public void finish() {
		super.finish();
	}

	private class DaysAdapter extends BaseAdapter {
		// 通过一个该类得到一个加载器对象,通过index得到相应的xml布局
		LayoutInflater layoutInflater;

		public DaysAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// 7 header cells plus the 35 dates in dayList; if the list length changes, this count
			// must change with it.
			return 42;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call instead of reusing convertView, because
			// header cells and day cells use different layouts.
			if (position <= 6) {
				convertView = this.layoutInflater.inflate(R.layout.item_calender_week,
						null);
				TextView txt_weekName = (TextView) convertView
						.findViewById(R.id.txt_weekName);
				String weekName = getWeekName(position);

				txt_weekName.setText(weekName);
			} else {
				convertView = this.layoutInflater.inflate(R.layout.item_calender,
						null);
				TextView txTextView = (TextView) convertView
						.findViewById(R.id.txt_dayName);

				String dateStr = getDay(position);

				// The cell is black when its yyyy/MM/dd string has the two-digit month between its
				// slashes, and grey otherwise.
				if (dateStr.indexOf("/" + currentMonth + "/") != -1) {
					txTextView.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					txTextView.setTextColor(getResources().getColor(
							R.color.grey_black));
				}
				// The dot marks the cell whose string equals g_today, the server date.
				if (dateStr.equals(g_today)) {
					convertView.findViewById(R.id.imgdot).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.imgdot).setVisibility(View.GONE);
				}

				// Types "1" and "2" choose different backgrounds; any other type, or no record,
				// keeps the layout's default background.
				SignInBean bean = signList.get(dateStr);
				if (bean != null) {

					if (bean.getType().equals("1")) {
						txTextView.setBackgroundResource(R.drawable.calenderbg_2);
					} else if (bean.getType().equals("2")) {
						txTextView.setBackgroundResource(R.drawable.calenderbg_1);
					}
				}
				try {
					Date date = format.parse(dateStr);
					// Date.getDate returns the day of the month, so a string ending in /05 shows
					// 5; a string that cannot be parsed shows a dash.
					txTextView.setText(date.getDate()+"");
				} catch (Exception e) {
					txTextView.setText("-");
				}
			}
			return convertView;

		}
	}
}
