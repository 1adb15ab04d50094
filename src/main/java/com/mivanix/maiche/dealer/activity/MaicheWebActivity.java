/*
 * Shows help, rules and point pages in an EPWebView. The WebViewType passed in the MAICHE_WEB_URL
 * extra picks the title and URL, and SYSTEM_MSG_DETAIL also takes URL and an optional TITLE from
 * the intent. When the page asks for a new window, popNewWin starts another instance of this
 * screen with request code 5000, and a RESULT_OK from that child makes this page refresh. The
 * ISREF extra makes closing report RESULT_OK to the parent, and finish adds a slide-out for two of
 * the types.
 */
package com.mivanix.maiche.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.view.EPWebView;
import com.mivanix.maiche.dealer.view.OnWebViewListener;
import com.mivanix.maiche.dealer.utils.URLs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 本页面用于显示帮助和规则等网页
 */
public class MaicheWebActivity extends EPBaseActivity implements OnWebViewListener {
    public static final String MAICHE_WEB_URL = "maicheweb_url";
    private EPWebView webView;
    private WebViewType currentType;
    private ImageButton ibtn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Reads the enum back out of the extras. Both backWebView and finish switch on it.
        currentType = (WebViewType) getIntent().getExtras().get(MAICHE_WEB_URL);
        initViews();
    }


    private void initViews() {

        // 初始化界面
        TextView titleTextView = (TextView) findViewById(R.id.tv_webview_title);
        webView = (EPWebView) findViewById(R.id.webView);

        // Read here and used by backWebView to decide whether closing returns RESULT_OK.
        closedIsRefParent = getIntent().getBooleanExtra("ISREF", false);
        String urlStr = "";
        ibtn_right = (ImageButton) findViewById(R.id.ibtn_right);
        switch (currentType) {
            case POINT_EXCHANGE:
                titleTextView.setText(getString(R.string.point_buy));
                urlStr = URLs.POINT_EXCHANGE_URL;
                break;
            case POINT_RULE:
                titleTextView.setText(getString(R.string.point_rule));
                urlStr = URLs.POINT_RULE_URL;
                break;
            case CONDITION_HELP:
                titleTextView.setText(getString(R.string.condition_help));
                urlStr = URLs.CONDITION_HELP_URL;
                break;
            case USE_HELP:
                titleTextView.setText(R.string.setting_help);
                urlStr = URLs.USE_HELP_URL;
                break;
            case SYSTEM_MSG_DETAIL:
                titleTextView.setText(getString(R.string.setting_message));
                // The URL and title come from the starting intent, as popNewWin fills them in. A
                // blank TITLE keeps the generic message title.
                urlStr = getIntent().getStringExtra("URL");
                String title = getIntent().getStringExtra("TITLE");
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title);
                }
                break;
            case MY_POINT:
                titleTextView.setText(getString(R.string.point_total_title));
                // The point page URL comes from the "ScoreH5Url" config entry, not from URLs.
                urlStr = ConfigUtil.getConfig(this, "ScoreH5Url");
                break;
            default:
                break;
        }

        // The listener is attached before loadUrl so that this activity receives events from the
        // first page.
        webView.setOnWebViewListener(this, true);
        webView.loadUrl(urlStr);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backWebView(currentType);
            }
        });
    }


    /**
     * 回退页面
     */
    private void backWebView(WebViewType currentType) {
        // Sets the result before finish so that a parent started through popNewWin sees RESULT_OK
        // and refreshes.
        if (closedIsRefParent) {
            setResult(RESULT_OK);
        }


        // Every branch calls finish. Any per-type exit animation is chosen in finish itself.
        switch (currentType) {
            case POINT_EXCHANGE:
                finish();
                break;
            case POINT_RULE:
                finish();
                break;
            case CONDITION_HELP:
                finish();
                break;
            default:
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟日志
        MobclickAgent.onPageStart(MaicheWebActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MaicheWebActivity.class.getName());
        MobclickAgent.onPause(this);
    }


    /**
     * This and the other empty listener callbacks below mean that these page events have no effect
     * on this screen.
     */
    @Override
    public void onLeftFling() {

    }


    @Override
    public void onRightFling() {

    }


    @Override
    public void onLogin() {

    }


    @Override
    public void onValueResult(String retValue, String tag) {

    }


    @Override
    public void loginSucess() {

    }


    @Override
    public void onAbout() {

    }


    @Override
    public void onFeekback() {

    }

    @Override
    public void showError(String error) {
    }


    @Override
    public void popNewWin(String url, String title, boolean closeIsRef) {
        // Opens the requested page in a new instance of this screen as SYSTEM_MSG_DETAIL, passing
        // closeIsRef on as ISREF.
        Intent intent_caller = new Intent(this, MaicheWebActivity.class);
        intent_caller.putExtra(MAICHE_WEB_URL, WebViewType.SYSTEM_MSG_DETAIL);
        intent_caller.putExtra("URL", url);
        intent_caller.putExtra("ISREF", closeIsRef);
        if (!TextUtils.isEmpty(title)) {
            intent_caller.putExtra("TITLE", title);
        }
        // Request code 5000 matches the check in onActivityResult.
        startActivityForResult(intent_caller, 5000);
    }


    @Override
    public void onPageLoadFinish(String url) {
    }

    @Override
    public void onNetworkError() {
    }


    @Override
    public void onRedirect(JSONObject json) {
    }


    @Override
    public void onRedirect(String retValue) {
    }


    @Override
    public void onUpgrade() {

    }


    @Override
    public void onPush() {

    }


    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back button, so the ISREF result is set either
        // way.
        backWebView(currentType);
    }


    public static enum WebViewType {
        POINT_EXCHANGE, POINT_RULE, CONDITION_HELP, SYSTEM_MSG_DETAIL, USE_HELP, MY_POINT
    }

    /**
     * Stays false when the ISREF extra is absent, and then closing sets no result.
     */
    private boolean closedIsRefParent = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a child opened by popNewWin that closes with RESULT_OK triggers a reload.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            //刷新页面信息
            webView.refresh();
        }
    }


    @Override
    public void finish() {
        super.finish();

        // Runs right after super.finish so the transition applies to this exit. POINT_EXCHANGE and
        // POINT_RULE slide out to the right, and the other types keep the default animation.
        switch (currentType) {
            case POINT_EXCHANGE:
            case POINT_RULE:
                overridePendingTransition(R.anim.none, R.anim.right_out);
                break;
            default:
                break;
        }
    }


}
