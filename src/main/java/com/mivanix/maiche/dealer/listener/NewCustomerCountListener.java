/*
 * Receives the new remind count when the new-customer number display must change.
 */
package com.mivanix.maiche.dealer.listener;

/**
 * 用来控制新客户类型上新客数字显示
 *
 */
public interface NewCustomerCountListener {
    public void onCountNumberChange(int remindCount);
}
