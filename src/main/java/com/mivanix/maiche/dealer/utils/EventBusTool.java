package com.mivanix.maiche.dealer.utils;

/**
 * @ClassName EventBusTool
 * @Description 消息总线常量类
 */

public class EventBusTool {
    /**
     * 推送获取数据
     */
    public static final String EVENTBUS_TAG_ASYNC_ORDER_LIST = "Async_Order_List";
    /**
     * 推送获取数据
     */
    public static final String EVENTBUS_TAG_ASYNC_ORDER_DETAIL = "Async_Order_Detail";
}
