/*
 * Stores order extension values through OrderExtDao, one row per Order_Id and Key_Name pair.
 * addOrderExt upserts a bean inside a DAO transaction, first looking the pair up with
 * getOrderInfoExt. clearTableData deletes every row. getInstance caches one instance in a static
 * field, built from the first Context passed.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.OrderInfoExtBean;
import com.mivanix.maiche.dealer.dao.OrderExtDao;
import com.mivanix.maiche.dealer.utils.Logger;

/**
 * 订单扩展信息实体操作工具类
 */
public class OrderExtImpl {

	/**
	 * Ends in a space, so tags read as the class name, a space, then the method name.
	 */
	private static final String LOG_TAG = "OrderExtImpl ";

	public static OrderExtImpl instance = null;

	private OrderExtDao orderExtDao;

	private OrderExtImpl(Context context) {
		orderExtDao = new OrderExtDao(context);
	}

	public static OrderExtImpl getInstance(Context context) {
		if (instance == null) {
			instance = new OrderExtImpl(context);
		}
		return instance;
	}

	/**
	 * Returns false for a null bean or when any step throws; true once the transaction is marked
	 * successful.
	 */
	public boolean addOrderExt(OrderInfoExtBean bean) {
		if (bean == null) {
			return false;
		}
		boolean result = false;
		orderExtDao.beginTransaction();
		try {
			// 从本地取出当前获取的数据
			OrderInfoExtBean tempBean = getOrderInfoExt(bean.getOrder_Id(), bean.getKey_Name());
			if (tempBean != null) {
				// Uses the same pair as getOrderInfoExt, so modify updates exactly the row the
				// lookup found.
				orderExtDao.modify(bean, " Order_Id = ? AND Key_Name = ?",
						new String[] { bean.getOrder_Id(), bean.getKey_Name() });
			} else {
				orderExtDao.add(bean);
			}
			orderExtDao.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			// The error is logged and printed; result stays false.
			Logger.e(LOG_TAG + "addOrderExt", e.toString());
			e.printStackTrace();
		} finally {
			orderExtDao.endTransaction();
		}
		return result;
	}

	public OrderInfoExtBean getOrderInfoExt(String order_Id, String key_Name) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT * FROM ");
		sbSql.append(orderExtDao.getTableName());
		sbSql.append(" WHERE Order_Id = ?");
		sbSql.append(" AND");
		sbSql.append(" Key_Name = ?");

		// Values are bound in placeholder order: order_Id, then key_Name.
		return orderExtDao.get(sbSql.toString(), new String[] { order_Id, key_Name });
	}

	/**
	 * Deletes extension rows for all orders.
	 */
	public void clearTableData() {
		String tableName = orderExtDao.getTableName();
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ");
		sb.append(tableName);
		orderExtDao.execSQL(sb.toString());
	}

}
