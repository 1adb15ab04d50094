/*
 * Supplies the car-name rows for a list view. Each row is inflated from item_map_car_type and
 * shows one name in a TextView, and a null list is treated as empty.
 */
package com.mivanix.maiche.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;

import java.util.List;

/**
 * 地图客户弹窗中的车型列表，一行一个车型名称
 */
public class MapCarTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<String> carNames;

    public MapCarTypeAdapter(Context context, List<String> carNames) {
        this.inflater = LayoutInflater.from(context);
        this.carNames = carNames;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getItem or getView for a
        // position.
        return carNames == null ? 0 : carNames.size();
    }

    @Override
    public String getItem(int position) {
        return carNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only new ones are inflated. attachToRoot is false because
        // the list view attaches rows itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_car_type, parent, false);
        }
        TextView tvCarName = (TextView) convertView.findViewById(R.id.tv_map_car_type_name);
        tvCarName.setText(getItem(position));
        return convertView;
    }
}
