/*
 * Keeps a dealer's sign-in records in a local table and hands them to callers keyed by day.
 * SyncSignList replaces each incoming record by UserId and DateStructDate within one transaction.
 * getSignList reads the records back into a map keyed by the yyyy/MM/dd day. getLastSyncDate gives
 * the newest stored date in a compact 17-digit form, or a point 36 days before the given calendar
 * when nothing is stored.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivanix.maiche.dealer.bean.SignInBean;
import com.mivanix.maiche.dealer.dao.SignInDao;
import com.mivanix.maiche.dealer.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SignInImpl {
    private static SignInImpl instance = null;
    private SignInDao dao;

    private SignInImpl(Context context) {
        dao = new SignInDao(context);
    }

    public static SignInImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SignInImpl(context);
        }
        return instance;
    }

    public HashMap<String, SignInBean> getSignList(String dealerId) {
        HashMap<String, SignInBean> result = null;
        try {
            // 日期类型规定
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            DateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");

            // 生成查询语句
            String sql = "SELECT * FROM " + dao.getTableName() + " WHERE UserId =?";

            // 查询
            List<SignInBean> list = dao.getList(sql, new String[]{dealerId});

            result = new HashMap<>();
            for (SignInBean bean : list) {
                // Parses the stored date with the full time pattern and reformats it to the day
                // only. Records on the same day therefore share a key, and the later one in the
                // list replaces the earlier. Any parse failure makes the method return null rather
                // than a partial map.
                String day = format2.format(format.parse(bean.getDate()));
                result.put(day, bean);
            }
        } catch (Exception e) {
            Logger.e("getSignList", e.toString());
            result = null;
        }

        return result;
    }

    public boolean SyncSignList(SignInBean[] dates, String dealerId) {
        boolean result = true;
        try {
            dao.beginTransaction();
            for (SignInBean signInBean : dates) {
                // Each record is stamped with the dealer id, and its old row with the same UserId
                // and date is deleted before the insert, so syncing a date again replaces its row.
                signInBean.setUserId(dealerId);
                dao.delete("UserId = ? AND DateStructDate= ? ", new String[]{dealerId, signInBean.getDate()});
                dao.add(signInBean);
            }
            dao.setTransactionSuccessful();
        } catch (Exception e) {
            // A null array or element throws inside the try, so the batch is not marked successful
            // and false is returned.
            Logger.e("SyncSignList", e.toString());
            result = false;
        } finally {
            dao.endTransaction();
        }

        return result;
    }

    // 获得本地数据库中最近的时间
    public String getLastSyncDate(String dealerId, Calendar calendar) {
        // 生成查询语句
        String sql = "select max(DateStructDate) from " + dao.getTableName() + " where userId =?";
        // Takes max() over the stored date text; an empty result means there are no records for
        // this dealer.
        String result = dao.getSingleItem(sql, new String[]{dealerId});

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        if (TextUtils.isEmpty(result)) {
            // Moves the passed Calendar back 36 days in place, so the caller's object changes as a
            // side effect.
            calendar.add(Calendar.DAY_OF_MONTH, -36);
            result = format.format(calendar.getTime());
        } else {
            try {
                // Converts the slash-format date to the compact form. If parsing fails, the raw
                // stored text is returned unchanged.
                result = format.format(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
