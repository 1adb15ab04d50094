/*
 * Single callback that asks the implementer to carry out the settings logout.
 */
package com.mivanix.maiche.dealer.listener;

/**
 *  关闭设置登出弹层
 *
 */
public interface SettingListener {
    void settingLogout();
}
