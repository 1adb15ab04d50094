/*
 * Pulls the order list from the server into local storage through OrderImpl, one page per request,
 * until the server reports no residual orders. InitSyncOrdersList must be called first to supply
 * the context, store and callback. DoSyncOrdersList resets the run state and sends the first
 * request, and orderListCallBack handles each reply by scheduling the next page through handler
 * 100 ms later. All state is static, is_Sync_Now allows only one run at a time, and results reach
 * the caller through SyncOrderListCallBack with a flag telling whether anything was added or
 * deleted.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mivanix.maiche.dealer.adapter.LootOrderAdapter;
import com.mivanix.maiche.dealer.bean.GetOrderListResponseBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class SyncOrdersList {
	private static OrderImpl orderImpl;
	/**
	 * Stays true across all pages of a run and is cleared on each ending path. DoSyncOrdersList
	 * refuses to start while it is true.
	 */
	private static boolean is_Sync_Now=false;
	/**
	 * Counts orders added during the current run; DoSyncOrdersList resets it.
	 */
	private static int total_Num=0;
	/**
	 * Counts attempts without a usable resume timestamp. Once it exceeds 3, the run ends with
	 * onSuccess(false), even if earlier pages changed data.
	 */
	static int errorTime = 0;
	static boolean hasDataChanged = false;
	/**
	 * Only stored for callers through getSync_TYPE; nothing here branches on it.
	 */
	public static int Sync_TYPE=0;
	static Context context;
	public static LootOrderAdapter lootOrderAdapter;
	
	private static SyncOrderListCallBack interface_SyncOrderListCallBack;
	public static void InitSyncOrdersList(Context _context,OrderImpl _orderImpl,SyncOrderListCallBack _interface_SyncOrderListCallBack){
		SyncOrdersList.context=_context;
		SyncOrdersList.orderImpl=_orderImpl;
		SyncOrdersList.interface_SyncOrderListCallBack=_interface_SyncOrderListCallBack;
		// Clearing the busy flag lets a new run start even if an earlier one never reported back.
		is_Sync_Now=false;
        errorTime = 0;
	}
	public static boolean isLoading(){
        return is_Sync_Now;
	}
	public static int getOrderNum(){
		return total_Num;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class.
	 * Overriding dispatchMessage bypasses handleMessage, and only what == 1 does anything.
	 */
	public static Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
		
			switch (msg.what) {
			 case 1:
				SyncOrdersListRun();
                 break;
			}
		}
    };
	private static void SyncOrdersListRun(){
		RESTHttp<GetOrderListResponseBean> http = new RESTHttp<GetOrderListResponseBean>(context, orderListCallBack, GetOrderListResponseBean.class);
		boolean hasNetwork=true;		
		try {
			// If the check throws, hasNetwork stays true and the request is still tried. With no
			// network, the run ends through onSuccess with whatever has changed so far.
			hasNetwork = Tool.showNetWorkDialog(context);		
		} catch (Exception e) {
		}
		if(!hasNetwork){
			if(interface_SyncOrderListCallBack!=null)
				interface_SyncOrderListCallBack.onSuccess(hasDataChanged);
			is_Sync_Now=false;
			return;
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("OrderType", "0");
		// The newest stored order supplies the resume point sent as LastUpdateTime and MaxOrderId.
		OrderInfoBean lastOrder=orderImpl.getLastUpdateData();

		String LastUpdateTime="",MaxOrderId="";
		if(lastOrder!=null){
		    LastUpdateTime=lastOrder.getOrder_UpdateTime();
		    SimpleDateFormat format ;
		    // yyyy/MM/dd HH:mm:ss.SSS is exactly 23 characters, so shorter values are parsed
		    // without milliseconds. Either form is rewritten to the 17-digit yyyyMMddHHmmssSSS
		    // form.
		    if (LastUpdateTime.length() < 23)
				format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		    else
		    	format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
			Date date;
			try {
				date = format.parse(LastUpdateTime);
				SimpleDateFormat sf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
		        LastUpdateTime=sf.format(date);
		        MaxOrderId = lastOrder.getOrder_Id();

            errorTime=0;
			} catch (Exception e) {
				// If the stored time cannot be parsed, the request falls back to the minimum
				// timestamp and id 0, asking for everything from the start.
				LastUpdateTime="19000101000000000";
				MaxOrderId = "0";
                errorTime++;
                if(errorTime>3){
                    errorTime = 0;
                    is_Sync_Now=false;
                    if(interface_SyncOrderListCallBack!=null)
                        interface_SyncOrderListCallBack.onSuccess(false);
                    return;
                }
			}
		}
		else{
			// An empty local store counts toward the same limit as parse failures.
			errorTime++;
			if(errorTime>3){
                errorTime = 0;
				is_Sync_Now=false;
				if(interface_SyncOrderListCallBack!=null)
					interface_SyncOrderListCallBack.onSuccess(false);
				return;
			}
			else{
				LastUpdateTime="19000101000000000";
				MaxOrderId = "0";
			}				
		}
		param.put("LastUpdateTime", LastUpdateTime);
		param.put("MaxOrderId", MaxOrderId);
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_ORDER_LIST_URL, param, HttpRequest.HttpMethod.GET,true);
	}

    private static RESTCallBack<GetOrderListResponseBean> orderListCallBack = new RESTCallBack<GetOrderListResponseBean>() {

		@Override
		public void onSuccess(
				GetOrderListResponseBean responseInfo) {
			Log.i("onSuccess", System.currentTimeMillis()+"");
			int count=0;
			try {
				// A null order list throws here, and the catch ends the run through onSuccess.
				count = responseInfo.getOrders().size();
				if(count>0)
					hasDataChanged = true;
				if (orderImpl != null) {
					orderImpl.addAllOrder(responseInfo.getOrders());
				total_Num+=count;
				}
                // Deleted ids count only when the array is non-empty and its first entry is
                // non-null.
                if(responseInfo.getDeletedOrders()!=null&&responseInfo.getDeletedOrders().length>0&&responseInfo.getDeletedOrders()[0]!=null){
                    hasDataChanged = true;
                    orderImpl.deleteOrdersByOrderIds(responseInfo.getDeletedOrders());
                }
				// Any value other than the exact string "true" ends the run; a null value reaches
				// the catch.
				if(responseInfo.getHasResidualOrders().equals("true")){
				is_Sync_Now=true;
				// is_Sync_Now stays set between pages, which blocks DoSyncOrdersList from starting
				// a second run in between.
				handler.sendEmptyMessageDelayed(1, 100);
				}
				else{
				if(interface_SyncOrderListCallBack!=null)
					interface_SyncOrderListCallBack.onSuccess(hasDataChanged);
				is_Sync_Now=false;						
				}
			} catch (Exception e) {
				is_Sync_Now=false;
				if(interface_SyncOrderListCallBack!=null)
					interface_SyncOrderListCallBack.onSuccess(hasDataChanged);			
			}	
		}		

		@Override
		public void onFailure(HttpException error, String msg) {
			// hasDataChanged is passed along because earlier pages may already have written to the
			// store.
			is_Sync_Now=false;
			if(interface_SyncOrderListCallBack!=null)
				interface_SyncOrderListCallBack.onFailure(error, msg, hasDataChanged);
		}
		@Override
		public void onResultError(int errorCode, String errorMsg) {
			is_Sync_Now=false;
			if(interface_SyncOrderListCallBack!=null)
				interface_SyncOrderListCallBack.onResultError(errorCode, errorMsg, hasDataChanged);
		}
		@Override
		public void onStopped() {
			is_Sync_Now=false;
			if(interface_SyncOrderListCallBack!=null)
				interface_SyncOrderListCallBack.onStopped();
		}
	};
	/**
	 * The call is silently ignored while a run is active or before InitSyncOrdersList has supplied
	 * all three dependencies.
	 */
	public static void DoSyncOrdersList(int _Sync_TYPE){
		if(!is_Sync_Now&&context!=null&&orderImpl!=null&&interface_SyncOrderListCallBack!=null){
		Sync_TYPE=_Sync_TYPE;
		hasDataChanged = false;
		total_Num=0;
		is_Sync_Now=true;
        errorTime = 0;
		SyncOrdersListRun();
		}
	}
	public static int getSync_TYPE(){
		return Sync_TYPE;
	}
	public static void Release(){
	}
	/**
	 * Each ending path in this class calls exactly one of these methods, on whichever thread
	 * delivered the response.
	 */
	public interface SyncOrderListCallBack {
		public void onSuccess(boolean hasChanged);
		public void onFailure(HttpException error, String msg, boolean hasChanged);
		public void onResultError(int errorCode, String errorMsg, boolean hasChanged);
		public void onStopped();
	}
}
