/*
 * Serializable name and value pair for one configuration entry, with its update time; all three
 * are plain strings, and the value is not parsed here.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 配置项，对应本地 CONFIG 表
 */
public class ConfigBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 配置名 PNAME */
    private String pName;
    /** 配置值 PVALUE */
    private String pValue;
    /** 更新时间 UTIME */
    private String uTime;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpValue() {
        return pValue;
    }

    public void setpValue(String pValue) {
        this.pValue = pValue;
    }

    public String getuTime() {
        return uTime;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }
}
