/*
 * Fragment wrapping an EPWebView. It registers itself as the view's OnWebViewListener and loads
 * URLs.MY_DEPOSIT_URL whenever onRefresh runs. Most listener callbacks are empty; only popNewWin
 * acts, opening MaicheWebActivity for a result and reloading the web view when that activity
 * returns RESULT_OK.
 */
package com.mivanix.maiche.dealer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.activity.MaicheWebActivity;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.view.EPWebView;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.view.OnWebViewListener;
import com.mivanix.maiche.dealer.utils.URLs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 名称：WebViewFragment.java
 * 类别：页面（Fragment）
 * 功能描述：加载MaicheWebActivity页面【WebViewFragment.java】
 */

@SuppressLint("ValidFragment")
public class WebViewFragment extends RefreshableFragment implements View.OnClickListener, OnWebViewListener {

    private EPWebView webView;

    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    protected MyLinearLayout getMainLinearLayout() {
        // Returns null, so no MyLinearLayout is supplied to the base class.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // webView is assigned only here, so onRefresh and onActivityResult rely on this having run
        // first.
        webView = (EPWebView) findViewById(R.id.webView);
        webView.setOnWebViewListener(this, true);
        // Sets cookies for the deposit URL before onRefresh loads it; the null second argument is
        // passed through to EPWebView.
        webView.setCookies(URLs.MY_DEPOSIT_URL, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onRedirect(String url) {

    }

    @Override
    public void onRefresh() {
        webView.loadUrl(URLs.MY_DEPOSIT_URL);
    }

    @Override
    public void setSlidingMenuListener(SlidingMenuListener slidingMenuListener) {
        this.slidingMenuListener = slidingMenuListener;
    }

    @Override
    public void loginSucess() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WebViewFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WebViewFragment.class.getName());
    }

    @Override
    public void onPageLoadFinish(String url) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onLeftFling() {

    }

    @Override
    public void onRightFling() {

    }

    @Override
    public void onValueResult(String func, String value) {


    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onUpgrade() {

    }

    @Override
    public void onFeekback() {

    }

    @Override
    public void onAbout() {

    }

    @Override
    public void onRedirect(JSONObject json) {

    }

    @Override
    public void popNewWin(String url, String bigtitle, boolean isref) {
        Intent intent = new Intent(getMaicheActicity(), MaicheWebActivity.class);
        // The extra under maicheweb_url carries the SYSTEM_MSG_DETAIL type next to the URL and
        // refresh flag; TITLE is added only when bigtitle is non-empty.
        intent.putExtra("maicheweb_url", MaicheWebActivity.WebViewType.SYSTEM_MSG_DETAIL);
        intent.putExtra("URL", url);
        intent.putExtra("ISREF", isref);
        if (!TextUtils.isEmpty(bigtitle)) {
            intent.putExtra("TITLE", bigtitle);
        }
        // Request code 5000 is matched in onActivityResult below.
        startActivityForResult(intent, 5000);
    }

    @Override
    public void onPush() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            // Reloads through EPWebView.refresh only when the page opened by popNewWin finished
            // with RESULT_OK; any other code or result just reaches the superclass.
            webView.refresh();
        }
    }
}
