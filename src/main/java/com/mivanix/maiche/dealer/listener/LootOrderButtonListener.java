/*
 * Receives the NewOrderListBean whose loot button was clicked.
 */
package com.mivanix.maiche.dealer.listener;

import com.mivanix.maiche.dealer.bean.NewOrderListBean;

/**
 * 抢单按钮监听
 *
 */
public interface LootOrderButtonListener {
    void onLootButtonClick( NewOrderListBean loot);
}
