/*
 * Renders order rows grouped into sections by SectionListAdapter, where each map key is a section
 * title and its list holds that section's NewOrderListBean items. Rows under "getNewOrderList" get
 * an active button that passes the row's bean to the LootOrderButtonListener. Rows under
 * "getMissOrderList" get a grey, non-clickable button showing who quoted. The first row of each
 * section shows an inline header, and configurePinnedHeader writes the same count text into the
 * floating header. setInflater must be called before rows are built, and the listener must be set
 * before a new-order button is tapped.
 */
package com.mivanix.maiche.dealer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.NewOrderListBean;
import com.mivanix.maiche.dealer.listener.LootOrderButtonListener;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.TimeTool;
import com.mivanix.maiche.dealer.utils.Tool;

import java.util.List;
import java.util.Map;

public class LootOrderAdapter extends SectionListAdapter<NewOrderListBean> {

	private Context context;
	private LootOrderButtonListener lootOrderButtonListener;
	/**
	 * This field hides the base class's inflater. The constructor passes its argument only to
	 * super, so this one stays null until setInflater is called.
	 */
	private LayoutInflater inflater;

	public LootOrderAdapter(LayoutInflater inflater,Context context,Map<String, List<NewOrderListBean>> datas) {
		super(inflater, datas);
		this.context=context;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {
		// Pinned-header positions are one greater than adapter positions, as in
		// getPinnedHeaderState, so one is subtracted before the section lookup.
		position = position - 1;
		int section = getSectionForPosition(position);
		String sectionTitle = mSections[section];
		List<NewOrderListBean> beans = mDatas.get(sectionTitle);

		// Titles other than the two known keys are shown unchanged. For "getNewOrderList" with 3
		// beans, the text is 3 followed by the loot_order_newUserCount string.
		String text = sectionTitle;
		if (text.equals("getNewOrderList")) {
			text = beans.size() + context.getString(R.string.loot_order_newUserCount);
		} else if (text.equals("getMissOrderList")) {
			text = context.getString(R.string.loot_order_missUserCount_before)
					+ beans.size() + context.getString(R.string.loot_order_missUserCount_after);
		}
		((TextView) v.findViewById(R.id.tv_pinner)).setText(text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// a recycled "no data" page cannot be reused as an order row
		if(convertView instanceof RelativeLayout){
			convertView=null;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lootorder, null);
			viewHolder.tvOrderName = (TextView) convertView
					.findViewById(R.id.item_lootorder_name);
			viewHolder.tvOrderDate = (TextView) convertView
					.findViewById(R.id.item_lootorder_time);
			viewHolder.tvOrderCarType = (TextView) convertView
					.findViewById(R.id.item_lootorder_cartype);
			viewHolder.tvOrderDes = (TextView) convertView
					.findViewById(R.id.item_lootorder_des);
			viewHolder.btnLootOrder = (Button) convertView
					.findViewById(R.id.item_lootorder_btn);
			viewHolder.headerParent = convertView
					.findViewById(R.id.rv_pinner_parent);

			viewHolder.headerTv = (TextView) convertView
					.findViewById(R.id.tv_pinner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int section = getSectionForPosition(position);
		String sectionTitle = mSections[section];
		List<NewOrderListBean> beans = mDatas.get(sectionTitle);
		int sectionPosition = getPositionForSection(section);
		// Turns the flat list position into an index within the section's own list: with sections
		// starting at 0 and 4, position 5 maps to index 1 of the second section.
		int positionInSection = position - sectionPosition;
		final NewOrderListBean bean = beans.get(positionInSection);
		if (bean != null) {
			// Only a section's first row shows the inline header; the others hide it with GONE so
			// it takes no space.
			if (positionInSection == 0) {
				viewHolder.headerParent.setVisibility(View.VISIBLE);
				viewHolder.headerTv.setText(sectionTitle);
			} else {
				viewHolder.headerParent.setVisibility(View.GONE);
			}

			// A bean whose Order_IsShow equals "999999" is replaced by a freshly built empty-state
			// page. For this position, the inflated row and its holder are not returned.
			if (bean.getOrder_IsShow() != null && bean.getOrder_IsShow().equals("999999")) {
				convertView = createNoDataPage();
			} else {
				fillData(viewHolder, sectionTitle, bean, beans.size());
			}
		}

		return convertView;
	}

	/**
	 * Builds the empty-state view in code: a full-size RelativeLayout holding one centered
	 * message, padded from the top by the height_270dp dimension.
	 */
	private RelativeLayout createNoDataPage() {
		RelativeLayout layout = new RelativeLayout(context);
		AbsListView.LayoutParams params_out = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params_out);

		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		textView.setText(R.string.loot_order_empty);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, Tool.float2Int(context.getResources().getDimension(R.dimen.height_270dp)), 0, 0);
		textView.setTextColor(context.getResources().getColor(R.color.grey_black));
		textView.setTextSize(18);
		layout.addView(textView);

		return layout;
	}

	private void fillData(ViewHolder viewHolder, String section,
			final NewOrderListBean bean, int size) {
		viewHolder.tvOrderName.setText(bean.getUser_RealName());
		viewHolder.tvOrderDate.setText(TimeTool
				.convertDateTime(bean.getPayOrder_PayTime()));
		String cartype = bean.getYearType() + " "
				+ bean.getSerialShowName() + " " + bean.getCarName();
		viewHolder.tvOrderCarType.setText(cartype);
		viewHolder.tvOrderDes.setText(fixSellType(bean.getOrder_SellType())
				+ "，" + bean.getOrder_ColorName() + "款");

		// For the two known sections, the header text set in getView is replaced here with the
		// same count text that configurePinnedHeader uses.
		if (section.equals("getNewOrderList")) {
			viewHolder.headerTv.setText(size + ResourceTool.getString(R.string.loot_order_newUserCount));
			viewHolder.btnLootOrder.setClickable(true);
			viewHolder.btnLootOrder
					.setBackgroundResource(R.drawable.push_bg_default);
			viewHolder.btnLootOrder.setEms(2);
			viewHolder.btnLootOrder.setText(R.string.item_lootorder);
			// A new listener is attached on every bind, so a click reports the bean now shown and
			// not the one a recycled row last held.
			viewHolder.btnLootOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lootOrderButtonListener.onLootButtonClick(bean);
				}
			});
		} else if (section.equals("getMissOrderList")) {
			viewHolder.headerTv
					.setText(ResourceTool.getString(R.string.loot_order_missUserCount_before)
							+ size
							+ ResourceTool.getString(R.string.loot_order_missUserCount_after));
			viewHolder.btnLootOrder.setClickable(false);
			viewHolder.btnLootOrder
					.setBackgroundResource(R.drawable.push_bg_grey);
			viewHolder.btnLootOrder.setEms(4);

			// When StringTool.strIsNull reports no quoting user, a fixed "nobody" string is shown.
			// Otherwise the name and the quotation state go on two lines.
			if (StringTool.strIsNull(bean.getQuotationUserName())) {
				viewHolder.btnLootOrder.setText(ResourceTool.getString(R.string.item_lootorder_nobody));
			} else {
				viewHolder.btnLootOrder.setText(bean.getQuotationUserName()
						+ "\n" + bean.getQuotationState());
			}
		}
	}

	/**
	 * Maps sell-type codes 0 to 3 to fixed labels. A non-numeric value or any other number gives
	 * an empty string.
	 */
	private String fixSellType(String order_SellType) {
		String result = "";
		if (StringTool.strIsNumber(order_SellType)) {
			switch (Integer.parseInt(order_SellType)) {
			case 0:
				result = "新车全款";
				break;
			case 1:
				result = "新车贷款";
				break;
			case 2:
				result = "置换全款";
				break;
			case 3:
				result = "置换贷款";
				break;
			}
		}
		return result;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setLootOrderButtonListener(
			LootOrderButtonListener lootOrderButtonListener) {
		this.lootOrderButtonListener = lootOrderButtonListener;
	}

	private class ViewHolder {
		TextView tvOrderName, tvOrderDate, tvOrderCarType, tvOrderDes,
				headerTv;
		Button btnLootOrder;
		View headerParent;

	}

}
