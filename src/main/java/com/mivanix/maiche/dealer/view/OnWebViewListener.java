package com.mivanix.maiche.dealer.view;

import org.json.JSONObject;

/**
 * Callbacks for flings, redirects, opening a new window, login, errors, settings-style actions and
 * page load completion; onRedirect takes either a JSON object or a URL string.
 */
public interface OnWebViewListener {
    void onLeftFling();

    void onRightFling();

    void onRedirect(JSONObject da);

    void onRedirect(String url);

    void popNewWin(String url, String backName, boolean isNeedTitle);

    void loginSucess();

    void showError(String error);

    void onNetworkError();

    void onLogin();

    void onValueResult(String field, String value);

    void onFeekback();

    void onAbout();

    void onUpgrade();

    void onPush();

    void onPageLoadFinish(String url);
}
