/*
 * Response holder for one order's detail: arrays of order info, price-trend and history beans, the
 * user's location as a MapTagBean, and three fastjson JSONObject fields left as raw JSON for
 * callers to read by key. Each getter returns the stored reference, so editing a returned array or
 * object changes the bean.
 */
package com.mivanix.maiche.dealer.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class GetOrderDetailResponseBean implements Serializable {

    private static final long serialVersionUID = -3941956123232089482L;
    private OrderInfoBean[] OrderInfo;//订单详情
    private SerialHistoryBean[] SerialHistoryList;//价格走势集合
    private OrderHistoryBean[] OrderHistoryList;
    /**
     * Reuses MapTagBean, so the detail view gets the same coordinate getters and map-point
     * conversions as the map markers.
     */
    private MapTagBean UserLocation;              //用户地址   
    public OrderInfoBean[] getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(OrderInfoBean[] orderInfo) {
        OrderInfo = orderInfo;
    }

    public SerialHistoryBean[] getSerialHistoryList() {
        return SerialHistoryList;
    }

    public void setSerialHistoryList(SerialHistoryBean[] serialHistoryList) {
        SerialHistoryList = serialHistoryList;
    }

    public OrderHistoryBean[] getOrderHistoryList() {
        return OrderHistoryList;
    }

    public void setOrderHistoryList(OrderHistoryBean[] orderHistoryList) {
        OrderHistoryList = orderHistoryList;
    }
    public void setUserLocation(MapTagBean userLocation) {
		this.UserLocation = userLocation;
	}
	public MapTagBean getUserLocation() {
		return UserLocation;
	}
    /**
     * These three fields hold untyped JSON, so their keys are not checked at compile time and a
     * missing key shows up only when read.
     */
    private JSONObject CustomerRemark;
  
    private JSONObject ManufacturerReferPrice;
   
    private JSONObject NecessaryFee;
    
	public JSONObject getCustomerRemark() {
		return CustomerRemark;
	}
	public void setCustomerRemark(JSONObject customerRemark) {
		CustomerRemark = customerRemark;
	}
	public JSONObject getManufacturerReferPrice() {
		return ManufacturerReferPrice;
	}
	public void setManufacturerReferPrice(
			JSONObject manufacturerReferPrice) {
		ManufacturerReferPrice = manufacturerReferPrice;
	}
	public JSONObject getNecessaryFee() {
		return NecessaryFee;
	}
	public void setNecessaryFee(JSONObject necessaryFee) {
		NecessaryFee = necessaryFee;
	}
	
      
      
      
    
    

}
