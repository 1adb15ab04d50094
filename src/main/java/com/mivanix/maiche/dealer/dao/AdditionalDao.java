/*
 * Maps AdditionalBean objects to and from rows of the AdditionalRemarks table so that
 * BaseLocalDao's generic insert, update and query methods can store them. The same three columns
 * are written and read back.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.AdditionalBean;

public class AdditionalDao extends BaseLocalDao<AdditionalBean> {

    public AdditionalDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues bean2Values(AdditionalBean o) {
        ContentValues values = new ContentValues();
        values.put("Content", o.getContent());
        values.put("CreateTime", o.getCreateTime());
        values.put("UserID", o.getUserID());
        return values;
    }

    @Override
    public String getTableName() {
        return "AdditionalRemarks";
    }

    @Override
    protected AdditionalBean row2Bean(Cursor cur) {
        AdditionalBean bean = new AdditionalBean();
        // Each column is found by name, so a query given to get or getList must select Content,
        // CreateTime and UserID.
        bean.setContent(cur.getString(cur.getColumnIndex("Content")));
        bean.setCreateTime(cur.getString(cur.getColumnIndex("CreateTime")));
        bean.setUserID(cur.getString(cur.getColumnIndex("UserID")));
        return bean;
    }

}
