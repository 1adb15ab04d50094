/*
 * Builds the server and web-page addresses as string constants by joining a base address, a group
 * path and an action or page name. The two bases come from the system properties dealer.server and
 * dealer.web, each with a built-in default. The API constants join the first base with one of
 * three group paths (users, orders, util). The page constants join the second base with a page
 * path. All joining happens once, when the class is initialised, so the properties must be set
 * before any constant is first read; later changes are not seen.
 */
package com.mivanix.maiche.dealer.utils;

/**
 * Holds only static final fields, so every value is fixed once class initialisation finishes.
 */
public class URLs {

    /**
     * Read through System.getProperty, so this is not a compile-time constant and every field
     * built from it is computed at class load rather than inlined. A value given through the
     * property must end with a slash, because group paths are appended directly: a base "host"
     * would give "hostDealer/Users/".
     */
    private final static String SERVER_URL = System.getProperty("dealer.server", "https://api.service.example/");

    /**
     * Base for the page constants such as the score-rule, deposit and help pages; the same
     * trailing-slash rule holds. POINT_RULE_URL and MY_POINT_URL both join it with the type=2
     * score-rule page, so they are equal strings.
     */
    private final static String WEB_URL = System.getProperty("dealer.web", "https://web.service.example/");

    /**
     * Group path for account, message and score actions; its trailing slash lets the action name
     * be appended as is. RANK_LIST_GET_URL and RANK_LIST_POST_URL both append GetScoreTopX and so
     * resolve to the same string.
     */
    private final static String SERVER_SUB_URL_USER = "Dealer/Users/";

    /**
     * Group path for order actions, e.g. base + this + "GetNewOrderNumber"; user locations and
     * customer remarks also sit under it.
     */
    private final static String SERVER_SUB_URL_ORDER = "Dealer/Orders/";

    /**
     * Group path for app-wide actions: base configuration, feedback, version info and server time.
     */
    private final static String SERVER_SUB_URL_UTIL = "Dealer/Util/";

    /**
     * 获取最新订单数量
     */
    public final static String GET_NEW_ORDER_NUMBER = SERVER_URL + SERVER_SUB_URL_ORDER +  "GetNewOrderNumber";

    /**
     * 上传图片
     */
    public final static String USER_IMAGE_UPLOAD_URL = SERVER_URL + SERVER_SUB_URL_USER + "UploadHeader";

    /**
     * 修改用户姓名
     */
    public final static String UPDATE_NAME_URL = SERVER_URL + SERVER_SUB_URL_USER + "UpdateName";

    /**
     * 用户注册
     */
    public final static String USERSIGNIN_URL = SERVER_URL + SERVER_SUB_URL_USER + "UserSignIn";

    /**
     * 获取积分信息
     */
    public final static String GET_JIFEN_INFO_URL = SERVER_URL + SERVER_SUB_URL_USER + "GetJiFenInfo";

    /**
     * 判断用户是否已经注册
     */
    public final static String ISUSERSIGNIN_URL = SERVER_URL + SERVER_SUB_URL_USER + "IsUserSignIn";

    /**
     * 获取基础配置
     */
    public final static String GET_BASE_CONFIG_URL = SERVER_URL + SERVER_SUB_URL_UTIL + "GetBaseConfig";

    /**
     * 获取积分排行（GET）
     */
    public final static String RANK_LIST_GET_URL = SERVER_URL + SERVER_SUB_URL_USER
            + "GetScoreTopX";

    /**
     * 获取积分排行（POST）
     */
    public final static String RANK_LIST_POST_URL = SERVER_URL + SERVER_SUB_URL_USER
            + "GetScoreTopX";

    /**
     * 条件检索帮助
     */
    public final static String CONDITION_HELP_URL =
            WEB_URL + "wxtapp/notice/ScoreRule.aspx?type=1";

    /**
     * 我的积分——使用规则
     */
    public final static String POINT_RULE_URL =
            WEB_URL + "wxtapp/notice/ScoreRule.aspx?type=2";

    /**
     * 积分兑换
     */
    public final static String POINT_EXCHANGE_URL =
            WEB_URL + "wxtapp/PrizeList.aspx";

    /**
     * 获取未阅读通告数量接口
     */
    public static final String GET_NOT_READ_NOTICE_NUM_URL =
            SERVER_URL + SERVER_SUB_URL_USER + "GetNotReadNoticeNum";

    /**
     * 通用提交意见反馈
     */
    public final static String SEND_FEEDBACK_URL =
            SERVER_URL + SERVER_SUB_URL_UTIL + "SendFeedBack";

    /**
     * 通用登录页接口(POST)
     */
    public final static String LOGIN_POST_URL = SERVER_URL + SERVER_SUB_URL_USER + "LoginPost";

    /**
     * 获取短信验证码
     */
    public final static String SEND_CONFIRM_CODE_URL =
            SERVER_URL + SERVER_SUB_URL_USER + "SendConfirmCode";

    /**
     * 用户登陆接口
     */
    public final static String LOGIN_URL = SERVER_URL + SERVER_SUB_URL_USER + "Login";

    /**
     * 修改密码接口
     */
    public final static String CHANGE_PWD_POST_URL = SERVER_URL + SERVER_SUB_URL_USER + "ChagnePwdPost";

    /**
     * 修改密码接口
     */
    public final static String CHANGE_PWD_URL = SERVER_URL + SERVER_SUB_URL_USER + "ChagnePwd";

    /**
     * 修改手机号接口
     */
    public final static String UPDATE_PHONE_NUMBER_URL = SERVER_URL + SERVER_SUB_URL_USER + "UpdatePhoneNumber";

    /**
     * 最新版本更新
     */
    public final static String GET_VERSION_INFO_URL = SERVER_URL + SERVER_SUB_URL_UTIL + "GetVersionInfo";

    /**
     * 获取消息条
     */
    public final static String GET_MESSAGE_LIST_URL = SERVER_URL + SERVER_SUB_URL_USER + "GetMessageList";

    /**
     * 获取最新订单列表
     */
    public final static String GET_NEW_ORDER_LIST_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "GetNewOrderList";

    /**
     * 订单抢单接口
     */
    public final static String ROB_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "Rob";

    /**
     * 获取用户信息
     */
    public final static String GET_SELLER_INFO_URL = SERVER_URL + SERVER_SUB_URL_USER + "GetSellerInfo";

    /**
     * 获取静态信息
     */
    public final static String GET_STATIC_INFO_URL = SERVER_URL + SERVER_SUB_URL_USER + "GetStaticInfo";

    /**
     * 获取订单列表
     */
    public final static String GET_ORDER_LIST_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "GetOrderList";

    /**
     * 获取用户位置
     */
    public final static String GET_USER_LOCATIONS_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "GetUserLocations";

    /**
     * 发送请求验证码
     */
    public final static String GET_VERIFY_CODE_URL = SERVER_URL + SERVER_SUB_URL_USER + "GetVerifyCode";

    /**
     * 获取订单信息
     */
    public final static String GET_ORDER_INFO_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "GetOrderInfo";

    /**
     * 获取服务器时间
     */
    public final static String GET_SERVERTIME_URL = SERVER_URL + SERVER_SUB_URL_UTIL + "GetServerTime";

    /**
     * 接口设置订单表消息阅读状态
     */
    public final static String SET_ORDER_MESSAGE_HAS_READ_URL = SERVER_URL + SERVER_SUB_URL_USER + "SetOrderMessageHasRead";

    /**
     * 退出登录
     */
    public final static String LOGOUT_URL =  SERVER_URL + SERVER_SUB_URL_USER + "Logout";

    /**
     * 提交报价
     */
    public final static String SEND_QUOTATION_INFO_URL = SERVER_URL + SERVER_SUB_URL_ORDER + "SendQuotationInfo";

    /**
     * 我要留言接口
     */
    public final static String CUSTOMER_REMARK = SERVER_URL + SERVER_SUB_URL_ORDER + "CustomerRemark";

    /**
     * 获取顾客留言列表
     */
    public final static String GET_CUSTOMER_REMARKS = SERVER_URL + SERVER_SUB_URL_ORDER + "GetCustomerRemarks";

    /**
     * 系统消息
     */
    public final static String SYSTEM_MSG_URL =
            WEB_URL + "WXTApp/Notice/List.aspx";

    /**
     * 我的积分
     */
    public final static String MY_POINT_URL =
            WEB_URL + "wxtapp/notice/ScoreRule.aspx?type=2";

    /**
     * 我的保证金
     */
    public final static String MY_DEPOSIT_URL =
            WEB_URL + "WXTApp/Deposit/List.aspx";

    /**
     * 使用帮助
     */
    public final static String USE_HELP_URL =
            WEB_URL + "wxtapp/Help/List.aspx";

}
