/*
 * Passes a numeric code and a message for the implementer to show.
 */
package com.mivanix.maiche.dealer.listener;

/**
 *  版本更新刷新界面
 *
 */
public interface SettingUpdateVersionListener {
    void showToastMessage(int code, String message);
}
