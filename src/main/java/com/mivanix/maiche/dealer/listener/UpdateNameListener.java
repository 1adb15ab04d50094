/*
 * Single callback that asks the implementer to show the edit-name view.
 */
package com.mivanix.maiche.dealer.listener;

/**
 *  修改姓名弹层
 *
 */
public interface UpdateNameListener {
    void showUpdateNameView();
}
