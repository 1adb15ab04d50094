/*
 * Exercises the screens reached from Home's menu: points, ranking, daily sign-in, statistics,
 * notices, deposit and the new-function guide. It also covers MyLinearLayout's drag behaviour and
 * the statistics total. openHome logs in, builds Home into the home field and waits for both the
 * seller name and the Time_Difference preference. The text, open and fragmentView helpers all read
 * that field, so openHome must run first. Several checks feed inputs straight to a WebViewClient
 * or to a fragment's private callBack instead of waiting for the network.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivanix.maiche.dealer.activity.DailyAttendanceActivity;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.MaicheWebActivity;
import com.mivanix.maiche.dealer.activity.NewFunctionActivity;
import com.mivanix.maiche.dealer.activity.PointActivity;
import com.mivanix.maiche.dealer.activity.RankActivity;
import com.mivanix.maiche.dealer.bean.StatisticsBean;
import com.mivanix.maiche.dealer.fragment.StatisticsFragment;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.mivanix.maiche.dealer.view.EPWebView;
import com.mivanix.maiche.dealer.view.MyLinearLayout;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class PointsAndMenuScreensTest extends AppTestCase {

    private HomeActivity home;

    /** Logs in and opens Home, then waits for the seller info and the server time it asks for. */
    private HomeActivity openHome(String mobile) {
        login(mobile, PASSWORD);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // -1 stands for unset, so the wait also covers the server-time request Home sends, not
        // just the name.
        waitUntil("seller info", () -> text(R.id.tv_menu_user_name).equals(server.seller(mobile).getString("RealName"))
                && PreferenceTool.get("Time_Difference", -1L) != -1L);
        return home;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a menu entry and returns the activity Home started, its type taken from the caller.
     */
    private <T extends android.app.Activity> T open(int menuId) {
        home.findViewById(menuId).performClick();
        return next(home);
    }

    private View fragmentView(int id) {
        // The fragment comes from Home's layout by id, so its view exists only after Home has been
        // set up.
        return home.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /** The WebView inside the EPWebView of a web fragment. */
    private static WebView webView(View fragment) {
        ViewGroup ep = fragment.findViewById(R.id.webView);
        return (WebView) ((ViewGroup) ep.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void myPointsShowTotalAndHistoryAndUpdateTheMenuLabel() {
        openHome(MOBILE);
        PointActivity points = open(R.id.tv_menu_user_point);
        ListView history = points.findViewById(R.id.point_detail_listview);
        // The history has six rows, the total is 65, and Home's menu label shows the same 65 once
        // the points screen has loaded.
        waitUntil("points history", () -> history.getAdapter().getCount() == 6);
        assertEquals("65", ((TextView) points.findViewById(R.id.point_total_des)).getText().toString());
        assertEquals("积分 65", text(R.id.tv_menu_user_point));
        points.findViewById(R.id.point_exchange_lay).performClick();
        // Exchange is started for a result, while the rule page is started plainly; each carries
        // its WebViewType in the maicheweb_url extra.
        Intent exchange = shadowOf(points).getNextStartedActivityForResult().intent;
        assertEquals(MaicheWebActivity.WebViewType.POINT_EXCHANGE, exchange.getSerializableExtra("maicheweb_url"));
        points.findViewById(R.id.point_rule).performClick();
        assertEquals(MaicheWebActivity.WebViewType.POINT_RULE, shadowOf(points).getNextStartedActivity().getSerializableExtra("maicheweb_url"));
    }

    @Test
    public void pointsMenuOpensTheConfiguredPointsPage() {
        // Set before Home opens; once the config has been read, the points entry opens the web
        // page with MY_POINT instead of PointActivity.
        server.setConfig("ScoreH5Url", URLs.POINT_EXCHANGE_URL);
        openHome(MOBILE);
        waitUntil("config", () -> !ConfigUtil.getConfig(home, "ScoreH5Url").isEmpty());
        home.findViewById(R.id.tv_menu_user_point).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MaicheWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MaicheWebActivity.WebViewType.MY_POINT, intent.getSerializableExtra("maicheweb_url"));
    }

    @Test
    public void rankingHighlightsMe() {
        openHome(MOBILE);
        RankActivity rank = open(R.id.tv_menu_user_top);
        ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh_user_rank_list)).getRefreshableView();
        // The pull-to-refresh list wraps the adapter with headers, so the wrapped adapter counts
        // only the four ranking rows.
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil("ranking", () -> adapter.getCount() == 4);
        // my row as the list lays it out: the number shows in my own rank view
        View[] mine = new View[1];
        // Searches the rows actually laid out for the one showing the seller's name; if several
        // match, the last one is kept.
        settle("my row", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                mine[0] = visibleText(list.getChildAt(i)).contains("张伟") ? list.getChildAt(i) : mine[0];
            }
            return mine[0] != null;
        });
        TextView myNumber = mine[0].findViewById(R.id.tx_my_rank_num);
        assertTrue(myNumber.isShown());
        assertEquals("3", myNumber.getText().toString());
        assertEquals(View.VISIBLE, mine[0].findViewById(R.id.img_my_logo).getVisibility());
        // Row 0, built fresh from the adapter, hides the logo, so only the seller's own row shows
        // it.
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.img_my_logo).getVisibility());
    }

    /** Calendar cells that carry a signed-day background. */
    private static int signedDays(GridView grid) {
        int n = 0;
        // Counting starts at index 7, so the first seven cells never add to the total; each cell
        // is built fresh through getView.
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_dayName).getBackground() != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void dailySignInAwardsPointsOnceADay() {
        openHome(MOBILE);
        DailyAttendanceActivity attend = open(R.id.tv_menu_attendance);
        GridView grid = attend.findViewById(R.id.gridview);
        // Three signed days before signing in and four after. The popup's +1 takes the server's
        // points from 65 to 66.
        waitUntil("calendar", () -> signedDays(grid) == 3);
        TextView status = attend.findViewById(R.id.txt_todayattendesc);
        assertEquals("今日未签到", status.getText().toString());
        View button = attend.findViewById(R.id.btn_attend);
        button.performClick();
        waitUntil("signed in", () -> !button.isEnabled());
        assertEquals("已签到", status.getText().toString());
        assertEquals(4, signedDays(grid));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("+1", ((TextView) popup.findViewById(R.id.tv_popup_jifen_fen)).getText().toString());
        assertEquals(66, server.points(MOBILE));
        // the server refuses a second sign-in the same day (the button is off, so ask it directly)
        button.performClick();
        // performClick runs the listener even on a disabled view, so the request reaches the
        // server, which refuses it and leaves the points at 66.
        waitUntil("refusal", () -> "今天已经签到过了".equals(lastToast()));
        assertEquals(66, server.points(MOBILE));
    }

    @Test
    public void statisticsDrawChartsOnceAcrossRefreshes() {
        openHome(MOBILE);
        home.findViewById(R.id.tv_menu_statistics).performClick();
        View stats = fragmentView(R.id.fragment_statistics);
        LinearLayout bars = stats.findViewById(R.id.statistics_stackedbar);
        // The first load draws a chart view and a total of 1.
        waitUntil("charts", () -> bars.getChildCount() > 0);
        assertEquals("1", ((TextView) stats.findViewById(R.id.fragment_statistics_total_des)).getText().toString());
        assertTrue(bars.getChildAt(0) instanceof GraphicalView);
        View first = bars.getChildAt(0);
        home.findViewById(R.id.tv_menu_statistics).performClick();
        // After the second click, the wait ends once the first chart has been replaced or a second
        // one added. Each chart container must then hold exactly one child, so the old chart is
        // gone.
        waitUntil("redraw", () -> bars.getChildAt(0) != first || bars.getChildCount() > 1);
        assertEquals(1, bars.getChildCount());
        assertEquals(1, ((ViewGroup) stats.findViewById(R.id.statistics_curve_orders)).getChildCount());
        assertEquals(1, ((ViewGroup) stats.findViewById(R.id.statistics_curve_quoter)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statisticsTotalSkipsAnEmptyMonthAndCountsADecimalOne() throws Exception {
        openHome(MOBILE);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_statistics);
        // The private callBack is fetched by reflection and fed a parsed answer directly. Orders
        // of 3, an empty month and 2.5 show a total of 5, so the empty month adds nothing and the
        // fraction does not reach the label.
        Field callBack = StatisticsFragment.class.getDeclaredField("callBack");
        callBack.setAccessible(true);
        // the answer as the app's parser reads it: one month empty, one a decimal
        StatisticsBean answer = new Gson().fromJson("{\"DataByDay\":[{\"StatTime\":\"2026-10\",\"Orders\":\"3\"},"
                + "{\"StatTime\":\"2026-11\",\"Orders\":\"\"},{\"StatTime\":\"2026-12\",\"Orders\":\"2.5\"}],"
                + "\"FullNum\":[1,2],\"AcceptanceNum\":[0,1]}", StatisticsBean.class);
        ((RESTCallBack<StatisticsBean>) callBack.get(fragment)).onSuccess(answer);
        View stats = fragment.getView();
        assertEquals("5", ((TextView) stats.findViewById(R.id.fragment_statistics_total_des)).getText().toString());
        assertTrue(((ViewGroup) stats.findViewById(R.id.statistics_stackedbar)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void noticesLoadWithCookiesAndClearTheUnreadDot() {
        openHome(MOBILE);
        View dot = home.findViewById(R.id.tv_menu_message_new);
        // The unread dot shows first; the notice page finishing is what hides it.
        waitUntil("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_menu_new_message).performClick();
        WebView web = webView(fragmentView(R.id.fragment_newestmessage));
        assertEquals(URLs.SYSTEM_MSG_URL, shadowOf(web).getLastLoadedUrl());
        // The notice URL's cookies must carry UserTokenKey set to the seller's current server
        // token.
        String cookies = CookieManager.getInstance().getCookie(URLs.SYSTEM_MSG_URL);
        assertTrue(cookies, cookies.contains("UserTokenKey=" + server.currentToken(MOBILE)));
        // Called by hand, since the WebView here does not load pages or fire this callback itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, URLs.SYSTEM_MSG_URL);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aWebPageOpensTheDialerForATelLinkAndKeepsSecureAddresses() {
        openHome(MOBILE);
        home.findViewById(R.id.tv_menu_new_message).performClick();
        View fragment = fragmentView(R.id.fragment_newestmessage);
        WebView web = webView(fragment);
        // A tel link starts ACTION_DIAL from Home with the same number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13900000002");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        // An https address is loaded in the same WebView, as is an address passed straight to
        // EPWebView.loadUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://web.service.example/notice.html");
        assertEquals("https://web.service.example/notice.html", shadowOf(web).getLastLoadedUrl());
        ((EPWebView) fragment.findViewById(R.id.webView)).loadUrl("https://web.service.example/help.html");
        assertEquals("https://web.service.example/help.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Drags the layout with one finger from x to x + dx and lifts it. */
    private static void drag(MyLinearLayout layout, int x, int dx) {
        // Down at x on row 10, a move to x + dx at time 10, and the lift at time 20.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    @Test
    public void aDraggedLayoutSnapsBackToItsWidthAndADragAcrossItClosesIt() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyLinearLayout layout = new MyLinearLayout(activity);
        FrameLayout parent = new FrameLayout(activity);
        // Added with MATCH_PARENT to a parent that fills the activity, so the layout gets a real
        // width once laid out.
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(parent);
        boolean[] closed = {false};
        layout.setOnCloseListener(() -> closed[0] = true);
        settle("the layout", () -> layout.getWidth() > 0);
        int width = layout.getWidth();
        // A 20-pixel drag from x=10 leaves the layout spanning 0 to its full width right away; the
        // wait then lets the static isFling flag clear.
        drag(layout, 10, 20);
        assertEquals(0, layout.getLeft());
        assertEquals(width, layout.getRight());
        settle("the snap back", () -> !MyLinearLayout.isFling);
        // Dragging across the full width from 0 must call the close listener, and the fling must
        // end.
        drag(layout, 0, width);
        settle("the close", () -> closed[0] && !MyLinearLayout.isFling);
    }

    @Test
    public void depositEntryFollowsTheDealerCheckoutType() {
        openHome(MOBILE);
        home.findViewById(R.id.ibtn_home_menu).performClick();
        // The deposit entry shows for MOBILE's dealer and opens the deposit page in its web
        // fragment.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_mydeposit).getVisibility());
        home.findViewById(R.id.tv_menu_mydeposit).performClick();
        assertEquals(URLs.MY_DEPOSIT_URL, shadowOf(webView(fragmentView(R.id.fragment_mydeposit))).getLastLoadedUrl());
    }

    @Test
    public void depositEntryIsHiddenForOtherCheckoutTypes() {
        // This number's dealer uses another checkout type, so the deposit entry stays hidden.
        openHome("13900000003");
        home.findViewById(R.id.ibtn_home_menu).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.layout_mydeposit).getVisibility());
    }

    @Test
    public void firstMenuOpenShowsTheNewFunctionGuideOnce() {
        openHome(MOBILE);
        home.findViewById(R.id.ibtn_home_menu).performClick();
        // The first menu open starts the guide; two more presses start nothing further.
        assertTrue(next(home) instanceof NewFunctionActivity);
        home.findViewById(R.id.ibtn_home_menu).performClick();
        home.findViewById(R.id.ibtn_home_menu).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
