/*
 * Stores order history entries through OrderHistoryDao, keyed by OrderID and OrderHistoryId.
 * addAllOrderHistory upserts a batch for one order inside a single DAO transaction. Each bean is
 * stamped with the given order id before getOrderHistory looks it up, so the lookup, the modify
 * condition and the stored row share one OrderID. Other methods list an order's entries by
 * OrderHistoryTime, newest first, or delete every row. The constructor is private, and getInstance
 * caches its first instance.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.OrderHistoryBean;
import com.mivanix.maiche.dealer.dao.OrderHistoryDao;

import java.util.List;

public class OrderHistoryImpl {

	private static OrderHistoryImpl instance = null;

	private OrderHistoryDao orderHistoryDao;

	private OrderHistoryImpl(Context context) {
		orderHistoryDao = new OrderHistoryDao(context);
	}

	public static OrderHistoryImpl getInstance(Context context) {
		if (instance == null) {
			instance = new OrderHistoryImpl(context);
		}
		return instance;
	}

	/**
	 * 批量添加多个订单历史记录
	 */
	public boolean addAllOrderHistory(OrderHistoryBean[] beans, String orderId) {
		// 判空
		if (beans == null || beans.length == 0 || beans[0] == null) {
			// Only the first element is checked; null elements later in the array are skipped by
			// the loop.
			return false;
		}
		// Stays true unless an exception is caught, so skipped null elements do not change the
		// result.
		boolean result = true;
		orderHistoryDao.beginTransaction();
		try {
			
			for (OrderHistoryBean bean : beans) {
				if(bean != null) {
					// Replaces any OrderID already on the caller's bean.
					bean.setOrderID(orderId);
					// 从本地取出当前获取的数据
					OrderHistoryBean tempBean = getOrderHistory(orderId, bean.getOrderHistoryId());
					if (tempBean != null) {
						// The condition pairs orderId with the bean's OrderHistoryId, the same key
						// the lookup used.
						orderHistoryDao.modify(bean, " OrderID = ? AND OrderHistoryId = ?",
								new String[] { orderId, bean.getOrderHistoryId() });
					} else {
						orderHistoryDao.add(bean);
					}
				}
				
			}
			orderHistoryDao.setTransactionSuccessful();
			
		} catch (Exception e) {
			// The method reports failure; setTransactionSuccessful was not reached.
			result = false;
		} finally {
			orderHistoryDao.endTransaction();
		}
		return result;
	}

	/**
	 * 获取订单所有历史列表
	 */
	public List<OrderHistoryBean> getOrderHistoryListByOrderId (String orderId) {
		String tableName = orderHistoryDao.getTableName();
		// Newest OrderHistoryTime first.
		List<OrderHistoryBean> list = orderHistoryDao.getList("SELECT * FROM " + tableName
				+ " WHERE OrderID = ? ORDER BY OrderHistoryTime DESC", new String[] {orderId});
		return list;
	}

	/**
	 * 获取订单历史记录，通过订单历史id唯一查询
	 * @param orderId
	 * @param orderHistoryId
	 */
	public OrderHistoryBean getOrderHistory (String orderId, String orderHistoryId) {
		String tableName = orderHistoryDao.getTableName();
		// Both ids are bound as parameters in OrderID, OrderHistoryId order.
		OrderHistoryBean orderHistoryBean = orderHistoryDao.get("SELECT * FROM " + tableName
				+ " WHERE OrderID = ? AND OrderHistoryId = ?" , new String[] {orderId, orderHistoryId});
		return orderHistoryBean;
	}

	/**
	 * Removes history rows of every order.
	 */
	public void clearTableData() {
		String tableName = orderHistoryDao.getTableName();
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ");
		sb.append(tableName);
		orderHistoryDao.execSQL(sb.toString());
	}

}
