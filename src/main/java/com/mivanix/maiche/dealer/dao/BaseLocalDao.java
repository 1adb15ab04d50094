/*
 * Generic local-database access shared by the table DAOs. A subclass supplies a table name and two
 * mappings: bean2Values turns an object into column values, and row2Bean turns a cursor row into
 * an object. The methods here use those mappings to insert, update, upsert, delete and query
 * through the one DBAdapter fetched in the constructor. The query helpers close their cursor in
 * finally and turn exceptions into a null result.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.db.DBAdapter;
import com.mivanix.maiche.dealer.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseLocalDao<T> {
    public static final String LOG_TAG = "BaseLocalDao ";
    public Context context = null;

    protected DBAdapter db;

    public BaseLocalDao(Context context) {
        this.context = context;
        db = DBAdapter.getDbAdapter(context);
    }

    /**
     * The keys must be real column names of getTableName(). Null values are kept here, but modify
     * and insertOrModify filter them out.
     */
    protected abstract ContentValues bean2Values(T o);

    /**
     * Reads the row the cursor already points at, so callers move the cursor before calling it.
     */
    protected abstract T row2Bean(Cursor cur);

    public abstract String getTableName();

    public boolean add(T o) {
        if (o == null) {
            return false;
        } else {
            ContentValues contentValues = bean2Values(o);
            // The insert result is not consulted, so true only means that a non-null object was
            // handed to the adapter.
            db.insert(getTableName(), null, contentValues);
            return true;
        }
    }

    /**
     * 根据自定义条件来修改对象
     */
    public boolean modify(T o, String strWhere, String[] condition) {
        if (o != null) {
            ContentValues values = bean2Values(o);
            ContentValues rValues = new ContentValues();
            // Null fields are dropped and every other value is stored as its string form, so an
            // update never writes null. For example, a bean with only Content set changes only
            // Content.
            for (Map.Entry<String, Object> item : values.valueSet()) {
                String pName = item.getKey();
                Object value = item.getValue();
                if (value != null) {
                    rValues.put(pName, value.toString());
                }
            }
            int cnt = db.update(getTableName(), rValues, strWhere, condition);
            // True only when the adapter reports at least one affected row. A where clause that
            // matches nothing gives false.
            if (cnt > 0) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 根据指定条件，先检查是否存在对象，如果存在则更新对象，如果不存在则新增对象
     *
     */
    public boolean insertOrModify(T o, String strWhere, String[] condition) {
        if (o != null) {
            ContentValues values = bean2Values(o);
            ContentValues rValues = new ContentValues();
            for (Map.Entry<String, Object> item : values.valueSet()) {
                String pName = item.getKey();
                Object value = item.getValue();
                if (value != null) {
                    rValues.put(pName, value.toString());
                }
            }
            // strWhere is pasted into the SQL text. Its ? placeholders must line up with
            // condition, which is bound both here and in the update or insert that follows.
            String sql = "SELECT COUNT(0) FROM " + getTableName() + " where " + strWhere;
            Cursor cur = db.rawQuery(sql, condition);
            cur.moveToFirst();
            int count = cur.getInt(0);
            cur.close();

            // One or more matching rows means all of them get the same values; zero means one new
            // row is inserted. True is returned either way, without checking the result.
            if (count > 0) {
                db.update(getTableName(), rValues, strWhere, condition);
            } else {
                db.insert(getTableName(), null, rValues);
            }
            return true;
        } else {
            return false;
        }
    }

    public void execSQL(String sql, String[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public boolean delete(String strWhere, String[] condition) {
        int cnt = db.delete(getTableName(), strWhere, condition);
        if (cnt > 0) {
            return true;
        }
        return false;
    }

    public T get(String sql, String[] bindArgs) {
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, bindArgs);
            // Only the first row is mapped. Extra rows are ignored, and no row yields null.
            if (cur.moveToNext()) {
                return row2Bean(cur);
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public List<T> getList(String sql, String[] bindArgs) {
        Logger.d(LOG_TAG+"getList", sql);
        Cursor cur = null;
        List<T> list = new ArrayList<T>();
        try {
            cur = db.rawQuery(sql, bindArgs);
            // An empty result gives an empty list, but any exception gives null, so callers must
            // handle both cases.
            while (cur.moveToNext()) {
                T o = row2Bean(cur);
                list.add(o);
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public String getSingleItem(String sql, String bindArgs[]) {
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, bindArgs);
            // With no rows, moveToFirst fails and getString throws. The catch turns that into
            // null, as it does for any other error.
            cur.moveToFirst();
            return cur.getString(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public String[] getMultiItem(String sql, String bindArgs[]) {
        Cursor cur = null;
        String[] items = null;
        try {
            cur = db.rawQuery(sql, bindArgs);
            cur.moveToFirst();
            // Returns every column of the first row in select order; for example, SELECT a, b
            // yields a two-element array.
            items = new String[cur.getColumnCount()];
            for (int i = 0; i < items.length; i++) {
                items[i] = cur.getString(i);
            }
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * For a value placed in a single-quoted SQLite literal: SQLite takes no backslash escapes, so
     * each quote is doubled. For example, a'b becomes a''b.
     */
    protected String replaceDangerSignl(String str) {
        return str.replace("'","''");
    }

    protected String changeToEmptyStringIfNull(String str){
        // Null becomes the empty string; any other value is returned unchanged.
        return str == null ? "" : str;
    }
}
