/*
 * Holds order messages in one static array; clearDatas resets it to null.
 */
package com.mivanix.maiche.dealer.utils;

import com.mivanix.maiche.dealer.bean.OrderMessageBean;

/**
 * 此类为保存订单购买时使用的数据
 */
public class ConstantsDatas {

	public static OrderMessageBean[] messages=null;

	public static void clearDatas(){
		messages=null;
	}
}
