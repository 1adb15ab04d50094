/*
 * Replaces the stored deal-history rows of one order with a fresh array from the caller, and reads
 * them back by OrderId, or by OrderId and SerialID. addAllSerialHistory runs the delete, lookups
 * and writes on one SerialHistoryDao inside a transaction. The other methods each issue a single
 * statement. One lazily created instance serves all callers.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.SerialHistoryBean;
import com.mivanix.maiche.dealer.dao.SerialHistoryDao;

import java.util.List;

/**
 * 历史成交业务逻辑处理
 */

public class SerialHistoryImpl {
	private static SerialHistoryImpl instance = null;
	private SerialHistoryDao serialHistoryDao;

	private SerialHistoryImpl(Context context) {
		serialHistoryDao = new SerialHistoryDao(context);
	}

	public static SerialHistoryImpl getInstance(Context context) {
		if (instance == null) {
			instance = new SerialHistoryImpl(context);
		}
		return instance;
	}

	/**
	 * 添加多个历史成交, 根据orderId和SerialID判断记录是否存在
	 * 
	 * @param serialHistoryBeans
	 * @return true/false
	 */
	public boolean addAllSerialHistory(SerialHistoryBean[] serialHistoryBeans, String orderId) {
		boolean result = true;
		// Null or empty input, or a null first element, returns false before the delete, so the
		// order's existing rows stay as they are.
		if (serialHistoryBeans == null || serialHistoryBeans.length == 0
				|| serialHistoryBeans[0] == null) {
			result = false;
		} else {
			serialHistoryDao.beginTransaction();
			try {
				// 先删除之前的记录
				// The delete is part of the transaction, so a failure below keeps the old rows.
				deleteSerialHistoryByOrderId(orderId);
				for (SerialHistoryBean serialHistoryBean : serialHistoryBeans) {
					if (serialHistoryBean != null) {
						// The orderId argument overrides whatever OrderId each bean carried, so
						// every saved row belongs to the given order.
						serialHistoryBean.setOrderId(orderId);
						// 判断是否已经存在相同的成交信息
						SerialHistoryBean tempSerialHistoryInfo = getSerialHistory(orderId, serialHistoryBean.getSerialID());
						if (tempSerialHistoryInfo != null) {
							// 记录重复
							serialHistoryDao.modify(serialHistoryBean, " OrderId = ? AND SerialID = ?",
									new String[] { orderId, serialHistoryBean.getSerialID()});
						} else {
							serialHistoryDao.add(serialHistoryBean);
						}
					}
				}
				serialHistoryDao.setTransactionSuccessful();
			} catch (Exception e) {
				// finally still ends the transaction, which is not marked successful on this path.
				return false;
			} finally {
				serialHistoryDao.endTransaction();
			}

		}
		return result;
	}

	/**
	 * 查找订单的所有历史成交
	 * 
	 * @return
	 */
	public List<SerialHistoryBean> getSerialHistoryListByOrderId(String orderId) {
		String tableName = serialHistoryDao.getTableName();
		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" WHERE OrderId = ?";
		// 查询
		List<SerialHistoryBean>  list = serialHistoryDao.getList(sql,  new String[]{orderId});
		return list;
	}

	// 根据orderId和SerialID找到相应的成交信息
	public SerialHistoryBean getSerialHistory(String orderId, String serialId) {
		String tableName = serialHistoryDao.getTableName();
		// 生成查询语句
		String sql = "SELECT * FROM " + tableName +
				" WHERE OrderId = ? AND SerialID = ?";
		// 查询
		SerialHistoryBean serialHistoryBean = serialHistoryDao.get(sql, new String[]{orderId, serialId});
		return serialHistoryBean;
	}

	/**
	 * Deletes every row for the order using a bound argument; addAllSerialHistory calls it inside
	 * its own transaction.
	 */
	public void deleteSerialHistoryByOrderId(String orderId) {
		String tableName = serialHistoryDao.getTableName();
		// 生成删除语句
		String sql = "DELETE FROM " + tableName +
				" WHERE OrderId = ?";
		// 执行
		serialHistoryDao.execSQL(sql, new String[]{orderId});
	}

	// 清空表中所有数据
	public void clearTableData() {
		// Deletes the rows of every order, not just one.
		String tableName = serialHistoryDao.getTableName();
		// 生成删除语句
		String sql = "DELETE FROM " + tableName;
		// 执行
		serialHistoryDao.execSQL(sql);
	}
}
