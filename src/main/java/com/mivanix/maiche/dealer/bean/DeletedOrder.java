/*
 * Carries one invalidated order's id and invalidation time, both as plain strings with no parsing,
 * for listing in GetOrderListResponseBean.
 */
package com.mivanix.maiche.dealer.bean;

public class DeletedOrder {
	
	private String DeletedOrderid;        //失效订单id
	
	private String DeletedTime;           //失效时间

	public String getDeletedOrderid() {
		return DeletedOrderid;
	}

	public void setDeletedOrderid(String deletedOrderid) {
		DeletedOrderid = deletedOrderid;
	}

	public String getDeletedTime() {
		return DeletedTime;
	}

	public void setDeletedTime(String deletedTime) {
		DeletedTime = deletedTime;
	}

}
