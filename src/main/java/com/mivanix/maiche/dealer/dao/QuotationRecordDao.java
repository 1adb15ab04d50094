/*
 * Maps QuotationRecordBean objects to and from rows of the QuotationRecord table for BaseLocalDao.
 * bean2Values writes twenty-two columns keyed by name, and row2Bean reads the same twenty-two back
 * from the cursor's current row. Seven of them are read as strings (AccountId, CarId, Condition,
 * Additional, Others, CreateTime and UpdateTime) and the other fifteen as ints. Neither direction
 * uses the changeToEmptyStringIfNull step that OrderDao applies.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.QuotationRecordBean;

public class QuotationRecordDao extends BaseLocalDao<QuotationRecordBean> {

    public QuotationRecordDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues bean2Values(QuotationRecordBean quotationRecordBean) {
        // The put overload follows each getter's type. Columns that row2Bean later reads with
        // getInt come back as int, whatever type was put here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("AccountId", quotationRecordBean.getAccountId());
        contentValues.put("CarId", quotationRecordBean.getCarId());
        contentValues.put("SaveAmount", quotationRecordBean.getSaveAmount());
        contentValues.put("Stock", quotationRecordBean.getStock());
        contentValues.put("PurchaseTax", quotationRecordBean.getPurchaseTax());
        contentValues.put("ForceIns", quotationRecordBean.getForceIns());
        contentValues.put("TravelTax", quotationRecordBean.getTravelTax());
        contentValues.put("LicenseFee", quotationRecordBean.getLicenseFee());
        contentValues.put("InsAmount", quotationRecordBean.getInsAmount());
        contentValues.put("ReplaceSub", quotationRecordBean.getReplaceSub());
        // HasDecoration, HasHouseFee and HasCondition are written next to Decoration,
        // StorehouseFee and Condition. This mapper stores each pair exactly as given and does not
        // check one value against the other.
        contentValues.put("HasDecoration", quotationRecordBean.getHasDecoration());
        contentValues.put("Decoration", quotationRecordBean.getDecoration());
        contentValues.put("HasHouseFee", quotationRecordBean.getHasHouseFee());
        contentValues.put("StorehouseFee", quotationRecordBean.getStorehouseFee());
        contentValues.put("InsAtStore", quotationRecordBean.getInsAtStore());
        contentValues.put("HasCondition", quotationRecordBean.getHasCondition());
        contentValues.put("Condition", quotationRecordBean.getCondition());
        contentValues.put("Additional", quotationRecordBean.getAdditional());
        contentValues.put("Others", quotationRecordBean.getOthers());
        contentValues.put("TicketDays", quotationRecordBean.getTicketDays());
        contentValues.put("CreateTime", quotationRecordBean.getCreateTime());
        contentValues.put("UpdateTime", quotationRecordBean.getUpdateTime());
        return contentValues;
    }

    @Override
    public String getTableName() {
        return "QuotationRecord";
    }

    /**
     * Reads the current row only; the caller positions the cursor beforehand and closes it
     * afterwards. Every column named here must be in the projection, because getColumnIndex yields
     * -1 for a missing one.
     */
    @Override
    protected QuotationRecordBean row2Bean(Cursor cursor) {
        QuotationRecordBean quotationRecordBean = new QuotationRecordBean();
        quotationRecordBean.setAccountId(cursor.getString(cursor.getColumnIndex("AccountId")));
        quotationRecordBean.setCarId(cursor.getString(cursor.getColumnIndex("CarId")));
        // getInt is used wherever the bean's setter takes an int. With SQLite a NULL column read
        // this way gives 0, so an absent amount and a zero amount look the same to the bean.
        quotationRecordBean.setSaveAmount(cursor.getInt(cursor.getColumnIndex("SaveAmount")));
        quotationRecordBean.setStock(cursor.getInt(cursor.getColumnIndex("Stock")));
        quotationRecordBean.setPurchaseTax(cursor.getInt(cursor.getColumnIndex("PurchaseTax")));
        quotationRecordBean.setForceIns(cursor.getInt(cursor.getColumnIndex("ForceIns")));
        quotationRecordBean.setTravelTax(cursor.getInt(cursor.getColumnIndex("TravelTax")));
        quotationRecordBean.setLicenseFee(cursor.getInt(cursor.getColumnIndex("LicenseFee")));
        quotationRecordBean.setInsAmount(cursor.getInt(cursor.getColumnIndex("InsAmount")));
        quotationRecordBean.setReplaceSub(cursor.getInt(cursor.getColumnIndex("ReplaceSub")));
        quotationRecordBean.setHasDecoration(cursor.getInt(cursor.getColumnIndex("HasDecoration")));
        quotationRecordBean.setDecoration(cursor.getInt(cursor.getColumnIndex("Decoration")));
        quotationRecordBean.setHasHouseFee(cursor.getInt(cursor.getColumnIndex("HasHouseFee")));
        quotationRecordBean.setStorehouseFee(cursor.getInt(cursor.getColumnIndex("StorehouseFee")));
        quotationRecordBean.setInsAtStore(cursor.getInt(cursor.getColumnIndex("InsAtStore")));
        quotationRecordBean.setHasCondition(cursor.getInt(cursor.getColumnIndex("HasCondition")));
        // Condition, Additional and Others are read as strings, unlike the int columns before
        // them, and a NULL value passes to the setter without replacement.
        quotationRecordBean.setCondition(cursor.getString(cursor.getColumnIndex("Condition")));
        quotationRecordBean.setAdditional(cursor.getString(cursor.getColumnIndex("Additional")));
        quotationRecordBean.setOthers(cursor.getString(cursor.getColumnIndex("Others")));
        quotationRecordBean.setTicketDays(cursor.getInt(cursor.getColumnIndex("TicketDays")));
        quotationRecordBean.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
        quotationRecordBean.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
        return quotationRecordBean;
    }


}
