/*
 * Single callback that asks the implementer to reload its list contents.
 */
package com.mivanix.maiche.dealer.listener;

public interface ListReloadListener {
    void reload();
}
