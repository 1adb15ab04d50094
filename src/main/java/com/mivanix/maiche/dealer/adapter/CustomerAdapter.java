/*
 * Binds a list of dealer-side orders to list rows, filling each row's customer, car, price,
 * deposit, plate-city, status and countdown views. getView inflates or recycles a row and calls
 * fillData to write the fields, which in turn calls needShowMessage for per-order tips or score
 * popups and fixOrderStatus for the status badge and which panels are expanded. getView then wires
 * the call and SMS buttons from the phone number that fillData stored in a view tag. The order
 * list, message array and listener come in through the setters; they are read while binding rows,
 * and the list is read again when the SMS button is tapped. Each row's ViewHolder owns a CodeCount
 * timer, which fillData cancels and replaces when the order has a deadline.
 */
package com.mivanix.maiche.dealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.listener.NewMessageListener;
import com.mivanix.maiche.dealer.utils.BitmapHelp;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.TimeTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomerAdapter extends BaseAdapter {

	// TAG
	private static final String LOG_TAG = "CustomerAdapter ";

	// 信息变量
	private Context context;
	/**
	 * Orders shown by the list; null makes getCount report 0 rows. Replacing it through setDatas
	 * does not refresh the list by itself.
	 */
	private List<OrderInfoBean> datas;
	/**
	 * Per-order messages matched by order id in needShowMessage; null, an empty array or a null
	 * first entry means no tips or popups are shown.
	 */
	private OrderMessageBean[] messages;
	/**
	 * Receives the score popup request for action "8" messages; it must be set before such a
	 * message reaches a drawn row, since needShowMessage calls it without a null check.
	 */
	private NewMessageListener newMessageListener;

	public CustomerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public OrderInfoBean getItem(int position) {
		return datas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled view whose root is a RelativeLayout is dropped so a fresh order row is
		// inflated; only other views are reused through the ViewHolder stored in their tag.
		if (convertView instanceof RelativeLayout) {
			convertView = null;
		}

		if (convertView == null) {

			viewHolder = new ViewHolder();

			// Inflating with a null parent means the layout parameters on the row's root element
			// are not applied against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_view, null);

			viewHolder.layoutCustomerInfo = (LinearLayout) convertView
					.findViewById(R.id.layout_customer_info);
			viewHolder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tv_order_item_date_time);
			viewHolder.tvMessageTip = (TextView) convertView
					.findViewById(R.id.tv_order_item_message_tip);
			viewHolder.tvCustomerName = (TextView) convertView
					.findViewById(R.id.tv_order_item_customer_name);
			viewHolder.tvOrderStatus = (TextView) convertView
					.findViewById(R.id.tv_order_item_order_status);
			viewHolder.tvCarType = (TextView) convertView
					.findViewById(R.id.tv_order_item_car_type);
			viewHolder.ivOrderType = (ImageView) convertView
					.findViewById(R.id.iv_order_item_ordertype);
			viewHolder.tvCarColor = (TextView) convertView
					.findViewById(R.id.tv_order_item_car_color);
			viewHolder.tvCarColorIn = (TextView) convertView
					.findViewById(R.id.tv_order_item_carcolor_interior);
			viewHolder.tvNewOrOld = (TextView) convertView
					.findViewById(R.id.tv_order_item_new_or_old);
			viewHolder.tvPayment = (TextView) convertView
					.findViewById(R.id.tv_order_item_payment);
			viewHolder.tvEarnest = (TextView) convertView
					.findViewById(R.id.tv_order_item_earnest);
			viewHolder.layoutCountDown = (LinearLayout) convertView
					.findViewById(R.id.layout_order_item_countdown);
			viewHolder.tvMinute = (TextView) convertView
					.findViewById(R.id.tv_order_item_countdown_minute);

			viewHolder.layoutPricePhone = (LinearLayout) convertView
					.findViewById(R.id.layout_price_phone);
			viewHolder.tvOrginalPrice = (TextView) convertView
					.findViewById(R.id.tv_order_item_original_price);
			viewHolder.tvSpecialRate = (TextView) convertView
					.findViewById(R.id.tv_order_item_special_rate);
			viewHolder.tvSubstituteSubsidy = (TextView) convertView
					.findViewById(R.id.tv_order_item_substitute_subsidy);
			viewHolder.tvSubstituteSubsidyLay = (RelativeLayout) convertView
					.findViewById(R.id.customer_item_substitute_subsidy_lay);
			viewHolder.substituteSubsidyLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.customer_item_price_linearlay);
			viewHolder.tvStock = (TextView) convertView
					.findViewById(R.id.tv_order_item_stock);
			viewHolder.layoutOrginalPrice = (RelativeLayout) convertView
					.findViewById(R.id.layout_customer_item_price);
			viewHolder.layoutSpecialRate = (RelativeLayout) convertView
					.findViewById(R.id.layout_customer_item_rate);
			viewHolder.layoutStock = (RelativeLayout) convertView
					.findViewById(R.id.layout_customer_item_stock);

			viewHolder.layoutPhoneMessage = (LinearLayout) convertView
					.findViewById(R.id.layout_order_item_phone_msg);
			viewHolder.tvCustomerPhone = (TextView) convertView
					.findViewById(R.id.tv_order_item_customer_phone);
			viewHolder.tvCustomerMessage = (TextView) convertView
					.findViewById(R.id.tv_order_item_customer_message);
			viewHolder.tvLicensePlateCity = (TextView) convertView
					.findViewById(R.id.tv_order_item_license_plate_city);

			viewHolder.layoutCustomerContactWay = (LinearLayout) convertView
					.findViewById(R.id.layout_order_item_contact_way);
			viewHolder.layoutTable = (TableLayout) convertView
					.findViewById(R.id.layout_table);
			viewHolder.tvOrderFrom = (TextView) convertView
					.findViewById(R.id.tv_order_item_order_from);

			// The holder travels with the view, so the findViewById lookups above run once per
			// inflated row, not on every bind.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position is copied to a final local so the SMS click handler can look the order up
		// again at click time.
		final int pos = position;
		final OrderInfoBean item = datas.get(position);

		// 填充数据
		fillData(viewHolder, item);

		// fillData must run first: it decides whether the phone row is visible and always stores a
		// phone tag ("" when the number is invalid), which the next lines read.
		if (viewHolder.layoutPhoneMessage.getVisibility() == View.VISIBLE) {

			// The tag is either the number stored by fillData or "", so toString is not called on
			// a null tag here.
			final String phoneNumber = viewHolder.tvCustomerPhone.getTag().toString();

			if (!StringTool.strIsNull(phoneNumber)) {

				// Listeners are attached only when a number exists; tapping records an analytics
				// event and then hands the number to the dialer helper.
				viewHolder.tvCustomerPhone
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MobclickAgent.onEvent(context,
										"OrderList_callPhone");
								DeviceTool
										.callPhone(
												context,
												phoneNumber);
							}
						});

				viewHolder.tvCustomerMessage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The handler re-reads the order from datas at click time using
								// the captured position, so it sees the list as it is at that
								// moment, and a list that has since been emptied makes the tap do
								// nothing.
								if (datas == null || datas.isEmpty()) {
									return;
								}
								OrderInfoBean orderInfoBean = datas.get(pos);
								// 获得模板短信
								String smsContent = BusinessTool.getSMSContent(
										context,
										orderInfoBean.getUser_RealName(),
										orderInfoBean
												.getOrder_SerialShowName(),
										orderInfoBean.getCarName(),
										PreferenceTool.get("DealerName"),
										orderInfoBean
												.getQuotationInfo_BarePrice(),
										PreferenceTool.get("Mobile"),
										PreferenceTool.get("SellerRealName"),
										PreferenceTool.get("DealerAddress"));
								// The template text is built from the order's customer name,
								// series, car and bare price plus dealer details held in
								// preferences, then opened in the SMS app addressed to the
								// customer.
								DeviceTool.showSmsApp(context, phoneNumber, smsContent);
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * 填充引用对象中的数据
	 * 
	 * @param viewHolder
	 *            引用对象
	 * @param item
	 *            单个订单信息
	 */
	private void fillData(ViewHolder viewHolder, final OrderInfoBean item) {
		// Rows are recycled, so the background, the price panel, the countdown and the tip are
		// reset first; later steps reopen only what this order needs.
		viewHolder.layoutCustomerInfo
				.setBackgroundResource(R.drawable.customer_list_item_bg);
		viewHolder.layoutPricePhone.setVisibility(View.GONE);
		viewHolder.layoutCountDown.setVisibility(View.GONE);
		viewHolder.tvMessageTip.setVisibility(View.GONE);

		// 时间
		String time = item.getOrder_UpdateTime();
		viewHolder.tvDateTime.setText(TimeTool.convertDateTime(time));

		// 是否显示积分数或提示
		needShowMessage(viewHolder, item, item.getOrder_Id());

		// 名字
		viewHolder.tvCustomerName.setText(item.getUser_RealName());

		// 根据订单状态和订单类型显示数据,是否展开
		fixOrderStatus(viewHolder, item);

		// 车型名
		viewHolder.tvCarType.setText(item.getYearType() + "款 "
				+ item.getOrder_SerialShowName() + " " + item.getCarName());
		// 订单类型图标
		String orderTypeStr = item.getOrder_OrderType();
		// Only order types "2" and "3" with a non-empty icon URL show the type icon, loaded
		// asynchronously with no fallback image on failure. Every other case hides the icon so a
		// recycled row does not keep the previous order's icon.
		if (!StringTool.strIsNull(orderTypeStr) && orderTypeStr.equals("2")
				&& !StringTool.strIsNull(item.getOrder_OrderIconUrl())) {
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configDefaultLoadFailedImage((Bitmap) null);
			bitmapUtils.display(viewHolder.ivOrderType,
					item.getOrder_OrderIconUrl());
			viewHolder.ivOrderType.setVisibility(View.VISIBLE);
		} else if (!StringTool.strIsNull(orderTypeStr)
				&& orderTypeStr.equals("3")
				&& !StringTool.strIsNull(item.getOrder_OrderIconUrl())) {
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configDefaultLoadFailedImage((Bitmap) null);
			bitmapUtils.display(viewHolder.ivOrderType,
					item.getOrder_OrderIconUrl());
			viewHolder.ivOrderType.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivOrderType.setVisibility(View.GONE);
		}

		// 颜色
		String colorNameStr = item.getOrder_ColorName();
		// An empty colour name is shown as the "unselected" string.
		if (StringTool.strIsNull(colorNameStr)) {
			colorNameStr = context.getResources().getString(
					R.string.common_unselected);
		}
		viewHolder.tvCarColor.setText(String.format(
				ResourceTool.getString(R.string.loot_order_prepare_color),
				colorNameStr));

		// 内饰
		String colorInStr = item.getOrder_Decoration();
		// An empty decoration and the value "-1" are both shown as "unselected".
		if (StringTool.strIsNull(colorInStr) || colorInStr.equals("-1")) {
			colorInStr = context.getResources().getString(
					R.string.common_unselected);
		}
		viewHolder.tvCarColorIn
				.setText(String.format(
						ResourceTool
								.getString(R.string.loot_order_prepare_color_in),
						colorInStr));

		// 上牌城市
		String strPlateCity;
		if (StringTool.strIsNull(item.getOrder_LicensePlateCityName())) {
			strPlateCity = ResourceTool.getString(R.string.common_unselected);
		} else {
			strPlateCity = item.getOrder_LicensePlateCityName();
		}
		String strComment = String.format(
				ResourceTool.getString(R.string.plate_city),
				strPlateCity
		);
		SpannableString sp = new SpannableString(strComment);
		// When the dealer's location id is present and differs from the plate city id, only the
		// part from "%s" to the end is coloured orange; the text before "%s" is unchanged by
		// formatting, so its index in the template matches the formatted string. For example, with
		// "%s" at index 5 and a 2-character city, the span covers indexes 5 to 7. Otherwise the
		// whole line is grey.
		if (!StringTool.strIsNull(item.getQuotationInfo_DealerLocationId())
				&& !item.getOrder_LicensePlateCityId().equals(
						item.getQuotationInfo_DealerLocationId())) {
			int start = ResourceTool.getString(R.string.plate_city).indexOf(
					"%s");
			int end = strComment.length();

			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#F26A3D")),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			int start = 0;
			int end = strComment.length();
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.tvLicensePlateCity.setText(sp);

		// 销售类型
		String[] sellType = BusinessTool.getSellType(item.getOrder_SellType());
		// 订单类型为3时，特殊处理Earnest显示事项
		if ("3".equals(orderTypeStr)) {
			// Type "3" orders show the paid total in the new/used cell and a fixed orange label in
			// the payment cell, which gets the right-edge background; the deposit and source cells
			// are made invisible and the subsidy column is removed with a weight sum of 75.
			viewHolder.tvNewOrOld.setText("￥" + item.getPayOrder_TotalAmount());
			// Padding is read before setBackgroundResource and written back after it, because a
			// background drawable with its own padding can replace the view's padding.
			int paddingLeft = viewHolder.tvPayment.getPaddingLeft();
			int paddingTop = viewHolder.tvPayment.getPaddingTop();
			int paddingRight = viewHolder.tvPayment.getPaddingRight();
			int paddingBottom = viewHolder.tvPayment.getPaddingBottom();
			viewHolder.tvPayment
					.setBackgroundResource(R.drawable.order_table_right);
			viewHolder.tvPayment.setPadding(paddingLeft, paddingTop,
					paddingRight, paddingBottom);
			viewHolder.tvPayment.setText("闪购");
			viewHolder.tvPayment.setTextColor(Color.parseColor("#F26A3D"));
			viewHolder.tvEarnest.setVisibility(View.INVISIBLE);
			viewHolder.tvOrderFrom.setVisibility(View.INVISIBLE);
			viewHolder.tvSubstituteSubsidyLay.setVisibility(View.GONE);
			viewHolder.substituteSubsidyLinearLayout.setWeightSum(75);
		} else {
			// sellType holds the new/used label, the payment label and a subsidy code in slots 0
			// to 2.
			viewHolder.tvNewOrOld.setText(sellType[0]);
			viewHolder.tvPayment.setText(sellType[1]);
			// Copies the new/used cell's text colours so a row reused from a type "3" order loses
			// the orange text.
			viewHolder.tvPayment.setTextColor(viewHolder.tvNewOrOld.getTextColors());

			/**
			 * 0:无补贴 1:因补贴取值“0”时，不显示直接隐藏，占比75%总宽度 2:因补贴不为空且不等于
			 * "0"时，显示，占比100%总宽度
			 */
			if (sellType[2].equals("2")) {
				// Code "2" shows the subsidy column with a weight sum of 100 and code "1" hides it
				// with 75. Any other code leaves the column and weight sum as the recycled row had
				// them.
				viewHolder.tvSubstituteSubsidyLay.setVisibility(View.VISIBLE);
				viewHolder.substituteSubsidyLinearLayout.setWeightSum(100);
			} else if (sellType[2].equals("1")) {
				viewHolder.tvSubstituteSubsidyLay.setVisibility(View.GONE);
				viewHolder.substituteSubsidyLinearLayout.setWeightSum(75);
			}

			int paddingLeft = viewHolder.tvPayment.getPaddingLeft();
			int paddingTop = viewHolder.tvPayment.getPaddingTop();
			int paddingRight = viewHolder.tvPayment.getPaddingRight();
			int paddingBottom = viewHolder.tvPayment.getPaddingBottom();
			viewHolder.tvPayment
					.setBackgroundResource(R.drawable.order_table_middle);
			viewHolder.tvPayment.setPadding(paddingLeft, paddingTop,
					paddingRight, paddingBottom);
			String earnest = item.getPayOrder_TotalAmount();
			// The deposit shows only when the total is a number above zero as an integer, e.g.
			// "500" becomes "￥500"; "0" or a non-number leaves the cell invisible but still taking
			// space.
			if (StringTool.strIsNumber(earnest) && Integer.parseInt(earnest) > 0) {
				viewHolder.tvEarnest.setText("￥" + earnest);
				viewHolder.tvEarnest.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvEarnest.setVisibility(View.INVISIBLE);
			}

			/**
			 * 1.订单来源有值时
			 * 		1.1询价部分有值时，在货比三家上显示
			 * 		1.2询价部分无值时，在定金部分显示
			 * 2.订单来源无值时
			 * 		2.1询价部分有值时，货比三家部分图片改变，订单来源部分不显示
			 * 		2.2询价部分无值时，货比三家部分不会显示
			 */
			if (StringTool.strIsNull(item.getOrder_From())) {
				/**
				 * 1.询价有值时，订单来源部分不显示
				 * 2.询价无值时，货比三家部分图片改变，订单来源部分不显示
				 */
				if (viewHolder.tvEarnest.getVisibility() == View.VISIBLE) {
					// With no order source and a visible deposit, the deposit is the last cell and
					// takes the right-edge background.
					paddingLeft = viewHolder.tvEarnest.getPaddingLeft();
					paddingTop = viewHolder.tvEarnest.getPaddingTop();
					paddingRight = viewHolder.tvEarnest.getPaddingRight();
					paddingBottom = viewHolder.tvEarnest.getPaddingBottom();
					viewHolder.tvEarnest
							.setBackgroundResource(R.drawable.order_table_right);
					viewHolder.tvEarnest.setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
					viewHolder.tvOrderFrom.setVisibility(View.INVISIBLE);
				} else {
					// Without a deposit the payment cell becomes the last cell and takes the
					// right-edge background instead.
					paddingLeft = viewHolder.tvPayment.getPaddingLeft();
					paddingTop = viewHolder.tvPayment.getPaddingTop();
					paddingRight = viewHolder.tvPayment.getPaddingRight();
					paddingBottom = viewHolder.tvPayment.getPaddingBottom();
					viewHolder.tvPayment
							.setBackgroundResource(R.drawable.order_table_right);
					viewHolder.tvPayment.setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
					viewHolder.tvOrderFrom.setVisibility(View.INVISIBLE);
				}
			} else {
				/**
				 * 1.询价有值时，在货比三家上显示
				 * 2.询价无值时，在定金部分显示
				 */
				if (viewHolder.tvEarnest.getVisibility() == View.VISIBLE) {
					// With an order source and a visible deposit, the deposit keeps a middle
					// background and the source cell is shown after it.
					paddingLeft = viewHolder.tvEarnest.getPaddingLeft();
					paddingTop = viewHolder.tvEarnest.getPaddingTop();
					paddingRight = viewHolder.tvEarnest.getPaddingRight();
					paddingBottom = viewHolder.tvEarnest.getPaddingBottom();
					viewHolder.tvEarnest
							.setBackgroundResource(R.drawable.order_table_middle);
					viewHolder.tvEarnest.setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);

					viewHolder.tvOrderFrom.setText(item.getOrder_From());
					viewHolder.tvOrderFrom.setVisibility(View.VISIBLE);
				} else {
					// Without a deposit the source text is written into the deposit cell and the
					// separate source cell is hidden.
					viewHolder.tvEarnest.setText(item.getOrder_From());
					viewHolder.tvOrderFrom.setVisibility(View.INVISIBLE);
				}
			}

		}

		// 倒计时
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The deadline is parsed in "yyyy/MM/dd HH:mm:ss"; an unparseable value is logged and no
		// new timer is started.
		try {
			if (!StringTool.strIsNull(item.getQuotationInfo_FullTimeOut())) {
				Date date = sdf.parse(item.getQuotationInfo_FullTimeOut());
				// The holder's previous timer is cancelled first; otherwise a recycled row would
				// run two timers writing the same countdown text.
				if (viewHolder.codeCount != null) {
					viewHolder.codeCount.cancel();
					viewHolder.codeCount = null;
				}
				if (viewHolder.codeCount == null) {
					// 剩余时间以服务器时间为准
					long remainingMillis = date.getTime()
							- MaicheDealerApplication.mApp.getServerTime();
					// Remaining time is the deadline minus the server time, e.g. a 10:30:00
					// deadline against a server time of 10:25:30 gives 270000 ms, ticking every
					// 1000 ms.
					viewHolder.codeCount = new CodeCount(remainingMillis, 1000,
							viewHolder.tvMinute);

				}
				// 开始定时器
				viewHolder.codeCount.start();
			}
		} catch (ParseException e) {
			Logger.e(LOG_TAG + "fillData", e.toString());
			e.printStackTrace();
		}

		// 原价
		if (StringTool.strIsNumber(item.getQuotationInfo_BarePrice())) {
			// Prices are parsed as floats, converted with Tool.float2Int, printed with thousands
			// grouping padded to nine characters and then trimmed; if float2Int yields 123456 the
			// cell shows "123,456".
			float barePrice = Float
					.parseFloat(item.getQuotationInfo_BarePrice());
			String orginalPriceStr = String.format("%1$,9d",
					Tool.float2Int(barePrice)).trim();

			// With the subsidy column shown, the price, rate and stock cells get weights 30, 22.5
			// and 22.5, together 75 of the weight sum of 100.
			if (sellType[2].equals("2")) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutOrginalPrice
						.getLayoutParams();
				params.weight = 30;
				viewHolder.layoutOrginalPrice.setLayoutParams(params);

				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.layoutSpecialRate
						.getLayoutParams();
				params1.weight = 22.5f;
				viewHolder.layoutSpecialRate.setLayoutParams(params1);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.layoutStock
						.getLayoutParams();
				params2.weight = 22.5f;
				viewHolder.layoutStock.setLayoutParams(params2);
			}

			viewHolder.tvOrginalPrice.setText(orginalPriceStr);
		} else {
			// A non-numeric price clears the cell so text from a recycled row does not remain.
			viewHolder.tvOrginalPrice.setText("");
		}

		// 特惠
		if (StringTool.strIsNumber(item.getQuotationInfo_SaveAmount())) {
			float saveAmount = Float.parseFloat(item
					.getQuotationInfo_SaveAmount());
			String saveAmountStr = String.format("%1$,9d",
					Tool.float2Int(saveAmount)).trim();
			viewHolder.tvSpecialRate.setText(saveAmountStr);
		} else {
			viewHolder.tvSpecialRate.setText("");
		}

		// 因补贴
		if (StringTool.strIsNumber(item.getQuotationInfo_ButieAmount())) {
			float butieAmount = Float.parseFloat(item
					.getQuotationInfo_ButieAmount());
			viewHolder.tvSubstituteSubsidy.setText(String.format("%1$,9d",
					Tool.float2Int(butieAmount)).trim());
		} else {
			viewHolder.tvSubstituteSubsidy.setText("");
		}

		// 车源
		String strStock = BusinessTool.getHasStockText(
				item.getQuotationInfo_HasStock(), context);
		// The stock label is one dip smaller when the subsidy column takes space and one dip
		// smaller again when the text is longer than 3 characters: 15 or 16 dip with the column,
		// 16 or 17 without.
		if (viewHolder.tvSubstituteSubsidyLay.getVisibility() == View.VISIBLE) {
			if (!StringTool.strIsNull(strStock) && strStock.length() > 3) {
				viewHolder.tvStock
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				viewHolder.tvStock
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		} else {
			if (!StringTool.strIsNull(strStock) && strStock.length() > 3) {
				viewHolder.tvStock
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			} else {
				viewHolder.tvStock
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			}
		}
		viewHolder.tvStock.setText(strStock);

		// 手机号码
		if (StringTool.numIsMobile(item.getUser_PhoneNumber())) {
			// A valid mobile number is stored in both button tags for getView to read.
			viewHolder.tvCustomerPhone.setTag(item.getUser_PhoneNumber());
			viewHolder.tvCustomerMessage.setTag(item.getUser_PhoneNumber());
		} else {
			// Any other number hides the phone row even if fixOrderStatus has just shown it,
			// because this step runs after that call; both tags become "".
			viewHolder.layoutPhoneMessage.setVisibility(View.GONE);
			viewHolder.tvCustomerPhone.setTag("");
			viewHolder.tvCustomerMessage.setTag("");
		}
	}

	/**
	 * 设置商家状态（底部）
	 * 
	 * @param viewHolder
	 *            引用对象
	 * @param item
	 *            单个订单信息
	 */
	private void fixOrderStatus(ViewHolder viewHolder, OrderInfoBean item) {
		// Resets the same background and panels as fillData so the result does not depend on the
		// row's previous order.
		viewHolder.layoutCustomerInfo
				.setBackgroundResource(R.drawable.customer_list_item_bg);
		viewHolder.layoutPricePhone.setVisibility(View.GONE);
		viewHolder.layoutCountDown.setVisibility(View.GONE);

		// The status map supplies the label, a background resource id and visibility values for
		// the countdown, price panel and phone row, read under the keys below and cast to String
		// and Integer.
		Map<String, Object> statusMap = BusinessTool.getOrderStatus(item);
        String statusNameStr = (String) statusMap.get("StatusName");
		viewHolder.tvOrderStatus.setText(statusNameStr);

        viewHolder.tvOrderStatus.setBackgroundResource((Integer) statusMap.get("StatusBg"));

        // A status containing "已被客户选中" on a type "2" or "3" order hides the badge; every other
        // case shows it.
        if(statusNameStr.contains("已被客户选中") && item.getOrder_OrderType() != null && (item.getOrder_OrderType().equals("2")||item.getOrder_OrderType().equals("3"))) {
            viewHolder.tvOrderStatus.setVisibility(View.GONE);
        }else {
            viewHolder.tvOrderStatus.setVisibility(View.VISIBLE);
        }
		// The countdown row is shown only when the map gives VISIBLE; any other value, INVISIBLE
		// included, becomes GONE.
		viewHolder.layoutCountDown.setVisibility((Integer) statusMap
				.get("CountDownVisibility") == View.VISIBLE ? View.VISIBLE : View.GONE);

		// Type "3" orders open the price panel when the map asks, then show either the phone row
		// or, unless the status contains "订单关闭", the contact-way row.
		if (!StringTool.strIsNull(item.getOrder_OrderType()) && "3".equals(item.getOrder_OrderType())) {

			if ((Integer) statusMap.get("PriceVisibility") == View.VISIBLE) {
				viewHolder.layoutCustomerInfo
						.setBackgroundResource(R.drawable.customer_list_item_bg_up);
				viewHolder.layoutPricePhone.setVisibility(View.VISIBLE);

				if ((Integer) statusMap.get("PricePhoneVisibility") == View.VISIBLE) {
					viewHolder.layoutPhoneMessage.setVisibility(View.VISIBLE);
					viewHolder.layoutCustomerContactWay.setVisibility(View.GONE);
				} else {
					viewHolder.layoutPhoneMessage.setVisibility(View.GONE);
					viewHolder.layoutCustomerContactWay.setVisibility(View.GONE);
                    if (!statusNameStr.contains("订单关闭")) {
                        viewHolder.layoutCustomerContactWay.setVisibility(View.VISIBLE);
                    }
				}
			} else {
				viewHolder.layoutCustomerInfo
						.setBackgroundResource(R.drawable.customer_list_item_bg);
				viewHolder.layoutPricePhone.setVisibility(View.GONE);
			}

		} else {
			// Other types always hide the contact-way row, show the phone row, and expand the
			// price panel only when the map asks.
			viewHolder.layoutCustomerContactWay.setVisibility(View.GONE);
			viewHolder.layoutPhoneMessage.setVisibility(View.VISIBLE);
			if ((Integer) statusMap.get("PriceVisibility") == View.VISIBLE) {
				viewHolder.layoutCustomerInfo
						.setBackgroundResource(R.drawable.customer_list_item_bg_up);
				viewHolder.layoutPricePhone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layoutCustomerInfo
						.setBackgroundResource(R.drawable.customer_list_item_bg);
				viewHolder.layoutPricePhone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 判断并显示tip或积分
	 * 
	 * @param viewHolder
	 *            引用对象
	 * @param item
	 *            单个订单信息
	 * @param orderId
	 *            订单号
	 */
	private void needShowMessage(ViewHolder viewHolder, OrderInfoBean item,
			String orderId) {
		// No messages, an empty array or a null first entry skip the lookup.
		if (messages == null || messages.length <= 0 || messages[0] == null) {
			return;
		}
		OrderMessageBean mBean = BusinessTool.getMessageByOrderId(messages,
				orderId);

		if (mBean == null) {
			return;
		}
		// 显示积分数，由NewMessageListener显示
		if (mBean.getActionId().equals("8")) {
			// Action "8" carries a score; every plus sign is stripped, so "+20" becomes "20", and
			// only a number above zero triggers the listener's popup.
			String s;
			if (mBean.getScore().contains("+")) {
				s = mBean.getScore().replaceAll("\\+", "");
			} else {
				s = mBean.getScore();
			}
			if (StringTool.strIsNumber(s) && Integer.parseInt(s) > 0) {
				newMessageListener.showSuccessWindow(item, mBean);
			}
		} else {
			// 显示tip
			viewHolder.tvMessageTip.setText(mBean.getMsg());
			// Any other action shows the message text in the tip that fillData hid at the start.
			viewHolder.tvMessageTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds one row's view lookups plus that row's countdown timer, so the timer stays with the
	 * view through recycling until fillData replaces it.
	 */
	private class ViewHolder {
		TextView tvDateTime;
		TextView tvMessageTip;
		TextView tvCustomerName;
		TextView tvOrderStatus;
		TextView tvCarType;
		TextView tvCarColor;
		TextView tvCarColorIn;
		TextView tvNewOrOld;
		TextView tvPayment;
		TextView tvEarnest;
		TextView tvMinute;
		CodeCount codeCount;
		LinearLayout layoutCountDown;
		LinearLayout layoutCustomerInfo;
		LinearLayout substituteSubsidyLinearLayout;
		ImageView ivOrderType;

		LinearLayout layoutPricePhone;
		TextView tvOrginalPrice;
		TextView tvSpecialRate;
		TextView tvStock;
		RelativeLayout layoutOrginalPrice;
		RelativeLayout layoutSpecialRate;
		RelativeLayout layoutStock;

		TextView tvSubstituteSubsidy;
		RelativeLayout tvSubstituteSubsidyLay;

		LinearLayout layoutPhoneMessage;
		TextView tvCustomerPhone;
		TextView tvCustomerMessage;
		TextView tvLicensePlateCity;
		LinearLayout layoutCustomerContactWay;
		TableLayout layoutTable;
		TextView tvOrderFrom;
	}

	/**
	 * Counts down to a deadline and writes the remaining time into one TextView.
	 */
	class CodeCount extends CountDownTimer {

		private TextView textView;

		public CodeCount(long millisInFuture, long countDownInterval,
				TextView textView) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
		}

		@Override
		public void onFinish() {
			// Text written when the time runs out.
			textView.setText("00'00\"");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Passes whole seconds left to TimeTool, so 270000 ms becomes 270.
			textView.setText(TimeTool
					.timeToString(millisUntilFinished / 1000));
		}

	}

	public List<OrderInfoBean> getDatas() {
		return datas;
	}

	/**
	 * The list is held by reference and the list view is not notified; callers refresh the adapter
	 * themselves.
	 */
	public void setDatas(List<OrderInfoBean> datas) {
		this.datas = datas;
	}

	/**
	 * Like setDatas, this does not redraw rows; new messages apply when rows are next bound.
	 */
	public void setMessages(OrderMessageBean[] messages) {
		this.messages = messages;
	}

	public void setNewMessageListener(NewMessageListener newMessageListener) {
		this.newMessageListener = newMessageListener;
	}
}
