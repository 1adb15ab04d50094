/*
 * Shows the dealer's grab-order list and starts the grab-and-quote flow. onCreate builds a
 * pull-to-refresh list with an empty-state view and an adapter, then loadNewOrderList fetches new
 * and missed orders, which loadNewOrderDataCallBack hands to the adapter as up to two keyed
 * groups. Tapping an unquoted row or a row's grab button calls isRob, which stores the id in
 * orderId; on success the list reloads and LootOrderPrepareActivity opens with that id. is_pullRef
 * starts false, so only the first load shows the progress dialog, because pulls and reload set it
 * true and nothing here sets it back.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.adapter.LootOrderAdapter;
import com.mivanix.maiche.dealer.bean.GetNewOrderListResponseBean;
import com.mivanix.maiche.dealer.bean.NewOrderListBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.LootOrderButtonListener;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.PinnedPullToRefreshListView;
import com.mivanix.maiche.dealer.utils.URLs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抢单界面
 */
public class LootOrderActivity extends EPBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LootOrderButtonListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Prefix joined with a method or callback name as the tag of each Logger call below.
     */
    private static final String LOG_TAG = "LootOrderActivity ";

    /**
     * 列表
     */
    private PinnedPullToRefreshListView refreshListView;
    /**
     * 列表适配器
     */
    private LootOrderAdapter lootOrderAdapter;

    /**
     * Written by isRob before the request is sent, so isRobCallBack.onSuccess can put it into the
     * intent; if a second grab starts before the first answers, the intent carries the later id.
     */
    private String orderId;
    /**
     * 表示是否主动刷新数据
     */
    private boolean is_pullRef = false;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lootorder);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 初始化进度条
        progressDialog = new ProgressDialog(LootOrderActivity.this);
        progressDialog.setTitle("");
        progressDialog.setMessage(ResourceTool.getString(R.string.progress_loading));

        // //////////////////////////////////////公共组件//////////////////////////////////////////////////
        // 返回按钮事件
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        // 刷新按钮事件
        findViewById(R.id.ibtn_refresh).setOnClickListener(this);
        // 带刷新列表
        refreshListView = (PinnedPullToRefreshListView) findViewById(R.id.pull_refresh_loot_order_list);
        // Inflated with the list as parent but not attached, so the header gets proper layout
        // params without becoming a child of the list.
        refreshListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.component_series_pinner,
                refreshListView, false));
        // 抢单列表网单击事件
        refreshListView.setOnItemClickListener(this);
        // 抢单列表刷新事件
        refreshListView.setOnRefreshListener(this);

        // Empty-state view built in code: a full-size RelativeLayout with a centred grey 18sp
        // text; the list shows it whenever the adapter reports no items, e.g. after the empty
        // branch of loadNewOrderDataCallBack.
        RelativeLayout layout = new RelativeLayout(LootOrderActivity.this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        TextView textView = new TextView(LootOrderActivity.this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params1);
        textView.setText(R.string.loot_order_empty);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResourceTool.getColor(R.color.grey_black));
        textView.setTextSize(18.0f);
        layout.addView(textView);
        refreshListView.setEmptyView(layout);

        // The adapter is null only on the first call, so the adapter is created with null data and
        // the first load is issued only once; the list stays empty until the callback supplies
        // data.
        if (lootOrderAdapter == null) {
            // 适配器
            lootOrderAdapter = new LootOrderAdapter(getLayoutInflater(), this, null);
            // 设置布局Inflater
            lootOrderAdapter.setInflater(LayoutInflater.from(this));
            // 设置抢单按钮监听器
            lootOrderAdapter.setLootOrderButtonListener(this);
            // 设置适配器
            refreshListView.setAdapter(lootOrderAdapter);
            // 通知数据更改适配器进行刷新
            lootOrderAdapter.notifyDataSetChanged();
            // 加载抢单列表
            loadNewOrderList();
        }
    }

    /**
     * 界面单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                // 关闭此页
                finish();
                break;
            case R.id.ibtn_refresh:
                // 重新刷新
                reload();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the position down by one, treating row 0 as a non-data header; tapping position 1
        // reads adapter item 0.
        NewOrderListBean bean = lootOrderAdapter.getItemAtPosition(position - 1);
        String OrderId = bean.getOrder_Id();
        // Only rows whose quotation user name StringTool.strIsNull accepts start a grab; taps on
        // already-quoted rows do nothing.
        if (StringTool.strIsNull(bean.getQuotationUserName())) {
            isRob(OrderId);
        }
    }

    /**
     * 加载新单列表
     */
    private void loadNewOrderList() {
        // Shows the list's refresh spinner; the success, failure, result-error and stopped
        // callbacks all end it with onRefreshComplete.
        refreshListView.setRefreshing(true);
        RESTHttp<GetNewOrderListResponseBean> http = new RESTHttp<GetNewOrderListResponseBean>(this,
                loadNewOrderDataCallBack, GetNewOrderListResponseBean.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_NEW_ORDER_LIST_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 新单列表回调
     */
    private RESTCallBack<GetNewOrderListResponseBean> loadNewOrderDataCallBack = new RESTCallBack<GetNewOrderListResponseBean>() {

        @Override
        public void onSuccess(GetNewOrderListResponseBean responseInfo) {
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);
            refreshListView.onRefreshComplete();
            // 赋值给列表
            Map<String, List<NewOrderListBean>> datas = new LinkedHashMap<String, List<NewOrderListBean>>();
            // The data branch runs when at least one array is non-null, non-empty and has a
            // non-null first element; e.g. an empty orders array plus three missed orders puts
            // only the "getMissOrderList" key in the map, so the adapter gets one group. The
            // LinkedHashMap keeps new orders ahead of missed ones when both exist.
            if ((responseInfo.getOrders() != null && responseInfo.getOrders().length > 0 && responseInfo.getOrders()[0] != null)
                    || (responseInfo.getMissOrderList() != null && responseInfo.getMissOrderList().length > 0 && responseInfo
                    .getMissOrderList()[0] != null)) {
                if (responseInfo.getOrders() != null && responseInfo.getOrders().length > 0
                        && responseInfo.getOrders()[0] != null) {
                    List<NewOrderListBean> newList = Arrays.asList(responseInfo.getOrders());
                    datas.put("getNewOrderList", newList);
                }
                if (responseInfo.getMissOrderList() != null && responseInfo.getMissOrderList().length > 0
                        && responseInfo.getMissOrderList()[0] != null) {
                    List<NewOrderListBean> missList = Arrays.asList(responseInfo.getMissOrderList());
                    datas.put("getMissOrderList", missList);
                }
                // Restores the item-click listener, which the empty branch below removes.
                refreshListView.setVisibility(View.VISIBLE);
                refreshListView.setOnItemClickListener(LootOrderActivity.this);
                lootOrderAdapter.setData(datas);
                // 通知数据更改适配器进行刷新
                lootOrderAdapter.notifyDataSetChanged();
            } else {
                // 当前无最新订单信息 到底了！
                List<NewOrderListBean> list = new ArrayList<NewOrderListBean>();
                NewOrderListBean bean = new NewOrderListBean();
                datas.put("getNewOrderList", list);
                bean.setOrder_IsShow("999999");

                // With nothing to show, row clicks are removed, pulling is limited to the top, and
                // the adapter gets an empty map, so the empty-state layout from initView appears.
                refreshListView.setOnItemClickListener(null);
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lootOrderAdapter.setData(new HashMap<String, List<NewOrderListBean>>());
                // 通知数据更改适配器进行刷新
                lootOrderAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Network failure: closes the dialog and spinner, logs the message and shows the
            // generic server-error toast.
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);
            refreshListView.onRefreshComplete();
            Logger.e(LOG_TAG + "loadNewOrderDataCallBack", msg);
            ToastTool.showWarnToastInLogin(LootOrderActivity.this,
                    ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {}

        @Override
        public void onStart() {
            // The dialog appears only for loads that are not pull or reload driven (in practice
            // the first load from initView), and only while the activity is not finishing.
            if (!is_pullRef) {
                if (LootOrderActivity.this != null && !LootOrderActivity.this.isFinishing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onStopped() {
            // Ends the refresh through the handler below, which runs on the main thread.
            handler.sendEmptyMessage(1);
        };

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            // Server-reported error: shows a fixed load-failed toast rather than errorMsg, then
            // stops the spinner.
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);
            ToastTool.showWarnToast(LootOrderActivity.this, ResourceTool.getString(R.string.customer_order_loading_failed));

            refreshListView.onRefreshComplete();
        }
    };

    /**
     * 请求是否抢单了
     * 是：报价
     * 否：通知不能报价了
     */
    private void isRob(String OrderId) {
        // One analytics event per grab attempt, whether it comes from a row tap or a grab button.
        MobclickAgent.onEvent(this, "Grab_one");
        orderId = OrderId;
        // The reply is parsed as a JSONObject, but onSuccess ignores its content: any success is
        // treated as a grab won.
        RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(this, isRobCallBack, JSONObject.class);

        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("OrderId", OrderId);
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.ROB_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 是否抢单了回调
     */
    private RESTCallBack<JSONObject> isRobCallBack = new RESTCallBack<JSONObject>() {
        @Override
        public void onSuccess(JSONObject responseInfo) {
            // Logs the success event, then reloads the list before opening the quote screen, so
            // the grabbed order is refreshed by the time the user returns.
            MobclickAgent.onEvent(LootOrderActivity.this, "Grabone_success");
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);

            //去报价
            reload();
            Intent intent = new Intent(LootOrderActivity.this, LootOrderPrepareActivity.class);
            intent.putExtra("OrderId", orderId);
            startActivity(intent);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);
            Logger.e(LOG_TAG + "isRobCallBack", msg);
            ToastTool.showWarnToastInLogin(LootOrderActivity.this, ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {}

        @Override
        public void onStart() {}

        @Override
        public void onStopped() {
            handler.sendEmptyMessage(1);
        };

        // Shows the server's own errorMsg, then reloads so the list reflects the order's current
        // state.
        @Override
        public void onResultError(int errorCode, String errorMsg) {
            Tool.dismissDialog(LootOrderActivity.this, progressDialog);
            ToastTool.showWarnToast(LootOrderActivity.this, errorMsg);

            reload();
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Re-enables row clicks that the empty branch may have removed, then reloads without the
        // progress dialog.
        refreshListView.setOnItemClickListener(LootOrderActivity.this);
        is_pullRef = true;
        loadNewOrderList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the same request as a pull down; no paging parameter is passed, so it fetches the
        // whole list again.
        is_pullRef = true;

        loadNewOrderList();
    }

    /**
     * 抢单按钮事件
     */
    @Override
    public void onLootButtonClick(NewOrderListBean bean) {
        String OrderId = bean.getOrder_Id();
        isRob(OrderId);
    }

    /**
     * 重新刷新
     */
    public void reload() {
        // Shared by the refresh button, the push dialog and both grab outcomes; shows the spinner
        // and skips the progress dialog.
        refreshListView.setRefreshing(true);
        is_pullRef = true;
        loadNewOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end analytics calls are paired across onResume and onPause using the
        // class name.
        MobclickAgent.onPageStart(LootOrderActivity.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LootOrderActivity.class.getName());
    }


    /**
     * 跳转到抢单
     *
     * @param message 新增订单推送提示语
     */
    @Override
    public void goToLootOrder(String message) {
        Logger.d(LOG_TAG + " goToLootOrder", "goToLootOrder");
        // Shows the push dialog only when isRunning, inherited from EPBaseActivity, is true;
        // otherwise the push is logged and dropped.
        if (isRunning) {
            showNewsDialog(message);
        }
    }

    /**
     * 提示对话框
     */
    private void showNewsDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        // OK closes the dialog and reloads so the newly pushed order appears in the list.
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() { //销毁对话框并重新加载数据

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reload();
            }
        });
        builder.create().show();
    }

    /**
     * Created on the main thread with the activity; dispatchMessage is overridden so message 1
     * ends the list refresh and every other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                refreshListView.onRefreshComplete();
            }
        }
    };


}
