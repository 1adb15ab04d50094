/*
 * Maps ConditionBean objects to and from rows of the AdditionalCondition table for BaseLocalDao's
 * generic methods. It uses the same Content, CreateTime and UserID columns as the remarks mapping.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.ConditionBean;

public class ConditionDao extends BaseLocalDao<ConditionBean> {

    public ConditionDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues bean2Values(ConditionBean o) {
        ContentValues values = new ContentValues();
        // These keys must match the names that row2Bean reads back, because the shared update and
        // insert use them as column names.
        values.put("Content", o.getContent());
        values.put("CreateTime", o.getCreateTime());
        values.put("UserID", o.getUserID());

        return values;
    }

    @Override
    protected ConditionBean row2Bean(Cursor cur) {
        ConditionBean bean = new ConditionBean();
        bean.setContent(cur.getString(cur.getColumnIndex("Content")));
        bean.setCreateTime(cur.getString(cur.getColumnIndex("CreateTime")));
        bean.setUserID(cur.getString(cur.getColumnIndex("UserID")));
        return bean;
    }
    @Override
    public String getTableName() {
        return "AdditionalCondition";
    }
}
