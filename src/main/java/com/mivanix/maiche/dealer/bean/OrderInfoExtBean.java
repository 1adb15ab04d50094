/*
 * Holds one extension entry for an order: a key name and its content, tied to the order by
 * Order_Id. It can be built empty and filled through setters, or filled at once by the
 * three-argument constructor; either way values are stored unchanged, nulls included.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 扩展订单信息
 */

public class OrderInfoExtBean implements Serializable{
    private String Order_Id;
    private String Key_Name;     //扩展名称
    private String Content;      //扩展内容
    public OrderInfoExtBean(){

    }

    /**
     * Arguments are assigned in the order id, key, content order; because all three are strings,
     * swapping key and content still compiles and is stored without any check.
     */
    public OrderInfoExtBean(String order_Id, String key_Name, String content) {
        super();
        Order_Id = order_Id;
        Key_Name = key_Name;
        Content = content;
    }

    public String getOrder_Id() {
        return Order_Id;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public String getKey_Name() {
        return Key_Name;
    }

    public void setKey_Name(String key_Name) {
        Key_Name = key_Name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
