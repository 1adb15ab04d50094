/*
 * Robolectric tests of Home's customer order list, held by CustomerFragment, and the screens it
 * opens: the first sync, status filters, pull-to-refresh, search, the detail fragment, calling and
 * texting the customer, remarks, the quotation view, badges, sold-car popups and pushes. Each test
 * first runs openMyOrders, which goes through the splash and login to Home, stores it in the home
 * field and waits for the first sync. The row helpers then read the list through its wrapped
 * adapter. Server state is changed through the server replacement before a pull-down, so that the
 * refresh brings the change in.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.activity.OrderListActivity;
import com.mivanix.maiche.dealer.activity.UserLevelListActivity;
import com.mivanix.maiche.dealer.bean.TopMessageBean;
import com.mivanix.maiche.dealer.fragment.CustomerDetailFragment;
import com.mivanix.maiche.dealer.fragment.CustomerFragment;
import com.mivanix.maiche.dealer.fragment.LootOrderSubmitFragment;
import com.mivanix.maiche.dealer.impl.OrderImpl;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.ConstantsDatas;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.SyncOrdersList;
import com.mivanix.maiche.dealer.utils.Tool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Issue 4: Home's customer orders (CustomerFragment and what it opens) against the server replacement. */
public class HomeOrdersTest extends AppTestCase {

    /**
     * Set by openMyOrders; every helper below reads it, so that call must come first.
     */
    private HomeActivity home;

    /** Starts the app as a user does (splash, login as the first seller, Home) and waits for the first sync. */
    private void openMyOrders() {
        home = openHome();
        // Both conditions are needed: the sync must have ended and at least one row must be bound.
        settle("my orders", () -> !SyncOrdersList.isLoading() && !rows().isEmpty());
    }

    private ListView list() {
        return ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_home_order_list)).getRefreshableView();
    }

    /** The visible text of every order row the list's adapter holds, one row after another. */
    private String rows() {
        // The wrapped adapter skips the list's header rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The "--\n" separator lets tests split the text into rows, so a split length of 1
            // means exactly one row.
            sb.append(visibleText(adapter.getView(i, null, list()))).append("--\n");
        }
        return sb.toString();
    }

    /** Pulls the list down to refresh: the list hands the finished gesture to its listener, the fragment. */
    private void pullDown() {
        // Calls the fragment's refresh handler directly rather than dragging the list.
        PullToRefreshListView ptr = home.findViewById(R.id.pull_refresh_home_order_list);
        ((CustomerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_customer)).onPullDownToRefresh(ptr);
    }

    private int rowIndex(String name) {
        ListAdapter adapter = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        // Indexes are positions in the wrapped adapter, without header rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (visibleText(adapter.getView(i, null, list())).startsWith(name)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The row view of the named customer, bound by the list's own adapter. */
    private View row(String name) {
        // Binds a fresh view for the row, as the adapter would for a new row.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getView(rowIndex(name), null, list());
    }

    /** Taps the named customer's row as the user does; returns what it opened over Home. */
    private Fragment tapRow(String name) {
        int index = rowIndex(name);
        // performItemClick takes the list's own position, so the header count is added to the
        // adapter index.
        list().performItemClick(row(name), index + list().getHeaderViewsCount(), 0);
        // Waits until the fragment on top of Tool's stack has created its view.
        settle("the tapped screen", () -> Tool.getTopFragment() != null && Tool.getTopFragment().getView() != null);
        return Tool.getTopFragment();
    }

    @Test
    public void syncShowsMyOrdersWithTheirStatusAndTheDropDownFilters() {
        openMyOrders();
        String all = rows();
        // Each row begins with the customer and the status the app derives for that order.
        assertTrue(all, all.contains("黄女士\n待报价"));
        assertTrue(all, all.contains("周先生\n已报价"));
        assertTrue(all, all.contains("吴女士\n已被客户选中"));
        assertTrue(all, all.contains("郑先生\n交易成功"));
        assertTrue(all, all.contains("孙女士\n订单关闭"));
        // The open order that has not been grabbed is not among my orders.
        assertFalse(all, all.contains("刘先生"));
        // Tapping the title opens the status drop-down, and the pending entry filters the list.
        home.findViewById(R.id.tv_title).performClick();
        home.findViewById(R.id.tv_customer_order_type_daibaojia).performClick();
        // Only the pending order remains, and the title takes the filter's name.
        settle("the pending filter", () -> rows().startsWith("黄女士\n") && rows().split("--\n").length == 1);
        assertEquals("待报价", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pullToRefreshFetchesWhatChangedAndDropsDeletedOrders() {
        openMyOrders();
        // The customer selects order 10005, and order 10004's full time-out is set in the past.
        server.customerSelects("10005");
        server.order("10004").put("QuotationInfo_FullTimeOut", "2000/01/01 00:00:00");
        pullDown();
        settle("the refreshed list", () -> rows().contains("周先生\n已被客户选中"));
        // The order whose time-out passed is gone after the refresh.
        assertFalse(rows().contains("黄女士"));
    }

    @Test
    public void aSyncLoopsWhileTheServerHasMoreOrders() {
        String id = null;
        // Adds 55 finished, paid orders for seller 3001 on the server, so the test expects the
        // sync to keep fetching until the last of them is stored.
        for (int i = 0; i < 55; i++) {
            id = server.addLead("2001", "5001", "101");
            server.order(id).put("_seller", "3001");
            server.order(id).put("Order_Status", "5");
            server.order(id).put("QuotationInfo_QuotationStatus", "2");
            server.order(id).put("PayOrder_PayStatus", "3");
        }
        String last = id;
        openMyOrders();
        // The last order added was saved to the local order store.
        assertNotNull(OrderImpl.getInstance(home).getOrderInfo(last));
        assertTrue(rows().contains("刘先生\n交易成功"));
    }

    @Test
    public void searchByMobileShowsOnlyThatCustomerAndCancelRestoresTheList() {
        openMyOrders();
        home.findViewById(R.id.tv_title).performClick();
        home.findViewById(R.id.layout_customer_order_type_search).performClick();
        ((EditText) home.findViewById(R.id.et_home_search_mobile)).setText("13811110006");
        home.findViewById(R.id.ibtn_home_search).performClick();
        settle("the search result", () -> rows().startsWith("吴女士\n") && rows().split("--\n").length == 1);
        // Cancelling the search brings back the whole list.
        home.findViewById(R.id.tv_home_search_cancel).performClick();
        settle("the whole list", () -> rows().contains("黄女士") && rows().contains("孙女士"));
    }

    @Test
    public void aRowOpensItsDetailWhichMarksItsMessageReadAndBackClosesIt() {
        openMyOrders();
        // The row first shows the unread order message.
        settle("the order message", () -> visibleText(row("吴女士")).contains("客户已选中您的报价，请尽快联系客户"));
        Fragment detail = tapRow("吴女士");
        assertTrue(detail instanceof CustomerDetailFragment);
        settle("the server's detail", () -> visibleText(detail.getView()).contains("客户选中了您的报价"));
        String text = visibleText(detail.getView());
        assertTrue(text, text.contains("探岳 2024款 330TSI 两驱豪华型"));
        assertTrue(text, text.contains("客户计划本周六到店提车，需提前备好白色现车"));
        // Back closes the detail, the row drops the message it marked read, and no fragment is
        // left on the stack.
        home.onBackPressed();
        settle("the detail closed", () -> !detail.isAdded() && !visibleText(row("吴女士")).contains("请尽快联系客户"));
        assertNull(Tool.getTopFragment());
    }

    @Test
    public void aRecycledRowShowsItsNewOrdersAmountsAndCallButtons() {
        // Order 10005 is stripped of its phone number and its saving amount.
        server.order("10005").put("User_PhoneNumber", "");
        server.order("10005").put("QuotationInfo_SaveAmount", "");
        openMyOrders();
        ListAdapter adapter = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        // Binds order 10005 into a view first bound for another order, so anything the adapter
        // failed to reset would show; the special-rate cell must be empty.
        View recycled = adapter.getView(rowIndex("周先生"), adapter.getView(rowIndex("吴女士"), null, list()), list());
        assertEquals("", ((TextView) recycled.findViewById(R.id.tv_order_item_special_rate)).getText().toString());
        // Binding the first customer back into the same view shows its phone and message buttons
        // again.
        recycled = adapter.getView(rowIndex("吴女士"), recycled, list());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.layout_order_item_phone_msg).getVisibility());
    }

    @Test
    public void theRowAndTheDetailCallAndTextTheCustomer() {
        openMyOrders();
        // Waits until the seller's details and the SMS template, whose %7$s slot takes the
        // seller's name, have arrived.
        settle("seller info and the SMS template", () -> "张伟".equals(PreferenceTool.get("SellerRealName"))
                && "北京市朝阳区东四环中路88号".equals(PreferenceTool.get("DealerAddress"))
                && ConfigUtil.getConfig(home, "sendadd2usersms_android").contains("销售顾问%7$s"));
        View row = row("吴女士");
        row.findViewById(R.id.tv_order_item_customer_phone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13811110006", call.getDataString());
        row.findViewById(R.id.tv_order_item_customer_message).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("smsto:13811110006", sms.getDataString());
        // The body fills the template with the customer, the quoted price, the car, the dealer,
        // the seller, the seller's mobile and the address.
        assertEquals("吴女士，您好！感谢您选择我店报价为199,800元的探岳330TSI 两驱豪华型，欢迎您到店试驾，北京华通汽车销售服务有限公司"
                + "销售顾问张伟，电话：13900000001，地址：北京市朝阳区东四环中路88号。", sms.getStringExtra("sms_body"));
        Fragment detail = tapRow("吴女士");
        detail.getView().findViewById(R.id.tv_customer_detail_phone).performClick();
        // The detail's own buttons dial the same number and send the same body.
        assertEquals("tel:13811110006", shadowOf(home).getNextStartedActivity().getDataString());
        detail.getView().findViewById(R.id.tv_customer_detail_message).performClick();
        assertEquals(sms.getStringExtra("sms_body"), shadowOf(home).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void remarksListAndSendRefreshTheOpenDetailAndAnEmptyOneIsRefused() {
        openMyOrders();
        Fragment detail = tapRow("吴女士");
        detail.getView().findViewById(R.id.layout_customer_remark).performClick();
        UserLevelListActivity remarks = next(home);
        ListView list = remarks.findViewById(R.id.pull_refresh_customer_remark_list);
        // The order starts with one remark.
        settle("the remarks", () -> list.getAdapter().getCount() == 1);
        remarks.findViewById(R.id.ibtn_add_new).performClick();
        // Sending with no text is refused with a toast and adds nothing.
        assertEquals("请输入备注内容", lastToast());
        ((EditText) remarks.findViewById(R.id.et_remark)).setText("客户改约下周一到店");
        remarks.findViewById(R.id.ibtn_add_new).performClick();
        // Sending a remark adds a second row.
        settle("the sent remark", () -> list.getAdapter().getCount() == 2);
        assertEquals("用户备注发送成功", lastToast());
        assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("客户改约下周一到店"));
        // the first row's item is the remark that row shows
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("客户改约下周一到店"));
        // The open detail also shows the new remark.
        settle("the refreshed detail", () -> visibleText(detail.getView()).contains("客户改约下周一到店"));
    }

    @Test
    public void thePriceButtonShowsMyQuotation() {
        openMyOrders();
        Fragment detail = tapRow("周先生");
        // The price button puts the quotation fragment on top.
        detail.getView().findViewById(R.id.ibtn_customer_detail_price).performClick();
        settle("the quotation", () -> Tool.getTopFragment() instanceof LootOrderSubmitFragment
                && Tool.getTopFragment().getView() != null);
        String text = visibleText(Tool.getTopFragment().getView());
        // The quotation shows the stored amounts.
        assertTrue(text, text.contains("138,000") && text.contains("152,600"));
        // no deposit is paid, so the order's source shows in the deposit's cell
        assertTrue(text, text.contains("\nAPP\n"));
    }

    @Test
    public void homeShowsTheNewOrderBadgeTopMessagesAndTheUnreadNoticeDot() {
        // Queues a top message for the seller before Home opens.
        server.addTopMessage(MOBILE, "1", "系统将于今晚22点维护");
        openMyOrders();
        // The top message is shown as a toast, and the unread-notice dot becomes visible.
        settle("the top message and the unread dot", () -> "系统将于今晚22点维护".equals(lastToast())
                && home.findViewById(R.id.tv_menu_message_new).getVisibility() == View.VISIBLE);
        pullDown();
        // The badge sits in the parent of the new-customer layout.
        View newOrders = (View) home.findViewById(R.id.layout_home_new_customer).getParent();
        // The badge counts the two new orders.
        settle("the new-order badge", () -> visibleText(newOrders).trim().equals("2"));
    }

    @Test
    public void aSoldCarPopsUpAndClosingItMarksTheMessageRead() {
        openMyOrders();
        // The customer pays the deposit for order 10006, which the next refresh brings in as a
        // sold-car popup.
        server.customerPays("10006");
        pullDown();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        settle("the popup", () -> app.getLatestPopupWindow() != null);
        PopupWindow popup = app.getLatestPopupWindow();
        String text = visibleText(popup.getContentView());
        assertTrue(text, text.startsWith("收到吴女士的买车订金\n订金金额：\n220650元"));
        assertTrue(text, text.contains("成功卖出1台车"));
        popup.getContentView().findViewById(R.id.btn_success_close).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup marks its message read, leaving no messages.
        settle("the read message", () -> ConstantsDatas.messages != null && ConstantsDatas.messages.length == 0);
        PopupWindow last = app.getLatestPopupWindow();
        // The current array is kept so the wait below can see that a later refresh replaced it.
        Object before = ConstantsDatas.messages;
        pullDown();
        settle("the list again", () -> !SyncOrdersList.isLoading() && ConstantsDatas.messages != before && rows().contains("吴女士\n交易成功"));
        // The second refresh brings no new popup, because the message was already read.
        assertSame(last, app.getLatestPopupWindow());
    }

    @Test
    public void aTopMessageHeldBackBySoldCarPopupsIsShownOnce() {
        String top = "系统将于今晚22点维护";
        openMyOrders();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        server.customerPays("10006");
        pullDown();
        settle("the first popup", () -> app.getLatestPopupWindow() != null);
        PopupWindow first = app.getLatestPopupWindow();
        // a message fetch brings a top message while the popup is up: it waits for the popup
        TopMessageBean message = new TopMessageBean();
        message.setActionId("1");
        message.setMsg(top);
        // Delivers a top message directly, as a message fetch would, while the popup is still
        // showing.
        home.showMessages(new TopMessageBean[] {message});
        // Nothing is shown while the popup is up.
        assertEquals(0, toasts(app, top));
        first.getContentView().findViewById(R.id.btn_success_close).performClick();
        // Closing the popup shows the held message exactly once.
        assertEquals(1, toasts(app, top));

        server.customerSelects("10005");
        server.customerPays("10005");
        pullDown();
        settle("the second popup", () -> app.getLatestPopupWindow() != first);
        app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_success_close).performClick();
        // Closing a second popup does not show the message again.
        assertEquals(1, toasts(app, top));
    }

    /**
     * Counts only toasts with the app's own view whose visible text equals the given text.
     */
    private static int toasts(ShadowApplication app, String text) {
        int n = 0;
        for (Toast toast : app.getShownToasts()) {
            if (toast.getView() != null && visibleText(toast.getView()).trim().equals(text)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aPushWhileADetailIsOpenOffersTheOrderListScreen() {
        openMyOrders();
        tapRow("吴女士");
        // A push arriving while the detail is open raises a dialog offering the order list.
        home.goToOrderList("您有订单状态更新");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, which starts the order list screen.
        shadowOf(Looper.getMainLooper()).idle();
        OrderListActivity orders = next(home);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_home_order_list)).getRefreshableView();
        // The order list shows five orders.
        settle("the order list", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5);
    }
}
