/*
 * Response holder for a new-order query: two arrays of NewOrderListBean items and a count kept as
 * text. Setters store the given arrays and getters return them as stored, so they stay null until
 * set and a caller's edits to a returned array show in the bean.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

public class GetNewOrderListResponseBean implements Serializable {
    private static final long serialVersionUID = 878287141410483189L;
    private NewOrderListBean[] Orders;//抛单列表
    private String newUserCount;//最近n天下单人数量
    private NewOrderListBean[] MissOrderList;//抛单列表

    public NewOrderListBean[] getOrders() {
        return Orders;
    }

    public void setOrders(NewOrderListBean[] orders) {
        Orders = orders;
    }

    public String getNewUserCount() {
        return newUserCount;
    }

    public void setNewUserCount(String newUserCount) {
        this.newUserCount = newUserCount;
    }

    public NewOrderListBean[] getMissOrderList() {
        return MissOrderList;
    }

    public void setMissOrderList(NewOrderListBean[] missOrderList) {
        MissOrderList = missOrderList;
    }



}
