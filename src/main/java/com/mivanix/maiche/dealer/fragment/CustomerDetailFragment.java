/*
 * Shows one customer order in full, first from the local stores and then again after a server
 * refresh. onActivityCreated gets the four stores and binds the views. It marks the pushed message
 * as read when a message id was set, then calls showData to render cached data and getData to
 * request fresh detail. The server callback writes the order, its two history lists and the
 * customer remark into the stores, and calls showData again only when every write reports success.
 * The caller must set orderId, context, beforeView and, if needed, messageId and the listeners
 * before the fragment is shown, because onActivityCreated reads them at once. A bus event tagged
 * Async_Order_Detail repeats the server request.
 */
package com.mivanix.maiche.dealer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.LootOrderDetailActivity;
import com.mivanix.maiche.dealer.activity.UserLevelListActivity;
import com.mivanix.maiche.dealer.activity.UserMapActivity;
import com.mivanix.maiche.dealer.bean.GetOrderDetailResponseBean;
import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.bean.OrderHistoryBean;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderInfoExtBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.bean.SerialHistoryBean;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.impl.OrderExtImpl;
import com.mivanix.maiche.dealer.impl.OrderHistoryImpl;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.mivanix.maiche.dealer.impl.SerialHistoryImpl;
import com.mivanix.maiche.dealer.listener.ListReloadListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.BitmapHelp;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ConstantsDatas;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.TimeTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Keeps no copy of the order between renders except the map tag. Each render, and each click that
 * needs order data, reads the order again from orderImpl by orderId. The fragment stays registered
 * on the event bus from onCreateView until onDestroy.
 */
public class CustomerDetailFragment extends RefreshableFragment
		implements
			View.OnClickListener {

	/**
	 * Records which screen opened this detail. With SCAN, a missing order shows a warning toast
	 * and closing finishes the whole host activity. With Customer, or with null, only this
	 * fragment is removed or closed.
	 */
	public enum BeforeView {SCAN, Customer}

	private static final String LOG_TAG = "CustomerDetailFragment ";
	/**
	 * Saved in onCreateView so the three item builders can inflate rows later.
	 */
	private LayoutInflater inflater;
	/**
	 * Supplied by setContext, not taken from the host. onActivityCreated passes it to the store
	 * singletons, so it must be set before the fragment is attached.
	 */
	private Context context;
	/**
	 * The single key for every store lookup, both server requests and the ext-record lookup.
	 */
	private String orderId;
	/**
	 * A non-empty value makes onActivityCreated send one mark-as-read request. It also becomes the
	 * maxMsgId parameter of that request.
	 */
	private String messageId;
	private BeforeView beforeView;
	/**
	 * These four stores are filled in onActivityCreated. showData and its helpers only read them,
	 * and orderInfoCallBack is the only writer in this class.
	 */
	private OrderImpl orderImpl;
	private SerialHistoryImpl serialHistoryImpl;
	private OrderHistoryImpl orderHistoryImpl;
	private OrderExtImpl orderExtImpl;

	private TextView tvOrderHistory;
	private LinearLayout layoutOrderHistory;
	private TextView tvSerialHistory;
	private LinearLayout layoutSerialHistory;
	private TextView tvOtherOrders;
	private LinearLayout layoutOtherOrders;
	/**
	 * Told to reload when the fragment closes through closeSelf. Child detail fragments opened
	 * from the other-orders list get null here.
	 */
	private ListReloadListener listReloadListener;
	private LinearLayout layoutCloseReason;

	private TextView tvMobile;
	private TextView tvSms;
	private TextView tvAfterDate;

	private TextView tvCustomerRemarkContent;
	private TextView tvCustomerRemarkTime;
	private TextView tvCustomerRemarkLevel;
	private TextView tvCustomerRemarkNone;
	private LinearLayout layoutCustomerRemark;

	/**
	 * Hidden by initView. The server callback shows it only when the returned location carries a
	 * user id other than "0". Clicking it hands userLocation to the map screen.
	 */
	private ImageButton ibtn_map;
	private MapTagBean userLocation;
	
	/**
	 * The bus registration here is paired with the unregistration in onDestroy, not onDestroyView.
	 * A bus event can therefore arrive while the fragment is alive but between views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_customer_detail,
				container, false);

		return view;
	}

	/**
	 * The order of calls matters here. The stores must exist and initView must bind the fields
	 * before showData dereferences them. getData runs last, so cached data appears before the
	 * network answer arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化数据访问
		orderImpl = OrderImpl.getInstance(context);
		// Each store is obtained through getInstance with the externally supplied context. A
		// missing setContext call passes null here.
		serialHistoryImpl = SerialHistoryImpl.getInstance(context);
		orderHistoryImpl = OrderHistoryImpl.getInstance(context);
		orderExtImpl = OrderExtImpl.getInstance(context);

		initView();

		// A null or empty message id skips the mark-as-read request entirely.
		if (!StringTool.strIsNull(messageId)) {
			setOrderMessageHasRead();
		}

		// slidingMenuListener is inherited. It is null when the creator never called
		// setSlidingMenuListener, in which case nothing is registered.
		if (slidingMenuListener != null) {
			slidingMenuListener.addIgnoredView(getView());
		}

		// Renders whatever the local store already holds for orderId. If the store has nothing,
		// showData removes this fragment before getData is even called.
		showData();

		getData();
	}

	/**
	 * These fields are bound once in initView. fixOrderStatus and the price table logic in
	 * showData change their visibility and weights on every render.
	 */
	private TextView tvDivide;
	private LinearLayout layoutPhoneMsg;
	private LinearLayout layoutContactWay;// 联系信息
	private RelativeLayout layoutOrginalPrice;// 原价
	private RelativeLayout layoutSpecialRate;// 特惠
	private RelativeLayout layoutStock;// 库存
	private RelativeLayout tvSubstituteSubsidyLay;
	private LinearLayout substituteSubsidyLinearLayout;
	private TableRow commentTableRow;

	/**
	 * Binds every view field and routes the back, price, map and remark clicks to onClick. The
	 * phone and SMS listeners are wired later in showData, and only for a valid mobile number.
	 */
	private void initView() {
		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ibtnBack.setOnClickListener(this);
		ImageButton ibtnPrice = (ImageButton) findViewById(R.id.ibtn_customer_detail_price);
		ibtnPrice.setOnClickListener(this);

		tvOrderHistory = (TextView) findViewById(R.id.tv_customer_order_history);
		layoutOrderHistory = (LinearLayout) findViewById(R.id.layout_customer_order_history);
		tvSerialHistory = (TextView) findViewById(R.id.tv_customer_serial_history);
		layoutSerialHistory = (LinearLayout) findViewById(R.id.layout_customer_serial_history);
		tvOtherOrders = (TextView) findViewById(R.id.tv_customer_other_orders);
		layoutOtherOrders = (LinearLayout) findViewById(R.id.layout_customer_other_orders);

		tvMobile = (TextView) findViewById(R.id.tv_customer_detail_phone);
		tvSms = (TextView) findViewById(R.id.tv_customer_detail_message);
		tvAfterDate = (TextView) findViewById(R.id.tv_customer_after_date);

		tvDivide = (TextView) findViewById(R.id.tv_customer_divide_line);
		tvSubstituteSubsidyLay = (RelativeLayout) findViewById(R.id.lay_customer_detail_substitute_subsidy);
		layoutOrginalPrice = (RelativeLayout) findViewById(R.id.lay_customer_detail_price);
		layoutSpecialRate = (RelativeLayout) findViewById(R.id.lay_customer_detail_rate);
		layoutStock = (RelativeLayout) findViewById(R.id.lay_customer_detail_stock);
		substituteSubsidyLinearLayout = (LinearLayout) findViewById(R.id.customer_detail_original_price_linearlay);
		commentTableRow = (TableRow) findViewById(R.id.tv_customer_detail_supplement_comment_row);
		layoutCloseReason = (LinearLayout) findViewById(R.id.layout_customer_detail_close_reason);
		layoutPhoneMsg = (LinearLayout) findViewById(R.id.layout_customer_detail_phone_msg);
		layoutContactWay = (LinearLayout) findViewById(R.id.layout_order_detail_contact_way);
		ibtn_map = (ImageButton) findViewById(R.id.ibtn_map);
		// The map button always starts hidden. Only a successful server reply can reveal it.
		ibtn_map.setVisibility(View.GONE);
		ibtn_map.setOnClickListener(this);

		tvCustomerRemarkContent = (TextView) findViewById(R.id.tv_customer_remark_content);
		tvCustomerRemarkTime = (TextView) findViewById(R.id.tv_customer_remark_time);
		tvCustomerRemarkLevel = (TextView) findViewById(R.id.tv_customer_remark_level);
		tvCustomerRemarkNone = (TextView) findViewById(R.id.tv_customer_remark_none);
		layoutCustomerRemark = (LinearLayout) findViewById(R.id.layout_customer_remark);
		// The remark row is clickable even when the placeholder text is shown, so the level list
		// can be opened for customers without a remark.
		layoutCustomerRemark.setOnClickListener(this);
	}

	/**
	 * Runs once with cached data and again after each fully saved server refresh. It first hides
	 * the history headers and the phone and contact rows; later steps show them again only when
	 * there is data for them.
	 */
	private void showData() {
		tvOrderHistory.setVisibility(View.GONE);
		tvSerialHistory.setVisibility(View.GONE);
		tvOtherOrders.setVisibility(View.GONE);

		layoutPhoneMsg.setVisibility(View.GONE);
		tvDivide.setVisibility(View.GONE);
		layoutContactWay.setVisibility(View.GONE);

		// 判断该客户信息是否存在。如果不存在 则退出。
		OrderInfoBean orderInfoBean = orderImpl.getOrderInfo(orderId);
		// When there is no cached order, the fragment removes itself through a plain transaction.
		// This does not go through closeSelf, so listReloadListener and previous are not notified.
		// A scan entry also shows the invalid-scan toast.
		if (orderInfoBean == null) {
			if (beforeView != null) {
				switch (beforeView) {
					case SCAN :
						ToastTool.showWarnToast(context, ResourceTool
								.getString(R.string.scan_toast_invalid));
						break;
					default :
						break;
				}
			}

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.trans_in, R.anim.trans_out);
			ft.remove(this);
			ft.commit();
		} else {
			TextView tvTitle = (TextView) findViewById(R.id.tv_customer_detail_title);
			tvTitle.setText(orderInfoBean.getUser_RealName());

			TextView tvName = (TextView) findViewById(R.id.tv_customer_detail_name);
			tvName.setText(orderInfoBean.getUser_RealName());

			TextView tvStatus = (TextView) findViewById(R.id.tv_customer_detail_order_status);
			// Type 1 selects the customer-order rules. tvStatus's text must be set here first,
			// because the evaluation and close-reason sections below choose their layout by
			// comparing this rendered status name.
			fixOrderStatus(tvStatus, orderInfoBean, 1);
			TextView tvCarTypeText = (TextView) findViewById(R.id.tv_customer_detail_car_type);
			// The pieces are joined by string concatenation, so a null year, serial or car name
			// shows up as the text "null".
			tvCarTypeText.setText(orderInfoBean.getYearType() + "款 "
					+ orderInfoBean.getOrder_SerialShowName() + " "
					+ orderInfoBean.getCarName());

			// 订单类型图标
			ImageView ivOrderType = (ImageView) findViewById(R.id.iv_customer_detail_ordertype);
			// The order-type icon is loaded asynchronously, and only when the type is "2" or "3"
			// and an icon URL exists. All other orders hide the image, which also clears a
			// previous render.
			String orderTypeStr = orderInfoBean.getOrder_OrderType();
			if (!StringTool.strIsNull(orderTypeStr) && (orderTypeStr.equals("2") || orderTypeStr.equals("3"))
					&& !StringTool.strIsNull(orderInfoBean.getOrder_OrderIconUrl())) {
				BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
				//设置加载配置项
				bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
				Bitmap bitmap = null;
				bitmapUtils.configDefaultLoadFailedImage(bitmap);
				//开始加载
				bitmapUtils.display(ivOrderType, orderInfoBean.getOrder_OrderIconUrl());
				ivOrderType.setVisibility(View.VISIBLE);
			} else {
				ivOrderType.setVisibility(View.GONE);
			}

			TextView tvCarColorText = (TextView) findViewById(R.id.tv_customer_detail_car_color);
			String colorNameStr = orderInfoBean.getOrder_ColorName();
			// An empty colour name is replaced with the shared "unselected" text before it goes
			// into the format string.
			if (StringTool.strIsNull(colorNameStr)) {
				colorNameStr = ResourceTool.getString(R.string.common_unselected);
			}
			tvCarColorText.setText(String.format(
					ResourceTool.getString(R.string.loot_order_prepare_color),
					colorNameStr));
			TextView tvCarColorInText = (TextView) findViewById(R.id.tv_customer_detail_carcolor_interior);
			String colorInStr = orderInfoBean.getOrder_Decoration();
			// For the interior colour, the value "-1" counts as unselected, just like an empty
			// one.
			if (StringTool.strIsNull(colorInStr)
					|| colorInStr.equals("-1")) {
				colorInStr = getResources().getString(R.string.common_unselected);
			}
			tvCarColorInText
					.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_color_in), colorInStr));

			TextView tvPlateCity = (TextView) findViewById(R.id.tv_customer_detail_license_plate_city);
			String strPlateCity;
			if (StringTool.strIsNull(orderInfoBean.getOrder_LicensePlateCityName())) {
				strPlateCity = ResourceTool.getString(R.string.common_unselected);
			} else {
				strPlateCity = orderInfoBean.getOrder_LicensePlateCityName();
			}
			String strLicenseCity = String.format(ResourceTool.getString(R.string.plate_city), strPlateCity);

			SpannableString spannableString = new SpannableString(
					strLicenseCity);
			// The highlight is applied when the plate city id differs from the dealer location id.
			// The plate city id must be non-null here because equals is called on it.
			if (!orderInfoBean
					.getOrder_LicensePlateCityId()
					.equals(orderInfoBean
							.getQuotationInfo_DealerLocationId())) {
				// 当车牌地和销售地不一致时 显示的文本有红色。
				int start = ResourceTool.getString(R.string.plate_city)
						.indexOf("%s");
				// start is the position of "%s" in the template, which is where the city name
				// begins once it is substituted. For a template "Plate: %s" and the city "Harbin",
				// start is 7 and end is 13, so exactly the city name gets the colour span.
				int end = strLicenseCity.length();
				spannableString.setSpan(new ForegroundColorSpan(Color
						.parseColor("#F26A3D")), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tvPlateCity.setText(spannableString);

			// Three cells are used from this array. Index 0 fills the new/old cell, index 1 fills
			// the payment cell, and index 2 is compared with "1" and "2" to decide whether the
			// subsidy column appears.
			String[] strings = BusinessTool.getSellType(orderInfoBean
					.getOrder_SellType());

			// For order type "3", the total amount goes into the first cell and the payment cell
			// becomes the last cell, with fixed text and colour. The earnest and source cells are
			// hidden, and the subsidy column is removed.
			if("3".equals(orderTypeStr)){
				TextView tvNewOld = (TextView) findViewById(R.id.tv_customer_detail_new_or_old);
				tvNewOld.setText("￥" + orderInfoBean.getPayOrder_TotalAmount());

				TextView tvPayment = (TextView) findViewById(R.id.tv_customer_detail_payment);
				// The padding is read first and restored after setBackgroundResource, because
				// setting a background drawable can replace the view's padding with the drawable's
				// own.
				int left = tvPayment.getPaddingLeft();
				int top = tvPayment.getPaddingTop();
				int right = tvPayment.getPaddingRight();
				int bottom = tvPayment.getPaddingBottom();
				tvPayment.setBackgroundResource(R.drawable.order_table_right);
				tvPayment.setPadding(left, top, right, bottom);
				tvPayment.setText("闪购");
				tvPayment.setTextColor(Color.parseColor("#F26A3D"));

				TextView tvEarnest = (TextView) findViewById(R.id.tv_customer_detail_earnest);
				tvEarnest.setVisibility(View.INVISIBLE);

				// 来源 隐藏
				TextView tvOrderFrom = (TextView) findViewById(R.id.tv_customer_detail_order_from);
				tvOrderFrom.setVisibility(View.INVISIBLE);

				tvSubstituteSubsidyLay.setVisibility(View.GONE);
				// Without the subsidy cell, the weight sum is 75. With it, the sum is 100, and the
				// bare price block below gives the other three cells 30, 22.5 and 22.5, leaving 25
				// for the subsidy cell.
				substituteSubsidyLinearLayout.setWeightSum(75);
			}else{
				TextView tvNewOld = (TextView) findViewById(R.id.tv_customer_detail_new_or_old);
				tvNewOld.setText(strings[0]);

				TextView tvPayment = (TextView) findViewById(R.id.tv_customer_detail_payment);
				tvPayment.setText(strings[1]);

				// Any code other than "1" or "2" leaves the subsidy cell's visibility and weight
				// sum as the layout or the previous render left them.
				if (strings[2].equals("2")) {
					// 如果是置换补贴客户，就显示这一个坑
					tvSubstituteSubsidyLay.setVisibility(View.VISIBLE);
					substituteSubsidyLinearLayout.setWeightSum(100);
				} else if (strings[2].equals("1")) {
					tvSubstituteSubsidyLay.setVisibility(View.GONE);
					substituteSubsidyLinearLayout.setWeightSum(75);
				}
				TextView tvEarnest = (TextView) findViewById(R.id.tv_customer_detail_earnest);
				String earnest = orderInfoBean.getPayOrder_TotalAmount();
				// The earnest is shown only when it is numeric and above zero. Zero, empty or
				// non-numeric values keep the cell's space but hide it, using INVISIBLE.
				if (StringTool.strIsNumber(earnest) && Integer.parseInt(earnest) > 0) {
					tvEarnest.setText("￥" + earnest);
					tvEarnest.setVisibility(View.VISIBLE);
				} else {
					tvEarnest.setVisibility(View.INVISIBLE);
				}

				// 来源
				TextView tvOrderFrom = (TextView) findViewById(R.id.tv_customer_detail_order_from);
				// When a source is present and the earnest is visible, the earnest becomes a
				// middle cell and the source becomes the right-edge cell.
				if (!StringTool.strIsNull(orderInfoBean.getOrder_From())) {
					if (tvEarnest.getVisibility() == View.VISIBLE) {
						int left = tvEarnest.getPaddingLeft();
						int top = tvEarnest.getPaddingTop();
						int right = tvEarnest.getPaddingRight();
						int bottom = tvEarnest.getPaddingBottom();
						tvEarnest.setBackgroundResource(R.drawable.order_table_middle);
						tvEarnest.setPadding(left, top, right, bottom);

						tvOrderFrom.setText(orderInfoBean.getOrder_From());
						tvOrderFrom.setVisibility(View.VISIBLE);
					} else {
						tvEarnest.setText(orderInfoBean.getOrder_From());
						tvOrderFrom.setVisibility(View.INVISIBLE);
					}
				} else {
					// With no source, whichever cell is now last gets the right-edge background.
					// That is the earnest cell when it is visible, and otherwise the payment cell.
					// The same padding restore is used in both branches.
					if (tvEarnest.getVisibility() == View.VISIBLE) {
						int left = tvEarnest.getPaddingLeft();
						int top = tvEarnest.getPaddingTop();
						int right = tvEarnest.getPaddingRight();
						int bottom = tvEarnest.getPaddingBottom();
						tvEarnest.setBackgroundResource(R.drawable.order_table_right);
						tvEarnest.setPadding(left, top, right, bottom);
						tvOrderFrom.setVisibility(View.INVISIBLE);
					} else {
						int left = tvPayment.getPaddingLeft();
						int top = tvPayment.getPaddingTop();
						int right = tvPayment.getPaddingRight();
						int bottom = tvPayment.getPaddingBottom();
						tvPayment.setBackgroundResource(R.drawable.order_table_right);
						tvPayment.setPadding(left, top, right, bottom);
						tvOrderFrom.setVisibility(View.INVISIBLE);
					}
				}
			}

			//报价为0时隐藏表下方提示文字
			if ("0".equals(orderInfoBean.getQuotationInfo_TotalAmount())) {
				// A total quote amount of exactly "0" hides the hint row under the price table.
				// Any other value, including empty, shows it.
				findViewById(R.id.layout_price_phone).setVisibility(View.GONE);
			}else {
				findViewById(R.id.layout_price_phone).setVisibility(View.VISIBLE);
			}
			// 裸车价
			if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_BarePrice())) {
				// The price is parsed as a float, converted to int by Tool.float2Int and formatted
				// with grouping in the default locale. For example, 125000.0 becomes "  125,000"
				// at width 9 and then "125,000" after trim.
				float barePrice = Float.parseFloat(orderInfoBean
						.getQuotationInfo_BarePrice());
				// These weights are reapplied only in the subsidy case. Otherwise the layout's own
				// weights stay in force.
				if (strings[2].equals("2")) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutOrginalPrice
							.getLayoutParams();
					lp.weight = 30;
					layoutOrginalPrice.setLayoutParams(lp);
					lp = (LinearLayout.LayoutParams) layoutSpecialRate
							.getLayoutParams();
					lp.weight = 22.5f;
					layoutSpecialRate.setLayoutParams(lp);
					lp = (LinearLayout.LayoutParams) layoutStock
							.getLayoutParams();
					lp.weight = 22.5f;
					layoutStock.setLayoutParams(lp);
				}
				((TextView) findViewById(R.id.tv_customer_detail_original_price))
						.setText(String.format("%1$,9d",
								Tool.float2Int(barePrice)).trim());
			}
			// 特惠
			if (StringTool
					.strIsNumber(orderInfoBean.getQuotationInfo_SaveAmount())) {
				// This uses the same format as the bare price. A non-numeric value leaves the
				// cell's previous text unchanged.
				float saveAmount = Float.parseFloat(orderInfoBean
						.getQuotationInfo_SaveAmount());
				((TextView) findViewById(R.id.tv_customer_detail_special_rate))
						.setText(String.format("%1$,9d",
								Tool.float2Int(saveAmount)).trim());
			}
			// 置换补贴
			if (StringTool
					.strIsNumber(orderInfoBean.getQuotationInfo_ButieAmount())) {
				// The subsidy amount is filled whenever it is numeric, even when its cell is
				// hidden.
				float butieAmount = Float.parseFloat(orderInfoBean
						.getQuotationInfo_ButieAmount());
				((TextView) findViewById(R.id.tv_customer_detail_substitute_subsidy))
						.setText(String.format("%1$,9d",
								Tool.float2Int(butieAmount)).trim());
			}
			// 库存跟置换补贴显示业务逻辑
			String strStock = BusinessTool.getHasStockText(
					orderInfoBean.getQuotationInfo_HasStock(), getMaicheActicity());
			// The stock text size depends on how many columns share the row and on the text
			// length. With four columns, the sizes are 14 or 15 dp; with three, they are 16 or 17
			// dp. Text longer than three characters gets the smaller size of each pair.
			if (tvSubstituteSubsidyLay.getVisibility() == View.VISIBLE) {
				if (!StringTool.strIsNull(strStock) && strStock.length() > 3) {
					// 库存太长
					((TextView) findViewById(R.id.tv_customer_detail_stock))
							.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				} else {
					((TextView) findViewById(R.id.tv_customer_detail_stock))
							.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				}
			} else {
				if (!StringTool.strIsNull(strStock) && strStock.length() > 3) {
					// 库存太长
					((TextView) findViewById(R.id.tv_customer_detail_stock))
							.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else {
					((TextView) findViewById(R.id.tv_customer_detail_stock))
							.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				}
			}
			((TextView) findViewById(R.id.tv_customer_detail_stock))
					.setText(strStock);
			// 补充说明
			if (StringTool.strIsNull(orderInfoBean
					.getQuotationInfo_Additional())) {
				// The supplement row is collapsed entirely when there is no additional text.
				commentTableRow.setVisibility(View.GONE);
			} else {
				commentTableRow.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_customer_detail_supplement_comment))
						.setText(orderInfoBean.getQuotationInfo_Additional());
			}

			// The phone number and the whole bean are stored as view tags, and onClick reads them
			// back. The listeners are attached only when the number passes the mobile check.
			if (StringTool.numIsMobile(orderInfoBean.getUser_PhoneNumber())) {
				tvMobile.setOnClickListener(this);
				tvMobile.setTag(orderInfoBean.getUser_PhoneNumber());

				tvSms.setOnClickListener(this);
				tvSms.setTag(orderInfoBean);

			}

			// 订单存在 但票券超时 以置换时间规则 为原则判断是显示 置换时间 还是票券超时
			boolean isTicketTimeOut = false;
			// The ticket counts as timed out when ticket status is 1, order status is "4", and
			// quotation status is present and is neither "6" nor "7". In that case the countdown
			// is based on the ticket timeout instead of the quotation end time.
			if (orderInfoBean.getOrder_TicketStatus() == 1
					&& !TextUtils.isEmpty(orderInfoBean.getOrder_Status())
					&& orderInfoBean.getOrder_Status().equals("4")
					&& !TextUtils.isEmpty(orderInfoBean
							.getQuotationInfo_QuotationStatus())
					&& !orderInfoBean.getQuotationInfo_QuotationStatus()
							.equals("6")
					&& !orderInfoBean.getQuotationInfo_QuotationStatus()
							.equals("7")) {
				isTicketTimeOut = true;
			}

			// 如果是有票券超时，则显示票券超时
			if (!isTicketTimeOut) {
				// An empty result from getAfterSellTime hides the countdown text instead of
				// showing an empty format.
				String timeOutTime = BusinessTool
						.getAfterSellTime(orderInfoBean
								.getQuotationInfo_EndTime());
				if (StringTool.strIsNull(timeOutTime)) {
					tvAfterDate.setVisibility(View.GONE);
				} else {
					tvAfterDate
							.setText(String.format(ResourceTool
											.getString(R.string.item_lootorder_detail_day),
									timeOutTime));
					tvAfterDate.setVisibility(View.VISIBLE);
				}
			} else {
				String timeOutTime = BusinessTool.getAfterSellTime(orderInfoBean.getOrder_TicketTimeout());
				if (StringTool.strIsNull(timeOutTime)) {
					tvAfterDate.setVisibility(View.GONE);
				} else {
					tvAfterDate.setText(String.format(
							ResourceTool.getString(R.string.item_lootorder_detail_tickettimeout), timeOutTime));
					tvAfterDate.setVisibility(View.VISIBLE);
				}
			}

			// The evaluation block is built from the rendered status name, so it depends on
			// fixOrderStatus having run above.
			if (!TextUtils.isEmpty(tvStatus.getText())) {
				createCustomEvalutionView(tvStatus.getText().toString(), orderInfoBean);
			}

			// These are rebuilt from the stores on every render. Each builder calls
			// removeAllViews, so the second pass does not duplicate rows.
			createCustomerRemarkView();

			createOrderHistoryView();
			createSerialHistoryView();
			createOtherOrdersView(orderInfoBean.getOrder_UserId());

			// This must run last. For the closed status with a reason, it hides tvAfterDate. For
			// any other status or type, it sets tvAfterDate visible, which overrides the countdown
			// step's earlier choice.
			isShowCloseReason(tvStatus.getText().toString(), 1, orderInfoBean);
		}
	}

	/**
	 * 创建客户备注视图
	 */
	private void createCustomerRemarkView() {
		// The remark comes from the ext record that orderInfoCallBack stores under the key
		// "CustomerRemark". A missing record, or the content "{}", shows the placeholder instead.
		OrderInfoExtBean customerRemarkExtBean = orderExtImpl.getOrderInfoExt(orderId, "CustomerRemark");
		if (customerRemarkExtBean != null && !"{}".equals(customerRemarkExtBean.getContent())) {
			try {
				// LevelName, Remark and CreateTime are each optional; only the keys present fill
				// their views. The level text is set but then hidden in every branch of this
				// method.
				org.json.JSONObject contentObj = new org.json.JSONObject(customerRemarkExtBean.getContent());
				String levelName = "", remark = "", createTime = "";
				if (contentObj.has("LevelName")) {
					levelName = contentObj.getString("LevelName");
					tvCustomerRemarkLevel.setText(levelName);
				}
				if (contentObj.has("Remark")) {
					remark = contentObj.getString("Remark");
					tvCustomerRemarkContent.setText(remark);
				}
				if (contentObj.has("CreateTime")) {
					createTime = contentObj.getString("CreateTime");
					tvCustomerRemarkTime.setText(TimeTool.convertDateTime(createTime));
				}

				// This runs only after the JSON has parsed, even if none of the three keys
				// existed. In that case the content and time views are shown with whatever text
				// they already had.
				tvCustomerRemarkNone.setVisibility(View.GONE);
				tvCustomerRemarkContent.setVisibility(View.VISIBLE);
				tvCustomerRemarkTime.setVisibility(View.VISIBLE);
				tvCustomerRemarkLevel.setVisibility(View.GONE);
			} catch (JSONException e) {
				Logger.e(LOG_TAG + "createCustomerRemarkView", e.toString());
				e.printStackTrace();
				// Malformed JSON is treated like no remark: the error is logged and the
				// placeholder shown.
				tvCustomerRemarkNone.setVisibility(View.VISIBLE);
				tvCustomerRemarkContent.setVisibility(View.GONE);
				tvCustomerRemarkTime.setVisibility(View.GONE);
				tvCustomerRemarkLevel.setVisibility(View.GONE);
			}
		} else {
			tvCustomerRemarkNone.setVisibility(View.VISIBLE);
			tvCustomerRemarkContent.setVisibility(View.GONE);
			tvCustomerRemarkTime.setVisibility(View.GONE);
			tvCustomerRemarkLevel.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建历史动态数据UI
	 */
	private void createOrderHistoryView() {
		// The history rows come only from the local cache. When the list is empty, only the row
		// container is hidden; the header was already hidden by showData.
		List<OrderHistoryBean> orderHistoryBeanList = orderHistoryImpl
				.getOrderHistoryListByOrderId(orderId);// 缓存获取历史动态数据
		if (orderHistoryBeanList != null && orderHistoryBeanList.size() > 0) {
			tvOrderHistory.setVisibility(View.VISIBLE);
			layoutOrderHistory.removeAllViews();
			for (OrderHistoryBean bean : orderHistoryBeanList) {
				View view = buildOrderHistoryItemView(bean);
				layoutOrderHistory.addView(view);
			}
			layoutOrderHistory.setVisibility(View.VISIBLE);
			// 这里没有处理最后一行的底行线样式
		} else {
			layoutOrderHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建感兴趣车款UI
	 */
	private void createSerialHistoryView() {
		// This works the same way as the order history list, but also changes the last row's
		// background.
		List<SerialHistoryBean> serialHistoryBeanList = serialHistoryImpl
				.getSerialHistoryListByOrderId(orderId);
		if (serialHistoryBeanList != null && serialHistoryBeanList.size() > 0) {
			tvSerialHistory.setVisibility(View.VISIBLE);
			layoutSerialHistory.removeAllViews();
			for (int i = 0; i < serialHistoryBeanList.size(); i++) {
				View view = buildSerialHistoryItemView(serialHistoryBeanList
						.get(i));
				// 删除最后一个的下分割线
				if (i == serialHistoryBeanList.size() - 1) {
					// The last row's divider is removed by replacing its background with plain
					// white. For example, with three rows, only the row at i == 2 is changed.
					view.setBackgroundResource(R.color.white);
				}
				layoutSerialHistory.addView(view);
			}

			layoutSerialHistory.setVisibility(View.VISIBLE);
		} else {
			layoutSerialHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建该客户其它单据UI
	 * 
	 * @param strUserId
	 */
	private void createOtherOrdersView(String strUserId) {
		// Both the customer id and this order's id are passed, and the lookup is expected to
		// return the customer's other orders. The last row loses its divider in the same way as
		// the serial list.
		List<OrderInfoBean> otherOrdersList = orderImpl
				.getOtherOrderListByCustomerId(strUserId, orderId);
		if (otherOrdersList != null && otherOrdersList.size() > 0) {
			tvOtherOrders.setVisibility(View.VISIBLE);
			layoutOtherOrders.removeAllViews();
			for (int i = 0; i < otherOrdersList.size(); i++) {
				View view = buildOtherOrdersItemView(otherOrdersList.get(i));
				// 删除最后一个的下分割线
				if (i == otherOrdersList.size() - 1) {
					view.setBackgroundResource(R.color.white);
				}
				layoutOtherOrders.addView(view);
			}

			layoutOtherOrders.setVisibility(View.VISIBLE);
		} else {
			layoutOtherOrders.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建客户评价UI 包括图像化星星评价 跟文字描述 评价时间
	 * 
	 * @param strStatus
	 * @param orderInfoBean
	 */
	private void createCustomEvalutionView(String strStatus,
			OrderInfoBean orderInfoBean) {
		// This runs only when the rendered status equals the literal evaluated-status name. It
		// builds exactly five stars when the rating is between 0 and 5: first the filled stars,
		// then white ones. For example, a rating of 3 gives three orange and two white stars; a
		// rating of 0 gives five white stars.
		if ("客户已评价".equals(strStatus)) {
			findViewById(R.id.tv_customer_evaluate).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_customer_evaluate).setVisibility(
					View.VISIBLE);

			LinearLayout layoutRating = (LinearLayout) findViewById(R.id.layout_customer_evaluate_rating);
			layoutRating.removeAllViews();
			// A non-numeric or unparsable star value falls back to 0. A value above 5 produces
			// that many filled stars and no white ones.
			int rate = 0;

			if (StringTool.strIsNumber(orderInfoBean.getEvalutionStar())) {
				try {
					rate = Integer.parseInt(orderInfoBean.getEvalutionStar());
				} catch (Exception ex) {
					Logger.e(LOG_TAG + "createCustomEvalutionView", ex.toString());
					ex.printStackTrace();
					rate = 0;
				}
			}

			// The first star has no left padding and every later star has 10 px, so the row starts
			// flush with its container.
			for (int i = 0; i < rate; i++) {
				ImageView imageView = new ImageView(getMaicheActicity());
				LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(pp);
				if (i == 0) {
					imageView.setPadding(0, 0, 0, 0);
				} else {
					imageView.setPadding(10, 0, 0, 0);
				}
				imageView
						.setImageResource(R.drawable.rb_customer_evaluate_orange);
				layoutRating.addView(imageView);
			}

			// The "i == 0 && rate == 0" test gives the zero padding only to the very first star of
			// the row. With a rating of 0, that star is a white one.
			for (int i = rate; i < 5; i++) {
				ImageView imageView = new ImageView(getMaicheActicity());
				LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(pp);
				if (i == 0 && rate == 0) {
					imageView.setPadding(0, 0, 0, 0);
				} else {
					imageView.setPadding(10, 0, 0, 0);
				}

				imageView
						.setImageResource(R.drawable.rb_customer_evaluate_white);
				layoutRating.addView(imageView);
			}

			layoutRating.setVisibility(View.VISIBLE);

			if (!StringTool.strIsNull(orderInfoBean.getEvalutionTime())) {
				TextView tvEvaluateTime = (TextView) findViewById(R.id.tv_customer_evaluate_time);
				// The server time is expected in the pattern "yyyy/MM/dd HH:mm:ss" and is shown as
				// a date only. On a parse failure the error is logged, the time view keeps its old
				// text, and it is still made visible.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Calendar cal = Calendar.getInstance();
					cal.setTime(sdf.parse(orderInfoBean.getEvalutionTime()));
					tvEvaluateTime.setText(sdf1.format(cal.getTime()));
				} catch (Exception ex) {
					Logger.e(LOG_TAG + "createCustomEvalutionView", ex.toString());
					ex.printStackTrace();
				}
				tvEvaluateTime.setVisibility(View.VISIBLE);
			}

			// The divider line is shown only when there is written content to separate.
			if (!StringTool.strIsNull(orderInfoBean.getEvalutionContent())) {
				TextView tvEvaluateContent = (TextView) findViewById(R.id.tv_customer_evaluate_content);
				tvEvaluateContent
						.setText(orderInfoBean.getEvalutionContent());
				tvEvaluateContent.setVisibility(View.VISIBLE);

				findViewById(R.id.tv_customer_evaluate_line).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/**
	 * Handles the order-detail reply. It saves the order, the two history lists and the remark
	 * into the local stores, then re-renders from those stores and updates the map button.
	 */
	private RESTCallBack<GetOrderDetailResponseBean> orderInfoCallBack = new RESTCallBack<GetOrderDetailResponseBean>() {
		@Override
		public void onSuccess(GetOrderDetailResponseBean responseInfo) {
			// Only the first element of the returned order array is used.
			OrderInfoBean orderInfo = responseInfo.getOrderInfo()[0];
			SerialHistoryBean[] serialHistoryBeans = responseInfo
					.getSerialHistoryList();
			OrderHistoryBean[] orderHistoryBeans = responseInfo
					.getOrderHistoryList();
			JSONObject customerRemarkJsonObject = responseInfo.getCustomerRemark();

			Logger.d(LOG_TAG + "orderInfoCallBack", "customerRemarkJsonObject.toString()====" + customerRemarkJsonObject.toString());

			// Each flag starts as true, so a part that is absent and therefore skipped still
			// counts as saved. Only a store call that returns false blocks the re-render.
			boolean orderSaved = true;
			boolean serialHistorySaved = true;
			boolean orderHistorySaved = true;
			boolean remarkSaved = true;

			if (orderInfo != null) {
				orderSaved = orderImpl.addOrder(orderInfo);
			}
			// A history list is written only when it is non-empty and its first entry is non-null.
			// The lists are stored under this fragment's orderId.
			if (serialHistoryBeans != null && serialHistoryBeans.length > 0
					&& serialHistoryBeans[0] != null) {
				serialHistorySaved = serialHistoryImpl.addAllSerialHistory(serialHistoryBeans,
						orderId);
			}
			if (orderHistoryBeans != null && orderHistoryBeans.length > 0
					&& orderHistoryBeans[0] != null) {
				orderHistorySaved = orderHistoryImpl.addAllOrderHistory(orderHistoryBeans,
						orderId);
			}

			// The remark is stored as its JSON text under the key "CustomerRemark", using the
			// returned order's id. createCustomerRemarkView reads it back by that same key.
			if (!StringTool.strIsNull(customerRemarkJsonObject.toString()) && orderInfo != null
					&& !StringTool.strIsNull(orderInfo.getOrder_Id())) {
				OrderInfoExtBean orderInfoExtBean = new OrderInfoExtBean();
				orderInfoExtBean.setOrder_Id(orderInfo.getOrder_Id());
				orderInfoExtBean.setKey_Name("CustomerRemark");
				orderInfoExtBean.setContent(customerRemarkJsonObject.toString());
				remarkSaved = orderExtImpl.addOrderExt(orderInfoExtBean);
			}

			// The screen is rebuilt from the stores rather than from the reply, so a failed write
			// keeps the cached view.
			if (orderSaved && serialHistorySaved && orderHistorySaved && remarkSaved) {
				showData();
			}

			// This runs whether or not the re-render happened. The button is only ever shown here;
			// a later reply with user id "0" does not hide it again.
			userLocation = responseInfo.getUserLocation();

			if (!userLocation.getUserId().trim().equals("0")) {
				ibtn_map.setVisibility(View.VISIBLE);
			}
		}

		// A transport failure keeps the cached screen and only shows the server-error toast.
		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.e(LOG_TAG + "orderInfoCallBack", msg);
			ToastTool.showWarnToastInLogin(getMaicheActicity(),
					ResourceTool.getString(R.string.error_server_error));
		}

		// Errors reported by the server are ignored, so the screen keeps its cached data silently.
		@Override
		public void onResultError(int errorCode, String errorMsg) {
		}
	};

	/**
	 * 从服务器获取订单详情
	 */
	private void getData() {
		// Sends a GET request with the order id and the client version code. The reply arrives in
		// orderInfoCallBack.
		RESTHttp<GetOrderDetailResponseBean> http = new RESTHttp<GetOrderDetailResponseBean>(
				getMaicheActicity(), orderInfoCallBack, GetOrderDetailResponseBean.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("OrderId", orderId);
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.GET_ORDER_INFO_URL, param,
				HttpRequest.HttpMethod.GET, true);
	}

	private void setOrderMessageHasRead() {
		// Sends the device id, the order id and messageId as maxMsgId. The outcome is only logged,
		// and the screen never changes because of it.
		RESTHttp<org.json.JSONObject> http = new RESTHttp<org.json.JSONObject>(getMaicheActicity(),
				setOrderMessageHasReadCallback, org.json.JSONObject.class);
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("machineCode", DeviceTool.getPhoneImei());
		param.put("orderId", orderId);
		param.put("maxMsgId", messageId);
		param.put("clientVer", Tool.getVersionCode());
		http.doSend(URLs.SET_ORDER_MESSAGE_HAS_READ_URL, param,
				HttpRequest.HttpMethod.GET, true);
	}

	/**
	 * All three outcomes only write a log line. A failure to mark the message as read is invisible
	 * to the user.
	 */
	private RESTCallBack<org.json.JSONObject> setOrderMessageHasReadCallback = new RESTCallBack<org.json.JSONObject>() {
		@Override
		public void onSuccess(org.json.JSONObject responseInfo) {
			Logger.d(LOG_TAG + "setOrderMessageHasReadCallback", "Set message has read success");
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.d(LOG_TAG + "setOrderMessageHasReadCallback", msg);
		}

		@Override
		public void onResultError(int errorCode, String errorMsg) {
			Logger.d(LOG_TAG + "setOrderMessageHasReadCallback", errorMsg);
		}
	};

	private View buildOrderHistoryItemView(OrderHistoryBean bean) {
		// Each row is inflated without a parent, so the root's layout_ attributes are not applied
		// when the row is added to the container.
		View view = inflater.inflate(
				R.layout.customer_detail_history_dynamic_item_view, null);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_customer_detail_history_dynamic_title);
		tvTitle.setText(bean.getOrderHistory());

		TextView tvDateTime = (TextView) view
				.findViewById(R.id.tv_customer_detail_history_dynamic_datetime);
		tvDateTime.setText(TimeTool.convertDateTime(bean.getOrderHistoryTime()));

		return view;
	}

	/**
	 * Fills only the description text. The caller decides on the divider for the last row.
	 */
	private View buildSerialHistoryItemView(SerialHistoryBean bean) {
		View view = inflater.inflate(
				R.layout.customer_detail_history_car_item_view, null);

		TextView tvCar = (TextView) view
				.findViewById(R.id.tv_customer_detail_history_car_type);
		tvCar.setText(bean.getSerialDescribe());

		return view;
	}

	/**
	 * Builds a row for another order of the same customer and decides on click where it leads. The
	 * status name is computed once, when the row is built.
	 */
	private View buildOtherOrdersItemView(OrderInfoBean bean) {
		View view = inflater.inflate(
				R.layout.customer_detail_history_order_item_view, null);

		TextView tvOrderName = (TextView) view
				.findViewById(R.id.tv_customer_detail_history_order_name);
		tvOrderName.setText(bean.getYearType() + "款 "
				+ bean.getOrder_SerialShowName() + " " + bean.getCarName());

		TextView tvOrderStatus = (TextView) view
				.findViewById(R.id.tv_customer_detail_history_order_status);
		Map<String, Object> statusMaps = BusinessTool.getOrderStatus(bean);
		final String strStatus = (String) statusMaps.get("StatusName");
		tvOrderStatus.setText(strStatus);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这里涉及到判断是不是待报价状态，而不是判断哪些状态跳转客户单详情页。
				if (strStatus.contains("待报价")) {
					// A status name containing the pending-quote text opens the quote detail
					// activity for that order.
					Intent intent = new Intent(getMaicheActicity(),
							LootOrderDetailActivity.class);

					intent.putExtra("OrderId", bean.getOrder_Id());

					startActivity(intent);
				} else {
					// Any other status stacks a new detail fragment for that order over this one.
					// The new fragment gets no reload listener, so closing it reloads nothing.
					CustomerDetailFragment detailFragment = new CustomerDetailFragment();
					detailFragment.setListReloadListener(null);
					detailFragment
							.setSlidingMenuListener(slidingMenuListener);
					detailFragment.setContext(getMaicheActicity());
					detailFragment.setOrderId(bean.getOrder_Id());
					detailFragment.setBeforeView(BeforeView.Customer);
					// The child's message id comes from the global message list. It is an empty
					// string when that order has no message, so the child sends no mark-as-read
					// request.
					OrderMessageBean orderMessageBean = BusinessTool
							.getMessageByOrderId(
									ConstantsDatas.messages,
									bean.getOrder_Id());
					detailFragment
							.setMessageId(orderMessageBean == null ? ""
									: orderMessageBean.getMsgId());
					// Setting previous lets the child's closeSelf uncover this fragment.
					detailFragment.setPrevious(CustomerDetailFragment.this);
					detailFragment.show(detailFragment, R.id.whole_layout);
				}
			}
		});

		return view;
	}

	// 处理订单状态所要添加的背景颜色
	// type 判断是客户单还是订单单 1 是客户单 0 是订单单
	private void fixOrderStatus(TextView tvOrderStatus, OrderInfoBean orderInfoBean, int type) {
		// The contact row is hidden first, so only the order type "3" branch below can show it. A
		// type other than 1 therefore leaves the contact row hidden and does not touch the phone
		// row or the divider.
		layoutContactWay.setVisibility(View.GONE);
		boolean show = false;

		Map<String, Object> statusMaps = BusinessTool
				.getOrderStatus(orderInfoBean);
		// The status map supplies three keys: StatusName, StatusBg and
		// PricePhoneVisibilityInDetail. The casts to String and Integer assume that these keys are
		// always present.
		String strStatus = (String) statusMaps.get("StatusName");
		tvOrderStatus.setText(strStatus);
		tvOrderStatus
				.setBackgroundResource((Integer) statusMaps.get("StatusBg"));

		// 对已被客户选中且订单类型为2或3的订单不显示报价状态
		if (strStatus.contains("已被客户选中")
				&& orderInfoBean.getOrder_OrderType() != null
				&& (orderInfoBean.getOrder_OrderType().equals("2")
						|| orderInfoBean.getOrder_OrderType().equals("3")))
			tvOrderStatus.setVisibility(View.GONE);
		else
			tvOrderStatus.setVisibility(View.VISIBLE);

		// 处理手机号隐藏方案
		if ((Integer) statusMaps.get("PricePhoneVisibilityInDetail") == 0) {
			// The phone row is shown only when the flag is 0 and a phone number exists. The
			// empty-number check below overrides the flag.
			show = true;
		}
		// 如果手机号空了，则不显示
		if (StringTool.strIsNull(orderInfoBean.getUser_PhoneNumber())) {
			show = false;
		}

		// 注意 type 是1时为客户单，type为0时为订单单
		if (type == 1) {
			if (show) {
				tvDivide.setVisibility(View.VISIBLE);
				layoutPhoneMsg.setVisibility(View.VISIBLE);
				layoutContactWay.setVisibility(View.GONE);
			} else {
				tvDivide.setVisibility(View.GONE);
				layoutPhoneMsg.setVisibility(View.GONE);
				layoutContactWay.setVisibility(View.GONE);
				// 闪购单的特别处理

				if ("3".equals(orderInfoBean.getOrder_OrderType())) {
					// 判断状态
					if (!strStatus.contains("订单关闭")) {
						// For order type "3" without the phone row, the contact row and divider
						// are shown unless the status name contains the closed-order text.
						layoutContactWay.setVisibility(View.VISIBLE);
						tvDivide.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/**
	 * 判断是否显示失单原因
	 * 
	 * @param orderStatus
	 * @param type        1客户单 0 订单单
	 */
	private void isShowCloseReason(String orderStatus, int type, OrderInfoBean orderInfoBean) {
		
		// This acts only for the exact closed-order status name with type 1 and a non-empty
		// reason. For the closed status with no reason, tvAfterDate is left as it was.
		if (orderStatus.equals("订单关闭") && type == 1) {
			if (!StringTool.strIsNull(orderInfoBean.getOrder_CloseReason())) {
				TextView tvCloseReason = (TextView) layoutCloseReason
						.findViewById(R.id.tv_customer_detail_close_reason);
				final TextView tvCloseReasonContent = (TextView) layoutCloseReason
						.findViewById(R.id.tv_customer_detail_close_reason_content);
				if (orderInfoBean.getOrder_CloseReason().contains("|")) {
					// The reason must have exactly two parts. For example, "A|B" fills the title
					// and the content. "A|B|C" has three parts, and "A|" has one part because
					// split drops a trailing empty string; both show nothing and leave tvAfterDate
					// as it was.
					String[] parts = orderInfoBean.getOrder_CloseReason().split("\\|");
					
					if (parts.length == 2) {
						tvCloseReason.setText(parts[0]);
						tvCloseReasonContent.setText(parts[1]);
						// The line count is checked in a posted Runnable because getLineCount is
						// reliable only once the text has been laid out. A single line is centred,
						// and longer text is left-aligned.
						tvCloseReasonContent.post(new Runnable() {

							@Override
							public void run() {
								if (tvCloseReasonContent.getLineCount() <= 1) {
									tvCloseReasonContent
											.setGravity(Gravity.CENTER);
								} else {
									tvCloseReasonContent
											.setGravity(Gravity.LEFT);
								}
							}
						});
						tvAfterDate.setVisibility(View.GONE);
						layoutCloseReason.setVisibility(View.VISIBLE);
					}
				} else {
					// A reason without "|" goes entirely into the title, and the content view is
					// hidden.
					tvCloseReason.setText(orderInfoBean
							.getOrder_CloseReason());
					tvCloseReasonContent.setVisibility(View.GONE);
					tvAfterDate.setVisibility(View.GONE);
					layoutCloseReason.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// The countdown text is made visible here whether or not it has text, overriding the
			// earlier hide for an empty time.
			tvAfterDate.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This fragment does nothing on pull-to-refresh; updates come from getData and from the bus
	 * event.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	@Override
	public void onClick(View v) {
		// Each case reads what it needs at click time. The price and remark cases reload the order
		// from the store; the phone and SMS cases read the view tags set in showData.
		switch (v.getId()) {
			case R.id.ibtn_back :// 返回
				closeSelf();
				break;
			case R.id.ibtn_map :// 地图
				// The map screen receives the location through a static field, which must be set
				// before the activity starts.
				UserMapActivity.UserTag = userLocation;
				startActivity(new Intent(context, UserMapActivity.class));
				break;
			case R.id.ibtn_customer_detail_price :// 报价策略
				LootOrderSubmitFragment lootOrderSubmitFragment = new LootOrderSubmitFragment();
				// The quote screen gets the current cached order and is shown over the whole
				// layout with the same animations.
				lootOrderSubmitFragment.setOrderInfoBean(orderImpl
						.getOrderInfo(orderId));
				lootOrderSubmitFragment
						.setSlidingMenuListener(slidingMenuListener);
				Tool.showFragment(lootOrderSubmitFragment,
						getFragmentManager(), R.id.whole_layout,
						R.anim.trans_in, R.anim.trans_out);
				break;
			case R.id.tv_customer_detail_phone :// 拨打电话
				MobclickAgent.onEvent(getMaicheActicity(),
						"Orderdetails_callphone");
				// The tag holds the phone number set in showData; this view is only clickable when
				// that tag was set.
				DeviceTool.callPhone(context, v.getTag().toString());
				break;
			case R.id.tv_customer_detail_message :// 发短信
			{
				// The SMS text combines the order's customer, serial, car and bare price with the
				// dealer and seller values stored in preferences.
				OrderInfoBean orderInfoBean = (OrderInfoBean) tvSms.getTag();
				String smsContent = BusinessTool.getSMSContent(context,
						orderInfoBean.getUser_RealName(),
						orderInfoBean.getOrder_SerialShowName(),
						orderInfoBean.getCarName(),
						PreferenceTool.get("DealerName"),
						orderInfoBean.getQuotationInfo_BarePrice(),
						PreferenceTool.get("Mobile"),
						PreferenceTool.get("SellerRealName"),
						PreferenceTool.get("DealerAddress"));
				DeviceTool.showSmsApp(context,
						orderInfoBean.getUser_PhoneNumber(), smsContent);
			}
				break;
			case R.id.layout_customer_remark:{
				// The order is read from the store at click time, and the customer id, name and
				// order id are passed on as intent extras.
				OrderInfoBean bean = orderImpl.getOrderInfo(orderId);
				String strOrderUserId = bean.getOrder_UserId();
				Intent intent=new Intent(getMaicheActicity(), UserLevelListActivity.class);
				intent.putExtra("order_UserId",strOrderUserId);
				intent.putExtra("order_UserName",bean.getUser_RealName());
				intent.putExtra("order_Id",bean.getOrder_Id());
				startActivity(intent);
				break;
			}
			default :
				break;
		}
	}

	private void closeSelf() {
		// A scan entry closes the whole host activity. Every other entry notifies the reload
		// listener, uncovers the fragment underneath, and closes only itself.
		if (BeforeView.SCAN == beforeView) {
			getMaicheActicity().finish();
		} else {
			if (null != listReloadListener) {
				listReloadListener.reload();
			}
			if (null != previous) {
				previous.setCovered(false);
			}
			onClosed();
		}
	}

	@Override
	public boolean close() {
		closeSelf();
		// Always reports the close request as handled.
		return true;
	}

	/**
	 * The setters below are meant to be called on a new instance before it is shown.
	 * onActivityCreated reads every one of these values.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setBeforeView(BeforeView beforeView) {
		this.beforeView = beforeView;
	}

	public void setListReloadListener(ListReloadListener listReloadListener) {
		this.listReloadListener = listReloadListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here and the page end in onPause are paired by the same class
		// name.
		MobclickAgent.onPageStart(CustomerDetailFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CustomerDetailFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This removes the subscription added in onCreateView, so no bus event reaches a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	// 推送修改了订单状态 让这个client 自主刷新这个订单状态
	@Subscriber(tag = "Async_Order_Detail")
	public void asyncOrderDetail(String message) {
		// Triggered by a bus event tagged Async_Order_Detail. The message text is ignored; the
		// order is simply fetched again and re-rendered through orderInfoCallBack. An exception
		// while sending is logged and swallowed.
		try {
			Logger.e(LOG_TAG + "asyncOrderDetail", "inside asyncOrderDetail()");
			getData();
		} catch (Exception e) {
			Logger.e(LOG_TAG + "asyncOrderDetail", e.toString());
			e.printStackTrace();
		}
	}
}
