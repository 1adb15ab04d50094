/*
 * Shows an array of TopMessageBean messages, or a success window built from an order and its order
 * message.
 */
package com.mivanix.maiche.dealer.listener;

import com.mivanix.maiche.dealer.bean.OrderInfoBean;
import com.mivanix.maiche.dealer.bean.OrderMessageBean;
import com.mivanix.maiche.dealer.bean.TopMessageBean;

/**
 * 新消息展示
 *
 */
public interface NewMessageListener {
	 void showMessages(TopMessageBean[] arr);
	 void showSuccessWindow(OrderInfoBean order, OrderMessageBean orderMSg);
}
