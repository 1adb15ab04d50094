/*
 * Stores SignInBean records in the DateStruct table: the bean's date, score, type and user id go
 * to the columns DateStructDate, DateStructScore, DateStructType and UserID. row2Bean reads every
 * one of them back with getString, so the score comes back as text whatever type it was stored as.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.SignInBean;

public class SignInDao extends BaseLocalDao<SignInBean> {
   public SignInDao(Context context){
       super(context);
   }


   @Override
   public String getTableName() {
      return "DateStruct";
   }

   @Override
   protected ContentValues bean2Values(SignInBean o) {
      ContentValues values = new ContentValues();
      // These column names must match the ones read in row2Bean and the table's schema, or a value
      // is written but never read back.
      values.put("DateStructDate",o.getDate());
      values.put("DateStructScore",o.getScore());
      values.put("DateStructType",o.getType());
      values.put("UserID",o.getUserId());
      return values;
   }

   @Override
   protected SignInBean row2Bean(Cursor cur) {
      SignInBean bean = new SignInBean();
      bean.setDate(cur.getString(cur.getColumnIndex("DateStructDate")));
      bean.setScore(cur.getString(cur.getColumnIndex("DateStructScore")));
      bean.setType(cur.getString(cur.getColumnIndex("DateStructType")));
      bean.setUserId(cur.getString(cur.getColumnIndex("UserID")));
      return bean;
   }
}
