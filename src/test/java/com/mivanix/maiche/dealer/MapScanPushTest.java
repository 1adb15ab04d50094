/*
 * Robolectric tests cover the customer map, QR scanning, push messages and offline handling, each
 * after logging in against the test server reached through server. home() logs in, launches, and
 * waits until a known customer's order is in Home's list; openMap and tapMarker then drive the
 * Baidu MapView through menu clicks and synthetic touches and read the marker popup's text. Scans
 * feed bitmaps made by QRCodeWriter into CameraDevice.setFrame, and pushes are broadcast as JPush
 * message intents, with the main looper idled so receivers run. Results are read through
 * Robolectric shadows: toasts, alert dialogs, popup windows, notifications and started intents.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.activity.CaptureActivity;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LootOrderActivity;
import com.mivanix.maiche.dealer.activity.UserMapActivity;
import com.mivanix.maiche.dealer.bean.MapTagBean;
import com.mivanix.maiche.dealer.impl.MapTagImpl;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.BaiduMapMarkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import device.CameraDevice;

public class MapScanPushTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and opens the home screen from the launcher, once my orders are in the list. */
    private static HomeActivity home() {
        // Home is returned only once a known customer shows in its list, so later steps find the
        // orders already loaded.
        login(MOBILE, PASSWORD);
        final HomeActivity home = next(launch());
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_home_order_list)).getRefreshableView();
        settle("my orders", () -> visibleText(list).contains("吴女士"));
        return home;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ItemizedOverlay<?> markers(MapView map) {
        // Returns the first ItemizedOverlay on the map, or null while none has been added;
        // openMap's wait and the offline test rely on that null.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof ItemizedOverlay) {
                return (ItemizedOverlay<?>) overlay;
            }
        }
        return null;
    }

    /** Taps the marker of the named customer as a finger would, and returns the popup's text. */
    private static String tapMarker(MapView map, String name) {
        // Markers are matched by title, and the first one with this name is tapped.
        ItemizedOverlay<?> layer = markers(map);
        for (int i = 0; i < layer.size(); i++) {
            if (name.equals(layer.getItem(i).getTitle())) {
                // Turns the marker's geographic point into screen pixels under the map's current
                // projection.
                Point p = map.getProjection().toPixels(layer.getItem(i).getPoint(), null);
                long now = SystemClock.uptimeMillis();
                // Down and up at the same time and place, two pixels above the projected point,
                // make a tap rather than a drag.
                map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
                // Gives the map a second of looper time to handle the tap and show its popup.
                idleFor(1000);
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                // the popup keeps its layout's 220dp width, so names and cars are not cut
                assertTrue("popup width " + popup.getWidth(), popup.getWidth() >= 220 * map.getResources().getDisplayMetrics().density);
                return visibleText(popup.getContentView());
            }
        }
        // Reached when no marker has this title; opening a map that has none fails earlier, in
        // markers(map).size().
        throw new AssertionError("no marker for " + name);
    }

    private static void push(String message, String actionId) {
        // This is the action the app's JPush receiver listens for; the category and package are
        // the app's own, so the broadcast goes only to this app.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app().getPackageName());
        intent.setPackage(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // The extra is a small JSON object whose MsgActionId selects what the app does with the
        // message.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"MsgActionId\":\"" + actionId + "\"}");
        app().sendBroadcast(intent);
        // Idling here lets the receiver run before push returns, so the caller can check its
        // dialog or notification at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every toast shown so far (a later server-error toast may cover the scan's). */
    private static String shownToasts() {
        // Joins the text of all toasts shown so far, so a toast that a later one replaced is still
        // counted; the scan tests count matches by splitting this text.
        StringBuilder sb = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            sb.append(visibleText(toast.getView()));
        }
        return sb.toString();
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Each dark module of the 200 by 200 matrix becomes a black pixel and every other pixel
        // white, giving a frame the scanner can read.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Opens the customer map from Home's menu and waits for its markers. */
    private static MapView openMap(HomeActivity home, int markers) {
        // The menu button opens the side menu, whose map item then shows the map inside Home,
        // where bmapView is looked up.
        home.findViewById(R.id.ibtn_home_menu).performClick();
        home.findViewById(R.id.tv_user_map).performClick();
        MapView map = home.findViewById(R.id.bmapView);
        // Waits until the overlay exists and holds exactly the expected number of markers.
        settle("the markers", () -> markers(map) != null && markers(map).size() == markers);
        return map;
    }

    @Test
    public void customerMapShowsMyCustomersInsideItAndATappedMarkersPopup() {
        // the second seller has grabbed 刘先生 beside 杨先生: two customers far apart east to west, near north to south
        server.order("10001").put("_seller", "3002");
        login("13900000002", PASSWORD);
        // The second seller's map must show exactly two markers.
        MapView map = openMap(next(launch()), 2);
        ItemizedOverlay<?> layer = markers(map);
        for (int i = 0; i < layer.size(); i++) {
            // Every marker must project inside the map's bounds, so the zoom fits customers that
            // lie far apart.
            Point p = map.getProjection().toPixels(layer.getItem(i).getPoint(), null);
            assertTrue(layer.getItem(i).getTitle() + " at " + p, p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
        }
        String popup = tapMarker(map, "刘先生");
        // The popup lists name, mobile and car, one per line.
        assertTrue(popup, popup.contains("刘先生\n13811110001\n速腾 1.4TSI 自动舒适型"));
    }

    @Test
    public void aStoredCustomerWithoutCarsShowsNoneOfTheLastTappedOnesCars() {
        HomeActivity home = home();
        // A customer is stored locally with no car names and an old update time, so it appears on
        // the map as a sixth marker beside the five synced ones.
        MapTagBean mark = new MapTagBean();
        mark.setUserId("5009");
        mark.setName("马先生");
        mark.setMobile("13811110009");
        mark.setGeoPoint(116.4450, 39.8990);
        mark.setDealerUserId(PreferenceTool.get("AccountId", "-1"));
        mark.setOrderCarNames(new String[0]);
        mark.setLastUpdateTime("2000/01/01 00:00:00");
        MapTagImpl.getInstance(app()).addMapTag(mark);
        MapView map = openMap(home, 6);
        // A customer with cars is tapped first, so the next popup could show leftover car lines.
        assertTrue(tapMarker(map, "吴女士").contains("探岳 330TSI 两驱豪华型"));
        // The stored customer's popup must hold only name and mobile, ending in a newline, with no
        // car line.
        assertEquals("马先生\n13811110009\n", tapMarker(map, "马先生"));
    }

    @Test
    public void aCustomersNewOrderReachesTheMapAtTheNextSync() {
        HomeActivity home = home();
        MapView map = openMap(home, 5);
        // A new order for a customer already on the map is assigned to seller 3001 after the map
        // was first opened.
        String orderId = server.addLead("2001", "5006", "101");
        server.order(orderId).put("_seller", "3001");
        home.findViewById(R.id.ibtn_home_menu).performClick();
        // Leaving for the customer list and opening the map again starts the next sync.
        home.findViewById(R.id.tv_menu_customer).performClick();
        openMap(home, 5);
        // Waits until that customer's stored tag under seller 3001 lists two cars, then taps on
        // the map view found earlier.
        settle("the synced order", () -> MapTagImpl.getInstance(app()).getUserMapTag("5006", "3001").getOrderCarNames().length == 2);
        String popup = tapMarker(map, "吴女士");
        assertTrue(popup, popup.contains("探岳 330TSI 两驱豪华型") && popup.contains("速腾 1.4TSI 自动舒适型"));
    }

    @Test
    public void aMarkFragmentMadeWithItsTagsSetsUpItsMapWhenShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment gets an empty tag map, and its MapView exists only once the fragment's view
        // is created, hence the wait.
        BaiduMapMarkFragment fragment = new BaiduMapMarkFragment(activity, new HashMap<String, MapTagBean>());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        waitUntil("the map", () -> fragment.getMapView() != null);
        MapView map = fragment.getMapView();
        // The map's center pixel, converted back, must equal these fixed E6 coordinates exactly.
        GeoPoint center = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
        assertEquals(39933859, center.getLatitudeE6());
        assertEquals(116400191, center.getLongitudeE6());
    }

    @Test
    public void detailMapButtonShowsThatCustomerAlone() {
        HomeActivity home = home();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_home_order_list)).getRefreshableView();
        // Clicks the list row showing the customer at its adapter position, which opens that
        // order's detail.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (visibleText(row).contains("吴女士")) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                break;
            }
        }
        settle("the map button", () -> home.findViewById(R.id.ibtn_map) != null && home.findViewById(R.id.ibtn_map).isShown());
        home.findViewById(R.id.ibtn_map).performClick();
        UserMapActivity mapActivity = next(home);
        // Gives the map activity 600 ms of looper time to lay out its markers.
        idleFor(600);
        MapView map = mapActivity.findViewById(R.id.bmapView);
        // The detail's map must show this one customer only.
        assertEquals(1, markers(map).size());
        String popup = tapMarker(map, "吴女士");
        assertTrue(popup, popup.contains("13811110006"));
    }

    @Test
    public void scanOpensMyOrdersDetailAndRejectsOthers() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_menu_scan).performClick();
        CaptureActivity capture = next(home);
        // An order that is not this seller's must give the invalid-code toast and no detail.
        CameraDevice.setFrame(qrCode("10001"));
        settle("the invalid toast", () -> shownToasts().contains("无效的二维码\n"));
        // Then one of this seller's own orders must open its detail inside the capture screen.
        CameraDevice.setFrame(qrCode("10006"));
        settle("the detail", () -> capture.findViewById(R.id.tv_customer_detail_title) != null);
        assertEquals("吴女士", ((TextView) capture.findViewById(R.id.tv_customer_detail_title)).getText().toString());
        // Back from the detail must close the capture screen.
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scanOfAWebLinkOrAWordShowsInvalidOnceAndSendsNothing() throws Exception {
        HomeActivity home = home();
        String token = server.currentToken(MOBILE);
        home.findViewById(R.id.tv_menu_scan).performClick();
        CaptureActivity capture = next(home);
        String[] codes = {"https://shop.example/car?id=10006#top", "hello"};
        for (int i = 0; i < codes.length; i++) {
            // Copied into an effectively final variable so the lambda can use it; each code must
            // add one more invalid toast.
            int shown = i + 1;
            CameraDevice.setFrame(qrCode(codes[i]));
            // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the number
            // of matches: "a无效的二维码b无效的二维码" splits into three parts, giving 2.
            settle("the invalid toast", () -> shownToasts().split("无效的二维码", -1).length - 1 >= shown);
        }
        // After three more seconds there must still be exactly two toasts, so no frame was
        // reported twice.
        idleFor(3000);
        assertEquals(2, shownToasts().split("无效的二维码", -1).length - 1);
        assertNull(capture.findViewById(R.id.tv_customer_detail_title));
        // The server still holds the same token for MOBILE, so scanning started no new login.
        assertEquals(token, server.currentToken(MOBILE));
    }

    @Test
    public void pushInTheForegroundAsksToOpenTheNewLeadsOrTheOrders() {
        HomeActivity home = home();
        // In the foreground a push shows a dialog with its message; for action id 1 its positive
        // button starts LootOrderActivity.
        push("您有新的线索", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有新的线索", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LootOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Action id 6 also shows its own dialog with its own message.
        push("客户已支付订金", "6");
        assertEquals("客户已支付订金", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps a notification: the splash it opens leads to Home, which is returned. */
    private static HomeActivity open(Notification notification) {
        // The tap's saved intent must open the splash, and next(…) returns the Home that the
        // splash starts.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ADActivity.class.getName(), tap.getComponent().getClassName());
        return next(Robolectric.buildActivity(ADActivity.class, tap).setup().get());
    }

    @Test
    public void pushesInTheBackgroundNotifyAndEachTapOpensItsOwnScreen() {
        login(MOBILE, PASSWORD);
        // A faked process list marks the app's process as in the background, so the pushes become
        // notifications instead of dialogs.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push("您有新的线索", "1");
        // Looper time between the pushes lets each one be handled on its own.
        idleFor(1000);
        push("客户已支付订金", "6");
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The two notifications are told apart by their text, since their order in the list is not
        // relied on.
        Notification lead = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("您有新的线索") ? shown.get(0) : shown.get(1);
        Notification paid = lead == shown.get(0) ? shown.get(1) : shown.get(0);
        // Tapping the lead notification ends with Home starting LootOrderActivity, while tapping
        // the payment one leaves Home with nothing more to start.
        assertEquals(LootOrderActivity.class.getName(), shadowOf(open(lead)).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(open(paid)).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkARequestShowsTheDialogAndSendsNothing() {
        HomeActivity home = home();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must bring the app's network type to
        // 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Tool.netWorkType);
        home.findViewById(R.id.ibtn_home_menu).performClick();
        home.findViewById(R.id.tv_user_map).performClick();
        // Opening the map now must show the no-network dialog and add no markers.
        idleFor(2000);
        assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(markers((MapView) home.findViewById(R.id.bmapView)));
    }
}
