/*
 * Stores users' map tags in the UserMap table through BaseLocalDao. Each row holds the user, their
 * ordered car names as one JSON string, a coordinate pair, and the owning dealer account taken
 * from preferences.
 */
package com.mivanix.maiche.dealer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.utils.PreferenceTool;

/**
 * 用户标签地址
 */
public class MapTagDao extends BaseLocalDao<MapTagBean> {

    private static final String LOG_TAG = "UserMap ";

    public MapTagDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "UserMap";
    }

    @Override
    protected ContentValues bean2Values(MapTagBean o) {
        ContentValues values = new ContentValues();
        values.put("UserId", o.getUserId());
        values.put("Name", o.getUserName());
        values.put("Mobile", o.getUserMobile());
        // The car names go into a single JSON text column, and row2Bean parses them back through
        // setOrderCarNamesBy_Json.
        values.put("OrderCarNames", o.getOrderCarNames_JsonStr());
        // Coordinates are stored as numbers converted with Double.valueOf from getGDLongitude and
        // getGDLatitude. row2Bean reads them back with getDouble.
        values.put("Longitude", Double.valueOf(o.getGDLongitude()));
        values.put("Latitude", Double.valueOf(o.getGDLatitude()));
        // DealerUserId does not come from the bean. It is the AccountId preference, with -1 passed
        // as the default, so each row is tagged with the account stored at write time.
        values.put("DealerUserId", PreferenceTool.get("AccountId", "-1"));
        values.put("LastUpdateTime", o.getLastUpdateTime());
        return values;
    }

    @Override
    protected MapTagBean row2Bean(Cursor cur) {
        MapTagBean mapTagBean = new MapTagBean();
		mapTagBean.setUserId(cur.getString(cur.getColumnIndex("UserId")));
        mapTagBean.setName(cur.getString(cur.getColumnIndex("Name")));
		mapTagBean.setMobile(cur.getString(cur.getColumnIndex("Mobile")));
		mapTagBean.setOrderCarNamesBy_Json(cur.getString(cur.getColumnIndex("OrderCarNames")));
		mapTagBean.setDealerUserId(cur.getString(cur.getColumnIndex("DealerUserId")));
		mapTagBean.setLatitude(cur.getDouble(cur.getColumnIndex("Latitude")));
		mapTagBean.setLongitude(cur.getDouble(cur.getColumnIndex("Longitude")));
		mapTagBean.setLastUpdateTime(cur.getString(cur.getColumnIndex("LastUpdateTime")));
        return mapTagBean;
    }

}
