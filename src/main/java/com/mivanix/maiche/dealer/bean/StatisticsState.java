/*
 * Pairs a time label with an order value, both kept as text, so any numeric use needs parsing by
 * the reader.
 */
package com.mivanix.maiche.dealer.bean;

public class StatisticsState {

    private String StatTime;

    private String Orders;

    public String getStatTime() {
        return StatTime;
    }

    public void setStatTime(String statTime) {
        StatTime = statTime;
    }

    public String getOrders() {
        return Orders;
    }

    public void setOrders(String orders) {
        Orders = orders;
    }
}
