/*
 * Response holder for an order list page: live orders as a List, invalidated orders as a
 * DeletedOrder array, and a flag kept as text.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class GetOrderListResponseBean implements Serializable {

    

	private static final long serialVersionUID = -3941956898842089482L;
	private List<OrderInfoBean> Orders;//订单列表   
    private DeletedOrder[] DeletedOrders;//失效订单未失效订单    
	/**
	 * Kept as a String, so its meaning rests on the exact text a caller compares against; it stays
	 * null when never set.
	 */
	private String HasResidualOrders;

	
    public List<OrderInfoBean> getOrders() {
        return Orders;
    }

    public void setOrders(List<OrderInfoBean> orders) {
        Orders = orders;
    }

	public DeletedOrder[] getDeletedOrders() {
		return DeletedOrders;
	}

	public void setDeletedOrders(DeletedOrder[] deletedOrders) {
		DeletedOrders = deletedOrders;
	}

	public String getHasResidualOrders() {
		return HasResidualOrders;
	}

	public void setHasResidualOrders(String hasResidualOrders) {
		HasResidualOrders = hasResidualOrders;
	}

   
   
}
