/*
 * Single callback that asks the implementer to show the edit-phone-number view.
 */
package com.mivanix.maiche.dealer.listener;

/**
 * 修改电话弹层
 *
 */
public interface UpdatePhoneNumListener {
    void showUpdatePhoneNumView();
}
