/*
 * Shows customer remarks from a fastjson JSONArray, one row per JSONObject, with its level name,
 * remark text and formatted creation time. The array is supplied through setDatas after
 * construction, and until then getCount reports zero rows. getView inflates a row and caches its
 * three TextViews in a ViewHolder on first use. fillData then writes the current object into them
 * on every call, including for recycled rows.
 */
package com.mivanix.maiche.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.TimeTool;

public class CustomerRemarkAdapter extends BaseAdapter {

	private static final String LOG_TAG = "CustomerAdapter ";
	private Context context;
	/**
	 * Held by reference and read on each getView. setDatas does not call notifyDataSetChanged, so
	 * the list redraws only when the caller asks for it.
	 */
	private JSONArray datas;

	public CustomerRemarkAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is free for reuse, so one is inflated and its views are
		// looked up once and stored as the tag. A reused row gets them back from the tag without
		// any further findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customer_remark_list_item_view, null);
			viewHolder.tvCustomerRemarkContent = (TextView) convertView
					.findViewById(R.id.tv_customer_remark_item_content);
			viewHolder.tvCustomerRemarkLevel = (TextView) convertView
					.findViewById(R.id.tv_customer_remark_item_level);
			viewHolder.tvCustomerRemarkTime=(TextView)convertView.findViewById(R.id.tv_customer_remark_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		fillData(viewHolder, datas.getJSONObject(position));

		return convertView;
	}

	private class ViewHolder {
		TextView tvCustomerRemarkLevel, tvCustomerRemarkContent,tvCustomerRemarkTime;
	}

	/**
	 * Each field is set from its key; a missing key empties the TextView, so a recycled row does
	 * not keep the previous item's text for that field.
	 */
	private void fillData(ViewHolder viewHolder, JSONObject jsonObject) {
		if (jsonObject.containsKey("LevelName")) {
			viewHolder.tvCustomerRemarkLevel.setText(jsonObject
					.getString("LevelName"));
		} else {
			viewHolder.tvCustomerRemarkLevel.setText("");
		}
		if (jsonObject.containsKey("Remark")) {
			viewHolder.tvCustomerRemarkContent.setText(jsonObject
					.getString("Remark"));
		} else {
			viewHolder.tvCustomerRemarkContent.setText("");
		}
		if(jsonObject.containsKey("CreateTime")){
			// CreateTime is passed through TimeTool.convertDateTime before display instead of
			// being shown as stored.
			viewHolder.tvCustomerRemarkTime.setText(TimeTool
					.convertDateTime(jsonObject.getString("CreateTime")));
		} else {
			viewHolder.tvCustomerRemarkTime.setText("");
		}
	}

	public JSONArray getDatas() {
		return datas;
	}

	public void setDatas(JSONArray datas) {
		this.datas = datas;
	}
}
