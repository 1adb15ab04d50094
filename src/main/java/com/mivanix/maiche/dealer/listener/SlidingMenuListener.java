/*
 * Lets a caller register or unregister views that the sliding menu ignores.
 */
package com.mivanix.maiche.dealer.listener;

import android.view.View;

/**
 * 保存ignoredView
 */
public interface SlidingMenuListener {
	public void addIgnoredView(View view);
	public void removeIgnoredView(View view);
}
