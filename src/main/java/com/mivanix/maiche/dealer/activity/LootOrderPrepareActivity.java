/*
 * Shows a submitted order's details with a countdown to its quotation deadline, then hands the
 * dealer on to the detail screen. onCreate reads the OrderId extra, and getData sends a GET
 * request. orderInfoCallBack takes the first returned order, fills the views through fillData and
 * posts a list-refresh event; when no order comes back it toasts and finishes. fillData starts a
 * CodeCount timer from the parsed deadline minus the application's server time, and the timer
 * shows a timeout dialog when it ends. The start button opens the detail screen for a result, and
 * any result for that request closes this screen.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.GetOrderDetailResponseBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.TimeTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.simple.eventbus.EventBus;

/**
 * 提交订单之后的准备界面
 */
public class LootOrderPrepareActivity extends EPBaseActivity implements View.OnClickListener {
    /**
     * Request code for the detail screen. onActivityResult closes this screen on any result for
     * it, whatever the result code.
     */
    private static final int REQUEST_CODE_QUOTATION = 1234;
    private TextView tvPrepareMinute, tvPrepareCustomerName, tvPrepareCarType, tvPrepareCarColor
            , tvPrepareCarColorIn, tvPrepareCarDayDeposit, tvPrepareCustomers,tvPreparePlateCity;
    private Button btnPrepareStart;
    private OrderInfoBean orderInfoBean;
    private String orderId;
    /**
     * Countdown started by fillData. It is kept as a field so that a later fill can cancel the old
     * timer and onDestroy can stop it.
     */
    CodeCount codeCount;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lootorder_prepare);
        initView();
        // Built after initView and before getData, which shows it. Every callback path in
        // orderInfoCallBack dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getText(R.string.progress_loading));

        // Must be set before getData, which sends it as the OrderId parameter. setOrderId changes
        // it only for later requests.
        orderId = getIntent().getStringExtra("OrderId");
        getData();
    }

    private void initView() {
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        tvPrepareMinute = (TextView) findViewById(R.id.loot_order_prepare_countdown_minute);
        tvPrepareCustomerName = (TextView) findViewById(R.id.loot_order_prepare_name);
        tvPrepareCarType = (TextView) findViewById(R.id.loot_order_prepare_cartype);
        tvPrepareCarColor = (TextView) findViewById(R.id.loot_order_prepare_carcolor);
        tvPrepareCarColorIn = (TextView) findViewById(R.id.loot_order_prepare_carcolor_interior);
        tvPrepareCarDayDeposit = (TextView) findViewById(R.id.loot_order_prepare_day_deposit);
        tvPrepareCustomers = (TextView) findViewById(R.id.loot_order_prepare_customers);
        btnPrepareStart = (Button) findViewById(R.id.loot_order_prepare_start_btn);
        btnPrepareStart.setOnClickListener(this);
        tvPreparePlateCity = (TextView) findViewById(R.id.tv_loot_order_prepare_license_plate_city);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.loot_order_prepare_start_btn:
                Intent intent = new Intent(this, LootOrderDetailActivity.class);
                intent.putExtra("OrderId", orderId);
                startActivityForResult(intent, REQUEST_CODE_QUOTATION);
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling or finishing the detail screen both land here, so this screen closes either way.
     * Other request codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_QUOTATION) {
            finish();
        }

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Shows the loading dialog and sends OrderId and clientVer as a GET. The answer arrives in
     * orderInfoCallBack.
     */
    private void getData() {
        progressDialog.show();
        RESTHttp<GetOrderDetailResponseBean> http = new RESTHttp<GetOrderDetailResponseBean>(this,
                orderInfoCallBack, GetOrderDetailResponseBean.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("OrderId", orderId);
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_ORDER_INFO_URL, param, HttpRequest.HttpMethod.GET, true);

    }

    private RESTCallBack<GetOrderDetailResponseBean> orderInfoCallBack = new RESTCallBack<GetOrderDetailResponseBean>() {
        @Override
        public void onSuccess(GetOrderDetailResponseBean responseInfo) {
            Tool.dismissDialog(LootOrderPrepareActivity.this, progressDialog);
            try {

                // Only the first order is used. A null or empty array counts as a failed rob, so
                // the screen toasts and closes.
                if (responseInfo.getOrderInfo() != null && responseInfo.getOrderInfo().length > 0) {
                    orderInfoBean = responseInfo.getOrderInfo()[0];
                    fillData(orderInfoBean);
                    // Posts an empty payload tagged "Async_Order_List" so that subscribers to that
                    // tag reload the order list.
                    EventBus.getDefault().post("", "Async_Order_List");//刷新抢单列表
                } else {
                    ToastTool.showWarnToast(LootOrderPrepareActivity.this,
                            ResourceTool.getString(R.string.item_lootorder_submit_rob_failed));
                    finish();
                }
            } catch (Exception e) {
                // An exception while filling the views is printed and told as a failed load.
                // Views set before it keep their values and the screen stays open.
                e.printStackTrace();
                ToastTool.showWarnToast(LootOrderPrepareActivity.this,
                        ResourceTool.getString(R.string.item_lootorder_submit_loading_failed));
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Logger.e("LootOrderPrepareActivity orderInfoCallBack", msg);
            Tool.dismissDialog(LootOrderPrepareActivity.this, progressDialog);
            // A network failure shows a server-error toast, but unlike an empty result it leaves
            // the screen open.
            ToastTool.showWarnToastInLogin(LootOrderPrepareActivity.this,
                    ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            // A result error from the server shows the loading-failed toast and keeps the screen
            // open.
            Tool.dismissDialog(LootOrderPrepareActivity.this, progressDialog);
            ToastTool.showWarnToast(LootOrderPrepareActivity.this,
                    ResourceTool.getString(R.string.item_lootorder_submit_loading_failed));
        }
    };

    /**
     * Starts the timer first and then sets the text fields. A null bean leaves every view
     * untouched.
     */
    private void fillData(OrderInfoBean orderInfoBean) {
        if (orderInfoBean != null) {
            String timeOutStr = orderInfoBean
                    .getQuotationInfo_FullTimeOut();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date;
            try {

                // A blank deadline starts no timer. A parse error is only printed, because the
                // catch ends before the text fields and they are still filled.
                if (!StringTool.strIsNull(timeOutStr)) {
                    date = sdf.parse(timeOutStr);

                    // Cancels the previous timer so that two timers never write to tvPrepareMinute
                    // at once. After this block codeCount is always null, so a new timer is always
                    // built.
                    if (codeCount != null) {
                        codeCount.cancel();
                        codeCount = null;
                    }

                    if (codeCount == null) {
                        // The span is the deadline minus the server time. For example, a deadline
                        // of 12:30:00 with server time 12:00:00 gives 1,800,000 ms, ticking every
                        // 1000 ms. A deadline already past gives a non-positive span, which
                        // CountDownTimer ends at once, so the timeout dialog appears straight
                        // away.
                        codeCount = new CodeCount(date.getTime() - MaicheDealerApplication.getInstance().getServerTime(),
                                1000, tvPrepareMinute);
                    }
                    codeCount.start();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            tvPrepareCustomerName.setText(orderInfoBean.getUser_RealName());
            // Joined as year + "款 " + serial name + " " + car name.
            String carTypeStr = orderInfoBean.getYearType() + "款 " + orderInfoBean.getOrder_SerialShowName() + " " + orderInfoBean.getCarName();
            tvPrepareCarType.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_car_type), carTypeStr));
            String colorNameStr = orderInfoBean.getOrder_ColorName();
            if (StringTool.strIsNull(colorNameStr)) {
                colorNameStr = ResourceTool.getString(R.string.common_unselected);
            }
            tvPrepareCarColor.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_color), colorNameStr));
            String colorInStr = orderInfoBean.getOrder_Decoration();
            // An interior value of "-1" is shown as unselected, the same as an empty one.
            if (StringTool.strIsNull(colorInStr) || colorInStr.equals("-1")) {
                colorInStr = ResourceTool.getString(R.string.common_unselected);
            }
            tvPrepareCarColorIn.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_color_in), colorInStr));
            String strPlateCity;
            if (StringTool.strIsNull(orderInfoBean.getOrder_LicensePlateCityName())) {
                strPlateCity = ResourceTool.getString(R.string.common_unselected);
            } else {
                strPlateCity = orderInfoBean.getOrder_LicensePlateCityName();
            }
            String strLicenseCity = String.format(ResourceTool.getString(R.string.plate_city), strPlateCity);
            SpannableString spannableString = new SpannableString(strLicenseCity);
            // When the plate city differs from the dealer's location, the text is red from the
            // position of %s in the template to the string's end. For a template "City: %s", the
            // red starts at 6 and also covers any template text after the city.
            if (!orderInfoBean.getOrder_LicensePlateCityId().equals(orderInfoBean.getQuotationInfo_DealerLocationId())) {
                int start = ResourceTool.getString(R.string.plate_city).indexOf("%s");
                int end = strLicenseCity.length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvPreparePlateCity.setText(spannableString);
            String s = orderInfoBean.getOrder_SellTime() + "日内";
            // The first two entries of the returned array are joined into the sell-type text.
            String[] strings = BusinessTool.getSellType(orderInfoBean.getOrder_SellType());
            String sellType = strings[0] + strings[1];
            String earnest = orderInfoBean.getPayOrder_TotalAmount();
            SpannableString sp;
            // A numeric, positive deposit adds the second sentence with the amount highlighted.
            // Otherwise only the first sentence with the sell type is shown.
            if (StringTool.strIsNumber(earnest) && Integer.parseInt(earnest) > 0) {
                String strInitComment = (ResourceTool.getString(R.string.loot_order_prepare_comment_1) + ResourceTool.getString(R.string.loot_order_prepare_comment_2));
                String prepareCarDeposit = orderInfoBean.getPayOrder_TotalAmount() + "元";
                String strComment = String.format(strInitComment, sellType, prepareCarDeposit);
                sp = new SpannableString(strComment);
                // Starts at the template index of %2$s, shifted by how much putting sellType in
                // place of %1$s shortened or lengthened the text. For a template "A%1$sB%2$s" and
                // sellType "XY", that is 6 - (4 - 2) = 4, where the deposit starts in "AXYB…".
                int start = strInitComment.indexOf("%2$s") - ("%1$s".length() - sellType.length());
                int end = start + prepareCarDeposit.length();
                sp.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#F26A3D")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String strInitComment = ResourceTool.getString(R.string.loot_order_prepare_comment_1);
                String strComment = String.format(strInitComment, sellType);
                sp = new SpannableString(strComment);
            }
            tvPrepareCarDayDeposit.setText(sp);

            tvPrepareCustomers.setTextColor(getResources().getColor(R.color.orange));
            // Fills in the order's selected-dealer count, shown in orange.
            tvPrepareCustomers.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_seldealer_num), orderInfoBean.getOrder_SelDealerNum()));
        }
    }

    /**
     * 弹出超时对话框
     */
    private void showTimeOutDialog() {
        // The OK button only dismisses the dialog. The screen stays open after a timeout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceTool.getString(R.string.app_name));
        builder.setPositiveButton(ResourceTool.getString(R.string.surebutton), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }

            }

        });
        builder.setMessage(R.string.item_lootorder_detail_submit_timeout);
        // The dialog is shown only while isRunning holds and the activity is not finishing, so a
        // timer ending during close shows nothing.
        if (isRunning && !isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Writes the remaining time into the given view on each tick. When it ends it writes "0" and
     * raises the timeout dialog.
     */
    class CodeCount extends CountDownTimer {
        private TextView textView;

        public CodeCount(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onFinish() {
            this.textView.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_countdown_minute), "0"));
            showTimeOutDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.textView.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_countdown_minute)
                    , TimeTool.timeToMinuteString(millisUntilFinished / 1000)));

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so that analytics time only the visible period.
        MobclickAgent.onPageStart(LootOrderPrepareActivity.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LootOrderPrepareActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks and the timeout dialog from firing after the activity is destroyed.
        if (codeCount != null) {
            codeCount.cancel();
        }
    }

}
