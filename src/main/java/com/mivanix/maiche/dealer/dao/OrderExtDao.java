/*
 * Maps OrderInfoExtBean objects to and from rows of the OrderInfoExt table for BaseLocalDao. Each
 * row holds an order id, a key name and a content string. bean2Values and row2Bean use the same
 * three column names, and row2Bean reads all three as strings through changeToEmptyStringIfNull.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.OrderInfoExtBean;

public class OrderExtDao extends BaseLocalDao<OrderInfoExtBean> {
    private static final String LOG_TAG = "OrderExtDao ";

    public OrderExtDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues bean2Values(OrderInfoExtBean orderInfoExtBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Order_Id", orderInfoExtBean.getOrder_Id());
        contentValues.put("Key_Name", orderInfoExtBean.getKey_Name());
        contentValues.put("Content", orderInfoExtBean.getContent());
        return contentValues;
    }

    @Override
    public String getTableName() {
        return "OrderInfoExt";
    }

    @Override
    protected OrderInfoExtBean row2Bean(Cursor cursor) {
        OrderInfoExtBean orderInfoExtBean = new OrderInfoExtBean();
        orderInfoExtBean.setOrder_Id(changeToEmptyStringIfNull(cursor.getString(cursor.getColumnIndex("Order_Id"))));
        orderInfoExtBean.setKey_Name(changeToEmptyStringIfNull(cursor.getString(cursor.getColumnIndex("Key_Name"))));
        orderInfoExtBean.setContent(changeToEmptyStringIfNull(cursor.getString(cursor.getColumnIndex("Content"))));
        return orderInfoExtBean;
    }


}
