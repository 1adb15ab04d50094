/*
 * Holds four String values with paired getters and setters and no validation.
 */
package com.mivanix.maiche.dealer.bean;

public class SerialHistoryBean {

    private String SerialHistoryId;
    private String SerialID;
    private String SerialDescribe;
    private String OrderId;

    public String getSerialHistoryId() {
        return SerialHistoryId;
    }

    /**
     * The field name starts with an uppercase letter and the parameter with a lowercase one, so
     * the bare assignment reaches the field. Renaming the parameter to match the field would make
     * it assign to itself.
     */
    public void setSerialHistoryId(String serialHistoryId) {
        SerialHistoryId = serialHistoryId;
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getSerialDescribe() {
        return SerialDescribe;
    }

    public void setSerialDescribe(String serialDescribe) {
        SerialDescribe = serialDescribe;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
