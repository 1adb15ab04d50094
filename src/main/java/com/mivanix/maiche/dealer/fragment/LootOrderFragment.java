/*
 * Shows a pull-to-refresh list of orders that the dealer can grab, and sends a grab request when
 * an order is chosen. loadNewOrderList fetches the list with a GET request, and
 * loadNewOrderDataCallBack splits the reply into two keyed groups for LootOrderAdapter. An item
 * click or the adapter's loot button calls isRob, which stores the order id in the orderId field.
 * On success, isRobCallBack reloads the list and opens LootOrderPrepareActivity with that stored
 * id. initView, run from onActivityCreated, must finish before any refresh path runs, because
 * every refresh path uses refreshListView and the progress dialog it creates.
 */
package com.mivanix.maiche.dealer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.LootOrderPrepareActivity;
import com.mivanix.maiche.dealer.adapter.LootOrderAdapter;
import com.mivanix.maiche.dealer.bean.GetNewOrderListResponseBean;
import com.mivanix.maiche.dealer.bean.NewOrderListBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.listener.ListReloadListener;
import com.mivanix.maiche.dealer.listener.LootOrderButtonListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.view.PinnedPullToRefreshListView;
import com.mivanix.maiche.dealer.utils.URLs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抢单列表Fragment
 *
 */
public class LootOrderFragment extends RefreshableFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ListReloadListener,
        LootOrderButtonListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 刚开始为false 下拉刷新时为true，不需要加载圈
     */
    private boolean isPullRefresh = false;

    /**
     * 抢单列表
     */
    private PinnedPullToRefreshListView refreshListView;

    /**
     * 抢单列表数据适配器
     */
    private LootOrderAdapter lootOrderAdapter;

    /**
     * 抢单进度等待条
     */
    private ProgressDialog progressDialog;

    /**
     * Kept from onCreateView and handed to the adapter in initView.
     */
    private LayoutInflater inflater;

    /**
     * 关闭点击屏幕关闭界面
     */
    private MyLinearLayout layout;

    /**
     * Told to reload, on the back button or in close(), before the fragment closes itself through
     * onClosed.
     */
    private ListReloadListener listReloadListener;

    /**
     * 抢一个按钮判断是否已被抢
     */
    private RESTCallBack<JSONObject> isRobCallBack = new RESTCallBack<JSONObject>() {

        @Override
        public void onSuccess(JSONObject responseInfo) {
            // Records an analytics event, then reloads the list so the grabbed order's new state
            // shows. It opens the prepare screen with the orderId field, which is whatever the
            // most recent isRob call stored, not a value read from the response.
            MobclickAgent.onEvent(getMaicheActicity(), "Grabone_success");

            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            onRefresh();
            //刷新符合条件的抢一个订单列表
            Intent intent = new Intent(getMaicheActicity(), LootOrderPrepareActivity.class);
            intent.putExtra("OrderId", orderId);
            startActivity(intent);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A transport failure shows the generic server-error toast and does not reload the
            // list.
            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            Logger.e("LootOrderFragment isRobCallBack", msg);
            ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStopped() {
            // Both callbacks end here with message 1; the handler's only branch stops the
            // pull-to-refresh animation.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            // A server-side error shows the server's own message and reloads the list so it
            // reflects the current server state.
            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            ToastTool.showWarnToast(getMaicheActicity(), errorMsg);
            onRefresh();
        }
    };

    /**
     * Set through setContext, or filled in by initView from the host activity if still null; used
     * for the empty view's resources and the network check.
     */
    private Context context;

    /**
     * 最新咨询单列表回调
     */
    private RESTCallBack<GetNewOrderListResponseBean> loadNewOrderDataCallBack = new RESTCallBack<GetNewOrderListResponseBean>() {
        @Override
        public void onSuccess(GetNewOrderListResponseBean responseInfo) {
            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            refreshListView.onRefreshComplete();
            // LinkedHashMap keeps insertion order, so the adapter sees the new-orders group before
            // the missed-orders group.
            Map<String, List<NewOrderListBean>> datas = new LinkedHashMap<String, List<NewOrderListBean>>();

            //如果两个返回的列表都是空的，显示没有新订单的界面
            if (((responseInfo.getOrders() != null && responseInfo.getOrders().length > 0) && ((responseInfo.getOrders()[0]) != null))
                    || ((responseInfo.getMissOrderList() != null && responseInfo.getMissOrderList().length > 0) && ((responseInfo.getMissOrderList()[0]) != null))) {
                if (responseInfo.getOrders() != null && responseInfo.getOrders().length > 0 && responseInfo.getOrders()[0] != null) {
                    // Arrays.asList wraps the response array as a fixed-size list under the key
                    // the adapter expects.
                    List<NewOrderListBean> newList = Arrays.asList(responseInfo.getOrders());
                    datas.put("getNewOrderList", newList);
                }

                if (responseInfo.getMissOrderList() != null && responseInfo.getMissOrderList().length > 0 && (responseInfo.getMissOrderList()[0]) != null) {
                    List<NewOrderListBean> missList = Arrays.asList(responseInfo.getMissOrderList());
                    datas.put("getMissOrderList", missList);
                }

                refreshListView.setVisibility(View.VISIBLE);
                // Restores the item click listener, which the empty branch removes.
                refreshListView.setOnItemClickListener(LootOrderFragment.this);
                lootOrderAdapter.setData(datas);
                lootOrderAdapter.notifyDataSetChanged();
            } else {
                // The adapter is given one empty "getNewOrderList" group, so the list shows its
                // empty view. Clicks are disabled and only pull-down refresh is left enabled.
                List<NewOrderListBean> list = new ArrayList<NewOrderListBean>();
                NewOrderListBean bean = new NewOrderListBean();
                datas.put("getNewOrderList", list);
                bean.setOrder_IsShow("999999");
                refreshListView.setOnItemClickListener(null);
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lootOrderAdapter.setData(datas);
                lootOrderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Ends the refresh animation here as well, so a failed load does not leave the header
            // spinning.
            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            refreshListView.onRefreshComplete();
            Logger.e("LootOrderFragment loadNewOrderDataCallBack", msg);
            ToastTool.showWarnToastInLogin(getMaicheActicity(), ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onStart() {
            // Only the very first load shows the progress dialog. Every refresh path sets
            // isPullRefresh to true, and no shown code sets it back to false.
            if (!isPullRefresh) {
                // Showing a dialog on an activity that is finishing can throw, so the dialog is
                // skipped then.
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onStopped() {
            // Same completion path as the grab callback: message 1 to the handler.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            // Shows a fixed loading-failed string instead of the server's message.
            Tool.dismissDialog(getMaicheActicity(), progressDialog);
            ToastTool.showWarnToast(getMaicheActicity(), ResourceTool.getString(R.string.customer_order_loading_failed));
            refreshListView.onRefreshComplete();
        }
    };

    /**
     * Written by isRob and read by isRobCallBack.onSuccess.
     */
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter; the root is wired as a close target only when the layout inflates
        // to MyLinearLayout.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_lootorder, container, false);
        if (view instanceof MyLinearLayout) {
            ((MyLinearLayout) view).setOnCloseListener(this);
            this.layout = (MyLinearLayout) view;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because initView looks up views through findViewById
        // after the view exists. The root view is then added to the sliding-menu listener's
        // ignored views.
        initView();
        if (slidingMenuListener != null)
            slidingMenuListener.addIgnoredView(getView());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // An empty title plus a loading message; shown on the first load and by
        // isNewOrderListNetwork.
        progressDialog = new ProgressDialog(getMaicheActicity());
        progressDialog.setTitle("");
        progressDialog.setMessage(ResourceTool.getString(R.string.progress_loading));
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ibtn_refresh).setOnClickListener(this);
        refreshListView = (PinnedPullToRefreshListView) findViewById(R.id.pull_refresh_loot_order_list);
        //设置listview顶部分类名称
        refreshListView.setPinnedHeaderView(getMaicheActicity().getLayoutInflater().inflate(
                R.layout.component_series_pinner, refreshListView, false));

        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);

        // Falls back to the host activity only when setContext was not called first.
        if (context == null) {
            if (getMaicheActicity() != null) {
                context = getMaicheActicity();
            }
        }

        // Builds the empty view in code: a full-size RelativeLayout with a grey 18sp message
        // centred in it, shown whenever the adapter reports no rows.
        RelativeLayout layout = new RelativeLayout(context);
        AbsListView.LayoutParams
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params1);
        textView.setText(R.string.loot_order_empty);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.grey_black));
        textView.setTextSize(18);
        layout.addView(textView);

        refreshListView.setEmptyView(layout);

        // The adapter is created, attached and loaded only while none exists, so the first network
        // load happens once per fragment instance.
        if (lootOrderAdapter == null) {
            lootOrderAdapter = new LootOrderAdapter(getMaicheActicity().getLayoutInflater(), getMaicheActicity(), null);
            lootOrderAdapter.setInflater(inflater);
            lootOrderAdapter.setLootOrderButtonListener(this);
            refreshListView.setAdapter(lootOrderAdapter);
            loadNewOrderList();
        }
    }

    @Override
    protected MyLinearLayout getMainLinearLayout() {
        // Returns null; the close wiring uses the layout field instead.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back://后退
                // The back button follows the same path as close(): notify the listener, then
                // close.
                if (listReloadListener != null) {
                    listReloadListener.reload();
                }
                onClosed();
                break;
            case R.id.ibtn_refresh://刷新
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean close() {
        if (listReloadListener != null) {
            listReloadListener.reload();
        }
        onClosed();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts its loading header at position 0, so positions shift by
        // one. For example, tapping the first order gives position 1, which maps to adapter index
        // 0.
        NewOrderListBean bean = lootOrderAdapter.getItemAtPosition(position - 1);
        String OrderId = bean.getOrder_Id();

        // Sends a grab request only when StringTool.strIsNull accepts the quotation user name;
        // other rows ignore the click.
        if (StringTool.strIsNull(bean.getQuotationUserName())) {
            isRob(OrderId);
        }
    }

    /**
     * 联网拉取最新待抢列表
     */
    private void loadNewOrderList() {
        // Puts the list into its refreshing state before the request. The client version code goes
        // with every list request.
        refreshListView.setRefreshing(true);
        RESTHttp<GetNewOrderListResponseBean> http = new RESTHttp<GetNewOrderListResponseBean>(getMaicheActicity(), loadNewOrderDataCallBack, GetNewOrderListResponseBean.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_NEW_ORDER_LIST_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 判断抢一个订单是否被别人抢了
     */
    private void isRob(String OrderId) {
        // Stores the id before sending, because the success callback reads it from the field.
        MobclickAgent.onEvent(getMaicheActicity(), "Grab_one");
        orderId = OrderId;
        RESTHttp<JSONObject> http = new RESTHttp<JSONObject>(getMaicheActicity(), isRobCallBack, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("OrderId", OrderId);
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.ROB_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Overrides dispatchMessage rather than handleMessage, and handles only what == 1; all
            // other messages are dropped.
            if (msg.what == 1) {
                refreshListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down and pull-up both reload the whole list; pull-up loads no further page.
        isPullRefresh = true;
        loadNewOrderList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isPullRefresh = true;
        loadNewOrderList();
    }

    @Override
    public void onRefresh() {
        // The shared reload used by the refresh button, reload() and both outcomes of a grab
        // request; it suppresses the progress dialog through isPullRefresh.
        refreshListView.setRefreshing(true);
        isPullRefresh = true;
        loadNewOrderList();
    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        // Stores the listener in the inherited field, which onActivityCreated uses to register the
        // view.
        this.slidingMenuListener = slidingMenuListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onLootButtonClick(NewOrderListBean bean) {
        // Unlike onItemClick, this path sends the grab request without checking the quotation user
        // name.
        String OrderId = bean.getOrder_Id();
        isRob(OrderId);
    }

    @Override
    public void reload() {
        // Lets other screens trigger the same reload as the refresh button.
        onRefresh();
    }

    public void setListReloadListener(ListReloadListener listReloadListener) {
        this.listReloadListener = listReloadListener;
    }

    /**
     * 判断是否有网络
     */
    private void isNewOrderListNetwork() {
        // When connected, it shows the dialog and loads the list; otherwise it dismisses the
        // dialog (if attached) and shows a check-network toast.
        if (Tool.isNetworkConnected(context)) { //有网络状态
            Tool.showDialog(getMaicheActicity(), progressDialog);
            loadNewOrderList();
        } else {
            if (getMaicheActicity() != null) {
                Tool.dismissDialog(getMaicheActicity(), progressDialog);
            }
            ToastTool.showWarnToast(context, ResourceTool.getString(R.string.check_network));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers exactly the visible
        // period.
        MobclickAgent.onPageStart(LootOrderFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LootOrderFragment.class.getName());
    }
}
