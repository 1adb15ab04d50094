/*
 * Stores ConfigBean name/value entries in the CONFIG table through BaseLocalDao, writing and
 * reading the PNAME, PVALUE and UTIME columns.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.ConfigBean;

public class ConfigDao extends BaseLocalDao<ConfigBean> {


	public ConfigDao(Context context) {
		super(context);
	}


	@Override
	public String getTableName() {
		return "CONFIG";
	}


	@Override
	protected ContentValues bean2Values(ConfigBean o) {
		ContentValues values = new ContentValues();
		// Only these three columns are written. A call to modify or insertOrModify picks the row
		// with its own where clause, for example PNAME = ?.
		values.put("PNAME", o.getpName());
		values.put("PVALUE", o.getpValue());
		values.put("UTIME", o.getuTime());
		return values;
	}

	@Override
	protected ConfigBean row2Bean(Cursor cur) {
		ConfigBean bean = new ConfigBean();
		bean.setpName(cur.getString(cur.getColumnIndex("PNAME")));
		bean.setpValue(cur.getString(cur.getColumnIndex("PVALUE")));
		bean.setuTime(cur.getString(cur.getColumnIndex("UTIME")));
		return bean;
	}
	
}
