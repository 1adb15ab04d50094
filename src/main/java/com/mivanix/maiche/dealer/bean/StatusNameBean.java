/*
 * Holds one set of order status settings: ten int fields and two Strings, each with a plain getter
 * and setter. Nothing here checks ranges or links fields together, so any combination of values
 * can be stored. Unset ints read as 0 and unset Strings read as null.
 */
package com.mivanix.maiche.dealer.bean;

public class StatusNameBean {

    /**
     * The int fields act as codes or switches only through how callers read them; the class itself
     * gives no meaning to any value.
     */
    private int ORDER_STATUS;

    private int QUOTATIONSTATUS;

    private int PAYSTATUS;

    private String ORDERNAME;

    private int SHOWPHONE_LIST;

    private int SHOWPHONE_DETAIL;

    private int CANTODETAIL;

    private int CANSHOWQUOTATIONINFO;

    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String STATUS_BG;

    private int SHOWCOUNTDOWN;

    private int SHOWPRICE;

    private int ORDER_TYPE;

    public int getORDER_STATUS() {
        return ORDER_STATUS;
    }

    /**
     * Each parameter has the same name as its field, so this. is what makes the assignment reach
     * the field. Without it, the setter would only reassign its own parameter.
     */
    public void setORDER_STATUS(int ORDER_STATUS) {
        this.ORDER_STATUS = ORDER_STATUS;
    }

    public int getQUOTATIONSTATUS() {
        return QUOTATIONSTATUS;
    }

    public void setQUOTATIONSTATUS(int QUOTATIONSTATUS) {
        this.QUOTATIONSTATUS = QUOTATIONSTATUS;
    }

    public int getPAYSTATUS() {
        return PAYSTATUS;
    }

    public void setPAYSTATUS(int PAYSTATUS) {
        this.PAYSTATUS = PAYSTATUS;
    }

    public String getORDERNAME() {
        return ORDERNAME;
    }

    public void setORDERNAME(String ORDERNAME) {
        this.ORDERNAME = ORDERNAME;
    }

    public int getSHOWPHONE_LIST() {
        return SHOWPHONE_LIST;
    }

    public void setSHOWPHONE_LIST(int SHOWPHONE_LIST) {
        this.SHOWPHONE_LIST = SHOWPHONE_LIST;
    }

    public int getSHOWPHONE_DETAIL() {
        return SHOWPHONE_DETAIL;
    }

    public void setSHOWPHONE_DETAIL(int SHOWPHONE_DETAIL) {
        this.SHOWPHONE_DETAIL = SHOWPHONE_DETAIL;
    }

    public int getCANTODETAIL() {
        return CANTODETAIL;
    }

    public void setCANTODETAIL(int CANTODETAIL) {
        this.CANTODETAIL = CANTODETAIL;
    }

    public int getCANSHOWQUOTATIONINFO() {
        return CANSHOWQUOTATIONINFO;
    }

    public void setCANSHOWQUOTATIONINFO(int CANSHOWQUOTATIONINFO) {
        this.CANSHOWQUOTATIONINFO = CANSHOWQUOTATIONINFO;
    }

    public String getSTATUS_BG() {
        return STATUS_BG;
    }

    public void setSTATUS_BG(String STATUS_BG) {
        this.STATUS_BG = STATUS_BG;
    }

    public int getSHOWCOUNTDOWN() {
        return SHOWCOUNTDOWN;
    }

    public void setSHOWCOUNTDOWN(int SHOWCOUNTDOWN) {
        this.SHOWCOUNTDOWN = SHOWCOUNTDOWN;
    }

    public int getSHOWPRICE() {
        return SHOWPRICE;
    }

    public void setSHOWPRICE(int SHOWPRICE) {
        this.SHOWPRICE = SHOWPRICE;
    }

    public int getORDER_TYPE() {
        return ORDER_TYPE;
    }

    public void setORDER_TYPE(int ORDER_TYPE) {
        this.ORDER_TYPE = ORDER_TYPE;
    }
}
