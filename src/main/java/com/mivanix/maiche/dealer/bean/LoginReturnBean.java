/*
 * Holds the login response fields as strings. It has getters only, so the private fields can be
 * filled only through reflection or Java deserialization, and these methods never change them.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

/**
 * 登录接口（LoginPost）返回的数据，字段名与服务器 JSON 的键一致
 */
public class LoginReturnBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 账号Id，保存为 AccountId */
    private String UserId;
    /** 请求令牌，保存为 TokenKey */
    private String UserAccessToken;
    /** 签名密钥 */
    private String UserAccessSecret;
    /**
     * Account display name.
     */
    private String AccountName;
    /**
     * Name of the department.
     */
    private String DepartmentName;
    /**
     * Id of the department, kept as a string.
     */
    private String DepartmentId;
    /** 经销商名字 */
    private String DealerName;
    /** 经销商Id */
    private String DealerId;
    /** 头像地址 */
    private String HeadImgSrc;
    /**
     * Mobile number, kept as text.
     */
    private String Mobile;
    /**
     * Sex, kept as the raw string value.
     */
    private String Sex;

    public String getUserId() {
        return UserId;
    }

    public String getUserAccessToken() {
        return UserAccessToken;
    }

    public String getUserAccessSecret() {
        return UserAccessSecret;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getDealerId() {
        return DealerId;
    }

    public String getHeadImgSrc() {
        return HeadImgSrc;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getSex() {
        return Sex;
    }
}
