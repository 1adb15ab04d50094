/*
 * Callback that MyLinearLayout runs when its close animation ends.
 */
package com.mivanix.maiche.dealer.view;

public interface MyLinearLayoutListener {

    void onClosed();
}
