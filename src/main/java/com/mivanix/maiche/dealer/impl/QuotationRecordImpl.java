/*
 * Saves quotation records so that, when written through saveQuotationRecord, each AccountId and
 * CarId pair maps to one row. saveQuotationRecord looks the pair up with getQuotationRecord and
 * then adds or modifies the row inside a transaction on one QuotationRecordDao. It returns false
 * on null input or on any exception.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.QuotationRecordBean;
import com.mivanix.maiche.dealer.dao.QuotationRecordDao;

public class QuotationRecordImpl {
	/**
	 * Shared instance; only the Context from the first getInstance call is used.
	 */
	private static QuotationRecordImpl instance = null;
	private QuotationRecordDao dao;

	public QuotationRecordImpl(Context context) {
		dao = new QuotationRecordDao(context);
	}

	public static QuotationRecordImpl getInstance(Context context) {
		if (instance == null) {
			instance = new QuotationRecordImpl(context);
		}
		return instance;
	}

	// 保存报价记录
	public boolean saveQuotationRecord(QuotationRecordBean quotationRecord) {
		if(quotationRecord == null) {
			return false;
		}
        dao.beginTransaction();
		try {
			// The lookup runs inside the transaction, and setTransactionSuccessful is reached only
			// after both the lookup and the add or modify finish without throwing.
			QuotationRecordBean tempRecord =
					getQuotationRecord(quotationRecord.getAccountId(), quotationRecord.getCarId());
			if (tempRecord == null) {
				// 添加报价记录
                dao.add(quotationRecord);
			} else {
				// 更新报价记录
                dao.modify(quotationRecord, "AccountId = ? AND CarId = ?",
                        new String[]{quotationRecord.getAccountId(), quotationRecord.getCarId()});
			}
            dao.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
            dao.endTransaction();
		}
		return true;
	}

	// 根据用户id和车型id找到相应的报价记录
	public QuotationRecordBean getQuotationRecord(String accountId, String carId) {
		// 生成查询语句
		String sql = "SELECT * FROM " + dao.getTableName() +
				" WHERE AccountId = ? AND CarId = ?";

		// 查询
		QuotationRecordBean record = dao.get(sql, new String[]{accountId, carId});
		return record;
	}
}
