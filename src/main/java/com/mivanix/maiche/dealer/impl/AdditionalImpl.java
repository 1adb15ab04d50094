/*
 * Keeps per-user additional-item texts in one table through AdditionalDao, keyed by the pair
 * Content and UserID. saveAdditional looks that pair up with getAdditional and then either adds or
 * modifies the row, all between beginTransaction and endTransaction. The read methods return the
 * user's rows together with rows stored under UserID '-1', newest first. The *Content variants
 * flatten those rows into string arrays. getInstance caches one instance in a static field, built
 * from the Context of its first call; Context arguments on later calls are ignored.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.AdditionalBean;
import com.mivanix.maiche.dealer.dao.AdditionalDao;

import java.util.List;

/**
 * 附加项实体操作工具类
 */
public class AdditionalImpl {

	private static AdditionalImpl instance = null;

	private AdditionalDao dao;

	public AdditionalImpl(Context context) {
		dao = new AdditionalDao(context);
	}

	public static AdditionalImpl getInstance(Context context) {

		if (instance == null) {
			instance = new AdditionalImpl(context);
		}

		return instance;
	}

	/**
	 * Adds bean when no row has its Content and UserID, otherwise overwrites that row. Returns
	 * false for a null bean or when any step throws, true otherwise.
	 */
	public boolean saveAdditional(AdditionalBean bean) {

		if (bean == null) {
			return false;
		}

		boolean result = false;

		dao.beginTransaction();

		try {
			// The lookup runs after beginTransaction, so the existence check and the write sit in
			// the same transaction.
			AdditionalBean tempBean = getAdditional(bean.getContent(), bean.getUserID());
			if (tempBean == null) {
				dao.add(bean);
			} else {
				dao.modify(bean, "Content = ? AND UserID = ?",
						new String[] { bean.getContent(), bean.getUserID() });
			}
			// Reached only when add or modify returned without throwing; on an exception, result
			// stays false.
			dao.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
		} finally {
			// Runs on success and on failure alike, so each beginTransaction is paired with an
			// endTransaction.
			dao.endTransaction();
		}

		return result;
	}

	/**
	 * Uses the same Content and UserID pair that saveAdditional passes as the modify condition.
	 */
	private AdditionalBean getAdditional(String content, String userId) {
		String tableName = dao.getTableName();
		AdditionalBean bean = dao.get("SELECT * FROM " + tableName
				+ " WHERE Content = ? AND UserID = ?", new String[] {
				content, userId });
		return bean;
	}

	/**
	 * Rows under UserID '-1' come back for every userId. GROUP BY Content leaves one row per
	 * content text, ordered by CreateTime, newest first.
	 */
	public List<AdditionalBean> getAllAdditional(String userId) {

		String tableName = dao.getTableName();
		List<AdditionalBean> remarkList = dao
				.getList("SELECT * FROM "
						+ tableName
						+ " WHERE UserID = ? OR UserID = '-1' GROUP BY Content ORDER BY CreateTime DESC",
						new String[] { userId });
		return remarkList;
	}

	/**
	 * Same query as getAllAdditional plus a LIMIT. For example, a limit of 0 or -3 gives LIMIT 6,
	 * and 10 gives LIMIT 10.
	 */
	public List<AdditionalBean> getTopAdditional(String userId, int limit) {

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
            // The int is written into the SQL text; only userId is bound through a placeholder.
            sbSql.append(limit);
        }

		List<AdditionalBean> remarkList = dao.getList(sbSql.toString(), new String[] { userId });

		return remarkList;
	}

	public String[] getAllAdditionalContent(String userId) {
		List<AdditionalBean> remarks = getAllAdditional(userId);
		// The array is sized from the list, so an empty result gives a zero-length array.
		String[] contents = new String[remarks.size()];
		for (int i = 0; i < remarks.size(); i++) {
			contents[i] = remarks.get(i).getContent();
		}
		return contents;
	}
	
	public String[] getTopAdditionalContent(String userId, int limit) {
		List<AdditionalBean> remarks = getTopAdditional(userId, limit);
		String[] contents = new String[remarks.size()];
		for (int i = 0; i < remarks.size(); i++) {
			// Keeps the query order, so contents[0] is the most recently created content.
			contents[i] = remarks.get(i).getContent();  
		}
		return contents;
	}

}
