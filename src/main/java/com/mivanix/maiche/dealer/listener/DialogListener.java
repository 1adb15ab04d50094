/*
 * Callback with no arguments that runs when a dialog closes.
 */
package com.mivanix.maiche.dealer.listener;

public interface DialogListener {
    public void onCloseDialog();
}
