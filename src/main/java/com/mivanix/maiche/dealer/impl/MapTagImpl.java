/*
 * Stores map-tag records through MapTagDao, keyed by the pair UserId and DealerUserId. Writes are
 * single or batch upserts; reads fetch by that pair or list all tags for a DealerUserId, newest
 * LastUpdateTime first. Both write paths fill an empty DealerUserId from the "AccountId"
 * preference, with default "-1", before the lookup. So the lookup, the modify condition and the
 * inserted row use the same key. getLastUpdateTime reformats the newest stored LastUpdateTime into
 * a compact yyyyMMddHHmmssSSS string. clearTableData empties the table.
 */
package com.mivanix.maiche.dealer.impl;

import android.content.Context;

import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.dao.MapTagDao;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.StringTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MapTagImpl {

	private static MapTagImpl instance = null;

	private MapTagDao mapTagDao;

	private MapTagImpl(Context context) {
		mapTagDao = new MapTagDao(context);
	}

	public static MapTagImpl getInstance(Context context) {
		if (instance == null) {
			instance = new MapTagImpl(context);
		}
		return instance;
	}

	/**
	 * 添加单个地图标绘实体
	 * */
	public boolean addMapTag(MapTagBean bean) {
		// 判空
		if (bean == null) {
			return false;
		}
		// Becomes true only after the transaction has been marked successful; an exception leaves
		// it false.
		boolean result = false;
		mapTagDao.beginTransaction();
		try {

			// 处理DealerUserId，如果DealerUserId为空，那么就使用当前登录用户的AccountId
			if (StringTool.strIsNull(bean.getDealerUserId())) {
				// The caller's bean is changed in place, so after the call it carries the filled
				// DealerUserId.
				bean.setDealerUserId(PreferenceTool.get(
						"AccountId", "-1"));
			}

			// 从本地取出当前获取的数据
			MapTagBean tempBean = getUserMapTag(bean.getUserId(), bean.getDealerUserId());
			// An existing row with the same pair is overwritten; otherwise the bean is inserted.
			if (tempBean != null) {
				mapTagDao.modify(bean, " UserId = ? and DealerUserId = ?",
						new String[] { bean.getUserId(), bean.getDealerUserId() });
			} else {
				mapTagDao.add(bean);
			}

			mapTagDao.setTransactionSuccessful();
			result = true;

		} catch (Exception e) {

		} finally {
			mapTagDao.endTransaction();
		}
		return result;
	}

	/**
	 * 批量添加地图对象
	 * @param beans
	 */
	public boolean addAllMapTagBean(MapTagBean[] beans) {
		// 判空
		if (beans == null || beans.length == 0 || beans[0] == null) {
			// Only the first element is checked. A null element further on makes
			// bean.getDealerUserId() throw inside the try, which is caught and makes the method
			// return false.
			return false;
		}
		// Turns false only when an exception is caught during the loop.
		boolean result = true;
		mapTagDao.beginTransaction();
		try {

			// All beans are written between one beginTransaction and endTransaction pair.
			for (MapTagBean bean : beans) {
				// 处理DealerUserId，如果DealerUserId为空，那么就使用当前登录用户的AccountId
				if (StringTool.strIsNull(bean.getDealerUserId())) {
					bean.setDealerUserId(PreferenceTool.get(
							"AccountId", "-1"));
				}

				// 从本地取出当前获取的数据
				MapTagBean tempBean = getUserMapTag(bean.getUserId(), bean.getDealerUserId());
				if (tempBean != null) {
					mapTagDao.modify(bean, " UserId = ? and DealerUserId = ?",
							new String[] { bean.getUserId(), bean.getDealerUserId() });
				} else {
					mapTagDao.add(bean);
				}
			}
			mapTagDao.setTransactionSuccessful();

		} catch (Exception e) {
			result = false;
		} finally {
			mapTagDao.endTransaction();
		}

		return result;
	}

	/**
	 * 获取当前登录人，在这个用户下，的具体MapTag数据
	 */
	public MapTagBean getUserMapTag(String userId, String dealerUserId){
		String tableName = mapTagDao.getTableName();
		// Both keys are bound as parameters, in UserId then DealerUserId order.
		MapTagBean mapTag = mapTagDao.get("SELECT * FROM " + tableName
				+ " WHERE UserId = ? and DealerUserId = ? ",
				new String[] { userId, dealerUserId});
		return mapTag;
	}

	/**
	 * 获取当前登录人的map列表数据
	 */
	public List<MapTagBean> getMapTagList(String dealerUserId){
		String tableName = mapTagDao.getTableName();
		List<MapTagBean> list = mapTagDao.getList(
				"SELECT * FROM " + tableName + " WHERE DealerUserId  = ?"
						+ " ORDER BY LastUpdateTime DESC", new String[] { String.valueOf(dealerUserId) });
		return list;
	}

	/**
	 * 获取当前登录人获取Map列表的最后一次更新时间
	 */
	public String getLastUpdateTime(String dealerUserId){
		// Returned unchanged when the dealer has no rows or parsing fails. It has the same
		// 17-digit yyyyMMddHHmmssSSS shape as a converted value.
		String lastUpdateTime = "19000101000000000";
		String tableName = mapTagDao.getTableName();
		List<MapTagBean> list = mapTagDao.getList(
				"SELECT * FROM " + tableName + " WHERE DealerUserId  = ?"
						+ " ORDER BY LastUpdateTime DESC LIMIT 1", new String[] { String.valueOf(dealerUserId) });
		// 判空
		if (list != null && list.size() > 0 && list.get(0) != null) {
			String lastUpdateTimeStr = list.get(0).getLastUpdateTime();
			int length = lastUpdateTimeStr.length();
			try {
				SimpleDateFormat sdf;
				// The length picks the pattern: a value shaped yyyy/MM/dd HH:mm:ss is 19
				// characters, and one with a .SSS fraction is 23.
				if(length < 23){
					sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				} else {
					sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"); // 格式化时间
				}
				Date date = sdf.parse(lastUpdateTimeStr);
				// Writes the parsed time back without separators. When the input had no
				// milliseconds, the last three digits are 000.
				sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 格式化时间
				lastUpdateTime = sdf.format(date);
			} catch (Exception e) {

			}
		}
		return lastUpdateTime;
	}

	/**
	 * Removes the rows of every dealer user.
	 */
	public void clearTableData(){
		String tableName = mapTagDao.getTableName();
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ");
		sb.append(tableName);
		mapTagDao.execSQL(sb.toString());
	}
}
