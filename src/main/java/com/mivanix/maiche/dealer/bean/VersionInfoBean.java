/*
 * Holds version notice data as four Strings with plain accessors.
 */
package com.mivanix.maiche.dealer.bean;

public class VersionInfoBean {
    private String PushType;
    private String NewVer;
    private String URL;
    private String AlertMsg;

    public String getPushType() {
        return PushType;
    }

    public void setPushType(String PushType) {
        this.PushType = PushType;
    }

    /**
     * The version is kept as text, so no numeric ordering is applied here; comparing versions is
     * left to the caller.
     */
    public String getNewVer() {
        return NewVer;
    }

    public void setNewVer(String NewVer) {
        this.NewVer = NewVer;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String AlertMsg) {
        this.AlertMsg = AlertMsg;
    }

}
