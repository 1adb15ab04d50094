/*
 * Paired calls that show or hide the notice-number badge view.
 */
package com.mivanix.maiche.dealer.listener;

/**
 * 提示红点显示
 *
 */
public interface NoticeNumberViewListener {
     void showNoticeNumberView();
     void hideNoticeNumberView();
}
