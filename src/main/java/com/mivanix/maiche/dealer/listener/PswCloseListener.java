/*
 * Single no-argument callback sent after the password dialog closes.
 */
package com.mivanix.maiche.dealer.listener;

/**
 * 密码框关闭后通知
 *
 */
public interface PswCloseListener {
    public void pswClose();
}
