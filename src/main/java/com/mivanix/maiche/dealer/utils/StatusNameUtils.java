/*
 * Looks up display-status records for an order from an in-memory map built from a database table.
 * initStatusData fills the table by running the SQL lines of a raw resource in one transaction.
 * loadStatusFromDB rebuilds the map from the table. getStatusName loads the map lazily on first
 * use and then falls back through keys where "-100" takes the place of the wildcard order type and
 * pay status.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.StatusNameBean;
import com.mivanix.maiche.dealer.dao.StatusNameDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StatusNameUtils {

    /**
     * The key is orderType,orderStatus,quotStatus,payStatus joined by commas. Rows with equal keys
     * overwrite each other, so the last row read wins.
     */
    private static HashMap<String, StatusNameBean> m_StatusList = new HashMap<String, StatusNameBean>();

    /**
     * 获得data中的多个值
     *
     * @param orderType    订单类型-可通配
     * @param orderStatus  订单状态-有效值，非通配
     * @param quotStatus   报价状态-有效值，非通配
     * @param payStatus    支付状态-可通配
     * @param context      -
     * @return 数据库中的所有字段
     */
    public static StatusNameBean getStatusName(String orderType, String orderStatus, String quotStatus, String payStatus, Context context) {
        StatusNameBean item;


        // For example, ("2","3","1","5") gives "2,3,1,5". If the table is empty, the map stays
        // empty and every call queries the database again.
        String sKey = orderType + "," + orderStatus + "," + quotStatus + "," + payStatus;
        // 数据为空时，从数据库读取数据
        if (m_StatusList.size() == 0)
            loadStatusFromDB(context);

        // The lookup order is: exact key, then wildcard pay, then wildcard type with exact pay,
        // then both wildcards. For example: "2,3,1,5", "2,3,1,-100", "-100,3,1,5",
        // "-100,3,1,-100". The result is null if none match.
        item = m_StatusList.get(sKey);

        // [1]返回默认支付状态的记录
        if (item == null) {
            sKey = orderType + "," + orderStatus + "," + quotStatus + "," + "-100";
            item = m_StatusList.get(sKey);

            // [2]默认订单类型，再加默认支付状态
            if (item == null) {
                sKey = "-100" + "," + orderStatus + "," + quotStatus + "," + payStatus;
                item = m_StatusList.get(sKey);
                if (item == null) {
                    sKey = "-100" + "," + orderStatus + "," + quotStatus + "," + "-100";
                    item = m_StatusList.get(sKey);
                }
            }
        }
        return item;
    }


    /**
     * 读数据库，更新缓存中的数据
     *
     * @param context -
     */
    public static synchronized void loadStatusFromDB(Context context) {

        // 清空数据
        m_StatusList.clear();

        // The map is cleared before the query, so a failing query leaves it empty rather than
        // stale.
        StatusNameDao dao = new StatusNameDao(context);
        String sqlQuery = "select * from " + dao.getTableName();

        List<StatusNameBean> statusNames = dao.getList(sqlQuery, null);
        Iterator<StatusNameBean> iterator = statusNames.iterator();
        while (iterator.hasNext()) {
            StatusNameBean item = iterator.next();
            String sKey = item.getORDER_TYPE() + "," + item.getORDER_STATUS() + "," + item.getQUOTATIONSTATUS() + "," + item.getPAYSTATUS();
            m_StatusList.put(sKey, item);
        }
    }

    /**
     * 初始化数据
     *
     * @param rawResId -初始化数据的raw资源id
     * @param context     -
     * @return 执行结果
     */
    public synchronized static boolean initStatusData(int rawResId, Context context) {

        // Becomes false if any line fails. setTransactionSuccessful is then skipped, so
        // endTransaction rolls back every statement from the file. The in-memory map is not
        // refreshed here; call loadStatusFromDB afterwards to see the new rows.
        boolean bRet = true;
        StatusNameDao dao = new StatusNameDao(context);
        String line = "";
        InputStreamReader istr = null;
        BufferedReader buf = null;

        try {
            dao.beginTransaction();
            // 打开raw资源文件，逐行执行SQL
            istr = new InputStreamReader(context.getResources().openRawResource(rawResId));
            buf = new BufferedReader(istr);
            // Each line is executed as one complete SQL statement, so a statement must not span
            // lines.
            while ((line = buf.readLine()) != null) {
                dao.execSQL(line);
            }
            dao.setTransactionSuccessful();
        } catch (Exception e) {
            bRet = false;
        } finally {
            dao.endTransaction();
            try {
                if (istr != null) {
                    istr.close();
                }
            } catch (Exception e2) {
                // 释放资源-不做任何处理
            }
        }
        return bRet;
    }

}
