/*
 * Serializable entry in the points history: an id, the points change, the account id, a timestamp
 * and a message. Everything is stored as text, so the score keeps its sign as characters and
 * callers must parse "-20" themselves to get a number.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 积分明细，对应本地 Score 表，也是 GetJiFenInfo 返回的 History 元素
 */
public class JifenHistoryBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The entry's own id, kept as a string.
     */
    private String Id;
    /** 积分变化，如 "5"、"-20" */
    private String Score;
    /**
     * The account the change belongs to.
     */
    private String AccountId;
    /** yyyy/MM/dd HH:mm:ss */
    private String CreateTime;
    /** 说明 */
    private String Msg;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        this.Score = score;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        this.AccountId = accountId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }
}
