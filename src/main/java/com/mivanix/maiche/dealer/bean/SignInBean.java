/*
 * Serializable sign-in record: the date, the points earned, the type code and the user id. All are
 * strings, so the Type value "1" or "2" has to be compared as text.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 签到记录，对应本地 DateStruct 表，也是 IsUserSignIn 返回的 SignInList 元素
 */
public class SignInBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 签到时间 yyyy/MM/dd HH:mm:ss */
    private String Date;
    /** 签到所得积分 */
    private String Score;
    /** 1 普通签到，2 连续签到奖励 */
    private String Type;
    /** 账号Id，本地保存时填写 */
    private String UserId;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        this.Score = score;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }
}
