/*
 * Holds one message tied to an order: its text, action and message ids, a deadline and a score,
 * all kept as strings. It has only the implicit no-argument constructor, so each field is null
 * until its setter runs, and getters return exactly what was set. Unlike the two order beans it
 * does not implement Serializable.
 */
package com.mivanix.maiche.dealer.bean;

/**
 * 订单消息
 */

public class OrderMessageBean {

    /// <summary>
    /// 消息内容
    /// </summary>
    private String Msg;
    /// <summary>
    /// 行为Id
    /// </summary>
    private String ActionId;
    /// <summary>
    /// 订单Id
    /// </summary>
    private String OrderId;
    /// <summary>
    /// 消息Id
    /// </summary>
    private String MsgId;
    /// <summary>
    /// 需要进行操作的截止时间
    /// </summary>
    private String TimeOutTime;
    /// <summary>
    /// 此消息需要达成的分数
    /// </summary>
    private String Score;
    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        this.MsgId = msgId;
    }

    public String getActionId() {
        return ActionId;
    }

    public void setActionId(String actionId) {
        this.ActionId = actionId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        this.OrderId = orderId;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    /**
     * The deadline is text in whatever format was supplied; deciding whether it has passed needs
     * parsing by the caller.
     */
    public String getTimeOutTime() {
        return TimeOutTime;
    }

    public void setTimeOutTime(String timeOutTime) {
        this.TimeOutTime = timeOutTime;
    }

    /**
     * The required score is a string, so comparing it with a reached score means parsing it first;
     * non-numeric text is stored without complaint.
     */
    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        this.Score = score;
    }
}
