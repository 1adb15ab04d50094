/*
 * Fills a read-only order summary screen from an OrderInfoBean. The bean must be handed in through
 * setOrderInfoBean before onActivityCreated runs, because initView reads it straight away. After
 * the layout is inflated, initView looks up each row by id and writes the customer, car, colour,
 * plate city, sale type, price and fee rows. Blank choices fall back to the shared unselected
 * text. The back button and close() both end in onClosed(), and onResume/onPause bracket the
 * screen with MobclickAgent page start and end events.
 */
package com.mivanix.maiche.dealer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.BusinessTool;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.umeng.analytics.MobclickAgent;

public class LootOrderSubmitFragment extends RefreshableFragment implements View.OnClickListener{
	/**
	 * Subsidy amount row and its divider, kept as fields because both order-type branches of
	 * initView set their visibility together.
	 */
	private LinearLayout butieAmountRow;
	private View butieAmountRowLine;
	private ImageView nude_3_dv;
	private LinearLayout nude_3_ct;
	/**
	 * Closing-date row, looked up in initView in whichever of the two date branches runs.
	 */
	private TextView tvNextAfterDate;
	/**
	 * 订单信息
	 */
	private OrderInfoBean orderInfoBean;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lootorder_submit, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The listener is only set through setSlidingMenuListener, so it may still be null here;
		// when present, the whole fragment view is passed to addIgnoredView.
		if (slidingMenuListener != null)
		{
			slidingMenuListener.addIgnoredView(getView());
		}
	}
	
	private void initView()
	{
		// 补贴
		butieAmountRow = (LinearLayout)findViewById(R.id.item_lootorder_submit_nude_1_row);
		butieAmountRowLine = findViewById(R.id.item_lootorder_submit_nude_1_row_line);
		
		
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		// 客户姓名
		TextView tvCustomerName = (TextView) findViewById(R.id.item_lootorder_submit_name);
		tvCustomerName.setText(orderInfoBean.getUser_RealName());
		// 车型
		TextView tvCarType = (TextView) findViewById(R.id.item_lootorder_submit_cartype);
		tvCarType.setText(orderInfoBean.getYearType()+"款 "+orderInfoBean.getOrder_SerialShowName()+" "+orderInfoBean.getCarName());
		// 车身颜色
		TextView tvCarColorText = (TextView) findViewById(R.id.item_lootorder_submit_carcolor);
		String colorNameStr = orderInfoBean.getOrder_ColorName();
		// A null or blank colour name is replaced by the unselected text before it goes into the
		// colour template.
		if (StringTool.strIsNull(colorNameStr))
		{
			colorNameStr = getResources().getString(R.string.common_unselected);
		}
		tvCarColorText.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_color), colorNameStr));
		// 内饰颜色
		TextView tvCarColorInText = (TextView) findViewById(R.id.item_lootorder_submit_carcolor_interior);
		String colorInStr = orderInfoBean.getOrder_Decoration();
		// An interior value of "-1" is handled like a blank one, so both show the unselected text.
		if (StringTool.strIsNull(colorInStr) || colorInStr.equals("-1"))
		{
			colorInStr = getResources().getString(R.string.common_unselected);
		}
		tvCarColorInText.setText(String.format(ResourceTool.getString(R.string.loot_order_prepare_color_in), colorInStr) );
		
		// 车牌城市
		TextView tvPlateCity = (TextView)findViewById(R.id.tv_item_lootorder_submit_license_plate_city);
		String strPlateCity;
		if (StringTool.strIsNull(orderInfoBean.getOrder_LicensePlateCityName()))
		{
			strPlateCity = ResourceTool.getString(R.string.common_unselected);
		}
		else
		{
			strPlateCity = orderInfoBean.getOrder_LicensePlateCityName();
		}
		String strLicenseCity = String.format(ResourceTool.getString(R.string.plate_city), strPlateCity);
		SpannableString spannableString = new SpannableString(strLicenseCity);		
		// When the plate city id differs from the dealer location id, the city part is tinted
		// #FF0000. start is where %s sits in the raw template, which is also where the city begins
		// in the formatted string, because only text after %s moves. end is the full length, so
		// any template text after the city is coloured too.
		if (!orderInfoBean.getOrder_LicensePlateCityId().equals(orderInfoBean.getQuotationInfo_DealerLocationId()))
		{
			int start = ResourceTool.getString(R.string.plate_city).indexOf("%s");
			int end = strLicenseCity.length();
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start , end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvPlateCity.setText(spannableString);
		
		// 新车还是二手车/付款方式
		TextView tvNewOrOld = (TextView) findViewById(R.id.item_lootorder_submit_new_or_old);
		TextView tvPayment = (TextView) findViewById(R.id.item_lootorder_submit_payment);
		// 定金
		TextView tvEarnest = (TextView) findViewById(R.id.item_lootorder_submit_earnest);
		// 订单来源
		TextView tvOrderFrom = (TextView) findViewById(R.id.tv_loot_order_submit_order_from);
		// The non-"3" branch reads indexes 0, 1 and 2 of this array, so getSellType must return at
		// least three entries.
		String[] strings = BusinessTool.getSellType(orderInfoBean.getOrder_SellType());
		if (orderInfoBean.getOrder_OrderType().equals("3"))// 闪购
		{
			// For order type "3", the first cell shows the paid total instead of the sale type,
			// and the earnest, order-source and subsidy parts are hidden.
			tvNewOrOld.setText("￥"+orderInfoBean.getPayOrder_TotalAmount());
			// setBackgroundResource can replace a view's padding with the drawable's own padding,
			// so the current padding is saved first and restored right after.
			int paddingLeft = tvPayment.getPaddingLeft();
			int paddingTop = tvPayment.getPaddingTop();
			int paddingRight = tvPayment.getPaddingRight();
			int paddingBottom = tvPayment.getPaddingBottom();
			tvPayment.setBackgroundResource(R.drawable.order_table_right);
			tvPayment.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			tvPayment.setText("闪购");
			tvPayment.setTextColor(Color.parseColor("#F26A3D"));
			
			tvEarnest.setVisibility(View.INVISIBLE);
			tvOrderFrom.setVisibility(View.INVISIBLE);
			
			
			butieAmountRow.setVisibility(View.GONE);
			butieAmountRowLine.setVisibility(View.GONE);
			
			tvEarnest.setVisibility(View.INVISIBLE);
			tvOrderFrom.setVisibility(View.INVISIBLE);
		}
		else
		{
			tvNewOrOld.setText(strings[0]);
			tvPayment.setText(strings[1]);
			
			// A strings[2] of "2" shows the subsidy row and "1" hides it; any other value leaves
			// the layout's visibility as it is.
			if (strings[2].equals("2"))
			{
				butieAmountRow.setVisibility(View.VISIBLE);
				butieAmountRowLine.setVisibility(View.VISIBLE);
			}
			else if (strings[2].equals("1"))
			{
				butieAmountRow.setVisibility(View.GONE);
				butieAmountRowLine.setVisibility(View.GONE);
			}
			
			String earnest = orderInfoBean.getPayOrder_TotalAmount();
			// The earnest cell shows only for a numeric amount above zero: "500" shows ￥500, while
			// "0" or a blank value hides it. Its visibility then decides the order-source layout
			// below.
			if (StringTool.strIsNumber(earnest) && Integer.parseInt(earnest) > 0)
			{
				tvEarnest.setText("￥"+earnest);
				tvEarnest.setVisibility(View.VISIBLE);
			}
			else
			{
				tvEarnest.setVisibility(View.INVISIBLE);
			}
			
			// 处理订单来源
			if (!StringTool.strIsNull(orderInfoBean.getOrder_From()))// 有订单来源
			{
				// Whichever cell ends the row gets order_table_right. With both earnest and source
				// shown, earnest takes the middle background and the source cell closes the row.
				// With no earnest, the source text moves into the earnest cell instead.
				if (tvEarnest.getVisibility() == View.VISIBLE)
				{
					tvEarnest.setBackgroundResource(R.drawable.order_table_middle);
					tvOrderFrom.setText(orderInfoBean.getOrder_From());
					tvOrderFrom.setVisibility(View.VISIBLE);
				}
				else
				{
					tvEarnest.setText(orderInfoBean.getOrder_From());
					tvEarnest.setBackgroundResource(R.drawable.order_table_right);
					tvEarnest.setVisibility(View.VISIBLE);
					tvOrderFrom.setVisibility(View.INVISIBLE);
				}
			}
			else// 无订单来源
			{
				// Without a source, the last visible cell is the earnest cell, or the payment cell
				// if earnest is hidden.
				if (tvEarnest.getVisibility() == View.VISIBLE)
				{
					tvEarnest.setBackgroundResource(R.drawable.order_table_right);
					tvOrderFrom.setVisibility(View.INVISIBLE);
				}
				else
				{
					tvPayment.setBackgroundResource(R.drawable.order_table_right);
					tvOrderFrom.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// 厂商指导价
		TextView tvReferPrice = (TextView)findViewById(R.id.item_lootorder_submit_msrp_des);
		if (StringTool.strIsNumber(orderInfoBean.getReferPrice()))
		{
			// The reference price is scaled by 10000 before formatting. For example, "12.5"
			// becomes 125000.0; if Tool.float2Int gives 125000, "%1$,9d" pads it to width 9 with
			// grouping separators and trim() leaves "125,000" for the price template.
			float referPrice = Float.parseFloat(orderInfoBean.getReferPrice()) * 10000;
			tvReferPrice.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(referPrice)).trim()));
		}
		// 节省预估
		TextView tvSaveAmount = (TextView)findViewById(R.id.item_lootorder_submit_prime_des);
		if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_SaveAmount()))
		{
			// Unlike the reference price, this and the later amounts are formatted as given,
			// without scaling; a non-numeric value leaves the layout's default text.
			float saveAmount = Float.parseFloat(orderInfoBean.getQuotationInfo_SaveAmount());
			tvSaveAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(saveAmount)).trim()));
		}
		// 裸车价
		TextView tvBarePrice = (TextView)findViewById(R.id.item_lootorder_submit_nude_des);
		if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_BarePrice()))
		{
			float barePrice = Float.parseFloat(orderInfoBean.getQuotationInfo_BarePrice());
			tvBarePrice.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(barePrice)).trim()));
		}
		// 优惠补贴
		TextView tvButieAmount = (TextView)findViewById(R.id.item_lootorder_submit_nude_1_des);
		if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_ButieAmount()))
		{
			float butieAmount = Float.parseFloat(orderInfoBean.getQuotationInfo_ButieAmount());
			tvButieAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(butieAmount)).trim()));
		}
		// 现车状态
		TextView tvStock = (TextView)findViewById(R.id.item_lootorder_submit_nude_2_des);
		tvStock.setText(BusinessTool.getHasStockText(orderInfoBean.getQuotationInfo_HasStock(),getMaicheActicity()));
		// 购车附加条件
		final TextView tvAdditional = (TextView) findViewById(R.id.item_lootorder_submit_nude_4_des);
		tvAdditional.setText(StringTool.strIsNull(orderInfoBean.getQuotationInfo_Additional()) ? ResourceTool.getString(R.string.quotation_condition_no_content) : orderInfoBean.getQuotationInfo_Additional());
		// The line count is only known after layout, so alignment is decided in a posted Runnable
		// rather than right after setText.
		tvAdditional.post(new Runnable() {
			@Override
			public void run() {
				int lineCount = tvAdditional.getLineCount();
				// One line is right-aligned in place. Two lines keep the current params with a
				// 30-pixel left margin. More than two lines get new MATCH_PARENT/WRAP_CONTENT
				// params, so the text spans the row, and are also left-aligned.
				if (lineCount <= 1) {
					tvAdditional.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else {
					LayoutParams params;
					if (lineCount > 2) {
						params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					} else {
						// This cast requires the parent of tvAdditional to supply
						// LinearLayout.LayoutParams.
						params = (LayoutParams) tvAdditional.getLayoutParams();
					}
					params.leftMargin = 30;
					tvAdditional.setLayoutParams(params);
					tvAdditional.setGravity(Gravity.LEFT);
				}
			}
		});
		
		
		
		// 购置费
		TextView tvMustCost = (TextView)findViewById(R.id.item_lootorder_submit_dues_des);
		if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_MustCost()))
		{
			float mustCost = Float.parseFloat(orderInfoBean.getQuotationInfo_MustCost());
			tvMustCost.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(mustCost)).trim()));
		}
		// 购车税
		TextView tvPurchaseTax = (TextView)findViewById(R.id.item_lootorder_submit_dues_1_des);
		if (StringTool.strIsNumber(orderInfoBean.getPurchaseTax()))
		{
			float purchaseTax = Float.parseFloat(orderInfoBean.getPurchaseTax());
			tvPurchaseTax.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(purchaseTax)).trim()));
		}
		// 交强险
		TextView tvForceIns = (TextView)findViewById(R.id.item_lootorder_submit_dues_2_des);
		if (StringTool.strIsNumber(orderInfoBean.getForceIns()))
		{
			float forceIns = Float.parseFloat(orderInfoBean.getForceIns());
			tvForceIns.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(forceIns)).trim()));
		}
		// 车船税
		TextView tvTravelTax = (TextView)findViewById(R.id.item_lootorder_submit_dues_3_des);
		if (StringTool.strIsNumber(orderInfoBean.getTravelTax()))
		{
			float travelTax = Float.parseFloat(orderInfoBean.getTravelTax());
			tvTravelTax.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(travelTax)).trim()));
		}
		// 牌照费
		TextView tvLicenseFee = (TextView)findViewById(R.id.item_lootorder_submit_dues_4_des);
		if (StringTool.strIsNumber(orderInfoBean.getLicenseFee()))
		{
			float licenseFee = Float.parseFloat(orderInfoBean.getLicenseFee());
			tvLicenseFee.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(licenseFee)).trim()));
		}
		
		
		// 商业险
		TextView tvInsAmount = (TextView)findViewById(R.id.item_lootorder_submit_business_des);
		if (StringTool.strIsNumber(orderInfoBean.getInsAmount()))
		{
			float insAmount = Float.parseFloat(orderInfoBean.getInsAmount());
			tvInsAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(insAmount)).trim()));
		}
		
		// 总价
		TextView tvTotalAmount = (TextView)findViewById(R.id.item_lootorder_submit_cost_des);
		if (StringTool.strIsNumber(orderInfoBean.getQuotationInfo_TotalAmount()))
		{
			float totalAmount = Float.parseFloat(orderInfoBean.getQuotationInfo_TotalAmount());
			tvTotalAmount.setText(String.format(ResourceTool.getString(R.string.quotation_price_common), String.format("%1$,9d", Tool.float2Int(totalAmount)).trim()));
		}
		
		boolean isTicketTimeOut = false;
		// The timeout case needs ticket status 1, order status "4", and a non-empty quotation
		// status other than "6" or "7". TextUtils.isEmpty short-circuits a null or empty status,
		// so that case is treated as not timed out.
		if (orderInfoBean.getOrder_TicketStatus() == 1 && !TextUtils.isEmpty(orderInfoBean.getOrder_Status()) 
				&&orderInfoBean.getOrder_Status().equals("4") && !TextUtils.isEmpty(orderInfoBean.getQuotationInfo_QuotationStatus()) 
						&& !orderInfoBean.getQuotationInfo_QuotationStatus().equals("6") && !orderInfoBean.getQuotationInfo_QuotationStatus().equals("7")) 
		{
			isTicketTimeOut = true;
		}
		
		// Both branches write the same day row; only the template and the time source change, the
		// quotation end time normally and the ticket timeout otherwise.
		if (!isTicketTimeOut)
		{
			tvNextAfterDate = (TextView)findViewById(R.id.item_lootorder_submit_day);
			tvNextAfterDate.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_day), BusinessTool.getAfterSellTime(orderInfoBean.getQuotationInfo_EndTime())));
		}
		else
		{
			tvNextAfterDate = (TextView)findViewById(R.id.item_lootorder_submit_day);
			tvNextAfterDate.setText(String.format(ResourceTool.getString(R.string.item_lootorder_detail_tickettimeout), BusinessTool.getAfterSellTime(orderInfoBean.getOrder_TicketTimeout())));
		}
	}


	/**
	 * Nothing is reloaded here; the screen only shows the bean given before creation.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public boolean close() {
		// Closing is always accepted: onClosed runs and true is returned.
		onClosed();
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			onClosed();
			break;
		}
	}
	
	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}
	
	
	/**
	 * Must be called before onActivityCreated; a later call does not redraw anything, because only
	 * initView reads the bean.
	 */
	public void setOrderInfoBean(OrderInfoBean orderInfoBean)
	{
		this.orderInfoBean = orderInfoBean;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LootOrderSubmitFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LootOrderSubmitFragment.class.getName());
	}

}
