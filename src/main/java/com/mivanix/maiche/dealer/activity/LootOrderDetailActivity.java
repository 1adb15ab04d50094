/*
 * Lets a dealer fill in and send a price quotation for one order. It fetches the order named by
 * the launching intent, fills the form from the server's fee values or from the last quotation
 * saved on the device for the same account and car, and keeps the bare price, purchase tax and
 * total in step as fields lose focus. Each amount field shows formatted money text while its view
 * tag holds the plain number that calculations, validation and the outgoing parameters read.
 * Sending validates every field, requires an expiry period, then passes the order, a quotation
 * record and POST parameters to a confirm screen.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.GetOrderDetailResponseBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.QuotationRecordBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.QuotationRecordImpl;
import com.mivanix.maiche.dealer.listener.DialogListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.TimeTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * Screen state is split between view tags, which hold each amount as a plain number, and a few int
 * fields (iLastSaveAmount, iMustCost, hasStock, iTicketDays) that the calculation, validation and
 * submit methods all read. The order detail callback drives the first fill; focus changes and
 * clicks drive every later recalculation.
 */
public class LootOrderDetailActivity extends EPBaseActivity implements View.OnClickListener, DialogListener {
    /**
     * Request and result codes come in pairs that onActivityResult checks together: a confirm
     * result closes this screen after a successful send.
     */
    public final static int REQUEST_CODE_CONFIRM = 1024;
    public final static int RESULT_CODE_CONFIRM = 2048;
    /**
     * A condition result brings back the chosen conditions as display text and as JSON.
     */
    public final static int REQUEST_CODE_CONDITION = 1025;
    public final static int RESULT_CODE_CONDITION = 2049;
    /**
     * A number-picker result carries the custom number of days the quotation stays valid.
     */
    public final static int REQUEST_CODE_NUMBER_PICKER = 1026;
    public final static int RESULT_CODE_NUMBER_PICKER = 2050;

    /**
     * Ends with a space because every log call appends the method or callback name directly after
     * it.
     */
    private final static String LOG_TAG = "LootOrderDetailActivity ";

    private TextView tvDealerCount;
    private TextView tvCarType;
    private TextView tvReferPrice;
    private TextView tvReferPriceUpdate;
    private EditText etSaveAmount;
    private TextView tvBarePrice;
    private TextView tvBarePriceDown;
    private EditText etReplaceSubmount;
    private EditText etPurchaseTax;
    private EditText etForceIns;
    private EditText etTravelTax;
    private EditText etLicenseFee;
    private EditText etInsAmount;
    private TextView tvTotalAmount;
    private TextView tvDueDate;
    private EditText tvQuotationExpiryDate;
    private Button btnQuotationExpiryDate7Day;
    private Button btnQuotationExpiryDate14Day;
    private Button btnQuotationExpiryDate30Day;
    private Button btnQuotationExpiryDateCustomerDay;
    private TextView tvCondition;
    private TextView tvReplaceSubLabel;
    private RadioGroup rgStock;
    private ProgressDialog progressDialog;
    private RelativeLayout layout_title;
    private RelativeLayout condition_ct;
    private ImageView condition_dv;
    private ImageView ivReplaceSubDividerLine;
    private ScrollView scrollView;

    /**
     * Gap in dp kept between the top of the scroll area and a field scrolled into view. onCreate
     * converts it to pixels into MAX_TOPPADDING_PX, which only movetoFocusView reads; at a density
     * of 3 the gap is 204 px.
     */
    private final int MAX_TOPPADDING_DP = 68;
    private int MAX_TOPPADDING_PX = 0;

    /**
     * Backing value for the property that the height animation drives by name. Setting it through
     * setIReferPriceUpdateTvHeight also resizes the refer price update tip.
     */
    private int iReferPriceUpdateTvHeight;

    /**
     * Discount that the current bare price and purchase tax were computed from. Starts at -9999
     * and is overwritten once the order loads, by fillLastQuotationInfo or caculateTaxAndFee. The
     * discount field's focus handler compares against it, and getCurrentQuotationInfo writes it
     * into the record.
     */
    private int iLastSaveAmount = -9999;
    /**
     * Sum of the fee fields as last computed by caculateTotalAmount; getPostParam sends it as
     * MustCost.
     */
    private int iMustCost = 0;
    /**
     * Id of the selected stock option. initStock replaces the starting 3 with the first option's
     * key, so 3 remains only when the option list is empty.
     */
    private int hasStock = 3;

    /**
     * Zero means no expiry period has been chosen yet, and fixQuotationInfo refuses to send while
     * it is zero or less.
     */
    private int iTicketDays = 0; // 报价单有效天数

    // 首次获取的订单信息
    private OrderInfoBean orderInfoBean;
    /**
     * Read from the OrderId intent extra in onCreate; it is sent both when loading the order and
     * in the POST parameters.
     */
    private String orderId;
    /**
     * Fee values from the server under the keys ForceIns, TravelTax, LicenseFee and
     * PurchaseTaxRate. Starts as an empty object and is replaced by the response's necessary-fee
     * object before fillData reads it.
     */
    private JSONObject taxAndFee;

    // 上一次的报价记录
    private QuotationRecordBean quotationRecordBean;

    /**
     * Shared by the discount field, the replacement subsidy field and the five fee fields. Gaining
     * focus scrolls the field into view and puts the raw number back for editing. Losing focus
     * strips a trailing unit character, writes the money-formatted number with the unit as text,
     * and stores the raw string as the tag. It then recalculates the total where that field counts
     * toward it.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Scrolls before the dealer count is hidden below, so movetoFocusView still
                // subtracts that line's height while it is shown.
                movetoFocusView(v);

                if (tvDealerCount.isShown()) {
                    tvDealerCount.setVisibility(View.GONE);
                }
            }
            ((EditText) v).setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(8)
            });

            if (hasFocus) {
                ((EditText) v).setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(6)
                });
                // Only a tag holding a positive amount puts the raw number back into the text, and
                // a field showing "0元" becomes "0". A tag that is not a number (a failed check
                // focuses its field) leaves the text as it is.
                if (v.getTag() != null && StringTool.strIsNumber(v.getTag().toString())) {
                    if (Integer.parseInt(StringTool.formatMoneyStringToCommon(v.getTag().toString())) > 0) {
                        ((EditText) v).setText(v.getTag().toString());
                    } else if ("0元".equals(((EditText) v).getText().toString())) {
                        ((EditText) v).setText("0");
                    }
                }
            } else {
                // Will hold the field text without its unit character, or the whole text when
                // there is none.
                String str = null;
                switch (v.getId()) {
                    case R.id.et_quotation_save_amount:
                        if (((EditText) v).getText().toString().contains("元")) {
                            // subSequence drops the last character, which relies on the unit
                            // character being the final one, as the focus-loss formatting leaves
                            // it.
                            str = ((EditText) v).getText().subSequence(0, ((EditText) v).getText().length() - 1).toString();
                        } else
                            str = ((EditText) v).getText().toString();
                        // An emptied field gets a null tag; caculateTotalAmount counts a null tag
                        // as 0, and the validators rebuild a tag from the text.
                        if (StringTool.strIsNull(str)) {
                            ((EditText) v).setText("");
                            v.setTag(null);
                        } else {
                            ((EditText) v).setText(String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(str)));
                            v.setTag(str);
                        }
                        // 优惠金额变化时重新计算总额
                        if (etSaveAmount.getTag() != null) {
                            int saveAmount = Integer.parseInt(StringTool.formatMoneyStringToCommon(etSaveAmount.getTag().toString()));
                            if (iLastSaveAmount != saveAmount) {
                                caculateTotalAmount();
                            }
                        } else {
                            caculateTotalAmount();
                        }
                        break;
                    // The five fee fields feed the total directly, so every focus loss on one of
                    // them recalculates it.
                    case R.id.et_quotation_purchase_tax:
                    case R.id.et_quotation_force_ins:
                    case R.id.et_quotation_travel_tax:
                    case R.id.et_quotation_license_fee:
                    case R.id.et_quotation_ins_amount:
                        if (((EditText) v).getText().toString().contains("元")) {
                            str = ((EditText) v).getText().subSequence(0, ((EditText) v).getText().length() - 1).toString();
                        } else
                            str = ((EditText) v).getText().toString();
                        if (StringTool.strIsNull(str)) {
                            ((EditText) v).setText("");
                            v.setTag(null);
                        } else {
                            ((EditText) v).setText(String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(str)));
                            v.setTag(str);
                        }
                        caculateTotalAmount();
                        break;
                    // The replacement subsidy is only reformatted and tagged; caculateTotalAmount
                    // never reads it, so no recalculation follows.
                    case R.id.et_quotation_replacesub_amount:
                        if (((EditText) v).getText().toString().contains("元")) {
                            str = ((EditText) v).getText().subSequence(0, ((EditText) v).getText().length() - 1).toString();
                        } else
                            str = ((EditText) v).getText().toString();
                        if (StringTool.strIsNull(str)) {
                            ((EditText) v).setText("");
                            v.setTag(null);
                        } else {
                            ((EditText) v).setText(String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(str)));
                            v.setTag(str);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles the order detail request that getData sends. Each outcome first dismisses the
     * progress dialog that getData showed.
     */
    private RESTCallBack<GetOrderDetailResponseBean> orderInfoCallBack = new RESTCallBack<GetOrderDetailResponseBean>() {
        @Override
        public void onSuccess(GetOrderDetailResponseBean responseInfo) {
            Tool.dismissDialog(LootOrderDetailActivity.this, progressDialog);
            try {
                // Only the first entry of the returned order array is used; a null or empty array
                // ends the screen with a warning toast.
                if (responseInfo.getOrderInfo() != null && responseInfo.getOrderInfo().length > 0) {
                    orderInfoBean = responseInfo.getOrderInfo()[0];
                    // taxAndFee must be replaced before fillData runs, because fillData reads the
                    // fee keys from it.
                    taxAndFee = responseInfo.getNecessaryFee();
                    fillData(orderInfoBean, responseInfo.getManufacturerReferPrice());
                    // 同步订单列表
                    EventBus.getDefault().post("", "Async_Order_List");
                } else {
                    ToastTool.showWarnToast(LootOrderDetailActivity.this, ResourceTool.getString(R.string.item_lootorder_submit_loading_failed));
                    finish();
                }
            } catch (Exception e) {
                // Any exception while filling is only logged, so the form keeps whatever fillData
                // had set before the failure and the screen stays open.
                Logger.e(LOG_TAG + "orderInfoCallBack", e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A transport failure shows a server-error dialog whose button only dismisses it; the
            // screen stays open with whatever the form held.
            Logger.e(LOG_TAG + "orderInfoCallBack", msg);
            Tool.dismissDialog(LootOrderDetailActivity.this, progressDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(LootOrderDetailActivity.this);
            builder.setMessage(R.string.error_server_error);
            builder.setPositiveButton(
                    ResourceTool.getString(
                            R.string.surebutton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            // A result error shows the load-failed message in a dialog. Unlike the empty-result
            // path in onSuccess, the screen is not finished.
            Tool.dismissDialog(LootOrderDetailActivity.this, progressDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(LootOrderDetailActivity.this);
            builder.setMessage(R.string.item_lootorder_submit_loading_failed);
            builder.setPositiveButton(
                    ResourceTool.getString(
                            R.string.surebutton),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getData, because the response callback writes into the views it
        // looks up.
        setContentView(R.layout.activity_quotation);

        initView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(ResourceTool.getString(R.string.progress_loading));
        // The order id comes from the OrderId extra; setOrderId can replace it later.
        orderId = getIntent().getStringExtra("OrderId");
        // Set before the request is sent, so fee lookups have an object to read until the response
        // replaces it.
        taxAndFee = new JSONObject();
        getData();
        // Converted once here; only movetoFocusView reads the pixel value.
        MAX_TOPPADDING_PX = ResourceTool.dip2px(LootOrderDetailActivity.this, MAX_TOPPADDING_DP);
    }

    /**
     * Looks up every view and wires listeners. The repeated Selection.setSelection blocks place
     * the cursor after any text the layout preset in a field.
     */
    private void initView() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        tvDealerCount = (TextView) findViewById(R.id.tv_quotation_dealer_count);
        tvCarType = (TextView) findViewById(R.id.tv_quotation_car_type);
        tvReferPriceUpdate = (TextView) findViewById(R.id.tv_quotation_refer_price_update_time);
        tvReferPrice = (TextView) findViewById(R.id.tv_quotation_refer_price);
        etSaveAmount = (EditText) findViewById(R.id.et_quotation_save_amount);
        CharSequence csSaveAmount = etSaveAmount.getText();
        if (csSaveAmount instanceof Spannable) {
            Spannable spanText = (Spannable) csSaveAmount;
            Selection.setSelection(spanText, csSaveAmount.length());
        }
        etSaveAmount.setOnFocusChangeListener(onFocusChangeListener);
        tvBarePrice = (TextView) findViewById(R.id.tv_quotation_bare_price);
        tvReplaceSubLabel = (TextView) findViewById(R.id.tv_quotation_replacesub_label);
        etReplaceSubmount = (EditText) findViewById(R.id.et_quotation_replacesub_amount);
        ivReplaceSubDividerLine = (ImageView) findViewById(R.id.iv_quotation_replacesub_divider_line);
        CharSequence csButie = etReplaceSubmount.getText();
        if (csButie instanceof Spannable) {
            Spannable spanText = (Spannable) csButie;
            Selection.setSelection(spanText, csButie.length());
        }
        // Integer 0 tag: judgeButieAmount treats a tag of 0 like a missing one and rebuilds it
        // from the text. getPostParam can also read this tag when the field is never edited.
        etReplaceSubmount.setTag(0);
        etReplaceSubmount.setOnFocusChangeListener(onFocusChangeListener);
        tvCondition = (TextView) findViewById(R.id.tv_quotation_condition);
        // The empty JSON object is the default conditions value, read by getCurrentQuotationInfo
        // and getPostParam when nothing has been chosen.
        tvCondition.setTag("{}");
        tvCondition.setOnClickListener(this);
        condition_ct = (RelativeLayout) findViewById(R.id.condition_ct);
        condition_dv = (ImageView) findViewById(R.id.condition_dv);

        // 准现车
        initStock();

        // 购置税
        etPurchaseTax = (EditText) findViewById(R.id.et_quotation_purchase_tax);
        etPurchaseTax.setOnFocusChangeListener(onFocusChangeListener);
        etPurchaseTax.setOnClickListener(this);
        CharSequence csPurchaseTax = etPurchaseTax.getText();
        if (csPurchaseTax instanceof Spannable) {
            Spannable spanText = (Spannable) csPurchaseTax;
            Selection.setSelection(spanText, csPurchaseTax.length());
        }
        // 交强险
        etForceIns = (EditText) findViewById(R.id.et_quotation_force_ins);
        etForceIns.setOnFocusChangeListener(onFocusChangeListener);
        CharSequence csForceIns = etForceIns.getText();
        if (csForceIns instanceof Spannable) {
            Spannable spanText = (Spannable) csForceIns;
            Selection.setSelection(spanText, csForceIns.length());
        }
        // 车船税
        etTravelTax = (EditText) findViewById(R.id.et_quotation_travel_tax);
        etTravelTax.setOnFocusChangeListener(onFocusChangeListener);
        CharSequence csTravelTax = etTravelTax.getText();
        if (csTravelTax instanceof Spannable) {
            Spannable spanText = (Spannable) csTravelTax;
            Selection.setSelection(spanText, csTravelTax.length());
        }
        // 上牌费
        etLicenseFee = (EditText) findViewById(R.id.et_quotation_license_fee);
        etLicenseFee.setOnFocusChangeListener(onFocusChangeListener);
        CharSequence csLicenseFee = etLicenseFee.getText();
        if (csLicenseFee instanceof Spannable) {
            Spannable spanText = (Spannable) csLicenseFee;
            Selection.setSelection(spanText, csLicenseFee.length());
        }
        // 保险折金
        etInsAmount = (EditText) findViewById(R.id.et_quotation_ins_amount);
        etInsAmount.setOnFocusChangeListener(onFocusChangeListener);
        CharSequence csInsAmount = etInsAmount.getText();
        if (csInsAmount instanceof Spannable) {
            Spannable spanText = (Spannable) csInsAmount;
            Selection.setSelection(spanText, csInsAmount.length());
        }
        tvTotalAmount = (TextView) findViewById(R.id.tv_quotation_total_amount);
        // The total shows 0 until caculateTotalAmount replaces it once the order has loaded.
        tvTotalAmount.setText("0");
        tvDueDate = (TextView) findViewById(R.id.tv_quotation_due_date);
        tvBarePriceDown = (TextView) findViewById(R.id.tv_quotation_bare_price_down);
        findViewById(R.id.btn_send_quotation).setOnClickListener(this);
        // 报价单有效期
        btnQuotationExpiryDate7Day = (Button) findViewById(R.id.btn_quotation_expiry_date_7_day);
        btnQuotationExpiryDate7Day.setOnClickListener(this);
        btnQuotationExpiryDate14Day = (Button) findViewById(R.id.btn_quotation_expiry_date_14_day);
        btnQuotationExpiryDate14Day.setOnClickListener(this);
        btnQuotationExpiryDate30Day = (Button) findViewById(R.id.btn_quotation_expiry_date_30_day);
        btnQuotationExpiryDate30Day.setOnClickListener(this);
        btnQuotationExpiryDateCustomerDay = (Button) findViewById(R.id.btn_quotation_expiry_date_customer_day);
        btnQuotationExpiryDateCustomerDay.setOnClickListener(this);
        // Default custom period of 2 days; changeQuotationExpiryDateButtonStatus replaces this tag
        // with each picked value, and onClick parses it.
        btnQuotationExpiryDateCustomerDay.setTag(2); // 里面保存的是天数
        tvQuotationExpiryDate = (EditText) findViewById(R.id.tv_quotation_expiry_date);
        // iTicketDays still holds its starting 0 here, so both date views show the choose-expiry
        // prompt until a period button is pressed. The other branch would format a date
        // iTicketDays days ahead for both views.
        if (iTicketDays == 0) {
            tvQuotationExpiryDate.setText(R.string.quotation_select_expiry_date);
            tvDueDate.setText(R.string.quotation_select_expiry_date);
        } else {
            String strDay = TimeTool.getAfterXDay(iTicketDays);
            tvQuotationExpiryDate.setText(String.format(ResourceTool.getString(R.string.quotation_quotation_expiry_date_tip), strDay));
            tvDueDate.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_day), strDay));
        }

        scrollView = (ScrollView) findViewById(R.id.sv_quotation);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.requestFocus();
    }

    /**
     * 初始化准现车选项
     */
    private void initStock() {
        // Builds one radio button per entry of the stock option map, in the map's iteration order.
        // Each key becomes the button id, so keys must be integer strings or parseInt throws.
        Map<String, String> stockMap = BusinessTool.getHasStockList(this);
        rgStock = (RadioGroup) findViewById(R.id.rg_quotation_stock);
        Iterator<Map.Entry<String, String>> iter = stockMap.entrySet().iterator();
        int count = 0;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(Integer.parseInt(entry.getKey()));
            // Zero width with the same weight on every button splits the row evenly, whatever the
            // number of options.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 25;
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(android.R.color.transparent);
            // The first button gets the left-rounded background and the last the right-rounded
            // one. With a single option the first branch wins, so that option gets the left
            // background.
            if (count == 0) {
                radioButton.setBackgroundResource(R.drawable.quotation_expiry_date_radio_button_left_selector);
            } else if (count == (stockMap.size() - 1)) {
                radioButton.setBackgroundResource(R.drawable.quotation_expiry_date_radio_button_right_selector);
            } else {
                radioButton.setBackgroundResource(R.drawable.quotation_expiry_date_radio_button_middle_selector);
            }
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ResourceTool.getColor(R.color.blue));
            radioButton.setText(entry.getValue().trim());
            // The first option starts checked. The change listener is attached only after the
            // loop, so setChecked here does not fire it; that is why the white text and hasStock
            // are set by hand.
            if (count == 0) {
                radioButton.setTextColor(ResourceTool.getColor(R.color.white));
                radioButton.setChecked(true);
                hasStock = Integer.parseInt(entry.getKey());
            }
            // setPadding takes pixels, so this vertical padding of 15 does not scale with screen
            // density.
            radioButton.setPadding(0, 15, 0, 15);
            rgStock.addView(radioButton);
            count++;
        }
        // On every change each button is reset to blue, then the checked one is turned white and
        // its id becomes hasStock.
        rgStock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    ((RadioButton) group.getChildAt(i)).setTextColor(ResourceTool.getColor(R.color.blue));
                    if (checkedId == group.getChildAt(i).getId()) {
                        ((RadioButton) group.getChildAt(i)).setTextColor(ResourceTool.getColor(R.color.white));
                        hasStock = group.getChildAt(i).getId();
                    }
                }
            }
        });
    }

    /**
     * 改变报价单有效日期的状态
     *
     * @param type
     * @param day  type为1，2，3，4有效
     *             1 - 7天有效
     *             2 - 14天有效
     *             3 - 30天有效
     *             4 - 自定义
     */
    private void changeQuotationExpiryDateButtonStatus(int type, int day) {
        // Clearing the discount field's focus first runs its focus-loss handler, which formats the
        // discount and may recalculate the total before the expiry changes.
        if (etSaveAmount.hasFocus()) {
            etSaveAmount.clearFocus();
        }
        // Removes any expiry error that fixQuotationInfo left once a period is picked.
        tvQuotationExpiryDate.setError(null);
        // Each case gives the chosen button the checked drawable and the others the normal one.
        // changeButtonStyle resets every text colour to blue, so the chosen one is turned white
        // afterwards. A type outside 1 to 4 leaves the buttons as they were.
        switch (type) {
            case 1:
                changeButtonStyle(btnQuotationExpiryDate7Day, R.drawable.quotation_expiry_date_radio_button_left_checked);
                changeButtonStyle(btnQuotationExpiryDate14Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDate30Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDateCustomerDay, R.drawable.quotation_expiry_date_radio_button_right_normal);
                btnQuotationExpiryDate7Day.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                changeButtonStyle(btnQuotationExpiryDate7Day, R.drawable.quotation_expiry_date_radio_button_left_normal);
                changeButtonStyle(btnQuotationExpiryDate14Day, R.drawable.quotation_expiry_date_radio_button_middle_checked);
                changeButtonStyle(btnQuotationExpiryDate30Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDateCustomerDay, R.drawable.quotation_expiry_date_radio_button_right_normal);
                btnQuotationExpiryDate14Day.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                changeButtonStyle(btnQuotationExpiryDate7Day, R.drawable.quotation_expiry_date_radio_button_left_normal);
                changeButtonStyle(btnQuotationExpiryDate14Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDate30Day, R.drawable.quotation_expiry_date_radio_button_middle_checked);
                changeButtonStyle(btnQuotationExpiryDateCustomerDay, R.drawable.quotation_expiry_date_radio_button_right_normal);
                btnQuotationExpiryDate30Day.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                changeButtonStyle(btnQuotationExpiryDate7Day, R.drawable.quotation_expiry_date_radio_button_left_normal);
                changeButtonStyle(btnQuotationExpiryDate14Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDate30Day, R.drawable.quotation_expiry_date_radio_button_middle_normal);
                changeButtonStyle(btnQuotationExpiryDateCustomerDay, R.drawable.quotation_expiry_date_radio_button_right_checked);
                btnQuotationExpiryDateCustomerDay.setTextColor(Color.parseColor("#FFFFFF"));
                // The custom button shows the day count and stores it as its tag, which its click
                // handler reads the next time it is pressed.
                btnQuotationExpiryDateCustomerDay.setText(day + "天");
                btnQuotationExpiryDateCustomerDay.setTag(day); // 设置报价单天数，并给TAG赋值
                break;
        }

        // 设置报价单有效日期
        if (day != 0) {
            iTicketDays = day;
            // The full date goes into the expiry field. For the due-date text it is parsed as
            // yyyy-MM-dd and reformatted to month and day only.
            String strDay = TimeTool.getAfterXDay(day);
            tvQuotationExpiryDate.setText(String.format(ResourceTool.getString(R.string.quotation_quotation_expiry_date_tip), strDay));
            try {
                strDay = new SimpleDateFormat("MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(strDay));
            } catch (Exception e) {
                // If parsing fails, the text is split on dashes and its second and third parts are
                // used as month and day, which needs at least three parts.
                String[] strings = strDay.split("-");
                strDay = strings[1] + "月" + strings[2] + "日";
                Logger.e(LOG_TAG + "changeQuotationExpiryDateButtonStatus", e.toString());
                e.printStackTrace();
            }
            tvDueDate.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_day), strDay));
        }
    }

    /**
     * Keeps the button's padding across the background change, because setting a background
     * drawable that has its own padding replaces the view's padding. The text colour is reset to
     * the unselected blue, and callers turn the chosen button white afterwards.
     */
    private void changeButtonStyle(Button button, int resourceId) {
        int paddingLeft, paddingBottom, paddingRight, paddingTop;
        paddingLeft = button.getPaddingLeft();
        paddingTop = button.getPaddingTop();
        paddingRight = button.getPaddingRight();
        paddingBottom = button.getPaddingBottom();
        button.setBackgroundResource(resourceId);
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        button.setTextColor(Color.parseColor("#5E8CE3"));
    }

    /**
     * 获取详细信息和金额
     */
    private void getData() {
        // The progress dialog shown here is dismissed in every callback of orderInfoCallBack. The
        // request is a GET carrying the order id and the client version code.
        progressDialog.show();
        RESTHttp<GetOrderDetailResponseBean> http = new RESTHttp<>(this, orderInfoCallBack, GetOrderDetailResponseBean.class);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("OrderId", orderId);
        param.put("clientVer", Tool.getVersionCode());
        http.doSend(URLs.GET_ORDER_INFO_URL, param, HttpRequest.HttpMethod.GET, true);
    }

    /**
     * Fills the form from the loaded order and the manufacturer refer-price JSON. It then uses
     * either the last saved quotation or a freshly computed purchase tax, and calculates the total
     * last. A null order leaves the form untouched.
     */
    private void fillData(OrderInfoBean orderInfoBean, JSONObject jsonObject) {
        if (orderInfoBean != null) {
            // The third element of the sell type decides the replacement subsidy row: 2 shows it,
            // 1 hides it, and any other value leaves the layout's visibility.
            String[] strings = BusinessTool.getSellType(orderInfoBean.getOrder_SellType());
            if (strings[2].equals("2")) {
                etReplaceSubmount.setVisibility(View.VISIBLE);
                tvReplaceSubLabel.setVisibility(View.VISIBLE);
                ivReplaceSubDividerLine.setVisibility(View.VISIBLE);
            } else if (strings[2].equals("1")) {
                etReplaceSubmount.setVisibility(View.GONE);
                tvReplaceSubLabel.setVisibility(View.GONE);
                ivReplaceSubDividerLine.setVisibility(View.GONE);
            }

            // 参报经销商数量
            tvDealerCount.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_seldealer_num), orderInfoBean.getOrder_SelDealerNum()));
            // 车型信息
            tvCarType.setText(orderInfoBean.getYearType() + "款" + " " + orderInfoBean.getOrder_SerialShowName() + " " + orderInfoBean.getCarName());

            // 厂商指导价
            if (StringTool.strIsNumber(orderInfoBean.getReferPrice())) {
                // The refer price arrives in units of ten thousand, so 12.5 becomes 125000. The
                // %1$,9d format groups the digits and pads to nine characters, and trim removes
                // the padding. The tag keeps the whole number for the send check and MarketValue.
                float barePrice = Float.parseFloat(orderInfoBean.getReferPrice()) * 10000;
                tvReferPrice.setText(String.format(ResourceTool.getString(R.string.quotation_refer_price), String.format("%1$,9d", Tool.float2Int(barePrice)).trim()));
                tvReferPrice.setTag(Tool.float2Int(barePrice));
            }

            // 指导价信息
            findViewById(R.id.tv_quotation_refer_price_update_time).setVisibility(View.GONE);
            if (jsonObject != null && jsonObject.containsKey("ShowChangeTip")) {
                if ("1".equals(jsonObject.getString("ShowChangeTip"))) {
                    // The last colon's position is found before slashes are replaced with dashes.
                    // The replacement keeps the length, so the same index cuts the time text just
                    // before its last colon.
                    int position = jsonObject.getString("ReferPriceUpdateTime").lastIndexOf(":");
                    // Both prices also arrive in ten-thousand units. A new price of 12.25 against
                    // an old 12.5 gives 122500 - 125000 = -2500, shown with the falling wording
                    // and 2500. A zero change takes the rising wording.
                    int newReferPrice = Tool.float2Int(jsonObject.getFloatValue("NewReferPrice") * 10000);
                    int oldReferPrice = Tool.float2Int(jsonObject.getFloatValue("OldReferPrice") * 10000);
                    int changePrice = newReferPrice - oldReferPrice;
                    if (changePrice < 0) {
                        tvReferPriceUpdate.setText(String.format(ResourceTool.getString(R.string.quotaiton_refer_price_update_time_tip),
                                jsonObject.getString("ReferPriceUpdateTime").replace("/", "-").substring(0, position), "下", String.valueOf(Math.abs(changePrice))));
                    } else {
                        tvReferPriceUpdate.setText(String.format(ResourceTool.getString(R.string.quotaiton_refer_price_update_time_tip),
                                jsonObject.getString("ReferPriceUpdateTime").replace("/", "-").substring(0, position), "上", String.valueOf(Math.abs(changePrice))));
                    }

                    // INVISIBLE keeps the tip in the layout so it gets a measured height. The
                    // posted runnable runs after that layout and, when the height is positive,
                    // asks the handler to start the grow animation 200 ms later.
                    tvReferPriceUpdate.setVisibility(View.INVISIBLE);
                    tvReferPriceUpdate.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvReferPriceUpdate.getHeight() > 0) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessageDelayed(msg, 200);
                            }
                        }
                    });
                }
            }

            // 交强险
            String strForceIns = null;
            // ForceIns, TravelTax and LicenseFee each follow one pattern. A missing or empty value
            // clears the field and its tag. Otherwise the tag gets the integer and the text gets
            // the money-formatted value with the unit.
            if (taxAndFee.containsKey("ForceIns")) {
                strForceIns = taxAndFee.getString("ForceIns");
            }
            if (StringTool.strIsNull(strForceIns)) {
                etForceIns.setText("");
                etForceIns.setTag(null);
            } else {
                int iForceIns = Integer.parseInt(StringTool.formatMoneyStringToCommon(strForceIns));
                strForceIns = StringTool.formatStringToMoney(strForceIns);
                // A formatted amount of seven or more characters widens the length filter to its
                // length plus one for the unit. setText runs through the field's input filters, so
                // a narrower filter would cut the text.
                if (strForceIns.length() >= 7)
                    etForceIns.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strForceIns.length() + 1)});
                etForceIns.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), strForceIns));
                etForceIns.setTag(iForceIns);
            }
            // 车船税
            String strTravelTax = null;
            if (taxAndFee.containsKey("TravelTax")) {
                strTravelTax = taxAndFee.getString("TravelTax");
            }
            if (StringTool.strIsNull(strTravelTax)) {
                etTravelTax.setText("");
                etTravelTax.setTag(null);
            } else {
                int iTravelTax = Integer.parseInt(StringTool.formatMoneyStringToCommon(strTravelTax));
                strTravelTax = StringTool.formatStringToMoney(strTravelTax);
                if (strTravelTax.length() >= 7)
                    etTravelTax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strTravelTax.length() + 1)});
                etTravelTax.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), strTravelTax));
                etTravelTax.setTag(iTravelTax);
            }
            // 上牌费
            String strLicenseFee = null;
            if (taxAndFee.containsKey("LicenseFee")) {
                strLicenseFee = taxAndFee.getString("LicenseFee");
            }
            if (StringTool.strIsNull(strLicenseFee)) {
                etLicenseFee.setText("");
                etLicenseFee.setTag(null);
            } else {
                int iLicenseFee = Integer.parseInt(StringTool.formatMoneyStringToCommon(strLicenseFee));
                strLicenseFee = StringTool.formatStringToMoney(strLicenseFee);
                if (strLicenseFee.length() >= 7)
                    etLicenseFee.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strLicenseFee.length() + 1)});
                etLicenseFee.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), strLicenseFee));
                etLicenseFee.setTag(iLicenseFee);
            }
            // 查询上一次报价
            quotationRecordBean = QuotationRecordImpl.getInstance(this).getQuotationRecord(PreferenceTool.get("AccountId", ""), orderInfoBean.getOrder_CarId());
            if (quotationRecordBean != null) {
                fillLastQuotationInfo();
            } else {
                caculateTaxAndFee();
            }
            // Runs after every field and tag is set, since the total reads those tags.
            caculateTotalAmount();
            showCondition(true);
        }
    }

    /**
     * 用上次报价填充当前报价信息
     */
    private void fillLastQuotationInfo() {
        // 优惠金额
        etSaveAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.valueOf(quotationRecordBean.getSaveAmount() + "")));
        // Unlike the other fields, the discount text uses the raw number without money formatting.
        // Syncing iLastSaveAmount means the next focus loss recalculates only when the discount
        // really changes.
        etSaveAmount.setTag(quotationRecordBean.getSaveAmount());
        iLastSaveAmount = quotationRecordBean.getSaveAmount();
        if (TextUtils.isEmpty(etSaveAmount.getText())) {
            etSaveAmount.setTag(0);
        }

        // 裸车价
        int iSaveAmount = Integer.parseInt(StringTool.formatMoneyStringToCommon(etSaveAmount.getTag().toString()));
        int iReferPrice = 0;
        if (orderInfoBean != null && StringTool.strIsNumber(orderInfoBean.getReferPrice())) {
            iReferPrice = Tool.float2Int(Float.parseFloat(orderInfoBean.getReferPrice()) * 10000);
        }
        caculateBarePrice(iReferPrice, iSaveAmount);

        // 购置税
        String strPurchaseTax = String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(String.valueOf(quotationRecordBean.getPurchaseTax() + "")));
        // Here the seven-character check measures the whole text including the unit, and the
        // filter is widened to that length plus one.
        if (strPurchaseTax.length() >= 7)
            etPurchaseTax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strPurchaseTax.length() + 1)});
        etPurchaseTax.setText(strPurchaseTax);
        etPurchaseTax.setTag(quotationRecordBean.getPurchaseTax());
        // 交强险
        String strForceIns = String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(String.valueOf(quotationRecordBean.getForceIns() + "")));
        if (strForceIns.length() >= 7)
            etForceIns.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strForceIns.length() + 1)});
        etForceIns.setText(strForceIns);
        etForceIns.setTag(quotationRecordBean.getForceIns());
        // 车船税
        String strTravelTax = String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(String.valueOf(quotationRecordBean.getTravelTax() + "")));
        if (strTravelTax.length() >= 7)
            etTravelTax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strTravelTax.length() + 1)});
        etTravelTax.setText(strTravelTax);
        etTravelTax.setTag(quotationRecordBean.getTravelTax());
        // 上牌费
        String strLicenseFee = String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(String.valueOf(quotationRecordBean.getLicenseFee() + "")));
        if (strLicenseFee.length() >= 7)
            etLicenseFee.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strLicenseFee.length() + 1)});
        etLicenseFee.setText(strLicenseFee);
        etLicenseFee.setTag(quotationRecordBean.getLicenseFee());
        // 保险折金
        String strInsAmount = String.format(ResourceTool.getString(R.string.quotation_price_common), StringTool.formatStringToMoney(String.valueOf(quotationRecordBean.getInsAmount() + "")));
        if (strInsAmount.length() >= 7)
            etInsAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strInsAmount.length() + 1)});
        etInsAmount.setText(strInsAmount);
        etInsAmount.setTag(quotationRecordBean.getInsAmount());
        // 准现车
        for (int i = 0; i < rgStock.getChildCount(); i++) {
            // Checking a matching button now fires the listener attached in initStock, which
            // updates hasStock and the text colours. A saved stock id with no button leaves the
            // first option checked.
            if (quotationRecordBean.getStock() == rgStock.getChildAt(i).getId()) {
                ((RadioButton) rgStock.getChildAt(i)).setChecked(true);
            }
        }
        // 条件、证件
        quotationRecordBean.setCondition("");

        // Stored conditions are kept only if they are non-empty, not the empty object, free of
        // Chinese characters and parseable as JSON. Every other case resets the record and the
        // condition view to the empty object with the no-content label.
        if (!StringTool.strIsNull(quotationRecordBean.getOthers()) && !quotationRecordBean.getOthers().equals("{}")) {
            if (StringTool.strHasChinese(quotationRecordBean.getOthers())) {
                tvCondition.setText(R.string.quotation_condition_no_content);
                tvCondition.setTag("{}");
                quotationRecordBean.setAdditional(ResourceTool.getString(R.string.quotation_condition_no_content));
                quotationRecordBean.setOthers("{}");
            } else {
                try {
                    // The parse here only tests that the string is a JSON object; the parsed
                    // object itself is not kept.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(quotationRecordBean.getOthers());
                    if (jsonObject != null) {
                        tvCondition.setText(quotationRecordBean.getAdditional());
                        tvCondition.setTag(quotationRecordBean.getOthers());
                    } else {
                        tvCondition.setText(R.string.quotation_condition_no_content);
                        tvCondition.setTag("{}");
                        quotationRecordBean.setAdditional(ResourceTool.getString(R.string.quotation_condition_no_content));
                        quotationRecordBean.setOthers("{}");
                    }
                } catch (JSONException e) {
                    Logger.w(LOG_TAG + "fillLastQuotationInfo", e.toString());
                    tvCondition.setText(R.string.quotation_condition_no_content);
                    tvCondition.setTag("{}");
                    quotationRecordBean.setAdditional(ResourceTool.getString(R.string.quotation_condition_no_content));
                    quotationRecordBean.setOthers("{}");
                }
            }
        } else {
            tvCondition.setText(R.string.quotation_condition_no_content);
            tvCondition.setTag("{}");
            quotationRecordBean.setAdditional(ResourceTool.getString(R.string.quotation_condition_no_content));
            quotationRecordBean.setOthers("{}");
        }

        // The subsidy is restored only when its row is shown and the saved value is positive;
        // otherwise the field keeps its initial tag of 0.
        if (tvReplaceSubLabel.getVisibility() == View.VISIBLE) {
            // 置换补贴
            if (quotationRecordBean.getReplaceSub() > 0) {
                etReplaceSubmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.valueOf(quotationRecordBean.getReplaceSub() + "")));
                etReplaceSubmount.setTag(quotationRecordBean.getReplaceSub());
            }
        }
    }

    /**
     * 计算裸车价
     *
     * @param iReferPrice 指导价
     * @param iSaveAmount 优惠金额
     * @return 裸车价
     */
    private int caculateBarePrice(int iReferPrice, int iSaveAmount) {
        // The bare price is the refer price minus the discount, for example 125000 - 13000 =
        // 112000. A discount larger than the refer price gives a negative value, which onClick
        // refuses to send.
        int iBarePrice = iReferPrice - iSaveAmount;
        String strInitSave = ResourceTool.getString(R.string.quotation_bare_price);
        if (iSaveAmount > 0) {
            String strBarePrice = StringTool.formatStringToMoney(String.valueOf(iBarePrice));
            SpannableString sbStr = new SpannableString(String.format(ResourceTool.getString(R.string.quotation_bare_price), strBarePrice));
            // The highlight starts where %s sits in the unformatted template and spans the length
            // of the formatted amount. That is right only while nothing before %s changes length.
            // For %s at index 3 and a 7-character amount, characters 3 to 10 are coloured and
            // bold.
            int start = strInitSave.indexOf("%s");
            int end = start + strBarePrice.length();
            sbStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F26A3D")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBarePrice.setText(sbStr);
            // 设置TAG，建议使用标准格式
            tvBarePrice.setTag(iBarePrice);
        } else {
            String strBarePrice = StringTool.formatStringToMoney(String.valueOf(iBarePrice));
            SpannableString sbStr = new SpannableString(String.format(ResourceTool.getString(R.string.quotation_bare_price), strBarePrice));
            int start = ResourceTool.getString(R.string.quotation_bare_price).indexOf("%s");
            int end = start + strBarePrice.length();
            sbStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F26A3D")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBarePrice.setText(sbStr);
            // 设置TAG，建议使用标准格式
            tvBarePrice.setTag(iBarePrice);
        }
        // The lower copy of the bare price uses its own template and enlarges the amount 1.5 times
        // instead of bolding it.
        String strBarePrice = StringTool.formatStringToMoney(String.valueOf(iBarePrice));
        SpannableString sbStr1 = new SpannableString(String.format(ResourceTool.getString(R.string.quotation_bare_price_down), strBarePrice));
        int start1 = ResourceTool.getString(R.string.quotation_bare_price_down).indexOf("%s");
        int end1 = start1 + strBarePrice.length();
        sbStr1.setSpan(new ForegroundColorSpan(Color.parseColor("#F26A3D")), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbStr1.setSpan(new RelativeSizeSpan(1.5f), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBarePriceDown.setText(sbStr1);
        // caculateTaxAndFee bases the purchase tax on the returned value.
        return iBarePrice;
    }

    /**
     * 计算各种税率和费用
     */
    private void caculateTaxAndFee() {

        // An empty discount field gets a tag of 0 so that the parse below has a number.
        if (TextUtils.isEmpty(etSaveAmount.getText())) {
            etSaveAmount.setTag(0);
        }
        // 优惠金额
        int iSaveAmount = Integer.parseInt(StringTool.formatMoneyStringToCommon(etSaveAmount.getTag().toString()));
        // 裸车价
        int iReferPrice = 0;
        if (orderInfoBean != null && StringTool.strIsNumber(orderInfoBean.getReferPrice())) {
            iReferPrice = Tool.float2Int(Float.parseFloat(orderInfoBean.getReferPrice()) * 10000);
        }
        int iBarePrice = caculateBarePrice(iReferPrice, iSaveAmount);
        // Records the discount this bare price was built from, which the discount field's focus
        // handler compares against.
        iLastSaveAmount = iSaveAmount;
        // 购置税
        String strPurchaseTax = null;
        // Without a PurchaseTaxRate key the purchase tax field and its tag are cleared, so the
        // total counts the tax as 0 and judgePurchaseTax asks for it.
        if (taxAndFee.containsKey("PurchaseTaxRate")) {
            strPurchaseTax = taxAndFee.getString("PurchaseTaxRate");
        }
        if (StringTool.strIsNull(strPurchaseTax)) {
            etPurchaseTax.setText("");
            etPurchaseTax.setTag(null);
        } else {
            // 公式：购买车价*(1/1.17)*10%*X
            float fPurchaseTax = (iBarePrice / 1.17F) * 0.1F;
            // For a bare price of 117000 the base is 117000 / 1.17 * 0.1, about 10000. A rate of
            // 0.5 makes it about 5000, and float2Int then turns it into whole units for the tag
            // and text.
            if (taxAndFee.containsKey("PurchaseTaxRate")) {
                fPurchaseTax *= taxAndFee.getFloatValue("PurchaseTaxRate");
            }
            int iPurchaseTax = Tool.float2Int(fPurchaseTax);
            strPurchaseTax = StringTool.formatStringToMoney(String.valueOf(iPurchaseTax));
            // Same filter widening as in fillData, so the formatted tax is not cut by the field's
            // length filter.
            if (strPurchaseTax.length() >= 7)
                etPurchaseTax.setFilters(new InputFilter[]{new InputFilter.LengthFilter(strPurchaseTax.length() + 1)});
            etPurchaseTax.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), strPurchaseTax));
            // 设置TAG，建议使用标准格式
            etPurchaseTax.setTag(iPurchaseTax);
        }
    }

    /**
     * 计算总额
     */
    private void caculateTotalAmount() {
        // 裸车价写进Tag; no tag yet (the order never loaded) counts as 0
        int iBarePrice = tvBarePrice.getTag() == null ? 0 : Tool.float2Int(Float.parseFloat(StringTool.formatMoneyStringToCommon(tvBarePrice.getTag().toString())));
        int iSaveAmount;
        if (etSaveAmount.getTag() == null) {
            iSaveAmount = 0;
        } else {
            iSaveAmount = Integer.parseInt(StringTool.formatMoneyStringToCommon(etSaveAmount.getTag().toString()));
        }
        int iReferPrice = 0;
        if (orderInfoBean != null && StringTool.strIsNumber(orderInfoBean.getReferPrice())) {
            iReferPrice = Tool.float2Int(Float.parseFloat(StringTool.formatMoneyStringToCommon(orderInfoBean.getReferPrice())) * 10000);
        }
        // If the bare price tag no longer equals the refer price minus the discount, the discount
        // changed since the last calculation. Bare price and purchase tax are then recomputed,
        // which overwrites any purchase tax typed by hand.
        int tempIBarePrice = iReferPrice - iSaveAmount;
        if (tempIBarePrice != iBarePrice) {
            caculateTaxAndFee();
            iBarePrice = tempIBarePrice;
        }

        // 各种税率和费用
        int iPurchaseTax;
        // Each fee is read from its tag, and a missing tag counts as 0.
        if (etPurchaseTax.getTag() == null) {
            iPurchaseTax = 0;
        } else {
            iPurchaseTax = Integer.parseInt(StringTool.formatMoneyStringToCommon(etPurchaseTax.getTag().toString()));
        }
        int iForceIns;
        if (etForceIns.getTag() == null) {
            iForceIns = 0;
        } else {
            iForceIns = Integer.parseInt(StringTool.formatMoneyStringToCommon(etForceIns.getTag().toString()));
        }
        int iTravelTax;
        if (etTravelTax.getTag() == null) {
            iTravelTax = 0;
        } else {
            iTravelTax = Integer.parseInt(StringTool.formatMoneyStringToCommon(etTravelTax.getTag().toString()));
        }
        int iLicenseFee;
        if (etLicenseFee.getTag() == null) {
            iLicenseFee = 0;
        } else {
            iLicenseFee = Integer.parseInt(StringTool.formatMoneyStringToCommon(etLicenseFee.getTag().toString()));
        }
        int iInsAmount;
        if (etInsAmount.getTag() == null) {
            iInsAmount = 0;
        } else {
            iInsAmount = Integer.parseInt(StringTool.formatMoneyStringToCommon(etInsAmount.getTag().toString()));
            // A negative insurance amount is treated as 0; the other fees are summed as they are.
            if (iInsAmount <= 0)
                iInsAmount = 0;
        }
        // 必要费用合计
        int iTotal = iPurchaseTax + iForceIns + iTravelTax + iLicenseFee + iInsAmount;

        // The fee sum is clamped at zero before it becomes iMustCost.
        if (iTotal <= 0) iTotal = 0;
        if (iMustCost != iTotal) {
            iMustCost = iTotal;
        }

        // 车辆总价
        int totalAmount = iMustCost + iBarePrice;
        // Example: a bare price of 112000 plus fees 10000 + 950 + 480 + 500 + 0 = 11930 gives
        // 123930, shown with digit grouping after trimming the padding. The tag keeps the int for
        // TotalAmount.
        tvTotalAmount.setText(String.format(ResourceTool.getString(R.string.quotation_total_amount), String.format("%1$,9d", totalAmount).trim()));
        tvTotalAmount.setTag(totalAmount);
    }

    /**
     * 判断输入金额是否正确
     */
    private boolean judgeNumberIsCorrect() {
        boolean valid = true;
        // Checks run in this order and stop at the first failure, so only that field gets an error
        // and focus; the subsidy check always runs first.
        valid = judgeButieAmount();
        valid = valid && judgeSaveAmount();
        valid = valid && judgePurchaseTax();
        valid = valid && judgeForceIns();
        valid = valid && judgeTravelTax();
        valid = valid && judgeLicenseFee();
        valid = valid && judgeInsAmount();
        return valid;
    }

    /**
     * 置换补贴
     */
    private boolean judgeButieAmount() {
        boolean valid = true;
        // Only a visible subsidy field is checked; a hidden one passes.
        if (etReplaceSubmount.getVisibility() == View.VISIBLE) {
            if (StringTool.strIsNull(etReplaceSubmount.getText().toString())) {
                etReplaceSubmount.setError(ResourceTool.getString(R.string.item_lootorder_detail_nude_1_hint));
                etReplaceSubmount.requestFocus();
                valid = false;
            } else {
                // A missing, empty or 0 tag is rebuilt from the text minus any trailing unit
                // character.
                if (etReplaceSubmount.getTag() == null || StringTool.strIsNull(etReplaceSubmount.getTag().toString()) || etReplaceSubmount.getTag().toString().equals("0")) {
                    String str = null;
                    if (etReplaceSubmount.getText().toString().contains("元")) {
                        str = etReplaceSubmount.getText().subSequence(0, etReplaceSubmount.getText().length() - 1).toString();
                    } else
                        str = etReplaceSubmount.getText().toString();
                    etReplaceSubmount.setTag(str);
                } else {
                    // Otherwise the tag is compared with the text minus its last character, with
                    // tags over three characters formatted first. A mismatch means the text was
                    // edited after the tag was set. For example, tag 5000 with focused text 6000
                    // compares the formatted 5000 with 600, and the tag becomes 6000.
                    String strText = etReplaceSubmount.getText().toString();
                    String strTag = etReplaceSubmount.getTag().toString();
                    if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                    if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                        strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                        etReplaceSubmount.setTag(strText);
                    }
                }
                // Whichever path set it, the tag must end up numeric or the field is flagged and
                // focused.
                if (!StringTool.strIsNumber(etReplaceSubmount.getTag().toString())) {
                    etReplaceSubmount.setError("置换补贴输入的格式不正确");
                    etReplaceSubmount.requestFocus();
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * 优惠金额
     */
    private boolean judgeSaveAmount() {
        boolean valid = true;
        // Follows the same tag rebuilding as judgeButieAmount, but this field is checked whether
        // or not it is visible, and its messages are literal text.
        if (StringTool.strIsNull(etSaveAmount.getText().toString())) {
            etSaveAmount.setError("请输入优惠金额，不优惠则输入0");
            etSaveAmount.requestFocus();
            valid = false;
        } else {
            if (etSaveAmount.getTag() == null || StringTool.strIsNull(etSaveAmount.getTag().toString())) {
                String str = null;
                if (etSaveAmount.getText().toString().contains("元")) {
                    str = etSaveAmount.getText().subSequence(0, etSaveAmount.getText().length() - 1).toString();
                } else
                    str = etSaveAmount.getText().toString();
                etSaveAmount.setTag(str);
            } else {
                String strText = etSaveAmount.getText().toString();
                String strTag = etSaveAmount.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                // A tag of 0 is replaced from the text as well, so a discount typed over a preset
                // 0 is picked up.
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etSaveAmount.setTag(strText);
                }
            }

            if (!StringTool.strIsNumber(etSaveAmount.getTag().toString())) {
                etSaveAmount.setError("优惠金额输入的格式不正确");
                etSaveAmount.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 购置税
     */
    private boolean judgePurchaseTax() {
        boolean valid = true;
        // Same rebuilding and numeric check as judgeSaveAmount, with messages from resources. This
        // empty check is what demands a purchase tax when the rate was missing and the field was
        // cleared.
        if (StringTool.strIsNull(etPurchaseTax.getText().toString())) {
            etPurchaseTax.setError(ResourceTool.getString(R.string.quotation_purchase_tax_hint));
            etPurchaseTax.requestFocus();
            valid = false;
        } else {
            if (etPurchaseTax.getTag() == null || StringTool.strIsNull(etPurchaseTax.getTag().toString())) {
                String str = null;
                if (etPurchaseTax.getText().toString().contains("元")) {
                    str = etPurchaseTax.getText().subSequence(0, etPurchaseTax.getText().length() - 1).toString();
                } else
                    str = etPurchaseTax.getText().toString();
                etPurchaseTax.setTag(str);
            } else {
                String strText = etPurchaseTax.getText().toString();
                String strTag = etPurchaseTax.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etPurchaseTax.setTag(strText);
                }
            }
            if (!StringTool.strIsNumber(etPurchaseTax.getTag().toString())) {
                etPurchaseTax.setError(ResourceTool.getString(R.string.quotation_purchase_tax_error));
                etPurchaseTax.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 交强险
     */
    private boolean judgeForceIns() {
        boolean valid = true;
        // A compulsory insurance field left empty because the server sent no ForceIns must be
        // filled in by hand before sending.
        if (StringTool.strIsNull(etForceIns.getText().toString())) {
            etForceIns.setError(ResourceTool.getString(R.string.quotation_force_ins_hint));
            etForceIns.requestFocus();
            valid = false;
        } else {
            if (etForceIns.getTag() == null || StringTool.strIsNull(etForceIns.getTag().toString())) {
                String str = null;
                if (etForceIns.getText().toString().contains("元")) {
                    str = etForceIns.getText().subSequence(0, etForceIns.getText().length() - 1).toString();
                } else
                    str = etForceIns.getText().toString();
                etForceIns.setTag(str);
            } else {
                String strText = etForceIns.getText().toString();
                String strTag = etForceIns.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etForceIns.setTag(strText);
                }
            }
            if (!StringTool.strIsNumber(etForceIns.getTag().toString())) {
                etForceIns.setError(ResourceTool.getString(R.string.quotation_force_ins_error));
                etForceIns.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 车船税
     */
    private boolean judgeTravelTax() {
        boolean valid = true;
        // An empty travel tax field blocks sending; the rebuilt tag becomes the TravelTax
        // parameter.
        if (StringTool.strIsNull(etTravelTax.getText().toString())) {
            etTravelTax.setError(ResourceTool.getString(R.string.quotation_travel_tax_hint));
            etTravelTax.requestFocus();
            valid = false;
        } else {
            if (etTravelTax.getTag() == null || StringTool.strIsNull(etTravelTax.getTag().toString())) {
                String str = null;
                if (etTravelTax.getText().toString().contains("元")) {
                    str = etTravelTax.getText().subSequence(0, etTravelTax.getText().length() - 1).toString();
                } else
                    str = etTravelTax.getText().toString();
                etTravelTax.setTag(str);
            } else {
                String strText = etTravelTax.getText().toString();
                String strTag = etTravelTax.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etTravelTax.setTag(strText);
                }
            }
            if (!StringTool.strIsNumber(etTravelTax.getTag().toString())) {
                etTravelTax.setError(ResourceTool.getString(R.string.quotation_travel_tax_error));
                etTravelTax.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 上牌费
     */
    private boolean judgeLicenseFee() {
        boolean valid = true;
        // The tag rebuilt here is what getPostParam sends as LicenseFee and what the record
        // stores.
        if (StringTool.strIsNull(etLicenseFee.getText().toString())) {
            etLicenseFee.setError(ResourceTool.getString(R.string.quotation_license_fee_hint));
            etLicenseFee.requestFocus();
            valid = false;
        } else {
            if (etLicenseFee.getTag() == null || StringTool.strIsNull(etLicenseFee.getTag().toString())) {
                String str = null;
                if (etLicenseFee.getText().toString().contains("元")) {
                    str = etLicenseFee.getText().subSequence(0, etLicenseFee.getText().length() - 1).toString();
                } else
                    str = etLicenseFee.getText().toString();
                etLicenseFee.setTag(str);
            } else {
                String strText = etLicenseFee.getText().toString();
                String strTag = etLicenseFee.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etLicenseFee.setTag(strText);
                }
            }
            if (!StringTool.strIsNumber(etLicenseFee.getTag().toString())) {
                etLicenseFee.setError(ResourceTool.getString(R.string.quotation_license_fee_error));
                etLicenseFee.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 保险折金
     */
    private boolean judgeInsAmount() {
        boolean valid = true;
        // The insurance amount gets no value from the server fees, so without a saved quotation it
        // has to be typed before this check passes.
        if (StringTool.strIsNull(etInsAmount.getText().toString())) {
            etInsAmount.setError(ResourceTool.getString(R.string.quotation_ins_amount_hint));
            etInsAmount.requestFocus();
            valid = false;
        } else {
            if (etInsAmount.getTag() == null || StringTool.strIsNull(etInsAmount.getTag().toString())) {
                String str = null;
                if (etInsAmount.getText().toString().contains("元")) {
                    str = etInsAmount.getText().subSequence(0, etInsAmount.getText().length() - 1).toString();
                } else
                    str = etInsAmount.getText().toString();
                etInsAmount.setTag(str);
            } else {
                String strText = etInsAmount.getText().toString();
                String strTag = etInsAmount.getTag().toString();
                if (strTag.length() > 3) strTag = StringTool.formatStringToMoney(strTag);
                if (strTag.equals("0") || !strTag.equals(strText.substring(0, strText.length() - 1))) {
                    strText = strText.contains("元") ? strText.substring(0, strText.length() - 1) : strText;
                    etInsAmount.setTag(strText);
                }
            }
            if (!StringTool.strIsNumber(etInsAmount.getTag().toString())) {
                etInsAmount.setError(ResourceTool.getString(R.string.quotation_ins_amount_error));
                etInsAmount.requestFocus();
                valid = false;
            }
        }
        return valid;
    }

    private void movetoFocusView(View v) {
        // Works out how far the field sits below the visible top of the scroll area, in window
        // coordinates. It then scrolls so the field ends up MAX_TOPPADDING_PX below that top.
        int location[] = new int[2];
        v.getLocationInWindow(location);
        int v_y = location[1];
        int scroll_y = scrollView.getScrollY();
        int moveto;
        // The title bar, the dealer count line while it is shown, and the content view's top
        // offset are subtracted from the field's window y.
        v_y = v_y - layout_title.getHeight();
        if (tvDealerCount.isShown())
            v_y = v_y - tvDealerCount.getHeight();

        int contentTop = 0;
        // If the content view lookup fails, the offset stays 0.
        try {
            contentTop = LootOrderDetailActivity.this.getWindow().findViewById(android.R.id.content).getTop();
        } catch (Exception e) {

        }
        v_y = v_y - contentTop;
        // Example: a field at window y 900 with title 120, dealer count hidden and content top 75
        // gives 705. With scrollY 200 and a 204 px gap the target is 200 + 705 - 204 = 701.
        moveto = scroll_y + v_y - MAX_TOPPADDING_PX;
        scrollView.scrollTo(scrollView.getScrollX(), moveto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM:
                if (resultCode == RESULT_CODE_CONFIRM) {
                    finish();
                }
                break;
            case REQUEST_CODE_CONDITION:
                if (resultCode == RESULT_CODE_CONDITION) {
                    // The condition screen returns display text and JSON. A record is created when
                    // none exists so the conditions carry into getCurrentQuotationInfo.
                    String strAdditional = data.getStringExtra("condition_ui_str");
                    String strAdditionalJson = data.getStringExtra("condition_json_str");
                    // condition
                    if (quotationRecordBean != null) {
                        quotationRecordBean.setOthers(strAdditionalJson);
                        quotationRecordBean.setAdditional(strAdditional);
                    } else {
                        quotationRecordBean = new QuotationRecordBean();
                        quotationRecordBean.setOthers(strAdditionalJson);
                        quotationRecordBean.setAdditional(strAdditional);
                    }
                    // Empty display text falls back to the no-content label, while the tag takes
                    // the returned JSON either way.
                    if (!StringTool.strIsNull(quotationRecordBean.getAdditional())) {
                        tvCondition.setText(quotationRecordBean.getAdditional());
                    } else {
                        tvCondition.setText(ResourceTool.getString(R.string.quotation_condition_no_content));
                    }
                    tvCondition.setTag(quotationRecordBean.getOthers());
                }
                break;
            case REQUEST_CODE_NUMBER_PICKER:
                if (resultCode == RESULT_CODE_NUMBER_PICKER) {
                    // A missing day extra defaults to 2, matching the custom button's initial tag.
                    int day = data.getIntExtra("day", 2);
                    changeQuotationExpiryDateButtonStatus(4, day);
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_quotation_condition_tip:
                showConditionTip();
                break;
            case R.id.tv_quotation_condition: {
                String condition_json_str;
                // The condition editor gets the current JSON, or the empty object when no record
                // exists yet.
                if (quotationRecordBean == null) {
                    condition_json_str = "{}";
                } else {
                    condition_json_str = quotationRecordBean.getOthers();
                }
                Intent intent = new Intent(LootOrderDetailActivity.this, LootOrderConditionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("condition_json_str", condition_json_str);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_CONDITION);
                break;
            }
            case R.id.et_quotation_save_amount:
                etSaveAmount.setFocusable(true);
                break;
            case R.id.btn_quotation_expiry_date_7_day:
                changeQuotationExpiryDateButtonStatus(1, 7);
                break;
            case R.id.btn_quotation_expiry_date_14_day:
                changeQuotationExpiryDateButtonStatus(2, 14);
                break;
            case R.id.btn_quotation_expiry_date_30_day:
                changeQuotationExpiryDateButtonStatus(3, 30);
                break;
            case R.id.btn_quotation_expiry_date_customer_day:
                // The custom button first applies its stored day count, so a cancelled picker
                // still leaves that period selected. It then opens the picker preselected to the
                // same count.
                String strDay = String.valueOf(btnQuotationExpiryDateCustomerDay.getTag());
                changeQuotationExpiryDateButtonStatus(4, Integer.parseInt(strDay));
                Intent intent_day = new Intent(this, QuotationExpiryDateSelectActivity.class);
                intent_day.putExtra("selected_day", Integer.parseInt(strDay));
                startActivityForResult(intent_day, REQUEST_CODE_NUMBER_PICKER);
                break;
            case R.id.btn_send_quotation:
                // Sending needs a loaded order with a quotation status; otherwise the tap does
                // nothing. Status 7 shows a warning and stops.
                if (orderInfoBean != null && orderInfoBean.getQuotationInfo_QuotationStatus() != null) {
                    if (orderInfoBean.getQuotationInfo_QuotationStatus().equals("7")) {
                        ToastTool.showWarnToast(this, getResources().getString(R.string.item_lootorder_detail_choose_others));
                        return;
                    }
                    // The discount is validated first so its tag can be compared with the refer
                    // price. A discount above the refer price flags the field instead of sending.
                    if (judgeSaveAmount()) {
                        int saveAmount = Tool.float2Int(Float.parseFloat(StringTool.formatMoneyStringToCommon(etSaveAmount.getTag().toString())));
                        int referPrice = Integer.parseInt(StringTool.formatMoneyStringToCommon(tvReferPrice.getTag().toString()));
                        if (saveAmount > referPrice) {
                            etSaveAmount.setError(ResourceTool.getString(R.string.item_lootorder_detail_than));
                            etSaveAmount.requestFocus();
                        } else {
                            // fixQuotationInfo validates every field again and refreshes the
                            // total. The record and POST parameters are built after that, from the
                            // rebuilt tags.
                            if (fixQuotationInfo()) {
                                MobclickAgent.onEvent(this, "Submit_Bid_P");
                                Intent confirmIntent = new Intent(this, LootOrderConfirmActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("OrderInfoBean", orderInfoBean);
                                bundle.putSerializable("QuotationInfo", getCurrentQuotationInfo());
                                bundle.putSerializable("PostParam", getPostParam());
                                confirmIntent.putExtras(bundle);
                                startActivityForResult(confirmIntent, REQUEST_CODE_CONFIRM);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前的值生成需要写入本地和上传的报价记录
     */
    private QuotationRecordBean getCurrentQuotationInfo() {
        // 不需要覆盖的字段
        QuotationRecordBean quotationRecordBean;
        String strCreateTime = null;
        int iHasDecoration;
        int iDecoration;
        int iHasHouseFee;
        int iStorehouseFee;
        int iInsAtStore;
        String strOthers;
        String strAdditional;

        // An existing record is updated in place: the local variable and the field are the same
        // object. Values this screen does not edit, such as decoration and storehouse fees, are
        // carried over, and the creation time is kept unless it is empty.
        if (this.quotationRecordBean != null) {
            quotationRecordBean = this.quotationRecordBean;
            if (StringTool.strIsNull(quotationRecordBean.getCreateTime())) {
                strCreateTime = TimeTool.getCurrentDateTime();
            } else {
                strCreateTime = quotationRecordBean.getCreateTime();
            }
            iHasDecoration = this.quotationRecordBean.getHasDecoration();
            iDecoration = this.quotationRecordBean.getDecoration();
            iHasHouseFee = this.quotationRecordBean.getHasHouseFee();
            iStorehouseFee = this.quotationRecordBean.getStorehouseFee();
            iInsAtStore = this.quotationRecordBean.getInsAtStore();
            strOthers = this.quotationRecordBean.getOthers();
            strAdditional = this.quotationRecordBean.getAdditional();
        } else {
            // Without a record the extra values are 0, and the conditions come from the condition
            // view's tag and text.
            quotationRecordBean = new QuotationRecordBean();
            strCreateTime = TimeTool.getCurrentDateTime();
            iHasDecoration = 0;
            iDecoration = 0;
            iHasHouseFee = 0;
            iStorehouseFee = 0;
            iInsAtStore = 0;
            strOthers = tvCondition.getTag().toString();
            strAdditional = tvCondition.getText().toString();
        }

        quotationRecordBean.setAccountId(PreferenceTool.get("AccountId", ""));
        quotationRecordBean.setCarId(this.orderInfoBean.getOrder_CarId());
        // The saved discount is iLastSaveAmount, the one the current bare price was computed from,
        // not a fresh read of the field.
        quotationRecordBean.setSaveAmount(iLastSaveAmount);
        // These parses rely on the fee tags that the validators in fixQuotationInfo have just
        // rebuilt.
        quotationRecordBean.setForceIns(Integer.parseInt(StringTool.formatMoneyStringToCommon(etForceIns.getTag().toString())));
        quotationRecordBean.setPurchaseTax(Integer.parseInt(StringTool.formatMoneyStringToCommon(etPurchaseTax.getTag().toString())));
        quotationRecordBean.setTravelTax(Integer.parseInt(StringTool.formatMoneyStringToCommon(etTravelTax.getTag().toString())));
        quotationRecordBean.setLicenseFee(Integer.parseInt(StringTool.formatMoneyStringToCommon(etLicenseFee.getTag().toString())));
        quotationRecordBean.setInsAmount(Integer.parseInt(StringTool.formatMoneyStringToCommon(etInsAmount.getTag().toString())));
        // The subsidy counts only when its row is shown and tagged; a hidden row records 0.
        if (etReplaceSubmount.getVisibility() == View.VISIBLE) {
            if (etReplaceSubmount.getTag() != null) {
                quotationRecordBean.setReplaceSub(Integer.parseInt(StringTool.formatMoneyStringToCommon(etReplaceSubmount.getTag().toString())));
            } else {
                quotationRecordBean.setReplaceSub(0);
            }
        } else {
            quotationRecordBean.setReplaceSub(0);
        }
        quotationRecordBean.setStock(hasStock);
        quotationRecordBean.setHasDecoration(iHasDecoration);
        quotationRecordBean.setDecoration(iDecoration);
        quotationRecordBean.setHasHouseFee(iHasHouseFee);
        quotationRecordBean.setStorehouseFee(iStorehouseFee);
        quotationRecordBean.setInsAtStore(iInsAtStore);
        quotationRecordBean.setOthers(strOthers);
        quotationRecordBean.setAdditional(strAdditional);
        // Condition is cleared; the conditions live in Others as JSON, with Additional as their
        // display text.
        quotationRecordBean.setCondition("");
        quotationRecordBean.setTicketDays(iTicketDays);
        quotationRecordBean.setCreateTime(strCreateTime);
        // UpdateTime is set on every call, while CreateTime is set only when the record had none.
        quotationRecordBean.setUpdateTime(TimeTool.getCurrentDateTime());

        return quotationRecordBean;
    }

    private boolean fixQuotationInfo() {
        boolean valid = true;
        // Field checks run first. The total is refreshed only when they pass, and a missing expiry
        // period then flags the expiry field.
        valid = judgeNumberIsCorrect();
        if (valid) {
            caculateTotalAmount();
            if (iTicketDays <= 0) {
                tvQuotationExpiryDate.setError(ResourceTool.getString(R.string.quotation_select_expiry_date));
                tvQuotationExpiryDate.requestFocus();
                valid = false;
            }
        }

        return valid;
    }

    /**
     * 获取post参数
     */
    private LinkedHashMap<String, String> getPostParam() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // Values come from tags set by the validators and the last caculateTotalAmount, so this
        // relies on fixQuotationInfo having passed. DealerDistance, Gift, Additional, VerInfo and
        // the item detail lists are sent with fixed values.
        param.put("clientVer", Tool.getVersionCode());
        param.put("DealerDistance", "0");
        param.put("MarketValue", tvReferPrice.getTag().toString());
        param.put("BarePrice", tvBarePrice.getTag().toString());
        param.put("MustCost", String.valueOf(iMustCost));
        param.put("TotalAmount", tvTotalAmount.getTag().toString());
        param.put("Gift", "");
        try {
            // An empty conditions tag is sent as the empty JSON object.
            if (tvCondition.getTag().toString().equals("")) {
                param.put("Condition", "{}");
            } else {
                param.put("Condition", tvCondition.getTag().toString());
            }
        } catch (Exception ex) {
            param.put("Condition", tvCondition.getTag().toString());
        }
        param.put("Additional", "");
        param.put("HasStock", String.valueOf(hasStock));
        param.put("VerInfo", "0");
        param.put("OrderId", orderId);
        param.put("ItemDetailList", "");
        param.put("ItemDetailValueList", "");
        param.put("ForceIns", etForceIns.getTag().toString());
        param.put("PurchaseTax", etPurchaseTax.getTag().toString());
        param.put("TravelTax", etTravelTax.getTag().toString());
        param.put("LicenseFee", etLicenseFee.getTag().toString());
        param.put("InsAmount", etInsAmount.getTag().toString());
        param.put("ReplaceSub", etReplaceSubmount.getTag().toString());
        param.put("TicketDays", String.valueOf(iTicketDays));
        return param;
    }

    /**
     * 证件帮助
     */
    private void showConditionTip() {
        // Opens the web screen with the condition-help page type.
        Intent intent = new Intent(this, MaicheWebActivity.class);
        intent.putExtra("maicheweb_url", MaicheWebActivity.WebViewType.CONDITION_HELP);
        startActivity(intent);
    }

    public void setOrderId(String orderId) {
        // onCreate assigns orderId from the intent and sends the request at once. A value set here
        // before that is replaced, and one set later affects only getPostParam.
        this.orderId = orderId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same class name so analytics can pair them.
        MobclickAgent.onPageStart(LootOrderDetailActivity.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LootOrderDetailActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCloseDialog() {
        // 对话框关闭时直接关闭页面
        finish();
    }

    private void showCondition(boolean show) {
        // Toggles the condition text, its container and its divider together, null-checking each.
        // fillData calls it with true once the order is filled.
        if (show) {
            if (tvCondition != null) {
                tvCondition.setVisibility(View.VISIBLE);
            }
            if (condition_ct != null) {
                condition_ct.setVisibility(View.VISIBLE);
            }
            if (condition_dv != null) {
                condition_dv.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvCondition != null) {
                tvCondition.setVisibility(View.GONE);
            }
            if (condition_ct != null) {
                condition_ct.setVisibility(View.GONE);
            }
            if (condition_dv != null) {
                condition_dv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message sent here is handled
     * directly in this switch. Message 1 comes from the runnable posted in fillData.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The height is read while the tip still has its full measured size, before
                    // the animation drives it from 0 back up to this value.
                    int iTvReferPricUpdateHeight = tvReferPriceUpdate.getHeight();

                    tvReferPriceUpdate.setVisibility(View.VISIBLE);

                    // 通过 setIReferPriceUpdateTvHeight 展开指导价更新提示
                    ObjectAnimator animator = ObjectAnimator.ofInt(LootOrderDetailActivity.this, "iReferPriceUpdateTvHeight", 0, iTvReferPricUpdateHeight);
                    // The property name must match getIReferPriceUpdateTvHeight and
                    // setIReferPriceUpdateTvHeight, which the animator finds by name; renaming
                    // them stops the animation.
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(1500);
                    animator.start();
                default:
                    break;
            }
        }
    };

    /**
     * Getter paired with the setter below for the animated property.
     */
    public int getIReferPriceUpdateTvHeight() {
        return iReferPriceUpdateTvHeight;
    }

    /**
     * Each animation frame sets the tip's layout height. The cast requires the tip's parent to be
     * a LinearLayout.
     */
    public void setIReferPriceUpdateTvHeight(int iReferPriceUpdateTvHeight) {
        this.iReferPriceUpdateTvHeight = iReferPriceUpdateTvHeight;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvReferPriceUpdate.getLayoutParams();
        layoutParams.height = iReferPriceUpdateTvHeight;
        tvReferPriceUpdate.setLayoutParams(layoutParams);
    }
}
