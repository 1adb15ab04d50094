/*
 * Holds one history entry for an order as four String fields with plain getters and setters;
 * nothing here links it to an order beyond the stored OrderID text.
 */
package com.mivanix.maiche.dealer.bean;

/**
 * Unlike the order list bean, this class is not Serializable.
 */
public class OrderHistoryBean {
	private String OrderHistoryId;  
	private String OrderID;         
	private String OrderHistoryTime;
	private String OrderHistory;    
	public String getOrderHistoryId() {
		return OrderHistoryId;
	}
	public void setOrderHistoryId(String orderHistoryId) {
		OrderHistoryId = orderHistoryId;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getOrderHistoryTime() {
		return OrderHistoryTime;
	}
	public void setOrderHistoryTime(String orderHistoryTime) {
		OrderHistoryTime = orderHistoryTime;
	}
	public String getOrderHistory() {
		return OrderHistory;
	}
	public void setOrderHistory(String orderHistory) {
		OrderHistory = orderHistory;
	}
	
}
