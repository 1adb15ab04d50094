/*
 * Groups top messages and order messages into two arrays; unlike most beans here it does not
 * implement Serializable.
 */
package com.mivanix.maiche.dealer.bean;

public class MessageBean {

	private TopMessageBean[] TopMsg;
	private OrderMessageBean[] OrderMsg;
	public TopMessageBean[] getTopMsg() {
		return TopMsg;
	}
	public void setTopMsg(TopMessageBean[] topMsg) {
		TopMsg = topMsg;
	}
	public OrderMessageBean[] getOrderMsg() {
		return OrderMsg;
	}
	public void setOrderMsg(OrderMessageBean[] orderMsg) {
		OrderMsg = orderMsg;
	}
	
}
