/*
 * One user's map marker: name, phone, ids, ordered car names and a position stored as double
 * degrees. Position getters turn the degrees into GeoPoint objects, directly for the Gaode (GCJ)
 * form or converted for Baidu, and the car names round-trip through a JSON array string.
 */
package com.mivanix.maiche.dealer.bean;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.List;

public class MapTagBean implements Serializable
{
	private String UserId;        //用户id
	private double  Longitude;    //经度
	private double Latitude;      //纬度
	private String Name;          //用户姓名
	private String Mobile;        //用户手机号
	private String DealerUserId;  //经销商用户id
	private String[] OrderCarNames; //订单车型名称集合
	private String LastUpdateTime;//上次更新用的时间点
	public void setLongitude(double _Longitude)
	{
		Longitude =_Longitude ;
	}
	public void setLatitude(double _Latitude)
	{
		Latitude =_Latitude ;
	}
	/**
	 * Takes longitude first, the reverse of the GeoPoint constructor below, which takes latitude
	 * first.
	 */
	public void setGeoPoint(double _Longitude,double _Latitude)
	{
		Longitude =_Longitude ;
		Latitude =_Latitude ;
	}
	public void setName(String _Name)
	{
		Name =_Name ;
	}
	public void setUserId(String _UserId)
	{
		UserId =_UserId ;
	}
	public void setMobile(String _Mobile)
	{
		Mobile =_Mobile ;
	}
	public void setOrderCarNames(String[] _OrderCarNames)
	{
		OrderCarNames =_OrderCarNames ;
	}
	
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getUserId()
	{
		return UserId;
	} 
	/**
	 * 高德地图类型
	 * @return
	 */
	public GeoPoint getGdGeoPoint()
	{
		// Degrees are scaled to integer microdegrees and truncated toward zero, e.g. latitude
		// 39.9087654 becomes 39908765.
		return new GeoPoint((int) (Latitude * 1E6), (int) (Longitude * 1E6));
	}
	public double getGDLongitude()
    {
    	return Longitude;
    }
    public double getGDLatitude()
    {
    	return Latitude;
    }
	public String getUserName()
	{
		return Name;
	}
	public String getUserMobile()
	{
		return Mobile;
	}
	public String[] getOrderCarNames()
	{
		return OrderCarNames;
	}
    /**
     * 百度地图类型
     * @return
     */
	public GeoPoint getBaiDuGeoPoint()
	{
		return CoordinateConvert.fromGcjToBaidu(getGdGeoPoint());
	}
	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}	 
	public void setDealerUserId(String dealerUserId)
	{
		DealerUserId=dealerUserId;
	}
	public String getDealerUserId()
	{
		return DealerUserId;
	}
	/**
	 * Null names give "[]"; otherwise each name is added in order, e.g. {"A","B"} yields
	 * ["A","B"].
	 */
	public String getOrderCarNames_JsonStr()
	{
		String jsonStr="[]";
		if(OrderCarNames==null)
		{
			return jsonStr;
		}
		JSONArray jsonArray=new JSONArray();
		for(int i=0;i<OrderCarNames.length;i++)
		{
			jsonArray.add(OrderCarNames[i]);
		}
		jsonStr=jsonArray.toJSONString();
		return jsonStr;
	}
	
	 //设置车型名称集合
	public void setOrderCarNamesBy_Json(String json_str) {
		// Blank input returns early and a parse error is caught, so in both cases the previous
		// names are kept; a null argument throws at trim, since that call is outside the try.
		if(json_str.trim().equals("")){
			return;
		}
		try {
			List<String> list = JSONArray.parseArray(json_str,String.class);
			this.OrderCarNames = list.toArray(new String[list.size()]);
		} catch (Exception e) {
			Log.e("", "");
		}
	}
	
	
	
}
