/*
 * Maps StatusNameBean records to and from the STATUS_NAME table through the hooks BaseLocalDao
 * calls: getTableName names the table, bean2Values builds the row to write, and row2Bean rebuilds
 * a bean from the cursor's current row. Both conversions cover the same twelve columns; ORDERNAME
 * and STATUS_BG are read as text and the other ten as integers.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.StatusNameBean;

/**
 * 订单状态
 */
public class StatusNameDao extends BaseLocalDao<StatusNameBean> {

    public StatusNameDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "STATUS_NAME";
    }

    @Override
    protected ContentValues bean2Values(StatusNameBean o) {
        // The keys are column names; a new bean field has to be added both here and in row2Bean,
        // or it is written but never read back, or read from a column that was never filled.
        ContentValues values = new ContentValues();
        values.put("ORDERNAME",o.getORDERNAME());
        values.put("CANSHOWQUOTATIONINFO",o.getCANSHOWQUOTATIONINFO());
        values.put("CANTODETAIL",o.getCANTODETAIL());
        values.put("ORDER_STATUS",o.getORDER_STATUS());
        values.put("PAYSTATUS",o.getPAYSTATUS());
        values.put("QUOTATIONSTATUS",o.getQUOTATIONSTATUS());
        values.put("SHOWCOUNTDOWN",o.getSHOWCOUNTDOWN());
        values.put("SHOWPHONE_DETAIL",o.getSHOWPHONE_DETAIL());
        values.put("SHOWPHONE_LIST",o.getSHOWPHONE_LIST());
        values.put("STATUS_BG",o.getSTATUS_BG());
        values.put("ORDER_TYPE",o.getORDER_TYPE());
        values.put("SHOWPRICE",o.getSHOWPRICE());
        return values;
    }

    @Override
    protected StatusNameBean row2Bean(Cursor cur) {
        StatusNameBean data = new StatusNameBean();
        // Each column is looked up by name, so the order of these reads does not matter; a name
        // missing from the cursor gives index -1 and the read throws.
        data.setCANSHOWQUOTATIONINFO(cur.getInt(cur.getColumnIndex("CANSHOWQUOTATIONINFO")));
        data.setCANTODETAIL(cur.getInt(cur.getColumnIndex("CANTODETAIL")));
        data.setORDER_STATUS(cur.getInt(cur.getColumnIndex("ORDER_STATUS")));
        data.setORDERNAME(cur.getString(cur.getColumnIndex("ORDERNAME")));
        data.setPAYSTATUS(cur.getInt(cur.getColumnIndex("PAYSTATUS")));
        data.setQUOTATIONSTATUS(cur.getInt(cur.getColumnIndex("QUOTATIONSTATUS")));
        data.setSHOWCOUNTDOWN(cur.getInt(cur.getColumnIndex("SHOWCOUNTDOWN")));
        data.setSHOWPHONE_DETAIL(cur.getInt(cur.getColumnIndex("SHOWPHONE_DETAIL")));
        data.setSHOWPHONE_LIST(cur.getInt(cur.getColumnIndex("SHOWPHONE_LIST")));
        data.setSTATUS_BG(cur.getString(cur.getColumnIndex("STATUS_BG")));
        data.setORDER_TYPE(cur.getInt(cur.getColumnIndex("ORDER_TYPE")));
        data.setSHOWPRICE(cur.getInt(cur.getColumnIndex("SHOWPRICE")));
        return data;
    }
}
