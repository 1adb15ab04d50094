/*
 * Decides where the app goes at launch. On first use it opens LeadActivity; otherwise, or after
 * the guide reports that it finished, it chooses LoginActivity or HomeActivity from the stored
 * login flag and from extras on the launching intent. Before any routing, onCreate loads the
 * customer status table once, guarded by a preference flag. Child results come back through
 * onActivityResult, which either continues the chain or finishes this activity, so backing out of
 * the guide or the login page closes the app. startHome forwards msgActId from the current intent,
 * which onNewIntent replaces whenever the activity is reopened.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.Constants;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.StatusNameUtils;

/**
 * 启动页：首次使用先显示引导页，未登录（或退出登录、登录过期、修改密码后）进入登录页，
 * 已登录直接进入首页。所有“重新启动应用”的入口都会打开这里。
 */
public class ADActivity extends Activity {

    private static final String LOG_TAG = "ADActivity ";

    /**
     * These request codes tell onActivityResult which child returned, so the two values must stay
     * distinct.
     */
    private static final int REQUEST_CODE_LEAD = 1;
    private static final int REQUEST_CODE_LOGIN = 2;

    /**
     * LeadActivity 结束时的结果
     */
    private static final int RESULT_CODE_LEAD_FINISHED = 235;
    /**
     * LoginActivity 登录成功
     */
    private static final int RESULT_CODE_LOGIN_SUCCESS = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initStatusData();

        // Any stored value other than "no" (case-insensitive) counts as first use, and so does a
        // key that was never saved.
        if (!"no".equalsIgnoreCase(PreferenceTool.get(Constants.IS_FIRST_USE))) {
            startActivityForResult(new Intent(this, LeadActivity.class), REQUEST_CODE_LEAD);
        } else {
            startLoginOrHome();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 推送通知再次打开时保留新的 msgActId，进入首页时带过去
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LEAD) {
            // Only this exact result code continues to login or home; any other code, including
            // RESULT_CANCELED from the back key, closes the splash.
            if (resultCode == RESULT_CODE_LEAD_FINISHED) {
                startLoginOrHome();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_CODE_LOGIN_SUCCESS) {
                startHome();
            } else {
                // 444：在登录页按了返回键，退出应用
                finish();
            }
        }
    }

    /**
     * 客户状态表只初始化一次，数据来自 res/raw/status_name.sql
     */
    private void initStatusData() {
        // The flag is written only after a successful load, so a failed load is tried again on the
        // next start.
        if (!PreferenceTool.get(Constants.ISINITSTATUSDATA, false)) {
            if (StatusNameUtils.initStatusData(R.raw.status_name, this)) {
                PreferenceTool.initialize(this);
                PreferenceTool.put(Constants.ISINITSTATUSDATA, true);
                PreferenceTool.commit();
            } else {
                Logger.e(LOG_TAG + "initStatusData", "init status data failed");
            }
        }
    }

    private void startLoginOrHome() {
        Intent intent = getIntent();
        // logout and change_password are read as string extras equal to "true", while onlyLogin is
        // a boolean extra. A boolean true put under "logout" would not match here.
        boolean isLogout = "true".equals(intent.getStringExtra("logout"));
        boolean isChangePassword = "true".equals(intent.getStringExtra("change_password"));
        boolean isOnlyLogin = intent.getBooleanExtra("onlyLogin", false);
        boolean isLogin = PreferenceTool.get(Constants.IS_LOGIN, false);

        // Any one of the four conditions sends the user to login. For example, a stored login plus
        // logout="true" still opens LoginActivity.
        if (!isLogin || isLogout || isChangePassword || isOnlyLogin) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // show_mobile is passed on only when it is exactly the string "true".
            if ("true".equals(intent.getStringExtra("show_mobile"))) {
                loginIntent.putExtra("show_mobile", "true");
            }
            startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
        } else {
            startHome();
        }
    }

    private void startHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // -1 marks an absent extra, so a real id of -1 would not be forwarded.
        int msgActId = getIntent().getIntExtra("msgActId", -1);
        if (msgActId != -1) {
            homeIntent.putExtra("msgActId", msgActId);
        }
        startActivity(homeIntent);
        // Finishing here removes the splash from the back stack, so pressing back on the home
        // screen does not return to it.
        finish();
    }
}
