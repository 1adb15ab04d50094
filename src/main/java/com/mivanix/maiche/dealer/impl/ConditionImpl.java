/*
 * Keeps per-user condition texts in one table through ConditionDao, keyed by Content and UserID.
 * saveCondition looks the pair up with getCondition, then adds or modifies the row, all inside one
 * DAO transaction. Reads return the user's rows plus rows stored under UserID '-1', one per
 * content, newest CreateTime first. The *Content methods reduce those rows to string arrays.
 * getInstance caches the first instance it builds; Context arguments passed on later calls are
 * ignored.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.ConditionBean;
import com.mivanix.maiche.dealer.dao.ConditionDao;

import java.util.List;

/**
 * 条件实体操作工具类
 */
public class ConditionImpl {

	private static ConditionImpl instance = null;

	private ConditionDao dao;

	public ConditionImpl(Context context) {
		dao = new ConditionDao(context);
	}

	public static ConditionImpl getInstance(Context context) {

		if (instance == null) {
			instance = new ConditionImpl(context);
		}

		return instance;
	}

	/**
	 * Returns false for a null bean or when the lookup or write throws, and true once the
	 * transaction has been marked successful.
	 */
	public boolean saveCondition(ConditionBean bean) {

		if (bean == null) {
			return false;
		}

		boolean result = false;

		dao.beginTransaction();

		try {
			// The lookup runs inside the transaction, so the check and the following add or modify
			// are in one unit.
			ConditionBean tempBean = getCondition(bean.getContent(), bean.getUserID());
			if (tempBean == null) {
				dao.add(bean);
			} else {
				dao.modify(bean, "Content = ? AND UserID = ?",
						new String[] { bean.getContent(), bean.getUserID() });
			}
			// Skipped when add or modify throws, leaving result false.
			dao.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
		} finally {
			// Ends the transaction on every path through the try block.
			dao.endTransaction();
		}

		return result;
	}

	private ConditionBean getCondition(String content, String userId) {
		String tableName = dao.getTableName();
		ConditionBean bean = dao.get("SELECT * FROM " + tableName
				+ " WHERE Content = ? AND UserID = ?", new String[] {
				content, userId });
		return bean;
	}

	/**
	 * Rows stored under UserID '-1' are shared by all users. GROUP BY Content keeps a single row
	 * per text.
	 */
	public List<ConditionBean> getAllCondition(String userId) {

		String tableName = dao.getTableName();
		List<ConditionBean> conditionList = dao
				.getList("SELECT * FROM "
						+ tableName
						+ " WHERE UserID = ? OR UserID = '-1' GROUP BY Content ORDER BY CreateTime DESC",
						new String[] { userId });
		return conditionList;
	}

	/**
	 * limit values of zero or below fall back to 6; a positive limit is used as given, for example
	 * 3 gives LIMIT 3.
	 */
	public List<ConditionBean> getTopCondition(String userId, int limit) {

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT * FROM ");
		sbSql.append(dao.getTableName());
		sbSql.append(" WHERE UserID = ?");
		sbSql.append(" OR UserID = '-1'");
		sbSql.append(" GROUP BY Content");
		sbSql.append(" ORDER BY CreateTime DESC");
		sbSql.append(" LIMIT ");
		// 未指定有效条数时默认取6条
		if (limit <= 0) {
			sbSql.append("6");
		} else {
			sbSql.append(limit);
		}

		// Only userId is bound as a parameter; the limit is already part of the SQL text.
		List<ConditionBean> conditionList = dao.getList(sbSql.toString(), new String[] { userId });
		return conditionList;
	}

	public String[] getAllConditionContent(String userId) {
		List<ConditionBean> conditions = getAllCondition(userId);
		// An empty query result gives an empty array.
		String[] contents = new String[conditions.size()];
		for (int i = 0; i < conditions.size(); i++) {
			contents[i] = conditions.get(i).getContent(); 
		}
		return contents;
	}
	
	public String[] getTopConditionContent(String userId, int limit) {
		List<ConditionBean> conditions = getTopCondition(userId, limit);
		String[] contents = new String[conditions.size()];
		for (int i = 0; i < conditions.size(); i++) {
			contents[i] = conditions.get(i).getContent(); 
		}
		// Order matches getTopCondition, newest content first.
		return contents;
	}

}
