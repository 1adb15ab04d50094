/*
 * Shows the order type passed as a string, or hides that view.
 */
package com.mivanix.maiche.dealer.listener;

/**
 * 订单类型显示
 *
 */
public interface OrderTypeViewListener {
    public void showOrderType(String  type);
    public void hideOrderTypeView();
}
