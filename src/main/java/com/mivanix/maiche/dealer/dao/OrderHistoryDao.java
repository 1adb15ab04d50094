/*
 * Maps OrderHistoryBean objects to and from rows of the OrderHistory table for BaseLocalDao, using
 * four columns: a history id, an order id, a time and the history text. bean2Values writes them by
 * name, and row2Bean reads them back by the same names from the cursor's current row.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.OrderHistoryBean;

public class OrderHistoryDao extends BaseLocalDao<OrderHistoryBean> {



    public OrderHistoryDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues bean2Values(OrderHistoryBean orderHistoryBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("OrderHistoryId", orderHistoryBean.getOrderHistoryId());
        contentValues.put("OrderID", orderHistoryBean.getOrderID());
        contentValues.put("OrderHistoryTime", orderHistoryBean.getOrderHistoryTime());
        contentValues.put("OrderHistory", orderHistoryBean.getOrderHistory());

        return contentValues;
    }

    @Override
    public String getTableName() {
        return "OrderHistory";
    }

    @Override
    protected OrderHistoryBean row2Bean(Cursor cursor) {
        OrderHistoryBean orderHistoryBean = new OrderHistoryBean();
        // Unlike OrderDao, these reads pass the cursor's strings to the setters directly, without
        // changeToEmptyStringIfNull. A NULL column therefore reaches the bean without that
        // replacement step.
        orderHistoryBean.setOrderHistoryId(cursor.getString(cursor.getColumnIndex("OrderHistoryId")));
        orderHistoryBean.setOrderID(cursor.getString(cursor.getColumnIndex("OrderID")));
        orderHistoryBean.setOrderHistoryTime(cursor.getString(cursor.getColumnIndex("OrderHistoryTime")));
        orderHistoryBean.setOrderHistory(cursor.getString(cursor.getColumnIndex("OrderHistory")));

        return orderHistoryBean;
    }


}
