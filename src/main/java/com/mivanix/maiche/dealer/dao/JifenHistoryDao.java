/*
 * Maps JifenHistoryBean records to the Score table through BaseLocalDao. It adds getTotal, which
 * runs a query written by the caller and returns the first value as a string. Unlike the other
 * mappings, bean2Values also writes an Id column, so the row's Id comes from the bean.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.JifenHistoryBean;
import com.mivanix.maiche.dealer.utils.Logger;

public class JifenHistoryDao extends BaseLocalDao<JifenHistoryBean> {

	public JifenHistoryDao(Context context) {
		super(context);

	}

	@Override
	public String getTableName() {

		return "Score";
	}

	@Override
	protected ContentValues bean2Values(JifenHistoryBean o) {
		ContentValues values = new ContentValues();
		values.put("Id", o.getId());
		values.put("Score", o.getScore());
		values.put("AccountId", o.getAccountId());
		values.put("CreateTime", o.getCreateTime());
		values.put("Msg", o.getMsg());
		return values;
	}

	@Override
	protected JifenHistoryBean row2Bean(Cursor cur) {
		JifenHistoryBean bean = new JifenHistoryBean();
		bean.setId(cur.getString(cur.getColumnIndex("Id")));
		bean.setScore(cur.getString(cur.getColumnIndex("Score")));
		bean.setAccountId(cur.getString(cur.getColumnIndex("AccountId")));
		bean.setCreateTime(cur.getString(cur.getColumnIndex("CreateTime")));
		bean.setMsg(cur.getString(cur.getColumnIndex("Msg")));
		
		return bean;
	}
	
	public String getTotal(String sql)
	{
		Cursor cursor = null;
		String strResult = null;
		
		try {
			// No bind arguments are passed, so any values in sql must already be embedded in the
			// text.
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToNext())
			{
				// Only the first column of the first row is kept, read as a string. No rows, or an
				// exception, leaves the result null.
				strResult = cursor.getString(0);
			}
			
		} catch (Exception ex) {
			Logger.e("JifenHistoryDao", "getTotal exception " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
					Logger.e("JifenHistoryDao", "getTotal close cursor exception " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
		return strResult;
	}

}
