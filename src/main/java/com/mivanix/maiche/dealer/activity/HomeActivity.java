/*
 * Runs the dealer's home screen: a sliding side menu chooses which of five fragments (customers,
 * statistics, deposit, messages, user map) is visible, and the title bar drives the customer
 * list's status filter and mobile-number search. On create it requests seller info into
 * preferences, registers two broadcast receivers that refresh the avatar and the score, sets up
 * push and analytics, then builds the views, collects the fragments and switches to the customer
 * menu, in that order because the switch needs both. The customer fragment calls back through the
 * implemented listener interfaces to show badges, popups and top messages. mLastMenu, currentType
 * and successWindowCount hold the shared state those callbacks check, and each resume re-queries
 * the unread-notice count.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.bean.TopMessageBean;
import com.mivanix.maiche.dealer.fragment.CustomerFragment;
import com.mivanix.maiche.dealer.fragment.NewestMessageFragment;
import com.mivanix.maiche.dealer.fragment.RefreshableFragment;
import com.mivanix.maiche.dealer.fragment.UserMapFragment;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.JifenHistoryImpl;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.mivanix.maiche.dealer.listener.ListReloadListener;
import com.mivanix.maiche.dealer.listener.NewCustomerCountListener;
import com.mivanix.maiche.dealer.listener.NewMessageListener;
import com.mivanix.maiche.dealer.listener.NoticeNumberViewListener;
import com.mivanix.maiche.dealer.listener.OrderTypeViewListener;
import com.mivanix.maiche.dealer.listener.PswCloseListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.ConstantsDatas;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.jauker.widget.BadgeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends EPSlidingBaseActivity implements View.OnClickListener, ListReloadListener, NewCustomerCountListener, NewMessageListener, NoticeNumberViewListener, OrderTypeViewListener, PswCloseListener, SlidingMenuListener {
    /**
     * Menu indices double as positions in mFragments and in tvMenuList, so the order in which
     * initView adds menu TextViews must match these values for toggleBackground to highlight the
     * right row.
     */
    private static final int MENU_CUSTOMER = 0;
    private static final int MENU_STATISTICS = 1;
    private static final int MENU_DEPOSIT = 2;
    private static final int MENU_MESSAGE = 3;
    private static final int MENU_USER_MAP=4;
    /**
     * Request code passed when LootOrderActivity is started; onActivityResult reloads the customer
     * list for currentType when it comes back.
     */
    public static final int REQUEST_CODE_LOOT_ORDER = 2014;
    /**
     * Request code for PersonalCenterActivity; its result either refreshes the name and avatar or,
     * with RESULT_CODE_NEED_TO_FINISH, ends this screen.
     */
    public static final int REQUEST_CODE_PERSONAL_CENTER = 2048;
    /**
     * Result code that PersonalCenterActivity can return to make this activity open ADActivity
     * with the logout extra and finish.
     */
    public static final int RESULT_CODE_NEED_TO_FINISH = 4444;
    /**
     * Filled by initFragment at indices 0 to 4 from fragments declared in the layout; every menu
     * switch hides all five and shows one.
     */
    private RefreshableFragment[] mFragments;
    // 停靠切换Fragment编号
    private int mLastMenu = -1;
    private SlidingMenu slidingMenu;
    private LinearLayout layoutOrderType;
    private ImageButton ibtnHomeFilter;
    private ImageButton ibtnNewCustomer;
    private RelativeLayout layoutSearch;
    private ImageView ivSearchBg;
    private EditText etSearchMobile;
    private BadgeView newCustomerBadge;
    private ImageView circleImg;
    private BadgeView newestMessageBadge;
    private TextView tvTitle;
    private TextView newestMessageTip;//我的消息的角标
    private List<TextView> tvMenuList;
    /**
     * Last chosen status filter; showOrderTypeView highlights its row and search-cancel or
     * loot-order return reload the list with it.
     */
    private OrderType currentType = OrderType.QUANBU;
    /**
     * Status filter choices for the customer list; getDataByType maps four of them to
     * CustomerFragment.getData arguments, while DIANHUA opens the phone search instead.
     */
    private enum OrderType{
        QUANBU,
        DAIBAOJIA,
        BEIXUANZHONG,
        CHENGGONG,
        DIANHUA
    }
    /**
     * Static so other screens can ask for a refresh; onResume refreshes the customer list only
     * when this is true, and otherwise sets it true so that later resumes do refresh.
     */
    public static boolean isCustomerRefresh = false;
    private HeadImageReceiver headImageReceiver;
    private TotalScoreReveiver totalScoreReveiver;
    private JifenHistoryImpl jifenHistoryImpl;
    /**
     * Taken from the launching intent's "msgActId" extra; a value of 1 opens the new-customer
     * screen as soon as the activity is created.
     */
    private int pushMsgActId = -1;
    /**
     * Number of success popups currently showing; while above zero, showMessages stores top
     * messages in topMessages instead of showing them.
     */
    private int successWindowCount = 0;
    /**
     * Top messages held back while a success popup is open; shown and cleared when the last popup
     * is dismissed, and a later call overwrites an earlier one.
     */
    private TopMessageBean[] topMessages;
    /**
     * Set in onResume when the message menu is current, so the message fragment is refreshed once
     * after the unread-count request finishes, whatever its outcome.
     */
    private boolean newestMessageNeedRefresh=false;
    /**
     * Setup order matters: receivers are registered before anything can broadcast, getSellerInfo
     * starts its request before the views exist, and setCurrentMenuByIndex needs both initView and
     * initFragment to have run. The deposit row visibility uses the preference cached from an
     * earlier seller-info response, and openListener re-checks it each time the menu opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.activity_home);
        // Reset so that top messages are shown right away until a success popup is opened.
        successWindowCount = 0;
        BusinessTool.checkVersion(this, null);
        // 注册头像更新广播
        IntentFilter filter = new IntentFilter("com.mivanix.maiche.dealer.HeadImageBroadCast");
        headImageReceiver = new HeadImageReceiver();
        this.registerReceiver(headImageReceiver, filter);
        // 注册积分更新广播
        totalScoreReveiver = new TotalScoreReveiver();
        this.registerReceiver(totalScoreReveiver, new IntentFilter("com.mivanix.maiche.dealer.TotalScoreBroadCast"));
        setBehindContentView(R.layout.menu_layout);
        tvMenuList = new ArrayList<>();
        // 积分展示
        jifenHistoryImpl = JifenHistoryImpl.getInstance(getApplication());
        // ----------极光推送接口----------------
        if (PreferenceTool.get("isAcceptPush", "1").equals("1")) {
            JPushInterface.setAlias(this, Tool.getPushCode(), null);
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
        // ------------------友盟统计----------------------------------
        // 获取在线参数
        MobclickAgent.updateOnlineConfig(this);    // 获取在线参数
        MobclickAgent.setDebugMode(false);
        // ----------------------------
        // 如果是从新线索进来的话,先拉取新线索
        isCustomerRefresh = getIntent().getBooleanExtra("isCustomerRefresh", false);
        pushMsgActId = getIntent().getIntExtra("msgActId", -1);
        // slidingMenu is still null here because initView has not yet run, so only showNewCustomer
        // acts; it null-checks the views it touches for this reason.
        if (pushMsgActId == 1) {
            if (slidingMenu != null){
                showMyMenu();
            }
            showNewCustomer();
        }
        getSellerInfo();
        initView();
        initFragment();
        setCurrentMenuByIndex(MENU_CUSTOMER);
        BusinessTool.updateConfig(this);
        //加载保证金的布局图标及内容
        View layout_mydeposit = findViewById(R.id.layout_mydeposit);
        // Deposit row is hidden unless a previous seller-info response stored DepositIsShow as
        // true.
        if (PreferenceTool.get("DepositIsShow",false)) {
            layout_mydeposit.setVisibility(View.VISIBLE);
        }else {
            layout_mydeposit.setVisibility(View.GONE);
        }
        // Registered last because slidingMenu is assigned inside initView.
        slidingMenu.setOnOpenedListener(openListener);
    }

    /**
     * Handles a push intent arriving while the activity already exists, with the same msgActId
     * rule as onCreate; slidingMenu is set by now, so the menu toggles before the new-customer
     * screen opens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isRunning gates goToOrderList, so dialogs are only raised while this screen is in the
        // foreground.
        isRunning = true;
        int pushMsgActId = intent.getIntExtra("msgActId", -1);
        if (pushMsgActId == 1) {
            if (slidingMenu != null){
                showMyMenu();
            }
            showNewCustomer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // 刷新客户列表
        if (isCustomerRefresh) {
            // The refresh only touches the customer fragment when it is the visible menu; other
            // menus are refreshed by their own selection logic.
            if (mLastMenu == MENU_CUSTOMER){
                mFragments[MENU_CUSTOMER].onRefresh();
            }
        } else {
            isCustomerRefresh = true;
        }
        // Every resume re-reads the unread count; its callback also carries out the pending
        // message refresh flagged just below.
        getNotReadNoticeNum();
        if (mLastMenu == MENU_MESSAGE) {
            newestMessageNeedRefresh=true;
        }
        // 获取服务器与手机的时间差
        long time_Difference = PreferenceTool.get("Time_Difference", -1L);
        // 获取手机的当前时间
        long currentTime = System.currentTimeMillis();
        long lastGetServerTime = PreferenceTool.get("lastGetServerTime", 0L);
        // Server time is reloaded when more than 600000 ms (10 minutes) passed since the last
        // fetch or no time difference is stored yet; e.g. a last fetch 11 minutes ago gives 660000
        // > 600000 and triggers a reload.
        if (currentTime - lastGetServerTime > 600000 || time_Difference == -1) {
            MaicheDealerApplication.mApp.reloadServerTime(true);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Undoes onCreate: both receivers registered there are unregistered here, and shared cached
     * data is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConstantsDatas.clearDatas();
        isRunning = false;
        this.unregisterReceiver(headImageReceiver);
        this.unregisterReceiver(totalScoreReveiver);
    }

    /**
     * 接收交易事件，跳转到订单列表页
     *
     * @param message
     */
    @Override
    public void goToOrderList(final String message) {
        // Only acts while the activity is in the foreground. If the customer fragment has a detail
        // fragment open, the dialog offers to open the order list or ignore; otherwise
        // showNewsDialog offers a refresh or a jump to the customer list.
        Logger.d(HomeActivity.class.getName() + " goToOrderList", "goToOrderList");
        if (isRunning) {
            if (((CustomerFragment) mFragments[MENU_CUSTOMER]).getCustomerDetailFragment() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.dialog_goto,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(HomeActivity.this, OrderListActivity.class));
                                dialog.dismiss();
                            }
                        }
                );
                builder.setNegativeButton(R.string.dialog_ignore,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            } else {
                // 不在详情页时，弹出刷新或跳转对话框
                showNewsDialog(message);
            }

        }
    }

    /**
     * Chooses buttons by the visible menu: on the customer menu the only button refreshes the list
     * in place; elsewhere "go" switches to the customer menu and loads the list with argument 1,
     * and "ignore" just closes the dialog.
     */
    private void showNewsDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        if (mLastMenu == MENU_CUSTOMER) {
            builder.setPositiveButton(R.string.dialog_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mFragments[MENU_CUSTOMER].onRefresh();
                        }
                    }
            );
        } else {
            builder.setPositiveButton(R.string.dialog_goto,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setCurrentMenuByIndex(MENU_CUSTOMER);
                            ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(1);
                        }
                    }
            );
            builder.setNegativeButton(R.string.dialog_ignore,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
        builder.create().show();
    }

    /**
     * 获取经销商信息接口
     */
    private final RESTCallBack<JSONObject> sellerInfoCallBack = new RESTCallBack<JSONObject>() {
        // Each field falls back when the server value is empty: names fall back to cached
        // AccountName or DealerName, score to the local points total, address and avatar to "",
        // the deposit flag to false, and longitude and latitude to "-1". All writes are committed
        // together, then the avatar is redrawn from the stored HeadImgSrc. A missing key makes
        // getString throw JSONException, and the catch only restores the two menu names from
        // preferences.
        @Override
        public void onSuccess(JSONObject responseInfo) {
            try {
                // 更新销售经理名称
                //如果接口返回为空的时候就获取之前缓存
                PreferenceTool.initialize(HomeActivity.this);
                if (StringTool.strIsNull(responseInfo.getString("RealName"))) {
                    ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(PreferenceTool.get("AccountName"));
                    PreferenceTool.put("SellerRealName", PreferenceTool.get("AccountName"));
                } else {
                    ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(responseInfo.getString("RealName"));
                    PreferenceTool.put("SellerRealName", responseInfo.getString("RealName"));
                }
                if (StringTool.strIsNull(responseInfo.getString("DealerName"))) {
                    ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_dealer_name)).setText(PreferenceTool.get("DealerName"));
                } else {
                    ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_dealer_name)).setText(responseInfo.getString("DealerName"));
                    PreferenceTool.put("DealerName", responseInfo.getString("DealerName"));
                }
                // 更新积分
                if (StringTool.strIsNull(responseInfo.getString("Score"))) {
                    // Score is stored per account under "jf_totalCount_" plus the AccountId;
                    // TotalScoreReveiver reads the same key to label the menu.
                    PreferenceTool.put("jf_totalCount_" + PreferenceTool.get("AccountId"), jifenHistoryImpl.getJifenTotal());// 经销商积分
                } else {
                    PreferenceTool.put("jf_totalCount_" + PreferenceTool.get("AccountId"), responseInfo.getString("Score"));// 经销商积分
                }

                // 经销商地址信息
                if (StringTool.strIsNull(responseInfo.getString("DealerAddress"))) {
                    PreferenceTool.put("DealerAddress", "");
                } else {
                    PreferenceTool.put("DealerAddress", responseInfo.getString("DealerAddress"));
                }
                if (StringTool.strIsNull(responseInfo.getString("HeadAddress"))) {
                    PreferenceTool.put("HeadImgSrc", "");
                } else {
                    PreferenceTool.put("HeadImgSrc", responseInfo.getString("HeadAddress"));
                }
                if (StringTool.strIsNull(responseInfo.getString("CheckoutTypeId"))) {
                    PreferenceTool.put("DepositIsShow",false);
                } else {
                    // CheckoutTypeId is first checked as a string, then read as a boolean; the
                    // stored flag decides the deposit row's visibility in onCreate and
                    // openListener.
                    PreferenceTool.put("DepositIsShow", responseInfo.getBoolean("CheckoutTypeId"));
                }
                if (StringTool.strIsNull(responseInfo.getString("Longitude"))) {
                    PreferenceTool.put("DealerLongitude","-1");//经度
                } else {
                    PreferenceTool.put("DealerLongitude", responseInfo.getString("Longitude"));
                }
                if (StringTool.strIsNull(responseInfo.getString("Latitude"))){
                    PreferenceTool.put("DealerLatitude","-1");//纬度
                } else {
                    PreferenceTool.put("DealerLatitude", responseInfo.getString("Latitude"));
                }
                PreferenceTool.commit();
                // 显示头像
                ResourceTool.showHeadImage(HomeActivity.this, PreferenceTool.get("HeadImgSrc"), circleImg, R.drawable.circleimg_icon_big, 1);
            } catch (JSONException e) {
                //如果发生异常使用偏好设置里面的值来填充
                ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(PreferenceTool.get("AccountName"));
                ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_dealer_name)).setText(PreferenceTool.get("DealerName"));
            }
        }

        // On network failure or a server-side error, the menu shows the cached account and dealer
        // names and preferences stay as they were.
        @Override
        public void onFailure(HttpException error, String msg) {
            ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(PreferenceTool.get("AccountName"));
            ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_dealer_name)).setText(PreferenceTool.get("DealerName"));
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(PreferenceTool.get("AccountName"));
            ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_dealer_name)).setText(PreferenceTool.get("DealerName"));
        }
    };

    /**
     * 获取经销商信息
     */
    private void getSellerInfo() {
        // GET request identifying the device and client version; the result arrives in
        // sellerInfoCallBack. Also called after the personal center returns OK and when the avatar
        // broadcast is received.
        RESTHttp<JSONObject> http = new RESTHttp<>(this, sellerInfoCallBack, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_SELLER_INFO_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 初始化基本UI
     */
    private void initView() {
        // Looks up and wires every title-bar, search and side-menu view to onClick. The five menu
        // entries that switch fragments are added to tvMenuList in MENU_ index order; points,
        // attendance, scan, profile and ranking open other screens and are not added.
        layoutOrderType = (LinearLayout) findViewById(R.id.layout_order_type);
        // 更多设置
        ImageButton ibtnMore = (ImageButton) findViewById(R.id.ibtn_home_menu);
        // 显示SlidingMenu
        ibtnMore.setOnClickListener(this);

        //个人中心的消息角标
        newestMessageBadge = new BadgeView(this);
        // Unread-notice badge sits on the menu button and starts hidden; noticeNumCallBack and the
        // NoticeNumberViewListener methods toggle it.
        newestMessageBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        newestMessageBadge.setBadgeMargin(0, 12, 12, 0);
        newestMessageBadge.setTargetView(findViewById(R.id.ibtn_home_menu));
        newestMessageBadge.setVisibility(View.INVISIBLE);
        newestMessageBadge.setTextColor(Color.parseColor("#d3321b"));
        newestMessageBadge.setWidth(getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        newestMessageBadge.setHeight(getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        findViewById(R.id.layout_home_title_bar).setOnClickListener(this);
        // 搜索
        findViewById(R.id.ibtn_home_search).setOnClickListener(this);
        //客户
        TextView tvCustomer = (TextView) findViewById(R.id.tv_menu_customer);
        tvCustomer.setClickable(true);
        tvCustomer.setOnClickListener(this);
        tvMenuList.add(tvCustomer);
        //积分

        TextView tvPoint = (TextView) findViewById(R.id.tv_menu_user_point);
        tvPoint.setClickable(true);
        tvPoint.setOnClickListener(this);
        //签到
        TextView tvAttendance = (TextView) findViewById(R.id.tv_menu_attendance);
        tvAttendance.setClickable(true);
        tvAttendance.setOnClickListener(this);
        //统计
        TextView tvStatistics = (TextView) findViewById(R.id.tv_menu_statistics);
        tvStatistics.setClickable(true);
        tvStatistics.setOnClickListener(this);
        tvMenuList.add(tvStatistics);
        //扫一扫
        TextView tvScan = (TextView) findViewById(R.id.tv_menu_scan);
        tvScan.setClickable(true);
        tvScan.setOnClickListener(this);
        //我的保证金
        TextView tvMyDeposit = (TextView) findViewById(R.id.tv_menu_mydeposit);
        tvMyDeposit.setClickable(true);
        tvMyDeposit.setOnClickListener(this);
        tvMenuList.add(tvMyDeposit);
        //我的消息

        TextView tvNewMessage = (TextView) findViewById(R.id.tv_menu_new_message);
        tvNewMessage.setClickable(true);
        tvNewMessage.setOnClickListener(this);
        newestMessageTip = (TextView) findViewById(R.id.tv_menu_message_new);
        tvMenuList.add(tvNewMessage);

        TextView tvUserMap = (TextView) findViewById(R.id.tv_user_map);
        tvUserMap.setClickable(true);
        tvUserMap.setOnClickListener(this);
        tvMenuList.add(tvUserMap);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
        ibtnHomeFilter = (ImageButton) findViewById(R.id.ibtn_home_filter);
        ibtnHomeFilter.setOnClickListener(this);
        ibtnNewCustomer = (ImageButton) findViewById(R.id.ibtn_home_new_customer);
        ibtnNewCustomer.setOnClickListener(this);
        newCustomerBadge = new BadgeView(this);
        newCustomerBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        newCustomerBadge.setBadgeMargin(0, 8, 10, 0);
        newCustomerBadge.setTargetView(findViewById(R.id.layout_home_new_customer));
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_home_search);
        ivSearchBg = (ImageView) findViewById(R.id.iv_home_search_bg);
        ivSearchBg.setOnClickListener(this);
        etSearchMobile = (EditText) findViewById(R.id.et_home_search_mobile);
        // 取消搜索
        TextView tvSearchCancel = (TextView) findViewById(R.id.tv_home_search_cancel);
        tvSearchCancel.setOnClickListener(this);
        etSearchMobile.setOnClickListener(this);

        // Caps the search field at 11 characters via textWatcher.
        etSearchMobile.addTextChangedListener(textWatcher);
        // 调用系统键盘上的回车键事件，跳转到搜索结果页
        etSearchMobile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 调用搜索结果页
                    searchOrderByCustomerMobile(etSearchMobile.getText().toString());
                    // 隐藏系统键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchMobile.getWindowToken(), 0);
                    flag = true;
                }
                return flag;
            }
        });

        // Soft-keyboard search or done actions, or an Enter event, run the same search; here the
        // keyboard is hidden inside searchOrderByCustomerMobile only when the number is valid.
        etSearchMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 调用搜索结果页
                    searchOrderByCustomerMobile(etSearchMobile.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // 侧边栏
        slidingMenu = getSlidingMenu();
        // 获取手机屏幕的宽度
        int menuWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        slidingMenu.setBehindWidth(menuWidth);
        // Touch mode none means swiping on the content cannot open the menu; it opens only through
        // showMyMenu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // 我的个人信息
        LinearLayout layoutCerter = (LinearLayout) findViewById(R.id.layout_menu_user_name);
        layoutCerter.setClickable(true);
        layoutCerter.setOnClickListener(this);
        circleImg = (ImageView) findViewById(R.id.circleimg_menu_user_icon);
        ResourceTool.showHeadImage(HomeActivity.this, PreferenceTool.get("HeadImgSrc"), circleImg, R.drawable.circleimg_icon_big, 1);
        TextView tvTop = (TextView) findViewById(R.id.tv_menu_user_top);
        tvTop.setClickable(true);
        tvTop.setOnClickListener(this);
    }
    /**
     * 加载Fragment
     */
    private void initFragment() {
        // Fragments come from the layout rather than being created here, so each findFragmentById
        // must match a fragment tag in activity_home; each gets this activity as its sliding-menu
        // listener.
        mFragments = new RefreshableFragment[6];
        mFragments[MENU_CUSTOMER] = (RefreshableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_customer);
        mFragments[MENU_CUSTOMER].setSlidingMenuListener(this);
        mFragments[MENU_STATISTICS] = (RefreshableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_statistics);
        mFragments[MENU_STATISTICS].setSlidingMenuListener(this);
        mFragments[MENU_DEPOSIT] = (RefreshableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mydeposit);
        mFragments[MENU_DEPOSIT].setSlidingMenuListener(this);
        mFragments[MENU_MESSAGE] = (RefreshableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_newestmessage);
        mFragments[MENU_MESSAGE].setSlidingMenuListener(this);
        mFragments[MENU_USER_MAP]= (RefreshableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_user_map);
        mFragments[MENU_USER_MAP].setSlidingMenuListener(this);
    }

    /**
     * 根据menuId加载Fragment
     *
     * @param menuIndex
     */
    private void setCurrentMenuByIndex(int menuIndex) {

        // mLastMenu starts at -1, so the first call always switches. A switch resets title-bar
        // controls, highlights the menu row, hides all five fragments, shows the chosen one and
        // closes the map. Picking the customer menu re-attaches this activity's listeners to
        // CustomerFragment; deposit and message are refreshed on entry. Choosing the menu already
        // shown refreshes it, except for the customer menu, where nothing happens.
        if (mLastMenu != menuIndex) {
            tvTitle.setClickable(false);
            ibtnHomeFilter.setVisibility(View.INVISIBLE);
            ibtnNewCustomer.setVisibility(View.INVISIBLE);
            newCustomerBadge.setVisibility(View.INVISIBLE);
            toggleBackground(menuIndex);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mFragments[MENU_CUSTOMER]);
            ft.hide(mFragments[MENU_STATISTICS]);
            ft.hide(mFragments[MENU_DEPOSIT]);
            ft.hide(mFragments[MENU_MESSAGE]);
            ft.hide(mFragments[MENU_USER_MAP]);
            ft.show(mFragments[menuIndex]);
            // Allows the commit even after state has been saved, because this runs from dialogs
            // and callbacks that may fire late.
            ft.commitAllowingStateLoss();
            // Any exception from closing the map is ignored so the switch always completes.
            try {
                ((UserMapFragment)mFragments[MENU_USER_MAP]).closeMap();
            } catch (Exception e) {

            }
            // Updated before the listener wiring below so callbacks such as onCountNumberChange
            // see the new menu.
            mLastMenu = menuIndex;
            if (menuIndex == MENU_CUSTOMER) {
                tvTitle.setClickable(true);
                ibtnHomeFilter.setVisibility(View.VISIBLE);
                ibtnNewCustomer.setVisibility(View.VISIBLE);
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setNewCustomerCountListener(this);
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setNewMessageListener(this);
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setOrderTypeViewListener(this);
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setNoticeNumberViewListener(this);
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setInWhichActivity(CustomerFragment.WhichActivity.HomeActivity);
            }
            else if(menuIndex==MENU_MESSAGE){
                ((NewestMessageFragment) mFragments[MENU_MESSAGE]).setNoticeNumberViewListener(this);
            }else if(menuIndex==MENU_USER_MAP){
                ((UserMapFragment) mFragments[MENU_USER_MAP]).openFrom(UserMapFragment.BeforeView.HOME,null);
            }
            if (menuIndex == MENU_DEPOSIT || menuIndex == MENU_MESSAGE) {
                mFragments[menuIndex].onRefresh();
            }
        } else if (menuIndex != MENU_CUSTOMER) {
            // 重复选择非客户菜单时刷新
            mFragments[menuIndex].onRefresh();
        }
    }

    /**
     * 切换菜单背景色
     *
     * @param menuIndex
     */
    private void toggleBackground(int menuIndex) {
        // Each row is reset to its own left icon and the normal arrow, then the row whose position
        // equals menuIndex gets the selected arrow; e.g. MENU_DEPOSIT (2) marks the third entry
        // added in initView. Bounds are set because setCompoundDrawables draws nothing for
        // drawables without bounds.
        for (int i = 0; i < tvMenuList.size(); i++) {
            TextView tvMenu = tvMenuList.get(i);
            Drawable drawableLeft = tvMenu.getCompoundDrawables()[0];
            Drawable drawableRight = getResources().getDrawable(R.drawable.menu_item_arrow_normal);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvMenu.setCompoundDrawables(drawableLeft, null, drawableRight, null);

            if (i == menuIndex) {
                drawableRight = getResources().getDrawable(R.drawable.menu_item_arrow_selected);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tvMenu.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            }
        }
    }

    /**
     * 展开侧边栏
     */
    private void showMyMenu() {
        // Closes the status filter first if it is open, then toggles the menu; opening it also
        // closes the map, with errors ignored.
        if (layoutOrderType.getVisibility() == View.VISIBLE) {
            showOrderTypeView();
        }
        if (getSlidingMenu().isMenuShowing()) {
            showContent();
        } else {
            showMenu();
            try {
                ((UserMapFragment) mFragments[MENU_USER_MAP]).closeMap();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 弹出新线索
     */
    private void showNewCustomer() {
        // Closes an open status filter, opens the loot-order screen for a result, and hides the
        // new-customer badge. Null checks allow the call from onCreate before initView.
        if (layoutOrderType != null && layoutOrderType.getVisibility() == View.VISIBLE) {
            showOrderTypeView();
        }
        startActivityForResult(new Intent(this, LootOrderActivity.class), REQUEST_CODE_LOOT_ORDER);
        if (newCustomerBadge != null) {
            newCustomerBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 弹出线索状态选择菜单
     */
    private void showOrderTypeView() {
        // Toggles the filter panel: visible slides up and hides, invisible shows and slides down,
        // and CustomerFragment is told the new state. A GONE panel matches neither case and keeps
        // its visibility. Every call then resets all filter rows to the normal colour, re-sets
        // their click listeners and highlights the row for currentType.
        switch (layoutOrderType.getVisibility()) {
            case View.VISIBLE:
                // 隐藏菜单
                layoutOrderType.setVisibility(View.INVISIBLE);
                // 将当前显示状态通知CustomerFragment
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setShowOrderTypeView(false);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_up);
                layoutOrderType.startAnimation(animation);
                break;
            case View.INVISIBLE:
                // show the menu
                layoutOrderType.setVisibility(View.VISIBLE);
                // 将当前显示状态通知CustomerFragment
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).setShowOrderTypeView(true);
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.translate_down);
                layoutOrderType.startAnimation(animation2);
                break;
        }

        findViewById(R.id.tv_customer_order_type_quanbu).setOnClickListener(this);
        findViewById(R.id.tv_customer_order_type_quanbu).setBackgroundColor(getResources().getColor(
                R.color.home_order_type_normal)
        );
        findViewById(R.id.tv_customer_order_type_daibaojia).setOnClickListener(this);
        findViewById(R.id.tv_customer_order_type_daibaojia).setBackgroundColor(getResources().getColor(
                R.color.home_order_type_normal)
        );
        findViewById(R.id.tv_customer_order_type_beixuanzhong).setOnClickListener(this);
        findViewById(R.id.tv_customer_order_type_beixuanzhong).setBackgroundColor(getResources().getColor(
                R.color.home_order_type_normal)
        );
        findViewById(R.id.tv_customer_order_type_chenggong).setOnClickListener(this);
        findViewById(R.id.tv_customer_order_type_chenggong).setBackgroundColor(getResources().getColor(
                R.color.home_order_type_normal)
        );
        findViewById(R.id.tv_customer_order_type_dianhua).setOnClickListener(this);
        findViewById(R.id.layout_customer_order_type_search).setOnClickListener(this);
        findViewById(R.id.layout_customer_order_type_search).setBackgroundColor(getResources().getColor(
                R.color.home_order_type_normal)
        );
        switch (currentType) {
            case QUANBU:
                findViewById(R.id.tv_customer_order_type_quanbu).setBackgroundColor(getResources().getColor(
                        R.color.home_order_type_select)
                );
                break;
            case DAIBAOJIA:
                findViewById(R.id.tv_customer_order_type_daibaojia).setBackgroundColor(getResources().getColor(
                        R.color.home_order_type_select)
                );
                break;
            case BEIXUANZHONG:
                findViewById(R.id.tv_customer_order_type_beixuanzhong).setBackgroundColor(getResources().getColor(
                        R.color.home_order_type_select)
                );
                break;
            case CHENGGONG:
                findViewById(R.id.tv_customer_order_type_chenggong).setBackgroundColor(getResources().getColor(
                        R.color.home_order_type_select)
                );
                break;
            case DIANHUA:
                findViewById(R.id.layout_customer_order_type_search).setBackgroundColor(getResources().getColor(
                        R.color.home_order_type_select)
                );
                break;
        }
    }
    /**
     * 根据类型，加载客户数据
     *
     * @param type
     */
    private void getDataByType(OrderType type) {
        // Closes the filter panel, records the type, then loads the customer list; QUANBU,
        // DAIBAOJIA, BEIXUANZHONG and CHENGGONG pass 1, 2, 4 and 5, while DIANHUA only updates
        // currentType.
        if (layoutOrderType.getVisibility() == View.VISIBLE) {
            showOrderTypeView();
        }
        currentType = type;
        switch (type) {
            case QUANBU:
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(1);
                break;
            case DAIBAOJIA:
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(2);
                break;
            case BEIXUANZHONG:
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(4);
                break;
            case CHENGGONG:
                ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(5);
                break;
        }
    }
    /**
     * 显示搜索框
     */
    private void showSearchOrderView() {
        // showOrderTypeView toggles the filter panel, so this is expected to be called while the
        // panel is open, which closes it as the search bar appears.
        showOrderTypeView();
        layoutSearch.setVisibility(View.VISIBLE);
        ivSearchBg.setVisibility(View.VISIBLE);
        etSearchMobile.requestFocus();
        ibtnNewCustomer.setVisibility(View.INVISIBLE);
    }
    /**
     * 客户手机号搜索
     *
     * @param customerMobile
     */
    private void searchOrderByCustomerMobile(String customerMobile) {
        // Only a number accepted by StringTool.numIsMobile is searched, through CustomerFragment;
        // otherwise the field shows an error for empty or invalid input and keeps focus with its
        // text selected for retyping.
        if (StringTool.numIsMobile(customerMobile)) {
            //收回系统键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearchMobile.getWindowToken(), 0);

            ivSearchBg.setVisibility(View.INVISIBLE);
            ((CustomerFragment) mFragments[MENU_CUSTOMER]).searchOrderByMobile(customerMobile);
        } else {
            if (StringTool.strIsNull(customerMobile)) {
                etSearchMobile.setError("请输入手机号码！");
            } else {
                etSearchMobile.setError("手机号码不正确，请重新输入！");
            }
            etSearchMobile.requestFocus();
            etSearchMobile.selectAll();
        }
    }

    /**
     * 获取未读消息个数
     */
    private void getNotReadNoticeNum() {
        // GET request for the unread notice count; noticeNumCallBack updates the badge and tip and
        // performs any pending message refresh.
        RESTHttp<JSONObject> http = new RESTHttp<>(this, noticeNumCallBack, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_NOT_READ_NOTICE_NUM_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * Back first closes an open filter panel; otherwise the top fragment may take the back press,
     * and only when it does not is the exit dialog shown.
     */
    @Override
    public void onBackPressed() {
        if (layoutOrderType.getVisibility() == View.VISIBLE) {
            showOrderTypeView();
        } else if (!onBack()) {
            //提示是否退出当前程序
            exitNotice();
        }

    }

    /**
     * 返回键，关闭、返回又或者退出
     *
     * @return true 表示已关闭，false表示需要退出
     */
    private boolean onBack() {
        // Returns true only when the top fragment is a RefreshableFragment that supports back:
        // close() returning false means it did not close itself, so onClosed is called instead. In
        // every other case false is returned.
        boolean isNeedBack = true;
        Fragment cur = Tool.getTopFragment();
        if (cur != null && cur instanceof RefreshableFragment) {
            RefreshableFragment rFragment = (RefreshableFragment) cur;
            if (rFragment.isSupportBack()) {
                if (rFragment.close()) {
                    return isNeedBack;
                } else {
                    rFragment.onClosed();
                    return isNeedBack;
                }
            } else {
                Tool.popFragment();
            }
        }
        return false;
    }

    /**
     * Does nothing while the activity is already finishing, so no dialog is attached to a closing
     * window.
     */
    @SuppressWarnings("deprecation")
    private void exitNotice() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage("确定要退出程序吗？");
            builder.setPositiveButton(getString(R.string.surebutton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }
            ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * 订单消息已阅
     */
    private final RESTCallBack<JSONObject> setOrderMessageHasReadCallback = new RESTCallBack<JSONObject>() {
        // After the server marks the message read, the customer fragment reloads its message list;
        // failures are ignored.
        @Override
        public void onSuccess(JSONObject responseInfo) {
            ((CustomerFragment) mFragments[MENU_CUSTOMER]).getMessageList();
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {

        }
    };

    /**
     * 将订单消息设为已读
     *
     * @param orderId
     * @param messageId
     */
    private void setOrderMessageHasRead(String orderId, String messageId) {
        // Sends the order id and the given message id as maxMsgId; called when a success popup is
        // dismissed.
        RESTHttp<JSONObject> http = new RESTHttp<>(this, setOrderMessageHasReadCallback, JSONObject.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("machineCode", DeviceTool.getPhoneImei());
        param.put("orderId", orderId);
        param.put("maxMsgId", messageId);
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.SET_ORDER_MESSAGE_HAS_READ_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * 未读消息
     */
    private final RESTCallBack<JSONObject> noticeNumCallBack = new RESTCallBack<JSONObject>() {
        // A "Count" above zero shows both the badge and the menu tip; zero, a missing key or an
        // unparsable value hides them. After any outcome, a refresh flagged in onResume runs once
        // on the message fragment and the flag is cleared.
        @Override
        public void onSuccess(JSONObject responseInfo) {
            if (responseInfo.has("Count")) {
                try {
                    String count = responseInfo.getString("Count");
                    if (Integer.parseInt(count) > 0) {
                        newestMessageBadge.setVisibility(View.VISIBLE);
                        newestMessageTip.setVisibility(View.VISIBLE);

                    } else {
                        newestMessageBadge.setVisibility(View.INVISIBLE);
                        newestMessageTip.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    newestMessageBadge.setVisibility(View.INVISIBLE);
                    newestMessageTip.setVisibility(View.INVISIBLE);
                }
            } else {
                newestMessageBadge.setVisibility(View.INVISIBLE);
                newestMessageTip.setVisibility(View.INVISIBLE);
            }
            if(newestMessageNeedRefresh){
                newestMessageNeedRefresh=false;
                mFragments[MENU_MESSAGE].onRefresh();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            newestMessageBadge.setVisibility(View.INVISIBLE);
            if(newestMessageNeedRefresh){
                newestMessageNeedRefresh=false;
                mFragments[MENU_MESSAGE].onRefresh();
            }
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            newestMessageBadge.setVisibility(View.INVISIBLE);
            if(newestMessageNeedRefresh){
                newestMessageNeedRefresh=false;
                mFragments[MENU_MESSAGE].onRefresh();
            }
        }
    };

    /**
     * 显示顶部的消息通知
     * 包括常规通知和奖励通知（ActionId="11"）
     */
    private void showTopMessage(TopMessageBean[] topMessages) {
        // Runs only when the array is non-null, non-empty and its first element is non-null.
        // ActionId "11" messages split on "+": the part after it, with the points word removed,
        // must be a positive number, e.g. "Task done+5" plus the points word gives "5" and shows a
        // points dialog titled "Task done". All other messages are collected and shown together.
        if (topMessages != null && topMessages.length > 0 && topMessages[0] != null) {
            List<String> messageInfoList = new ArrayList<>();
            for (TopMessageBean bean:topMessages
                 ) {
                if (bean.getActionId().equals("11")) {
                    if (bean.getMsg().contains("+")) {
                        String[] msg = bean.getMsg().split("\\+");
                        String jifenStr = msg[1];
                        if (jifenStr.contains("积分")) {
                            jifenStr = jifenStr.replaceAll("积分", "").trim();
                        }
                        if (StringTool.strIsNumber(jifenStr)) {
                            if (Integer.parseInt(jifenStr) > 0) {
                                BusinessTool.showJifenDialog(this, jifenStr, msg[0], null);
                            }

                        }
                    }
                } else {
                    messageInfoList.add(bean.getMsg());
                }
            }
            ToastTool.showHomeMessage(this,messageInfoList);
        }
    }

    /**
     * Keeps the search field at 11 characters: when the text exceeds 11, the character just before
     * the cursor is deleted, e.g. typing a twelfth digit at the end with the cursor at 12 deletes
     * range 11 to 12.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private CharSequence charSequence;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charSequence = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etSearchMobile.getSelectionStart();
            editEnd = etSearchMobile.getSelectionEnd();
            if (charSequence.length() > 11) {
                s.delete(editStart - 1, editEnd);
            }
        }
    };

    /**
     * Central click handler for every view wired in initView and showOrderTypeView, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_home_title_bar:
                if (layoutOrderType.getVisibility() == View.VISIBLE) {
                    showOrderTypeView();
                }
                break;
            case R.id.ibtn_home_filter:
            case R.id.tv_title:
                showOrderTypeView();
                break;
            case R.id.ibtn_home_menu:
                showMyMenu();
                break;
            case R.id.ibtn_home_new_customer:
                showNewCustomer();
                break;
            // Tapping the field shows the dim background behind the search bar again after a
            // search hid it.
            case R.id.et_home_search_mobile:
                ivSearchBg.setVisibility(View.VISIBLE);
                break;
            case R.id.ibtn_home_search:
                searchOrderByCustomerMobile(etSearchMobile.getText().toString());
                break;
            // Cancel hides the keyboard, clears and hides the search bar, restores the
            // new-customer button and reloads the list with the last status filter.
            case R.id.tv_home_search_cancel:
                //收回系统键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearchMobile.getWindowToken(), 0);

                etSearchMobile.setText(null);
                etSearchMobile.clearFocus();
                layoutSearch.setVisibility(View.INVISIBLE);
                ivSearchBg.setVisibility(View.INVISIBLE);
                ibtnNewCustomer.setVisibility(View.VISIBLE);
                getDataByType(currentType);
                break;
                // order type
            case R.id.tv_customer_order_type_quanbu:
                getDataByType(OrderType.QUANBU);
                break;
            case R.id.tv_customer_order_type_daibaojia:
                getDataByType(OrderType.DAIBAOJIA);
                break;
            case R.id.tv_customer_order_type_beixuanzhong:
                getDataByType(OrderType.BEIXUANZHONG);
                break;
            case R.id.tv_customer_order_type_chenggong:
                getDataByType(OrderType.CHENGGONG);
                break;
            case R.id.layout_customer_order_type_search:
            case R.id.tv_customer_order_type_dianhua:
                showSearchOrderView();
                break;
            // my menu
            case R.id.tv_menu_customer:
                // Loads the list with argument 1 before switching only when coming from another
                // menu, because setCurrentMenuByIndex does nothing when the customer menu is
                // reselected.
                if (mLastMenu != MENU_CUSTOMER) {
                    ((CustomerFragment) mFragments[MENU_CUSTOMER]).getData(1);
                }
                setCurrentMenuByIndex(MENU_CUSTOMER);
                tvTitle.setClickable(true);
                showMyMenu();
                break;
            case R.id.tv_menu_mydeposit:
                setCurrentMenuByIndex(MENU_DEPOSIT);
                tvTitle.setText(getResources().getText(R.string.more_mydeposit));
                tvTitle.setClickable(false);
                showMyMenu();
                break;
            case R.id.tv_menu_statistics:
                // Statistics is refreshed here in addition to any refresh setCurrentMenuByIndex
                // performs.
                setCurrentMenuByIndex(MENU_STATISTICS);
                mFragments[MENU_STATISTICS].onRefresh();
                tvTitle.setText(getResources().getText(R.string.statistics_title));
                tvTitle.setClickable(false);
                showMyMenu();
                break;
            case R.id.tv_menu_scan:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.tv_menu_new_message:
                setCurrentMenuByIndex(MENU_MESSAGE);
                tvTitle.setText(getResources().getText(R.string.setting_message));
                tvTitle.setClickable(false);
                showMyMenu();
                break;
            case R.id.tv_user_map:
                setCurrentMenuByIndex(MENU_USER_MAP);
                tvTitle.setText(getResources().getText(R.string.more_user_map));
                tvTitle.setClickable(false);
                showMyMenu();
                break;
            case R.id.layout_menu_user_name:
                startActivityForResult(new Intent(this, PersonalCenterActivity.class), REQUEST_CODE_PERSONAL_CENTER);
                break;
            case R.id.tv_menu_user_point:
                // When a "ScoreH5Url" config value exists, points open in the web activity with
                // the MY_POINT type; otherwise the native points screen opens.
                String strPointUrl = ConfigUtil.getConfig(this, "ScoreH5Url", "", true);

                if (StringTool.strIsNull(strPointUrl)) {
                    startActivity(new Intent(HomeActivity.this,PointActivity.class));
                } else {
                    Intent pointIntent = new Intent(HomeActivity.this,MaicheWebActivity.class);
                    pointIntent.putExtra("maicheweb_url",MaicheWebActivity.WebViewType.MY_POINT);
                    startActivity(pointIntent);
                }
                break;
            case R.id.tv_menu_attendance:
                startActivity(new Intent(this, DailyAttendanceActivity.class));
                break;
            case R.id.tv_menu_user_top:
                startActivity(new Intent(this, RankActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Request code 10000 hides the unread tip. The personal center result either reloads the name
     * (SellerRealName, else AccountName), avatar and seller info, or, on
     * RESULT_CODE_NEED_TO_FINISH, opens the ad screen with the logout extra and finishes.
     * Returning from loot order reloads the list with currentType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            try {
                newestMessageTip.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.e(HomeActivity.class.getName(), "onActivityResult requestCode ==10000 e=" + e.toString());
                e.printStackTrace();
            }
        } else if (requestCode == HomeActivity.REQUEST_CODE_PERSONAL_CENTER) {
            if (resultCode == RESULT_OK) {
                String sellerName = StringTool.strIsNull(PreferenceTool.get("SellerRealName")) ? PreferenceTool.get("AccountName") : PreferenceTool.get("SellerRealName");
                ((TextView) slidingMenu.findViewById(R.id.tv_menu_user_name)).setText(sellerName);
                ResourceTool.showHeadImage(HomeActivity.this, PreferenceTool.get("HeadImgSrc"), circleImg, R.drawable.circleimg_icon_big, 1);
                // 获取最新经销商信息
                getSellerInfo();
            } else if (resultCode == RESULT_CODE_NEED_TO_FINISH) {
                // 跳转到广告页并关闭当前页
                Intent intent = new Intent(HomeActivity.this, ADActivity.class);
                intent.putExtra("logout", "true");
                startActivity(intent);
                finish();
            }
        } else if (requestCode == HomeActivity.REQUEST_CODE_LOOT_ORDER) {
            // loot closed
            getDataByType(currentType);
        }
    }

    /**
     * 显示未读消息提示
     */
    @Override
    public void showNoticeNumberView() {
        // Called by the customer and message fragments; shows both the menu tip and the badge on
        // the menu button.
        newestMessageTip.setVisibility(View.VISIBLE);
        newestMessageBadge.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏未读消息提示
     */
    @Override
    public void hideNoticeNumberView() {
        // Uses GONE, while noticeNumCallBack hides with INVISIBLE; either way the tip and badge
        // are not drawn.
        newestMessageTip.setVisibility(View.GONE);
        newestMessageBadge.setVisibility(View.GONE);
    }
    /**
     * 修改新线索提示
     *
     * @param newCount
     */
    @Override
    public void onCountNumberChange(int newCount) {
        // The badge is updated only while the customer menu is showing and the count is positive;
        // a count of zero leaves the badge as it was.
        if (mLastMenu == MENU_CUSTOMER && newCount > 0) {
            newCustomerBadge.setBadgeCount(newCount);
            newCustomerBadge.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 刷新Home
     */
    @Override
    public void reload() {
        // Refreshes the customer fragment whatever menu is currently visible.
        mFragments[MENU_CUSTOMER].onRefresh();
    }

    @Override
    public void showMessages(TopMessageBean[] topMessages) {
        // While a success popup is open the messages are kept for later; only the most recent
        // array is kept, because each call overwrites topMessages.
        if (successWindowCount > 0) {
            this.topMessages = topMessages;
        } else {
            showTopMessage(topMessages);
        }
    }

    /**
     * 在Home页展示成功卖出1台车
     */
    @Override
    public void showSuccessWindow(final OrderInfoBean rowBean, final OrderMessageBean orderMessageBean) {
        // 列表行可能还是同步前的数据（列表延时1秒刷新），订金信息取本地最新的订单
        final OrderInfoBean orderInfoBean = OrderImpl.getInstance(this).getOrderInfo(rowBean.getOrder_Id());
        // Uses the locally stored order rather than rowBean, per the comment above. The counter
        // goes up before the popup shows and down on each dismiss; when it reaches zero the held
        // top messages are shown once and cleared. Every dismiss marks the order message read,
        // which reloads the message list.
        successWindowCount++;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageView = layoutInflater.inflate(R.layout.popup_order_success, null);

        final PopupWindow popupWindow = new PopupWindow(messageView);
        // 设置关闭事件（成功购车后update）
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                successWindowCount--;
                if (successWindowCount <= 0) {
                    // 显示被暂存的Top消息，只显示一次
                    showTopMessage(topMessages);
                    topMessages = null;
                }
                setOrderMessageHasRead(orderInfoBean.getOrder_Id(), orderMessageBean.getMsgId());
            }
        });
        // Below API 11 the size is set directly to -1, the value of MATCH_PARENT;
        // setWindowLayoutMode below covers the same sizing.
        if (Build.VERSION.SDK_INT < 11) {
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
        }

        // 隐藏窗口
        messageView.findViewById(R.id.btn_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setOutsideTouchable(true);
                }
            }
        });

        // 订金信息
        ((TextView) messageView.findViewById(R.id.tv_success_title)).setText("收到" + orderInfoBean.getUser_RealName() + "的买车订金");
        ((TextView) messageView.findViewById(R.id.tv_success_info_money)).setText(orderInfoBean.getPayOrder_TotalAmount() + "元");
        ((TextView) messageView.findViewById(R.id.tv_success_info_pay_person)).setText(orderInfoBean.getUser_RealName());

        // 设置时间字符串
        String paytime = orderInfoBean.getPayOrder_PayTime();
        // Pay time is expected as year/month/day hour:minute:second and shown as year, month, day,
        // hour and minute. If parsing fails, fixed substrings are used instead: characters 0–3 as
        // year, 5–6 month, 8–9 day and 11–15 hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar payTimeCal = Calendar.getInstance();
        try {
            payTimeCal.setTime(sdf.parse(paytime));
            ((TextView) messageView.findViewById(R.id.tv_success_info_pay_time)).setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(payTimeCal.getTime()));
        } catch (ParseException e) {
            ((TextView) messageView.findViewById(R.id.tv_success_info_pay_time)).setText(
                    paytime.substring(0, 4) + "年" +
                            paytime.substring(5, 7) + "月" +
                            paytime.substring(8, 10) + "日 " +
                            paytime.substring(11, 16)
            );
            e.printStackTrace();
        }

        ((TextView) messageView.findViewById(R.id.tv_success_info_car_type)).setText(
                orderInfoBean.getYearType() + "款 " +
                        orderInfoBean.getOrder_SerialShowName() +
                        orderInfoBean.getCarName()
        );

        // 购车信息
        ((TextView) messageView.findViewById(R.id.tv_success_message)).setText("成功卖出1台车");

        // 积分信息
        String strInitComment = ResourceTool.getString(R.string.success_message_jifen);
        String score;
        // Adds a leading "+" unless the score already contains one, e.g. "5" becomes "+5" and "+5"
        // stays as is.
        if (orderMessageBean.getScore().contains("+")) {
            score = orderMessageBean.getScore();
        } else {
            score = "+" + orderMessageBean.getScore();
        }
        String strComment = String.format(strInitComment, score);

        SpannableString spanString = new SpannableString(strComment);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_30));
        // The enlarged span starts where "%s" sits in the template and covers the score's length,
        // e.g. "%s" at index 4 with score "+5" enlarges characters 4 and 5 of the formatted text.
        int start = strInitComment.indexOf("%s");
        int end = start + score.length();
        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) messageView.findViewById(R.id.tv_success_message_jifen)).setText(spanString);

        // 显示窗口
        popupWindow.setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown centered over the root layout, so whole_layout must exist in activity_home.
        popupWindow.showAtLocation((View) findViewById(R.id.whole_layout), Gravity.CENTER, 0, 0);

        // 播放音频
        Tool.playSound(this, 1);
    }

    /**
     * Called from the customer fragment; closes the filter panel only if it is open, since
     * showOrderTypeView would otherwise open it.
     */
    @Override
    public void hideOrderTypeView() {
        if (layoutOrderType.getVisibility() == View.VISIBLE) {
            showOrderTypeView();
        }
    }

    /**
     * Lets the customer fragment put its current status label in the title.
     */
    @Override
    public void showOrderType(String strTitle) {
        tvTitle.setText(strTitle);
    }

    /**
     * On each menu open, a first-time check shows the new-function screen once: an empty or "YES"
     * flag is set to "NO" and committed before the screen starts. The deposit row is re-evaluated
     * because a seller-info response may have changed DepositIsShow since onCreate.
     */
    private final SlidingMenu.OnOpenedListener openListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            if(TextUtils.isEmpty( PreferenceTool.get("isNewFauctionUse",""))
                    ||	PreferenceTool.get("isNewFauctionUse").equalsIgnoreCase("YES"))
            {
                PreferenceTool.initialize(HomeActivity.this);
                PreferenceTool.put("isNewFauctionUse", "NO");
                PreferenceTool.commit();
                startActivity(new Intent(HomeActivity.this, NewFunctionActivity.class));
            }
            View layout_mydeposit = findViewById(R.id.layout_mydeposit);
            if (PreferenceTool.get("DepositIsShow",false)) {
                layout_mydeposit.setVisibility(View.VISIBLE);
            }else {
                layout_mydeposit.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Re-fetches seller info on the avatar broadcast; the success callback stores the new
     * HeadImgSrc and redraws the menu avatar.
     */
    public class HeadImageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            if(intent.getAction().equals("com.mivanix.maiche.dealer.HeadImageBroadCast")){
                getSellerInfo();
            }
        }
    }


    /**
     * Labels the menu points entry with the cached per-account score stored by sellerInfoCallBack;
     * any exception, e.g. before slidingMenu exists, is ignored.
     */
    public class TotalScoreReveiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            try {
                TextView tvPoint = (TextView) slidingMenu.findViewById(R.id.tv_menu_user_point);
                tvPoint.setText("积分 " + PreferenceTool.get("jf_totalCount_" + PreferenceTool.get("AccountId")));
            } catch (Exception e) {}
        }
    }

    /**
     * Opens the ad screen with the show_mobile and change_password extras and finishes this
     * screen.
     */
    @Override
    public void pswClose() {
        Intent intent = new Intent(HomeActivity.this,
                ADActivity.class);
        intent.putExtra("show_mobile", "true");
        intent.putExtra("change_password", "true");
        startActivity(intent);
        finish();
    }

    /**
     * Lets a fragment exclude a view from the sliding menu's touch handling, e.g. a horizontally
     * scrolling child.
     */
    @Override
    public void addIgnoredView(View view) {
        slidingMenu.addIgnoredView(view);
    }

    @Override
    public void removeIgnoredView(View view) {
        // A null view clears every ignored view; a non-null one removes just that view.
        if (view != null) {
            slidingMenu.removeIgnoredView(view);
        } else {
            slidingMenu.clearIgnoredViews();
        }
    }
}
