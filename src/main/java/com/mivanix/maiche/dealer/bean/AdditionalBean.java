/*
 * Serializable holder for one additional remark, with its content, creation time and user id, all
 * kept as strings. The fields start with capitals, while the getters and setters use the usual
 * Java names.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 报价附加说明，对应本地 AdditionalRemarks 表
 */
public class AdditionalBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String Content;
    private String CreateTime;
    private String UserID;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }
}
