/*
 * Converts SerialHistoryBean objects to and from rows of the SerialHistory table by supplying the
 * table name and the two conversion hooks that BaseLocalDao calls. All four columns are written
 * and read back as strings, so each column name must be spelled the same in both conversions.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.SerialHistoryBean;

public class SerialHistoryDao extends BaseLocalDao<SerialHistoryBean> {

   public SerialHistoryDao(Context context){
       super(context);
   }

   @Override
   public String getTableName() {
      return "SerialHistory";
   }

   @Override
   protected ContentValues bean2Values(SerialHistoryBean o) {
      ContentValues values = new ContentValues();
      values.put("SerialHistoryId", o.getSerialHistoryId());
      values.put("SerialID", o.getSerialID());
      values.put("SerialDescribe", o.getSerialDescribe());
      values.put("OrderId", o.getOrderId());
      return values;
   }

   @Override
   protected SerialHistoryBean row2Bean(Cursor cur) {
      SerialHistoryBean bean = new SerialHistoryBean();
      // getColumnIndex returns -1 for a column the cursor lacks, and getString then throws, so any
      // query feeding this method must select all four columns.
      bean.setSerialHistoryId(cur.getString(cur.getColumnIndex("SerialHistoryId")));
      bean.setSerialID(cur.getString(cur.getColumnIndex("SerialID")));
      bean.setSerialDescribe(cur.getString(cur.getColumnIndex("SerialDescribe")));
      bean.setOrderId(cur.getString(cur.getColumnIndex("OrderId")));
      return bean;
   }
}
