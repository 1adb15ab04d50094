/*
 * Holds one message with its id, action id, text and timeout, all as Strings that are set and read
 * without checks.
 */
package com.mivanix.maiche.dealer.bean;

public class TopMessageBean {

    private String MsgId;
    private String ActionId;
    private String Msg;
    /**
     * The timeout is stored as text; nothing here parses it or compares it with the clock.
     */
    private String TimeOutTime;


    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String MsgId) {
        this.MsgId = MsgId;
    }

    public String getActionId() {
        return ActionId;
    }

    public void setActionId(String ActionId) {
        this.ActionId = ActionId;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getTimeOutTime() {
        return TimeOutTime;
    }

    public void setTimeOutTime(String TimeOutTime) {
        this.TimeOutTime = TimeOutTime;
    }
}
