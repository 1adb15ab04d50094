/*
 * Stores score-history records per account through JifenHistoryDao, keyed by AccountId and Id.
 * Beyond the batch upsert, the class reads by account or by key, sums the score column over the
 * table and deletes every row. addAllJifenHistory stamps each bean with the given account before
 * looking it up. That way the lookup, the modify condition and the stored row all carry the same
 * AccountId. The constructor is private, so getInstance, which caches its first instance, is the
 * only way in.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.JifenHistoryBean;
import com.mivanix.maiche.dealer.dao.JifenHistoryDao;
import com.mivanix.maiche.dealer.utils.Logger;

import java.util.List;

public class JifenHistoryImpl {

	private static JifenHistoryImpl instance = null;

	private JifenHistoryDao jifenHistoryDao;

	private JifenHistoryImpl(Context context) {
		jifenHistoryDao = new JifenHistoryDao(context);
	}

	public static JifenHistoryImpl getInstance(Context context) {
		if (instance == null) {
			instance = new JifenHistoryImpl(context);
		}
		return instance;
	}

	/**
	 * 批量添加多个积分信息实体
	 * @param beans
	 * @param accountId
	 * */
	public boolean addAllJifenHistory(JifenHistoryBean[] beans, String accountId) {
		// 判空
		if (beans == null || beans.length == 0 || beans[0] == null) {
			// Only the first element is checked here; later null elements are skipped inside the
			// loop.
			return false;
		}
		// Stays true unless an exception is caught, so an array whose non-null beans all write
		// without error returns true.
		boolean result = true;
		jifenHistoryDao.beginTransaction();
		try {

			for (JifenHistoryBean bean : beans) {
				if(bean != null) {
					// Overwrites any AccountId already on the caller's bean with accountId.
					bean.setAccountId(accountId);
					// 从本地取出当前获取的数据
					JifenHistoryBean tempBean = getJifenHistory(accountId, bean.getId());
					if (tempBean != null) {
						// Matches on the same AccountId and Id pair that getJifenHistory used to
						// find the row.
						jifenHistoryDao.modify(bean, " AccountId = ? AND Id = ?",
								new String[] { accountId, bean.getId() });
					} else {
						jifenHistoryDao.add(bean);
					}
				}
				
			}
			jifenHistoryDao.setTransactionSuccessful();

		} catch (Exception e) {
			// After logging, the method returns false; setTransactionSuccessful was not reached
			// for this batch.
			Logger.e("addAllJifenHistory", e.toString());
			result = false;
		} finally {
			jifenHistoryDao.endTransaction();
		}
		return result;
	}

	/**
	 * 获取账户所有积分信息列表
	 * @param accountId
	 */
	public List<JifenHistoryBean> getJifenHistoryListByAccountId (String accountId) {
		String tableName = jifenHistoryDao.getTableName();
		// Newest CreateTime first.
		List<JifenHistoryBean> list = jifenHistoryDao.getList("SELECT * FROM " + tableName
				+ " where AccountId = ? ORDER BY CreateTime DESC", new String[] {accountId});
		return list;
	}

	public JifenHistoryBean getJifenHistory (String accountId, String scoreId) {
		String tableName = jifenHistoryDao.getTableName();
		JifenHistoryBean jifenHistoryBean = jifenHistoryDao.get("SELECT * FROM " + tableName
				+ " WHERE AccountId = ? AND Id = ?" , new String[] {accountId, scoreId});
		return jifenHistoryBean;
	}

	public String getJifenTotal () {
		String tableName = jifenHistoryDao.getTableName();
		// Sums score over the whole table, with no account filter. The result comes back as the
		// String produced by getTotal.
		String sql = "SELECT SUM(score) FROM " + tableName;
		String score = jifenHistoryDao.getTotal(sql);
		return  score;
	}

	/**
	 * Deletes the rows of every account, not only one.
	 */
	public void clearTableData () {
		String tableName = jifenHistoryDao.getTableName();
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ");
		sb.append(tableName);
		jifenHistoryDao.execSQL(sb.toString());
	}

}
