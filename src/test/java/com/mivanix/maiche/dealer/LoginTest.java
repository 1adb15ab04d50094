/*
 * Robolectric tests drive the dealer app's login, logout, silent re-login and start-up flows
 * against the test server reached through server, clicking real views and polling with waitUntil
 * for asynchronous answers. Each test first seeds server or preference state, then builds an
 * activity, performs clicks, and checks toasts, dialogs, started intents, stored preferences and
 * the token the server holds. The last tests call RESTHttp directly with a Recorder callback and a
 * small HttpServer from serve, to see how path values are sent and how a waiting request ends.
 * RESTHttp.isRelogining is static and shared, so tests that expire tokens wait for it to clear.
 */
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
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

    /**
     * Returns the current text of the TextView with this id in home; callers poll it inside
     * waitUntil because the menu is filled only after the server answers.
     */
    private static String menuText(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensHomeWithTheSellersNameAndDealer() {
        // Committed before launch so the splash reads the stored value when it is created; setting
        // it afterwards would not affect this launch.
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        Activity splash = launch();
        LoginActivity login = logInFrom(splash);
        // The login screen must finish with result code 333 and must already have stored the
        // server's current token for MOBILE under TokenKey.
        assertEquals(333, shadowOf(login).getResultCode());
        assertEquals(server.currentToken(MOBILE), PreferenceTool.get("TokenKey"));

        // The name is changed on the server after login, so Home can only show it if it fetches
        // seller info again rather than reusing the login reply.
        server.seller(MOBILE).put("RealName", "张伟（店长）");
        returnResult(splash, login);
        HomeActivity home = next(splash);
        waitUntil("seller info", () -> menuText(home, R.id.tv_menu_user_name).equals("张伟（店长）"));
        assertEquals("北京华通汽车销售服务有限公司", menuText(home, R.id.tv_menu_user_dealer_name));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // With a wrong password the server's own message must reach the user as a toast, the
        // screen must stay open, and isLogin must stay false.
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
        // The first click has no name at all; the second has a seven-digit number, and each must
        // put a different error on the name field.
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.login_name_error), name.getError().toString());
        name.setText("1390000");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.name_error), name.getError().toString());
        // Both refusals happen before any request: no dialog appears and the server has issued no
        // token for MOBILE.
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
        // Logs in first so that Home starts as a logged-in user and the old token can be checked
        // once it has been retired.
        login(MOBILE, PASSWORD);
        String oldToken = PreferenceTool.get("TokenKey");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_menu_user_name).performClick();
        // Personal Center is built from the very Intent Home started for a result, so it gets the
        // same extras Home gave it.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, started).setup().get();
        center.findViewById(R.id.btn_setting_logout).performClick();
        // Confirms the logout dialog; the server must then hold no token for MOBILE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logout", center::isFinishing);
        assertNull(server.currentToken(MOBILE));

        // Handing the center's result back to Home makes Home start the splash with logout set to
        // "true", and the splash goes on to LoginActivity.
        returnResult(home, center);
        ADActivity splash = next(home);
        assertEquals("true", splash.getIntent().getStringExtra("logout"));
        assertTrue(next(splash) instanceof LoginActivity);
        // The retired token, sent straight to the seller-info path, must now get error code 103.
        String answer = get(server.baseUrl() + "Dealer/Users/GetSellerInfo/m/1/" + oldToken + "/1/x");
        assertTrue(answer, answer.contains("\"ErrorCodeS\":\"103\""));
    }

    @Test
    public void expiredTokenLogsInAgainSilentlyAndResendsTheRequest() {
        login(MOBILE, PASSWORD);
        String oldToken = PreferenceTool.get("TokenKey");
        // After expireTokens the stored token is refused with 103, so RESTHttp must log in again
        // with the saved credentials and resend; the new name can only appear through that resend.
        server.expireTokens();
        server.seller(MOBILE).put("RealName", "张伟（店长）");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's start sends several requests, and each 103 may start another re-login: wait for the token to settle.
        waitUntil("the re-sent request and a settled token", () -> menuText(home, R.id.tv_menu_user_name).equals("张伟（店长）")
                && !RESTHttp.isRelogining && PreferenceTool.get("TokenKey").equals(server.currentToken(MOBILE)));
        // The settled token must be a fresh one from the server, not the token saved at login.
        assertNotEquals(oldToken, PreferenceTool.get("TokenKey"));
    }

    @Test
    public void failedSilentLoginOpensTheLoginScreen() {
        login(MOBILE, PASSWORD);
        server.expireTokens();
        // With the password changed on the server the silent re-login fails, and the app must
        // start the login route, clear isLogin and toast the expiry message.
        server.seller(MOBILE).put("Password", "changed-elsewhere");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the login screen", () -> {
            // peekNextStartedActivity leaves the intent queued, so next(home) below can still take
            // it.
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
        // Set before Home starts, so the value can only arrive through the start-up config sync.
        server.setConfig("signInDesc", "每天签到送1积分");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("server time", () -> PreferenceTool.get("lastGetServerTime", 0L) != 0L);
        // The stored difference must be under a minute either way, and the default of -1 checks
        // that the key was written.
        assertTrue(Math.abs(PreferenceTool.get("Time_Difference", -1L)) < 60_000L);
        waitUntil("config", () -> "每天签到送1积分".equals(ConfigUtil.getConfig(home, "signInDesc")));
    }

    @Test
    public void backOnHomeAsksBeforeQuitting() {
        login(MOBILE, PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back on Home shows a quit confirmation, and Home stays open until its positive button is
        // pressed.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("quit", home::isFinishing);
    }

    /** What a request's callback was given. */
    private static class Recorder extends RESTCallBack<String> {
        /**
         * onSuccess stores its bean here.
         */
        String data;
        /**
         * Holds the message from either onFailure or onResultError, so a test sees that a request
         * failed but not which of the two callbacks reported it.
         */
        String failure;
        /**
         * Set by onStopped; both direct-request tests wait on this flag before checking the other
         * fields.
         */
        boolean stopped;

        @Override
        public void onSuccess(String bean) {
            data = bean;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = msg;
        }

        @Override
        public void onResultError(int errorCode, String errorMsg) {
            failure = errorMsg;
        }

        @Override
        public void onStopped() {
            stopped = true;
        }
    }

    /** Sends a GET with these values through the app's RESTHttp and returns its callback's record. */
    private static Recorder send(String url, boolean isSign, String... values) {
        // Values become parameters p0, p1, … in order, for example ("a", "b") gives {p0=a, p1=b};
        // a LinkedHashMap keeps that order, which the echo test relies on when it compares path
        // segments.
        Recorder recorder = new Recorder();
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            param.put("p" + i, values[i]);
        }
        // isSign is passed through unchanged, so the echo test sends unsigned and the seller-info
        // test signed.
        new RESTHttp<String>(RuntimeEnvironment.getApplication(), recorder, String.class)
                .doSend(url, param, HttpRequest.HttpMethod.GET, isSign);
        return recorder;
    }

    /** A server on the port that answers every request with the handler's text. */
    private static HttpServer serve(int port, java.util.function.Function<String, String> reply) throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress().getPort(); a
        // backlog of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            // The raw path is passed on undecoded, so the handler sees the encoding exactly as it
            // was sent.
            byte[] body = reply.apply(exchange.getRequestURI().getRawPath()).getBytes(StandardCharsets.UTF_8);
            // The body length is known before the headers go out, so the reply is sent with a
            // fixed length.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream through try-with-resources ends the exchange.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        return http;
    }

    @Test
    public void getValuesArriveWholeAndAReplyWithoutAnErrorCodeIsData() throws Exception {
        List<String> segments = new ArrayList<String>();
        // serve(0, …) takes any free port, and the handler records every segment of each path it
        // is asked for.
        HttpServer other = serve(0, path -> {
            for (String raw : path.split("/")) {
                // A literal "+" is turned into %2B first, because URLDecoder would otherwise read
                // it as a space and the comparison would fail.
                segments.add(URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            // The reply has no ErrorCodeS, and the callback must still get its JSON field, "done",
            // as data.
            return "{\"Result\":true,\"ErrorMsg\":\"\",\"JSON\":\"done\"}";
        });
        try {
            Recorder recorder = send("http://127.0.0.1:" + other.getAddress().getPort() + "/Dealer/Users/Echo", false,
                    "2026/12/17 10:00:00", "张伟");
            waitUntil("the reply", () -> recorder.stopped);
            assertEquals("done", recorder.data);
            // Splitting "/Dealer/…" gives an empty first segment; the value with slashes, spaces
            // and colons must come back as one segment, so its slashes were encoded.
            assertEquals(Arrays.asList("", "Dealer", "Users", "Echo", "2026/12/17 10:00:00", "张伟"),
                    segments.subList(0, 6));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aRequestWaitingForAnUnreadableSilentLoginReplyIsStopped() throws Exception {
        login(MOBILE, PASSWORD);
        // The app's server is stopped and a new one listens on the same port, so requests keep
        // going to the same base URL.
        int port = server.port();
        server.stop();
        // Every path except the login post is answered with 103, and the login reply holds an
        // empty JSON array, so the silent re-login gets nothing it can read.
        HttpServer other = serve(port, path -> path.contains("LoginPost")
                ? "{\"Result\":true,\"ErrorCodeS\":\"0\",\"ErrorMsg\":\"\",\"JSON\":\"[]\"}"
                : "{\"Result\":false,\"ErrorCodeS\":\"103\",\"ErrorMsg\":\"登录已过期\",\"JSON\":\"{}\"}");
        try {
            Recorder late = send(URLs.GET_SELLER_INFO_URL, true, "m", "1");
            // The waiting request must end with onStopped, and the static re-login flag must be
            // back to false.
            waitUntil("the request stopped after the unreadable login reply", () -> late.stopped);
            assertFalse(RESTHttp.isRelogining);
        } finally {
            other.stop(0);
        }
    }
}
