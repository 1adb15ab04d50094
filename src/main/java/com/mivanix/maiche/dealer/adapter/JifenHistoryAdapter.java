/*
 * Lists point-history entries from a List of JifenHistoryBean, showing each entry's time, message
 * and signed score on a colored badge. setInflater must be called before the first row is built,
 * because getView inflates rows with that field. setDatas supplies the list, and a null list shows
 * zero rows.
 */
package com.mivanix.maiche.dealer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.JifenHistoryBean;
import com.mivanix.maiche.dealer.utils.TimeTool;

import java.util.List;

public class JifenHistoryAdapter extends BaseAdapter {

	private List<JifenHistoryBean> beans;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Uses the inflater passed to setInflater, which is the only place in this class that
			// assigns it.
			convertView = inflater.inflate(R.layout.item_point_detail, null);
			viewHolder.tvPointTime = (TextView) convertView
					.findViewById(R.id.item_point_detail_time);
			viewHolder.tvPointDes = (TextView) convertView
					.findViewById(R.id.item_point_detail_des);
			viewHolder.tvPointScores = (TextView) convertView
					.findViewById(R.id.item_point_detail_scores);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvPointTime.setText(TimeTool
				.convertDateTime( beans.get(position).getCreateTime()));
		viewHolder.tvPointDes.setText(beans.get(position).getMsg());

		// A score without "-" counts as a gain: "10" becomes "+10" on the red badge, "-5" is shown
		// as given on the green badge, and "0" also gets the plus sign. Both branches set the
		// background, so a recycled row never keeps the other color.
		String point = beans.get(position).getScore();
		if (!point.contains("-")) {
			point = "+" + point;
			viewHolder.tvPointScores
					.setBackgroundResource(R.drawable.item_point_detail_scores_red);
		} else {
			viewHolder.tvPointScores
					.setBackgroundResource(R.drawable.item_point_detail_scores_green);
		}
		viewHolder.tvPointScores.setText(point);

		return convertView;
	}

	private class ViewHolder {
		TextView tvPointTime, tvPointDes, tvPointScores;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setDatas(List<JifenHistoryBean> beans) {
		this.beans = beans;
	}

}
