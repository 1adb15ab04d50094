/*
 * Shows the system message page in an EPWebView and acts on a few of its callbacks, leaving the
 * others empty. onActivityCreated registers the fragment as the web view's listener and sets
 * cookies for URLs.SYSTEM_MSG_URL, while onRefresh loads that URL. Windows opened from the page go
 * to MaicheWebActivity under request code 5000, and a RESULT_OK return refreshes the web view.
 * When a page under the message URL finishes loading, the notice number view is hidden through the
 * injected listener.
 */
package com.mivanix.maiche.dealer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheWebActivity;
import com.mivanix.maiche.dealer.listener.NoticeNumberViewListener;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.view.EPWebView;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.view.OnWebViewListener;
import com.mivanix.maiche.dealer.utils.URLs;

import org.json.JSONObject;

public class NewestMessageFragment extends RefreshableFragment implements View.OnClickListener, OnWebViewListener {
	private EPWebView webView;

	private NoticeNumberViewListener noticeNumberViewListener;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		return view;
	}
	
	@Override
	protected MyLinearLayout getMainLinearLayout() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = (EPWebView)findViewById(R.id.webView);
		webView.setOnWebViewListener(this,true);
		webView.setCookies(URLs.SYSTEM_MSG_URL, null);
	}
	


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRedirect(String retValue) {
		
	}
	@Override
	public void onRedirect(JSONObject json) {
	}
	
	@Override
	public void onLogin() {
		
	}
	
	@Override
	public void onFeekback() {
		
	}
	
	@Override
	public void onAbout() {
		
	}
	
	@Override
	public void onUpgrade() {
		
	}
	
	@Override
	public void onPush() {
		
	}
	
	@Override
	public void showError(String error) {
		
	}
	
	@Override
	public void loginSucess() {
		
	}

	@Override
	public void onValueResult(String retValue, String tag) {
		
	}

	@Override
	public void onRightFling() {
		
	}

	@Override
	public void onLeftFling() {
		
	}

	
	@Override
	public void onNetworkError() {
		
	}

	@Override
	public void popNewWin(String url,String title, boolean closedIsRef) {
		// The extras carry the detail view type, the target URL and the ISREF flag; TITLE is added
		// only when it is non-empty.
		Intent intent = new Intent(getMaicheActicity(), MaicheWebActivity.class);
		intent.putExtra("maicheweb_url", MaicheWebActivity.WebViewType.SYSTEM_MSG_DETAIL);
		intent.putExtra("URL", url);
		intent.putExtra("ISREF", closedIsRef);
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("TITLE", title);
		}
		// Request code 5000 must match the check in onActivityResult.
		startActivityForResult(intent, 5000);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result leaves the page as it is.
		if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
			webView.refresh();
		}
	}

	@Override
	public void onPageLoadFinish(String url) {
		// This is a prefix match, so sub-paths or query strings of the message URL count too.
		// setNoticeNumberViewListener must have been called before any page finishes loading.
		if (url.startsWith(URLs.SYSTEM_MSG_URL)) {
			noticeNumberViewListener.hideNoticeNumberView();
		}
	}
	
	@Override
	public void onRefresh() {
		webView.loadUrl(URLs.SYSTEM_MSG_URL);
	}
	
	public void setNoticeNumberViewListener(NoticeNumberViewListener noticeNumberViewListener) {
		this.noticeNumberViewListener = noticeNumberViewListener;
	}
	
	@Override
	public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}
	
}
