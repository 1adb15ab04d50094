/*
 * Shows the dealer's orders in a pull-to-refresh list, filtered by one of four order types or by a
 * customer mobile number, and opens a detail screen when a row is tapped. Remote data comes
 * through SyncOrdersList: loadRemoteData or an "Async_Order_List" bus event starts a sync, and
 * syncOrderListCallBack, registered in onActivityCreated, dismisses the loading dialog and, when
 * data changed, re-reads the first page through the OrderImpl queries. Those queries pass their
 * rows to the handler, whose message 3 replaces or appends adapter rows and whose message 1 ends
 * the refresh animation. In the home screen, a successful sync also fetches top messages, and each
 * refresh fetches the unread notice count and the new customer count, reporting them to listeners
 * the host sets through the setters. onActivityCreated must run before getData,
 * searchOrderByMobile or any refresh, since it creates orderImpl, the adapter and the list view.
 */
package com.mivanix.maiche.dealer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LootOrderDetailActivity;
import com.mivanix.maiche.dealer.adapter.CustomerAdapter;
import com.mivanix.maiche.dealer.bean.MessageBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.bean.TopMessageBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.mivanix.maiche.dealer.listener.ListReloadListener;
import com.mivanix.maiche.dealer.listener.NewCustomerCountListener;
import com.mivanix.maiche.dealer.listener.NewMessageListener;
import com.mivanix.maiche.dealer.listener.NoticeNumberViewListener;
import com.mivanix.maiche.dealer.listener.OrderTypeViewListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ConstantsDatas;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.SyncOrdersList;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.ListEmptyView;
import com.mivanix.maiche.dealer.utils.URLs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own row-click handler, as the ListReloadListener given to each detail fragment it
 * opens, and as the listener for both pull directions of the list.
 */
public class CustomerFragment extends RefreshableFragment implements AdapterView.OnItemClickListener, ListReloadListener,
        PullToRefreshBase.OnRefreshListener2 {

	private static final String LOG_TAG = "CustomerFragment ";

	/**
	 * Order type codes passed to getData and matched in the switches of getOrderListByOrderType
	 * and getOrderListByUpdateTime; any other value leaves the query result null, which is handled
	 * like an empty result.
	 */
	public static final int ORDER_TYPE_QUANBU = 1;

	public static final int ORDER_TYPE_DAIBAOJIA = 2;

	public static final int ORDER_TYPE_BEIXUANZHONG = 4;

	public static final int ORDER_TYPE_CHENGGONG = 5;

	private PullToRefreshListView lvOrderList;

	/**
	 * Order type used by refreshes and pull-up paging; getData and loadRemoteData overwrite it.
	 */
	private int currentOrderType = ORDER_TYPE_QUANBU;

	private OrderImpl orderImpl;

	private CustomerAdapter customerAdapter;

	/**
	 * True after searchOrderByMobile, so pull-up pages with the mobile query and reload() skips
	 * its refresh; getData sets it back to false.
	 */
	private boolean isSearch = false;

	private OrderTypeViewListener orderTypeViewListener;

	/**
	 * While true, a row tap only hides the order type picker and opens nothing.
	 */
	private boolean isShowOrderTypeView = false;

	/**
	 * Detail fragment opened last from a row tap; reload() drops the reference.
	 */
	private CustomerDetailFragment customerDetailFragment;

	private NewCustomerCountListener newCustomerCountListener;

	private NewMessageListener newMessageListener;

	private NoticeNumberViewListener noticeNumberViewListener;

	/**
	 * Only HomeActivity triggers the message list, unread notice count and new customer count
	 * requests.
	 */
	private WhichActivity inWhichActivity = WhichActivity.HomeActivity;

	/**
	 * Non-cancelable dialog shown by loadRemoteData and dismissed by every syncOrderListCallBack
	 * path.
	 */
	private ProgressDialog mLoadingDialog;

	public enum WhichActivity {
		HomeActivity, OrderListActivity
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration here and removal in onDestroy let asyncOrderList receive bus events while
		// the fragment lives.
		EventBus.getDefault().register(this); // 注册EventBus

		View view = inflater.inflate(R.layout.fragment_customer, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// orderImpl has to exist before the sync helper is initialised and before any local query
		// below.
		orderImpl = OrderImpl.getInstance(getMaicheActicity());
		
		// Hands syncOrderListCallBack to the sync helper so that sync completion comes back to
		// this fragment.
		SyncOrdersList.InitSyncOrdersList(getMaicheActicity(), orderImpl, syncOrderListCallBack);
		initView();
		// Fills the list from local data first, then starts a remote sync of type 0 whose success
		// reloads the first page if anything changed.
		getOrderListByOrderType(currentOrderType, 0, "");
		loadRemoteData(currentOrderType, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // 解除Bus的注册
	}
	
	/**
	 * Bus subscriber for the "Async_Order_List" tag; the string payload is ignored and a type 0
	 * sync starts only if none is running, without showing the loading dialog.
	 */
	@Subscriber(tag = "Async_Order_List")
	public void asyncOrderList(String str) {
		try {
			Logger.e(LOG_TAG + "asyncOrderList", "inside asyncOrderList()");
			if (!SyncOrdersList.isLoading()) {
				SyncOrdersList.DoSyncOrdersList(0);
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG + "asyncOrderList", ex.toString());
			ex.printStackTrace();
		}
	}

	private void initView() {
		lvOrderList = (PullToRefreshListView) findViewById(R.id.pull_refresh_home_order_list);
		// BOTH enables pull-down (remote refresh) and pull-up (next local page).
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		lvOrderList.setOnRefreshListener(this);
		lvOrderList.setOnItemClickListener(this);
		ListEmptyView emptyView = new ListEmptyView(getMaicheActicity());
		emptyView.setDescription("暂无订单");
		lvOrderList.setEmptyView(emptyView);
		customerAdapter = new CustomerAdapter(getMaicheActicity());
		// The adapter receives the listener held at this moment, so setNewMessageListener has to
		// be called before onActivityCreated for the adapter to get it.
		customerAdapter.setNewMessageListener(newMessageListener);
		lvOrderList.setAdapter(customerAdapter);

		mLoadingDialog = new ProgressDialog(getMaicheActicity());
		mLoadingDialog.setTitle("");
		mLoadingDialog.setMessage(ResourceTool.getString(R.string.loadingData));
		// Not cancelable, so the dialog stays until a sync callback dismisses it.
		mLoadingDialog.setCancelable(false);
	}

	/**
	 * Switches the list to another order type from local data only: leaves search mode, restores
	 * both pull directions that search reduces to pull-from-end, shows the type label through the
	 * listener if one is set, and loads the first page.
	 */
	public void getData(int orderType) {
		isSearch = false;
		currentOrderType = orderType;
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		if (null != orderTypeViewListener) {
			switch (orderType) {
				case ORDER_TYPE_QUANBU:
					orderTypeViewListener.showOrderType(ResourceTool.getString(R.string.customer_order_type_quanbu));
					break;
				case ORDER_TYPE_DAIBAOJIA:
					orderTypeViewListener.showOrderType(ResourceTool.getString(R.string.customer_order_type_daibaojia));
					break;
				case ORDER_TYPE_BEIXUANZHONG:
					orderTypeViewListener.showOrderType(ResourceTool
					        .getString(R.string.customer_order_type_beixuanzhong));
					break;
				case ORDER_TYPE_CHENGGONG:
					orderTypeViewListener.showOrderType(ResourceTool.getString(R.string.customer_order_type_chenggong));
					break;
				default:
					break;
			}
		}
		getOrderListByOrderType(currentOrderType, 0, "");
	}

	/**
	 * Starts a remote sync only when none is running; if one is running, nothing happens here and
	 * that running sync's callback still updates the list.
	 */
	private void loadRemoteData(int currentOrderType, int syncType) {
		this.currentOrderType = currentOrderType;
		if (!SyncOrdersList.isLoading()) {
			Tool.showDialog(getMaicheActicity(), mLoadingDialog);
			SyncOrdersList.DoSyncOrdersList(syncType);
		}
	}

	/**
	 * Reads the integer "ClientCount" and reports it to newCustomerCountListener, which must be
	 * set by then; a missing or non-integer value only logs the JSONException.
	 */
	private RESTCallBack<JSONObject> newCustomerCountCallback = new RESTCallBack<JSONObject>() {
		@Override
		public void onSuccess(JSONObject responseInfo) {
			try {
				newCustomerCountListener.onCountNumberChange(responseInfo.getInt("ClientCount"));
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "newCustomerCountCallback onSuccess ==" + e.getMessage());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
		}

		@Override
		public void onStopped() {
			// Message 1 ends the pull-to-refresh animation once the request stops.
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * GET request carrying only the client version; the answer goes to newCustomerCountCallback.
	 */
	public void getNewCustomerCount() {
		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(getMaicheActicity(), newCustomerCountCallback,
		        JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_NEW_ORDER_NUMBER, param,
		        HttpRequest.HttpMethod.GET, true);
	}

	/**
	 * Shows top messages only when the array has at least one element and its first element is
	 * non-null, then stores the order messages in the shared ConstantsDatas.messages, which
	 * onItemClick later searches for a row's message id.
	 */
	private RESTCallBack<MessageBean> messageRESTCallBack = new RESTCallBack<MessageBean>() {
		@Override
		public void onSuccess(MessageBean responseInfo) {
			TopMessageBean[] topMessageBeans = responseInfo.getTopMsg();
			if (null != topMessageBeans && topMessageBeans.length > 0 && null != topMessageBeans[0]) {
				newMessageListener.showMessages(topMessageBeans);
			}
			ConstantsDatas.messages = responseInfo.getOrderMsg();
			customerAdapter.setMessages(ConstantsDatas.messages);
			customerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e(LOG_TAG + "messageCalBack", msg);
			// A failed request shows a server error toast and leaves the previous messages in
			// place.
			ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
		}

		@Override
		public void onStopped() {
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Sends the device IMEI and client version; the result goes to messageRESTCallBack.
	 */
	public void getMessageList() {
		RESTHttp<MessageBean> http = new RESTHttp<MessageBean>(getMaicheActicity(), messageRESTCallBack,
		        MessageBean.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_MESSAGE_LIST_URL, param, HttpRequest.HttpMethod.GET,
		        true);
	}

	/**
	 * Reads one page of local orders of the given type. An orderId of 0 with an empty update time
	 * means the first page; otherwise the page follows the row with that id and time. A null or
	 * empty result clears the adapter only on the first page, so a pull-up that finds nothing
	 * keeps the rows already shown.
	 */
	private void getOrderListByOrderType(int orderType, int orderId, String updateTime) {
		List<OrderInfoBean> list = null;
		
		switch (orderType) {
			case ORDER_TYPE_QUANBU:
				list = orderImpl.getQuanBuOrderList(orderId, updateTime);
				break;
			case ORDER_TYPE_DAIBAOJIA:
				list = orderImpl.getDaiBaoJiaOrderList(orderId, updateTime);
				break;
			case ORDER_TYPE_BEIXUANZHONG:
				list = orderImpl.getBeiXuanZhongOrderList(orderId, updateTime);
				break;
			case ORDER_TYPE_CHENGGONG:
				list = orderImpl.getChengGongOrderList(orderId, updateTime);
				break;
			default:
				break;
		}
		// Ends the refresh animation before the rows arrive, because non-empty results are posted
		// with a delay.
		handler.sendEmptyMessage(1);
		if (null == list) {
			if (orderId == 0 && StringTool.strIsNull(updateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByOrderType", "list is null");

		} else if (list.size() <= 0) {
			if (orderId == 0 && StringTool.strIsNull(updateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByOrderType", "list size less than 1");
		} else {
			Message msg = new Message();
			msg.what = 3;
			// Example: a pull-up whose last row has id 57 posts arg1 = 57, so case 3 appends; a
			// first page posts 0 and replaces.
			msg.arg1 = orderId; // 大于0则从后追加
			msg.obj = list;
			// Delivered one second later on the handler's thread, where case 3 updates the
			// adapter.
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Same as getOrderListByOrderType but queries by update time, and a non-empty result replaces
	 * the adapter rows at once instead of going through the delayed handler message.
	 */
	private void getOrderListByUpdateTime(int orderType, String lastUpdateTime) {
		List<OrderInfoBean> list = null;
		switch (orderType) {
			case ORDER_TYPE_QUANBU:
				list = orderImpl.getQuanBuOrderListByUpdateTime(lastUpdateTime);
				break;
			case ORDER_TYPE_DAIBAOJIA:
				list = orderImpl.getDaiBaoJiaOrderListByUpdateTime(lastUpdateTime);
				break;
			case ORDER_TYPE_BEIXUANZHONG:
				list = orderImpl.getBeiXuanZhongOrderListByUpdateTime(lastUpdateTime);
				break;
			case ORDER_TYPE_CHENGGONG:
				list = orderImpl.getChengGongOrderListByUpdateTime(lastUpdateTime);
				break;
			default:
				break;
		}
		handler.sendEmptyMessage(1);
		if (null == list) {
			if (StringTool.strIsNull(lastUpdateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByOrderType", "list is null");

		} else if (list.size() <= 0) {
			if (StringTool.strIsNull(lastUpdateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByOrderType", "list size less than 1");
		} else {
			customerAdapter.setDatas(null);
			customerAdapter.setDatas(list);
			customerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Search allows only pull-up paging; the rows are cleared here, and getOrderListByMobile
	 * notifies the adapter on every path except a non-empty result, which reaches case 3 one
	 * second later.
	 */
	public void searchOrderByMobile(String mobile) {
		isSearch = true;
		lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		customerAdapter.setDatas(null);
		getOrderListByMobile(mobile, 0, "");
	}

	/**
	 * Paging rules are the same as getOrderListByOrderType: orderId 0 with an empty time is the
	 * first page, and a non-empty result is appended when orderId is above 0.
	 */
	private void getOrderListByMobile(String mobile, int orderId, String updateTime) {
		List<OrderInfoBean> list = orderImpl.getOrderListBySearchCustomerMobile(mobile, orderId, updateTime);
		handler.sendEmptyMessage(1);
		if (null == list) {
			if (orderId == 0 && StringTool.strIsNull(updateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByMobile", "list is null");

		} else if (list.size() <= 0) {
			if (orderId == 0 && StringTool.strIsNull(updateTime)) {
				customerAdapter.setDatas(null);
				customerAdapter.notifyDataSetChanged();
			}
			Logger.w(LOG_TAG + "getOrderListByMobile", "list size less than 1");
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = orderId;
			msg.obj = list;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Shows the notice badge only when "Count" parses to a number above 0; for example "3" shows
	 * it, while "0", a non-numeric value, a missing key, a failure or a result error all hide it.
	 * noticeNumberViewListener must be set before the request is sent.
	 */
	RESTCallBack<JSONObject> noticeNumCallBack = new RESTCallBack<JSONObject>() {

		@Override
		public void onSuccess(JSONObject responseInfo) {
			if (responseInfo.has("Count")) {
				try {
					String count = responseInfo.getString("Count");
					// 如果有红点数量大于0
					if (Integer.parseInt(count) > 0) {
						noticeNumberViewListener.showNoticeNumberView();
					} else {
						noticeNumberViewListener.hideNoticeNumberView();
					}
				} catch (Exception e) {
					noticeNumberViewListener.hideNoticeNumberView();
				}
			} else {
				noticeNumberViewListener.hideNoticeNumberView();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			noticeNumberViewListener.hideNoticeNumberView();
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			noticeNumberViewListener.hideNoticeNumberView();
		}
	};

	/**
	 * Sends the device IMEI and client version; the answer goes to noticeNumCallBack.
	 */
	private void getNotReadNoticeNum() {
		RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(getMaicheActicity(), noticeNumCallBack, JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_NOT_READ_NOTICE_NUM_URL, param,
		        HttpRequest.HttpMethod.GET, true);
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; codes are 1 to end the refresh animation, 2 to stop refreshing, and 3 to load
	 * rows.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					lvOrderList.onRefreshComplete();
					break;
				case 2:
					lvOrderList.setRefreshing(false);
					break;
				case 3:
					// arg1 is the paging order id: 0 or less replaces the rows, above 0 appends to
					// the adapter's existing list, which pull-up only does after checking that the
					// list is non-null and non-empty.
					if (msg.arg1 <= 0) {
						customerAdapter.setDatas(null);
						customerAdapter.setDatas((List<OrderInfoBean>) msg.obj);
					} else {
						customerAdapter.getDatas().addAll((List<OrderInfoBean>) msg.obj);
					}
					customerAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Starts a remote sync of the given type for the current order type; in the home screen it
	 * also refreshes the notice badge and the new customer count.
	 */
	private void refreshData(int syncType) {
		loadRemoteData(currentOrderType, syncType);
		if (inWhichActivity == WhichActivity.HomeActivity) {
			getNotReadNoticeNum();
			getNewCustomerCount();
		}
	}

	@Override
	public void onRefresh() {
		// Refreshes with sync type 1, unlike pull-down, which uses 0; reload() goes through here.
		refreshData(1);
	}

	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An open type picker consumes the tap, so a tap on a row under it only closes the picker.
		if (isShowOrderTypeView) {
			orderTypeViewListener.hideOrderTypeView();
		} else {
			OrderInfoBean orderInfoBean = customerAdapter.getItem(position);
			String quotationStatus = orderInfoBean.getQuotationInfo_QuotationStatus();
			String orderStatus = orderInfoBean.getOrder_Status();
			String orderType = orderInfoBean.getOrder_OrderType();
			// Status "2" with quotation status "5" of any order type, or status "1" with quotation
			// "5" and order type "4", opens the activity; for example status "1", quotation "5",
			// type "3" opens the detail fragment instead.
			if ((orderStatus.equals("2") && quotationStatus.equals("5"))
			        || (orderStatus.equals("1") && quotationStatus.equals("5") && orderType.equals("4"))
			        || (orderStatus.equals("2") && quotationStatus.equals("5") && orderType.equals("4"))) {
				Intent intent = new Intent(getMaicheActicity(), LootOrderDetailActivity.class);
				intent.putExtra("OrderId", customerAdapter.getItem(position).getOrder_Id());
				// Request code 2014 is matched in onActivityResult, which resyncs the list on
				// return.
				startActivityForResult(intent, 2014);

			} else {
				customerDetailFragment = new CustomerDetailFragment();
				// Passing this lets the detail fragment call reload() on this list.
				customerDetailFragment.setListReloadListener(this);
				customerDetailFragment.setSlidingMenuListener(slidingMenuListener);
				customerDetailFragment.setContext(getMaicheActicity());
				customerDetailFragment.setOrderId(customerAdapter.getItem(position).getOrder_Id());
				customerDetailFragment.setBeforeView(CustomerDetailFragment.BeforeView.Customer);
				// Looks up the row's message in the shared list filled by messageRESTCallBack;
				// when none is found the detail gets an empty message id.
				OrderMessageBean orderMessageBean = BusinessTool.getMessageByOrderId(ConstantsDatas.messages,
				        customerAdapter.getItem(position).getOrder_Id());
				customerDetailFragment.setMessageId(null == orderMessageBean ? "" : orderMessageBean.getMsgId());
				customerDetailFragment.setPrevious(this);
				customerDetailFragment.show(customerDetailFragment, R.id.whole_layout);
			}
		}
	}

	/**
	 * Pull-down runs a type 0 sync; if data changed, the success callback reloads the first page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshData(0);
	}

	/**
	 * Uses the last shown row's id and update time as the paging cursor; in search mode the mobile
	 * number comes from that row's phone number. An empty list only ends the animation, and a
	 * non-numeric order id is caught and logged.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
		if (null != customerAdapter.getDatas() && customerAdapter.getDatas().size() > 0) {
			int itemPosition = customerAdapter.getDatas().size() - 1;
			OrderInfoBean orderInfoBean = customerAdapter.getDatas().get(itemPosition);
			try {
				if (isSearch) {
					getOrderListByMobile(orderInfoBean.getUser_PhoneNumber(),
				        Integer.parseInt(orderInfoBean.getOrder_Id()), orderInfoBean.getOrder_UpdateTime());
				} else {
					getOrderListByOrderType(currentOrderType, Integer.parseInt(orderInfoBean.getOrder_Id()),
					        orderInfoBean.getOrder_UpdateTime());
				}
			} catch (Exception e) {
				Logger.e(LOG_TAG + "onPullUpToRefresh", e.toString());
			}

		} else {
			handler.sendEmptyMessage(1);
		}
	}

	public void setNewCustomerCountListener(NewCustomerCountListener newCustomerCountListener) {
		this.newCustomerCountListener = newCustomerCountListener;
	}

	public void setNewMessageListener(NewMessageListener newMessageListener) {
		this.newMessageListener = newMessageListener;
	}

	public void setOrderTypeViewListener(OrderTypeViewListener orderTypeViewListener) {
		this.orderTypeViewListener = orderTypeViewListener;
	}

	public void setShowOrderTypeView(boolean isShowOrderTypeView) {
		this.isShowOrderTypeView = isShowOrderTypeView;
	}

	/**
	 * In search mode the results are kept and no refresh runs; the detail fragment reference is
	 * dropped either way.
	 */
	@Override
	public void reload() {
		if (!isSearch)
			onRefresh();

		if (null != customerDetailFragment)
			customerDetailFragment = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, using the class name as the page name; onPause ends the same page.
		MobclickAgent.onPageStart(CustomerFragment.class.getName());
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CustomerFragment.class.getName());
	}

	public void setNoticeNumberViewListener(NoticeNumberViewListener noticeNumberViewListener) {
		this.noticeNumberViewListener = noticeNumberViewListener;
	}

	public void setInWhichActivity(WhichActivity inWhichActivity) {
		this.inWhichActivity = inWhichActivity;
	}

	public CustomerDetailFragment getCustomerDetailFragment() {
		return customerDetailFragment;
	}

	/**
	 * Every path dismisses the loading dialog and ends the refresh animation. Dismiss errors are
	 * swallowed so the steps after them still run. When dataHasUpdated is true, the first page is
	 * re-read from local data, which also happens on error paths because the sync may have stored
	 * part of the data.
	 */
	private SyncOrdersList.SyncOrderListCallBack syncOrderListCallBack = new SyncOrdersList.SyncOrderListCallBack() {

		@Override
		public void onSuccess(boolean dataHasUpdated) {
			try {
				Tool.dismissDialog(getMaicheActicity(), mLoadingDialog);
			} catch (Exception ex) {
				
			}
			if (inWhichActivity == WhichActivity.HomeActivity) {
				// Top messages are fetched only in the home screen and only after a successful
				// sync.
				getMessageList();
			}
			if (dataHasUpdated) {
				// Reloading the first page resets both pull directions even if a search is
				// showing.
				getLocalData(0);
			}
			handler.sendEmptyMessage(1);

		}

		@Override
		public void onResultError(int errorCode, String errorMsg, boolean dataHasUpdated) {
			try {
				Tool.dismissDialog(getMaicheActicity(), mLoadingDialog);
				if (dataHasUpdated) {
					getLocalData(0);
				}
			} catch (Exception ex) {
				
			}
			// Besides the toast, the result error is only logged.
			ToastTool.showWarnToast(getMaicheActicity(),
			        ResourceTool.getString(R.string.customer_order_loading_failed));
			Logger.w(LOG_TAG + "_interface_SyncOrderListCallBack onResultError", errorMsg);
			handler.sendEmptyMessage(1);

		}

		@Override
		public void onFailure(HttpException error, String msg, boolean dataHasUpdated) {
			try {
				Tool.dismissDialog(getMaicheActicity(), mLoadingDialog);

				if (dataHasUpdated) {
					getLocalData(0);
				}
			} catch (Exception ex) {
				
			}
			Logger.e(LOG_TAG + " orderListCallBack", msg);
			// Shows the server error toast after a transport failure; any partly updated data has
			// already been reloaded above.
			ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onStopped() {
			try {
				Tool.dismissDialog(getMaicheActicity(), mLoadingDialog);

			} catch (Exception ex) {
				
			}
			handler.sendEmptyMessage(1);
		}

	};

	/**
	 * Sync type 0 reloads the first page of the current type; type 1 reloads by update time, using
	 * the last row's time as the bound.
	 */
	private void getLocalData(int syncType) {
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		switch (syncType) {
			case 0:
				getOrderListByOrderType(currentOrderType, 0, "");
				break;
			case 1:
				getOrderListByUpdateTime(currentOrderType, getLastPageTime(customerAdapter));
				break;
			default:
				break;
		}
	}

	/**
	 * Turns the last row's "yyyy/MM/dd HH:mm:ss" update time into a 17-digit "yyyyMMddHHmmssSSS"
	 * string with milliseconds 000. The parameter is only used for the null check and count, while
	 * the row itself is read from customerAdapter. A null adapter parses the built-in default, and
	 * any exception, such as an unparsable time, returns the matching 17-digit fallback.
	 */
	private String getLastPageTime(CustomerAdapter adapter) {
		String lastUpdateTime = "1900/01/01 00:00:00";
		try {
			if (null != adapter) {
				OrderInfoBean orderInfoBean = customerAdapter.getItem(adapter.getCount() - 1);
				lastUpdateTime = orderInfoBean.getOrder_UpdateTime();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = format.parse(lastUpdateTime);
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			lastUpdateTime = format1.format(date);
		} catch (Exception e) {
			lastUpdateTime = "19000101000000000";
		}
		return lastUpdateTime;
	}

	/**
	 * Only request 2014, from LootOrderDetailActivity, is handled: whatever the result code, it
	 * clears HomeActivity.isCustomerRefresh and resyncs the current type with sync type 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2014) {
			HomeActivity.isCustomerRefresh = false;
			loadRemoteData(currentOrderType, 0);
		}
	}
}
