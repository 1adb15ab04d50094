package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.activity.PersonalCenterActivity;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.PreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

    private static String menuText(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensHomeWithTheSellersNameAndDealer() {
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        Activity splash = launch();
        LoginActivity login = next(splash);
        ((EditText) login.findViewById(R.id.edit_name)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("login", login::isFinishing);
        assertEquals(333, shadowOf(login).getResultCode());
        assertEquals(server.currentToken(MOBILE), PreferenceTool.get("TokenKey"));

        server.seller(MOBILE).put("RealName", "张伟（店长）");
        returnResult(splash, login);
        HomeActivity home = next(splash);
        waitUntil("seller info", () -> menuText(home, R.id.tv_menu_user_name).equals("张伟（店长）"));
        assertEquals("北京华通汽车销售服务有限公司", menuText(home, R.id.tv_menu_user_dealer_name));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("654321");
        login.findViewById(R.id.button_login).performClick();
        waitUntil("the server's answer", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceTool.get("isLogin", false));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeSending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.edit_name);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.login_name_error), name.getError().toString());
        name.setText("1390000");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.name_error), name.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(server.currentToken(MOBILE));
    }

    @Test
    public void howToOpenAShopShowsItsDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_how_to_regist).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(login.getString(R.string.login_how_to_regist_content), dialog.getMessage().toString());
    }

    @Test
    public void logoutReturnsToTheLoginScreenAndRetiresTheToken() throws Exception {
        login(MOBILE, PASSWORD);
        String oldToken = PreferenceTool.get("TokenKey");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_menu_user_name).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, started).setup().get();
        center.findViewById(R.id.btn_setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logout", center::isFinishing);
        assertNull(server.currentToken(MOBILE));

        returnResult(home, center);
        ADActivity splash = next(home);
        assertEquals("true", splash.getIntent().getStringExtra("logout"));
        assertTrue(next(splash) instanceof LoginActivity);
        String answer = get(server.baseUrl() + "Dealer/Users/GetSellerInfo/m/1/" + oldToken + "/1/x");
        assertTrue(answer, answer.contains("\"ErrorCodeS\":\"103\""));
    }

    @Test
    public void expiredTokenLogsInAgainSilentlyAndResendsTheRequest() {
        login(MOBILE, PASSWORD);
        String oldToken = PreferenceTool.get("TokenKey");
        server.expireTokens();
        server.seller(MOBILE).put("RealName", "张伟（店长）");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's start sends several requests, and each 103 may start another re-login: wait for the token to settle.
        waitUntil("the re-sent request and a settled token", () -> menuText(home, R.id.tv_menu_user_name).equals("张伟（店长）")
                && !RESTHttp.isRelogining && PreferenceTool.get("TokenKey").equals(server.currentToken(MOBILE)));
        assertNotEquals(oldToken, PreferenceTool.get("TokenKey"));
    }

    @Test
    public void failedSilentLoginOpensTheLoginScreen() {
        login(MOBILE, PASSWORD);
        server.expireTokens();
        server.seller(MOBILE).put("Password", "changed-elsewhere");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the login screen", () -> {
            Intent intent = shadowOf(home).peekNextStartedActivity();
            return intent != null && intent.getBooleanExtra("onlyLogin", false);
        });
        ADActivity splash = next(home);
        assertTrue(next(splash) instanceof LoginActivity);
        assertFalse(PreferenceTool.get("isLogin", false));
        assertEquals("您的登录已过期，请重新登录", lastToast());
    }

    @Test
    public void startSyncsServerTimeAndConfig() {
        login(MOBILE, PASSWORD);
        server.setConfig("signInDesc", "每天签到送1积分");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("server time", () -> PreferenceTool.get("lastGetServerTime", 0L) != 0L);
        assertTrue(Math.abs(PreferenceTool.get("Time_Difference", -1L)) < 60_000L);
        waitUntil("config", () -> "每天签到送1积分".equals(ConfigUtil.getConfig(home, "signInDesc")));
    }

    @Test
    public void backOnHomeAsksBeforeQuitting() {
        login(MOBILE, PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("quit", home::isFinishing);
    }
}
