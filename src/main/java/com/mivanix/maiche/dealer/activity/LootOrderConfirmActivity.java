/*
 * Shows a confirmation screen for a dealer's price quotation on a customer order and submits it.
 * onCreate reads the order, the quotation record and a map of post parameters from the intent
 * extras. It copies those parameters into an ordered request map and fills the views with car
 * name, stock, saving, bare price, fee total, validity date and plate city. Tapping confirm posts
 * the map to the quotation endpoint, and the success callback passes the returned score to
 * submitPrice. submitPrice either finishes with RESULT_CODE_CONFIRM or shows a points dialog whose
 * close callback finishes with that same result.
 */
package com.mivanix.maiche.dealer.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.QuotationRecordBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.QuotationRecordImpl;
import com.mivanix.maiche.dealer.listener.DialogListener;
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

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The activity is its own click listener for the cancel and confirm views, and its own
 * DialogListener when the points dialog is shown.
 */
public class LootOrderConfirmActivity extends EPBaseActivity implements View.OnClickListener,
        DialogListener {
    /**
     * Prefix for Logger tags; the callback appends its own name to it.
     */
    private static final String LOG_TAG = "LootOrderConfirmActivity ";
    private Button btnConfirm;
    private TextView tvTip;
    private TextView tvCarType;
    private TextView tvStock;
    private TextView tvButieAmount;
    private TextView tvSaveAmount;
    private TextView tvBarePrice;
    private TextView tvInsAmount;
    private TextView tvConditionDes;
    private TextView tvDueDate;
    private TextView tvCity;
    private LinearLayout linearLayoutButieAmount;
    private TextView tvConditionTipDes;
    /*补贴原因提示*/
    private TextView tv_condition_tip;
    /*补贴原因下方虚线*/
    private ImageView condition_dv;
    private OrderInfoBean m_orderInfoBean;
    /**
     * Request body built once in initPostParam and reused by every confirm tap; LinkedHashMap
     * keeps the keys in the order they are put.
     */
    private LinkedHashMap<String, String> param;
    /**
     * Quotation shown by fillData and saved locally by submitPrice after the server accepts the
     * submit.
     */
    QuotationRecordBean quotationInfoBean;

    /**
     * Callback for the submit request; only onSuccess moves the flow on, and the other paths leave
     * the screen open.
     */
    private RESTCallBack<JSONObject> sendQuotationInfoCallBack = new RESTCallBack<JSONObject>() {

        @Override
        public void onSuccess(final JSONObject responseInfo) {
            //自定义事件
            MobclickAgent.onEvent(LootOrderConfirmActivity.this, "Submit_Bid_success");
            // Defaults to "0" when Scores is missing or empty; submitPrice treats 0 as no points,
            // so it shows the plain success toast and finishes.
            String strScore = "0";
            if (!StringTool.strIsNull(responseInfo.getString("Scores")))
                strScore = responseInfo.getString("Scores");
            LootOrderConfirmActivity.this.submitPrice(strScore);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On transport failure the error is logged and a generic server error toast shown;
            // param is untouched, so confirm can be tapped again.
            Logger.e(LOG_TAG + "sendQuotationInfoCallBack", msg);
            ToastTool.showWarnToastInLogin(LootOrderConfirmActivity.this, ResourceTool.getString(R.string.error_server_error));
        }

        @Override
        public void onResultError(int code, String msg) {
            // Server-side errors show the message the server returned as is.
            ToastTool.showWarnToast(LootOrderConfirmActivity.this, msg);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lootorder_confirm);
        // The extras must carry "OrderInfoBean", "QuotationInfo" and "PostParam"; none is
        // null-checked before use.
        Bundle bundle = getIntent().getExtras();
        OrderInfoBean orderInfoBean = (OrderInfoBean) bundle.getSerializable("OrderInfoBean");
        m_orderInfoBean = (OrderInfoBean) bundle.getSerializable("OrderInfoBean");
        quotationInfoBean = (QuotationRecordBean) bundle.getSerializable("QuotationInfo");
        // Unchecked cast to a String map. initView must run before fillData, because fillData
        // writes to the view fields that initView assigns.
        HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable("PostParam");
        //初始化view
        initView();
        //初始化post参数
        initPostParam(map);
        //填充数据
        fillData(orderInfoBean, quotationInfoBean);
    }

    /***
     * 初始化页面代码
     */
    private void initView() {
        // Both the title bar cancel view and the confirm button are routed to onClick.
        findViewById(R.id.title_bar_cancel)
                .setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_quotation);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        btnConfirm = (Button) this.findViewById(R.id.lootorder_confirm_btn);
        btnConfirm.setOnClickListener(this);
        tvTip = (TextView) this.findViewById(R.id.lootorder_confirm_tv_tip);
        // Price tip starts hidden; fillData reveals it only when the bare price falls outside the
        // order's price bounds.
        tvTip.setVisibility(View.GONE);
        tvCarType = (TextView) this.findViewById(R.id.lootorder_confirm_tv_car_type);
        tvStock = (TextView) this.findViewById(R.id.lootorder_confirm_tv_stock);
        tvButieAmount = (TextView) this.findViewById(R.id.lootorder_confirm_tv_butie_amount);
        linearLayoutButieAmount = (LinearLayout) this.findViewById(R.id.lootorder_confirm_tv_butie_amount_linearlayout);
        // Subsidy row starts hidden; fillData shows it only for sell types "2" and "3".
        linearLayoutButieAmount.setVisibility(View.GONE);
        tvSaveAmount = (TextView) this.findViewById(R.id.lootorder_confirm_tv_save_amount);
        tvBarePrice = (TextView) this.findViewById(R.id.lootorder_confirm_tv_bare_price);
        tvInsAmount = (TextView) this.findViewById(R.id.lootorder_confirm_tv_ins_amount);
        tvConditionTipDes = (TextView) this.findViewById(R.id.lootorder_confirm_tv_condition_tip_des);
        tv_condition_tip = (TextView) this.findViewById(R.id.lootorder_confirm_tv_condition_tip);
        condition_dv = (ImageView) this.findViewById(R.id.condition_dv);
        tvConditionDes = (TextView) this.findViewById(R.id.lootorder_confirm_tv_condition_des);
        tvDueDate = (TextView) this.findViewById(R.id.lootorder_confirm_tv_due_date);
        tvCity = (TextView) this.findViewById(R.id.lootorder_confirm_tv_city);
    }

    /*****
     * 初始化提交服务的post参数
     * @param map
     */
    private void initPostParam(HashMap<String, String> map) {
        // Copies a fixed set of 21 keys; any other keys in map are dropped, and a key absent from
        // map is stored with a null value.
        param = new LinkedHashMap<>();
        param.put("clientVer", map.get("clientVer"));
        param.put("DealerDistance", map.get("DealerDistance"));
        param.put("MarketValue", map.get("MarketValue"));
        param.put("BarePrice", map.get("BarePrice"));
        param.put("MustCost", map.get("MustCost"));
        param.put("TotalAmount", map.get("TotalAmount"));
        param.put("Gift", map.get("Gift"));
        param.put("Condition", map.get("Condition"));
        param.put("Additional", map.get("Additional"));
        param.put("HasStock", map.get("HasStock"));
        param.put("VerInfo", map.get("VerInfo"));
        param.put("OrderId", map.get("OrderId"));
        param.put("ItemDetailList", map.get("ItemDetailList"));
        param.put("ItemDetailValueList", map.get("ItemDetailValueList"));
        param.put("ForceIns", map.get("ForceIns"));
        param.put("PurchaseTax", map.get("PurchaseTax"));
        param.put("TravelTax", map.get("TravelTax"));
        param.put("LicenseFee", map.get("LicenseFee"));
        param.put("InsAmount", map.get("InsAmount"));
        param.put("ReplaceSub", map.get("ReplaceSub"));
        param.put("TicketDays", map.get("TicketDays"));
    }

    /*****
     * 填充数据
     * @param orderInfoBean
     * @param quotationRecordBean
     */
    private void fillData(OrderInfoBean orderInfoBean, QuotationRecordBean quotationRecordBean) {
        //车名
        tvCarType.setText(orderInfoBean.getYearType() + "款 " + orderInfoBean.getOrder_SerialShowName() + " " + orderInfoBean.getCarName());
        //库存
        tvStock.setText(BusinessTool.getHasStockText(String.valueOf(quotationRecordBean.getStock()), this));
        // 设置橙色提示
        SpannableString sbStr = new SpannableString(String.format(
                ResourceTool.getString(R.string.quotation_price_common),
                String.format("%1$,9d", quotationRecordBean.getSaveAmount())
                        .trim()));
        // "%1$,9d" pads to 9 characters with grouping, so 12000 becomes "   12,000" and trim
        // leaves "12,000". The span starts at the index of "%s" in the raw template.
        int start = ResourceTool.getString(
                R.string.quotation_price_common).indexOf("%s");
        // The span runs to the end of the formatted text, so it colours the amount and any
        // template text after it. The start index is right only because the template text before
        // "%s" is unchanged by formatting.
        int end = sbStr.length();
        sbStr.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F26A3D")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSaveAmount.setText(sbStr);
        //补贴金额
        if (orderInfoBean.getOrder_SellType().equals("3") || orderInfoBean.getOrder_SellType().equals("2")) {
            linearLayoutButieAmount.setVisibility(View.VISIBLE);
            tvButieAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", quotationRecordBean.getReplaceSub()).trim()));
        } else {
            linearLayoutButieAmount.setVisibility(View.GONE);
        }

        //裸车价
        int iReferPrice = 0;
        // ReferPrice is in units of ten thousand, so "15.38" becomes 153800; a non-numeric value
        // leaves it at 0.
        if (orderInfoBean != null && StringTool.strIsNumber(orderInfoBean.getReferPrice()))
            iReferPrice = Tool.float2Int(Float.parseFloat(orderInfoBean.getReferPrice()) * 10000f);
        // Bare price is reference price minus saving, for example 153800 - 12000 = 141800; with a
        // zero reference price the result is negative.
        int iBarePrice = iReferPrice - quotationRecordBean.getSaveAmount();


        SpannableString sbStr1 = new SpannableString(String.format(
                ResourceTool.getString(R.string.quotation_price_common),
                String.format("%1$,9d", iBarePrice)
                        .trim()));
        // Same span rule as the saving amount, applied to the bare price text.
        start = ResourceTool.getString(
                R.string.quotation_price_common).indexOf("%s");
        end = sbStr1.length();
        sbStr1.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F26A3D")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBarePrice.setText(sbStr1);
        //购置税、保险、车船税、上牌费合计
        int amount = quotationRecordBean.getPurchaseTax() + quotationRecordBean.getInsAmount() + quotationRecordBean.getForceIns() + quotationRecordBean.getTravelTax() + quotationRecordBean.getLicenseFee();

        // The total adds PurchaseTax, InsAmount, ForceIns, TravelTax and LicenseFee and is shown
        // without colouring.
        tvInsAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", amount).trim()));
        //所含信息
        tvConditionDes.setText(quotationRecordBean.getAdditional());
        //有效期
        tvDueDate.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_day), TimeTool.getAfterXDay(quotationRecordBean.getTicketDays())));
        // Falls back to the "unselected" string when the order has no plate city name.
        String strPlateCity;
        if (StringTool.strIsNull(orderInfoBean.getOrder_LicensePlateCityName())) {
            strPlateCity = ResourceTool.getString(R.string.common_unselected);
        } else {
            strPlateCity = orderInfoBean.getOrder_LicensePlateCityName();
        }
        //“该客户在杭州上牌”，在如下情况显示：当客户的上牌城市跟经销商的业务城市不一致时
        if (!orderInfoBean.getOrder_LicensePlateCityId().equals(orderInfoBean.getQuotationInfo_DealerLocationId())) {
            // Reached when the plate city id differs from the dealer location id; the comparison
            // is by string equality on the two ids.
            tvCity.setTextColor(Color.parseColor("#F26A3D"));
            tvCity.setText("该客户在" + strPlateCity + "上牌");
            tvCity.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space in the layout, whereas GONE would collapse it.
            tvCity.setVisibility(View.INVISIBLE);
        }

        //提示 如果有值 则显示
        if (!StringTool.strIsNull(orderInfoBean.getPrice_LB()) && !StringTool.strIsNull(orderInfoBean.getPrice_LB_FormatString())
                && !StringTool.strIsNull(orderInfoBean.getPrice_UB()) && !StringTool.strIsNull(orderInfoBean.getPrice_UB_FormatString())) {
            // Bounds are converted from ten-thousand units like the reference price; they are
            // checked only when all four bound values are non-empty.
            float lowPrice = Float.parseFloat(orderInfoBean.getPrice_LB()) * 10000f;
            float upPrice = Float.parseFloat(orderInfoBean.getPrice_UB()) * 10000f;
            // Both bounds must be positive after truncation to int, or no tip is shown.
            if ((int) lowPrice > 0 && (int) upPrice > 0) {
                // Below the lower bound, the lower-bound text is shown. For example, with a lower
                // bound of 14.5 (145000), a bare price of 141800 triggers it.
                if (iBarePrice < (int) lowPrice) {
                    MobclickAgent.onEvent(this, "Price_Low");
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(orderInfoBean.getPrice_LB_FormatString());
                    Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_price_remmond);
                    // setCompoundDrawables draws with the drawable's own bounds, so a fixed 36x36
                    // pixel box is set first.
                    drawableLeft.setBounds(0, 0, 36, 36);
                    tvTip.setCompoundDrawables(drawableLeft, null, null, null);
                }
                // Above the upper bound, the upper-bound text and icon are shown; if both checks
                // pass, this one overwrites the first.
                if (iBarePrice > (int) upPrice) {
                    MobclickAgent.onEvent(this, "Price_Hight");
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(orderInfoBean.getPrice_UB_FormatString());
                    Drawable drawableLeft = getResources().getDrawable(R.drawable.heart);
                    drawableLeft.setBounds(0, 0, 36, 36);
                    tvTip.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_cancel:
                MobclickAgent.onEvent(this, "Submit_Bid_cancel");
                // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
                finish();
                break;
            case R.id.lootorder_confirm_btn:
                // Each confirm tap starts a new request built from the same param map.
                sendQuotationInfo();
                break;
            default:
                break;
        }
    }

    private void sendQuotationInfo() {
        try {
            // Network state is checked before any request is built; when offline, only a warning
            // toast is shown.
            if (Tool.isNetworkConnected(this)) {
                RESTHttp<JSONObject> http = new RESTHttp<>(this,
                        sendQuotationInfoCallBack, JSONObject.class);
                http.doSend(URLs.SEND_QUOTATION_INFO_URL, param,
                        HttpRequest.HttpMethod.POST, true);

                // The submit event is logged once doSend returns, before the callback reports
                // success or failure.
                MobclickAgent.onEvent(this, "Submit_Bid");
            } else {
                ToastTool
                        .showWarnToast(this, ResourceTool.getString(R.string.check_network));
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request is logged and answered with a
            // retry toast, leaving the screen open.
            Logger.e("LootOrderConfirmActivity sendQuotationInfo", ex.toString());
            ex.printStackTrace();
            ToastTool.showWarnToast(this, "提交失败，请重试");
        }
    }

    /**
     * 是否弹出积分
     */
    private void submitPrice(String strScore) {
        //成功后保存报价记录
        QuotationRecordImpl.getInstance(LootOrderConfirmActivity.this).saveQuotationRecord(quotationInfoBean);
        // The quotation record is saved before branching, so it is stored on every success path. A
        // non-numeric score takes the same exit as a score of zero or below.
        if (StringTool.strIsNumber(strScore)) {
            if (Integer.parseInt(strScore) <= 0) {
                ToastTool.showWarnToast(LootOrderConfirmActivity.this, ResourceTool.getString(R.string.item_lootorder_detail_submit_sucess));
                LootOrderConfirmActivity.this.setResult(LootOrderDetailActivity.RESULT_CODE_CONFIRM);
                LootOrderConfirmActivity.this.finish();
            } else {
                // A positive score opens the points dialog with this activity as listener; the
                // screen stays open until onCloseDialog runs.
                BusinessTool.showJifenDialog(LootOrderConfirmActivity.this, strScore, getResources().getString(R.string.popup_jifen_comment_looterdetail), this);
            }
        } else {
            ToastTool.showWarnToast(LootOrderConfirmActivity.this, ResourceTool.getString(R.string.item_lootorder_detail_submit_sucess));
            setResult(LootOrderDetailActivity.RESULT_CODE_CONFIRM);
            LootOrderConfirmActivity.this.finish();
        }
    }

    /**
     * Shows or hides the three condition tip views together; each view is null-checked on its own.
     */
    private void showCondition(boolean isConditionHasFocus) {
        if (isConditionHasFocus) {
            if (tvConditionTipDes != null) {
                tvConditionTipDes.setVisibility(View.VISIBLE);
            }
            if (tv_condition_tip != null) {
                tv_condition_tip.setVisibility(View.VISIBLE);
            }
            if (condition_dv != null) {
                condition_dv.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvConditionTipDes != null) {
                tvConditionTipDes.setVisibility(View.GONE);
            }
            if (tv_condition_tip != null) {
                tv_condition_tip.setVisibility(View.GONE);
            }
            if (condition_dv != null) {
                condition_dv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 积分弹窗关闭时
     * 关闭当前页面
     */
    @Override
    public void onCloseDialog() {
        // Returns the same result code as the zero-score path, so the detail screen sees a
        // successful submit either way.
        setResult(LootOrderDetailActivity.RESULT_CODE_CONFIRM);
        finish();
    }
}
