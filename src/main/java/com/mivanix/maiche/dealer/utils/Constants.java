package com.mivanix.maiche.dealer.utils;

/**
* 
* @ClassName Constants 
* 系统常用常量类
*/
public class Constants {
	/**
	* 是否自动登录系统
	*/
	public static final String IS_AUTO_LOGIN="isAutoLogin";
    /**
     * 是否第一次使用
     */
    public static final String IS_FIRST_USE = "isFirstUse";
    /**
     * 是否初次进入竞拍
     */
    public static final String IS_NEW_FAUCTION_USE = "isNewFauctionUse";
	/**
	* 是否是登录状态
	*/
	public static final String IS_LOGIN="isLogin";
	/**
	* 是否能接受消息推送
	*/
	public static final String IS_ACCEPT_PUSH="isAcceptPush";
	/**
	* tokenkey是否过期
	*/
	public static final String TOKENISEXPIRE="true";
    /**
     * 登陆账号
     */
    public static final String LOGIN_USERNAME = "Username";
    /**
     * 登陆账号Id
     */
    public static final String LOGIN_ACCOUNT_ID = "AccountId";
    /**
     * 登陆用户姓名
     */
    public static final String LOGIN_ACCOUNT_NAME = "AccountName";
    /**
     * 登陆用户性别
     */
    public static final String LOGIN_SEX = "Sex";
    /**
     * 登陆用户手机号码
     */
    public static final String LOGIN_MOBILE = "Mobile";
    /**
     * 登陆用户电话
     */
    public static final String LOGIN_PHONE = "UserPhone";

    /**
     * 大客户地址
     */
    public static final String DEALER_ADDRESS = "DealerAddress";
    /**
     * 大客户经度
     */
    public static final String DEALER_LONGITUDE = "DealerLongitude";
    /**
     * 大客户纬度
     */
    public static final String DEALER_LATITUDE = "DealerLatitude";
    /**
     * 是否显示保证金
     */
    public static final String DEPOSIT_IS_SHOW = "DepositIsShow";

    /**
     * 当前时间与服务器时间差
     */
    public static final String TIME_DIFFERENCE = "Time_Difference";
    /**
     * 登陆用户头像url地址
     */
    public static final String LOGIN_HEAD_IMG_SRC = "HeadImgSrc";
    /**
     * 登陆用户密码
     */
    public static final String LOGIN_PASSWORD = "Password";
    /**
     * 登陆用户tokenkey
     */
    public static final String LOGIN_TOKENKEY = "TokenKey";
    /**
     * 登陆用户AccessSecret
     */
    public static final String LOGIN_USER_ACCESS_SECRET = "UserAccessSecret";
    /**
     * 登陆用户部门id
     */
    public static final String LOGIN_DEPARTMENT_ID = "DepartmentId";
    /**
     * 登陆用户部门名字
     */
    public static final String LOGIN_DEPARTMENT_NAME = "DepartmentName";
    /**
     * 登陆用户车行id
     */
    public static final String LOGIN_DEALER_ID = "DealerId";
    /**
     * 登陆用户车行名字
     */
    public static final String LOGIN_DEALER_NAME = "DealerName";

    /**
     * 积分累计时间
     */
    public static final String JiFen_LAST_UPDATE_TIME = "LastUpdateTime";

    /**
     * 上次更新配置文件时间
     */
    public static final String LAST_UPDATECONFIG="lastupdateconfigtime";
 	/**
	* 测试自动登录信息，方便调试
	*/
	public static final String TEST_TOKEN_KEY="YOUR_TEST_TOKEN_KEY";

	/**
	* 是否初始化客户状态数据表中的数据
	*/
	public static final String ISINITSTATUSDATA="isinitStatusData_new_two";


    /**
     * 本地生成的手机唯一标识
     */
    public static final String PHONEGUID="PhoneGuid";

    /**
     * 最近一次从服务器取的时间
     */
    public static final String LAST_GET_SERVER_TIME="lastGetServerTime";

    /**
     * 积分总数
     */
    public static final String JF_TOTALCOUNT = "jf_totalCount";

    /**
     * 新版本信息
     */
    public static final String NEWVERSION_INFO = "newVersion_info";

    /**
     * 列别头像广播
     */
    public static final String HEAD_IMAGE_BROADCAST_ACTION = "com.mivanix.maiche.dealer.HeadImageBroadCast";

    /**
     * 积分总数广播
     */
    public static final String TOTAL_SCORE_BROADCAST_ACTION = "com.mivanix.maiche.dealer.TotalScoreBroadCast";

    /**
     * 推送消息广播
     */
    public static final String NEWS_IN_APP_BROADCAST_ACTION = "com.mivanix.maiche.dealer.NewsInAppBroadCast";

    /**
     * 销售真实姓名
     */
    public static final String SELLER_REAL_NAME = "SellerRealName";
}
