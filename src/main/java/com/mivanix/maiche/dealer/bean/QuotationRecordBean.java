/*
 * Holds one quotation record as plain mutable state: two String ids, a run of int amounts, three
 * free-text Strings, four int flag or count fields and two time Strings. Callers fill it through
 * setters and read it back through getters. No method validates, converts or derives a value, so
 * every field keeps exactly what was last set. Implementing Serializable lets whole records be
 * written with Java serialization, and every field is a String or int, so no field blocks that.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field changes that value, and a stream written before such a change then fails to read back.
 */
public class QuotationRecordBean implements Serializable {

    /**
     * Both ids are null until set, and nothing checks them for empty or null values.
     */
    private String accountId;
    private String carId;
    /**
     * The int amounts default to 0 when never set, so 0 cannot be told apart from a missing value.
     * Setters do no range check, so negative values are stored too.
     */
    private int saveAmount;
    private int stock;
    private int purchaseTax;
    private int forceIns;
    private int travelTax;
    private int licenseFee;
    private int insAmount;
    private int replaceSub;
    private int decoration;
    private int storehouseFee;
    private int insAtStore;
    /**
     * The free-text fields are stored as given and may be null.
     */
    private String condition;
    private String additional;
    private String others;
    /**
     * These four are ints rather than booleans, so any value is accepted, not just 0 or 1. No
     * method here maps them to true or false.
     */
    private int hasCondition;
    private int hasDecoration;
    private int hasHouseFee;
    private int ticketDays;
    /**
     * Times are held as text. No format is parsed or enforced, and nothing here fills them in
     * automatically.
     */
    private String createTime;
    private String updateTime;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public int getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(int saveAmount) {
        this.saveAmount = saveAmount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getPurchaseTax() {
        return purchaseTax;
    }

    public void setPurchaseTax(int purchaseTax) {
        this.purchaseTax = purchaseTax;
    }

    public int getForceIns() {
        return forceIns;
    }

    public void setForceIns(int forceIns) {
        this.forceIns = forceIns;
    }

    public int getTravelTax() {
        return travelTax;
    }

    public void setTravelTax(int travelTax) {
        this.travelTax = travelTax;
    }

    public int getLicenseFee() {
        return licenseFee;
    }

    public void setLicenseFee(int licenseFee) {
        this.licenseFee = licenseFee;
    }

    public int getInsAmount() {
        return insAmount;
    }

    public void setInsAmount(int insAmount) {
        this.insAmount = insAmount;
    }

    public int getReplaceSub() {
        return replaceSub;
    }

    public void setReplaceSub(int replaceSub) {
        this.replaceSub = replaceSub;
    }

    public int getDecoration() {
        return decoration;
    }

    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }

    public int getStorehouseFee() {
        return storehouseFee;
    }

    public void setStorehouseFee(int storehouseFee) {
        this.storehouseFee = storehouseFee;
    }

    public int getInsAtStore() {
        return insAtStore;
    }

    public void setInsAtStore(int insAtStore) {
        this.insAtStore = insAtStore;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getHasCondition() {
        return hasCondition;
    }

    public void setHasCondition(int hasCondition) {
        this.hasCondition = hasCondition;
    }

    public int getHasDecoration() {
        return hasDecoration;
    }

    public void setHasDecoration(int hasDecoration) {
        this.hasDecoration = hasDecoration;
    }

    public int getHasHouseFee() {
        return hasHouseFee;
    }

    public void setHasHouseFee(int hasHouseFee) {
        this.hasHouseFee = hasHouseFee;
    }

    public int getTicketDays() {
        return ticketDays;
    }

    public void setTicketDays(int ticketDays) {
        this.ticketDays = ticketDays;
    }
}
