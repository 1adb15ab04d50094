/*
 * Robolectric tests of grabbing and quoting orders. A seller grabs an open order from the grab
 * list, reads the briefing, fills the quotation form, picks a condition and an expiry, confirms,
 * and receives points. Each test drives real activities through AppTestCase's helpers (openHome,
 * login, next, returnResult, waitUntil, settle) against the server replacement, and reads the
 * server's stored order and points back to check what was sent. The private helpers find list rows
 * by the text their adapter binds, open activities with an OrderId extra, and read view texts and
 * field errors.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.activity.LootOrderActivity;
import com.mivanix.maiche.dealer.activity.LootOrderConditionActivity;
import com.mivanix.maiche.dealer.activity.LootOrderConfirmActivity;
import com.mivanix.maiche.dealer.activity.LootOrderDetailActivity;
import com.mivanix.maiche.dealer.activity.LootOrderPrepareActivity;
import com.mivanix.maiche.dealer.activity.QuotationExpiryDateSelectActivity;
import com.mivanix.maiche.dealer.adapter.LootOrderAdapter;
import com.mivanix.maiche.dealer.bean.NewOrderListBean;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.view.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class GrabAndQuoteTest extends AppTestCase {

    /** Starts the app as a user does (splash, login, Home) and waits for my orders. */
    private static HomeActivity home() {
        final HomeActivity home = openHome();
        // Both parts are needed later: Home's list must have bound the pending order's row, and
        // the stored config must hold the condition form with its NeedLoan checkbox.
        settle("my orders and the config", () -> row(home, "黄女士") != null
                && ConfigUtil.getConfig(home, "ConditionFormJsonData").contains("NeedLoan"));
        return home;
    }

    private static ListView list(Activity activity, int id) {
        // The id names the pull-to-refresh wrapper; the rows live in its inner ListView.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The row of the named customer in Home's order list, bound by the list's adapter; null if none. */
    private static View row(HomeActivity home, String name) {
        ListView list = list(home, R.id.pull_refresh_home_order_list);
        // The inner list wraps the adapter together with its header views, so positions in the
        // wrapped adapter count order rows only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position is bound into a fresh view (no convertView), so the text is what the
            // adapter shows for that item whether or not it is on screen.
            View view = adapter.getView(i, null, list);
            if (visibleText(view).startsWith(name)) {
                // Stores the list position, shifted past the header rows, under the whole_layout
                // tag so that tap can click the row the way the list would.
                view.setTag(R.id.whole_layout, i + list.getHeaderViewsCount());
                return view;
            }
        }
        // Returning null lets settle keep polling until the row appears.
        return null;
    }

    private static void tap(HomeActivity home, View row) {
        // Needs a view returned by row, since the position is read from the tag that row stored.
        list(home, R.id.pull_refresh_home_order_list).performItemClick(row, (Integer) row.getTag(R.id.whole_layout), 0);
    }

    /** The shown row of the grab list that holds the name. */
    private static View lootRow(ListView list, String name) {
        // Unlike row, this checks only attached children, so the row has to be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // The failure carries the whole list's visible text, to show what was there instead.
        throw new AssertionError("no row of " + name + " in\n" + visibleText(list));
    }

    private static <T extends Activity> T open(Class<T> type, String orderId) {
        // Starts the activity straight through create, start and resume with the order id as its
        // OrderId extra, skipping Home.
        return Robolectric.buildActivity(type, new Intent().putExtra("OrderId", orderId)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null", so assertions always compare strings.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static LootOrderDetailActivity loaded(final LootOrderDetailActivity detail) {
        // The order's reference price appearing means the order detail has reached the form.
        waitUntil("the quotation form", () -> text(detail, R.id.tv_quotation_refer_price).contains("219,900"));
        return detail;
    }

    @Test
    public void grabAnOpenOrderFromHome() {
        final HomeActivity home = home();
        // The new-customer button on Home opens the grab list.
        home.findViewById(R.id.ibtn_home_new_customer).performClick();
        final LootOrderActivity loot = next(home);
        final ListView orders = list(loot, R.id.pull_refresh_loot_order_list);
        waitUntil("new orders", () -> visibleText(orders).contains("刘先生"));
        String shown = visibleText(orders);
        // Section headings carry counts: two new customers, two missed ones, and a row already
        // quoted.
        assertTrue(shown, shown.contains("2个新客户\n刘先生") && shown.contains("错过了2个客户\n杨先生") && shown.contains("李娜\n已报价"));

        lootRow(orders, "刘先生").findViewById(R.id.item_lootorder_btn).performClick();
        // The grab is answered asynchronously, so the test waits for the briefing to be started
        // rather than for a response.
        waitUntil("the briefing", () -> shadowOf(loot).peekNextStartedActivity() != null);
        // The server now records seller 3001 as the owner of order 10001.
        assertEquals("3001", server.order("10001").getString("_seller"));
        assertEquals(LootOrderPrepareActivity.class, next(loot).getClass());
        // Home's list picks up the grabbed order as waiting for a quotation.
        settle("the grabbed order in my orders", () -> row(home, "刘先生") != null);
        assertTrue(visibleText(row(home, "刘先生")).startsWith("刘先生\n待报价"));
    }

    @Test
    public void grabbingAnOrderNoLongerOpenShowsTheServerMessageAndReloads() {
        login(MOBILE, PASSWORD);
        final LootOrderActivity loot = Robolectric.buildActivity(LootOrderActivity.class).setup().get();
        final ListView orders = list(loot, R.id.pull_refresh_loot_order_list);
        waitUntil("new orders", () -> visibleText(orders).contains("刘先生"));
        // Assigning the order to another seller on the server before the tap makes the grab fail
        // with the server's message.
        server.order("10001").put("_seller", "3002");
        lootRow(orders, "刘先生").findViewById(R.id.item_lootorder_btn).performClick();
        waitUntil("the server's refusal", () -> "手慢了，该订单已被抢走".equals(lastToast()));
        // After the refusal the list reloads without the grabbed order, leaving a single new
        // customer.
        waitUntil("the reloaded list", () -> visibleText(orders).contains("1个新客户\n陈女士"));
        // A refused grab starts no briefing.
        assertNull(shadowOf(loot).getNextStartedActivity());
    }

    @Test
    public void aLeadListRowPastAnEmptySectionIsItsOwnOrder() {
        // A LinkedHashMap keeps sections in insertion order, with the empty missed-orders section
        // in the middle.
        Map<String, List<NewOrderListBean>> sections = new LinkedHashMap<>();
        NewOrderListBean[] orders = new NewOrderListBean[5];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = new NewOrderListBean();
        }
        sections.put("getNewOrderList", Arrays.asList(orders[0], orders[1]));
        sections.put("getMissOrderList", new ArrayList<>());
        sections.put("其他", Arrays.asList(orders[2], orders[3], orders[4]));
        // The adapter is built from the map alone, with a null first argument and no network.
        LootOrderAdapter adapter = new LootOrderAdapter(null, RuntimeEnvironment.getApplication(), sections);
        // The test expects positions 0 to 4 to give the five orders in section order, so position
        // 2 is the first order of the third section and the empty section takes no position.
        for (int i = 0; i < orders.length; i++) {
            assertSame(orders[i], adapter.getItemAtPosition(i));
        }
    }

    @Test
    public void briefingCountsDownToTheQuoteTimeOutAndStartsTheQuotation() {
        login(MOBILE, PASSWORD);
        final LootOrderPrepareActivity prepare = open(LootOrderPrepareActivity.class, "10004");
        // The customer's name appearing means the briefing has loaded.
        waitUntil("the briefing", () -> text(prepare, R.id.loot_order_prepare_name).equals("黄女士"));
        // the seed's quote time-out is 3 hours after the server's start
        String countdown = text(prepare, R.id.loot_order_prepare_countdown_minute);
        // With 180 minutes left at the server's start and some seconds gone since, the minutes
        // shown can be 179 or 178.
        assertTrue(countdown, countdown.matches("剩余17[89]分\\d\\d秒"));
        // The count of dealers that have already quoted comes from the seed order.
        assertEquals("已有3家经销商参与报价", text(prepare, R.id.loot_order_prepare_customers));
        prepare.findViewById(R.id.loot_order_prepare_start_btn).performClick();
        LootOrderDetailActivity detail = next(prepare);
        // The quotation form is opened for the same order id.
        assertEquals("10004", detail.getIntent().getStringExtra("OrderId"));
    }

    @Test
    public void quotationIsSentStoredRewardedAndRemembered() {
        final HomeActivity home = home();
        tap(home, row(home, "黄女士"));
        final LootOrderDetailActivity detail = loaded(next(home));
        // Saving 9,900, replacement subsidy 3,000 and insurance 800 are the amounts the server
        // should store.
        type(detail, R.id.et_quotation_save_amount, "9900");
        type(detail, R.id.et_quotation_replacesub_amount, "3000");
        type(detail, R.id.et_quotation_ins_amount, "800");
        detail.findViewById(1).performClick(); // the stock option "1|库存充足" from config hasStock_desc

        detail.findViewById(R.id.tv_quotation_condition).performClick();
        LootOrderConditionActivity condition = next(detail);
        ((CheckBox) condition.findViewById(R.id.formulation_form).findViewById(R.id.form_check_1)).setChecked(true);
        // Confirming with the first checkbox ticked gives the form its description sentence,
        // handed back by returnResult.
        condition.findViewById(R.id.lootorder_condition_btn).performClick();
        returnResult(detail, condition);
        assertEquals("需在店办理贷款。", text(detail, R.id.tv_quotation_condition));

        detail.findViewById(R.id.btn_quotation_expiry_date_customer_day).performClick();
        QuotationExpiryDateSelectActivity days = next(detail);
        ((NumberPicker) days.findViewById(R.id.numberPicker)).setValue(10);
        // Picking 10 on the number picker and confirming returns the 10-day expiry to the form.
        days.findViewById(R.id.btn_date_select_ok).performClick();
        returnResult(detail, days);
        assertEquals("10天", text(detail, R.id.btn_quotation_expiry_date_customer_day));

        detail.findViewById(R.id.btn_send_quotation).performClick();
        LootOrderConfirmActivity confirm = next(detail);
        String sheet = visibleText(confirm.findViewById(android.R.id.content));
        // The sheet's bare price of 210,000 is the 219,900 reference price less the 9,900 saving.
        assertTrue(sheet, sheet.contains("库存充足") && sheet.contains("裸车价\n210,000元") && sheet.contains("20.50万"));
        // Points are read before sending so the reward can be checked as a difference.
        int points = server.points(MOBILE);
        confirm.findViewById(R.id.lootorder_confirm_btn).performClick();
        // The points popup is recognised by the view that shows the points earned.
        waitUntil("the points popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_jifen_fen) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("+2", ((TextView) popup.findViewById(R.id.tv_popup_jifen_fen)).getText().toString());

        JSONObject order = server.order("10004");
        // The server stored the quotation as sent, with the bare price, the stock choice and the
        // loan condition.
        assertEquals("1", order.getString("QuotationInfo_QuotationStatus"));
        assertEquals("210000", order.getString("QuotationInfo_BarePrice"));
        assertEquals("1", order.getString("QuotationInfo_HasStock"));
        assertTrue(order.getString("QuotationInfo_Condition").contains("NeedLoan"));
        assertEquals(points + 2, server.points(MOBILE));
        // The app keeps the refreshed points total in a preference keyed by the seller id 3001.
        waitUntil("the points refresh", () -> String.valueOf(points + 2).equals(PreferenceTool.get("jf_totalCount_3001", "")));

        popup.findViewById(R.id.btn_popup_jifen_close).performClick();
        // Results are passed back by hand: the confirmation finishes the form, and the form's
        // result lets Home update the row's status.
        returnResult(detail, confirm);
        assertTrue(detail.isFinishing());
        returnResult(home, detail);
        settle("the new status on Home", () -> visibleText(row(home, "黄女士")).startsWith("黄女士\n已报价"));

        // Reopening the form for the same order shows the stored quotation and condition.
        LootOrderDetailActivity again = loaded(open(LootOrderDetailActivity.class, "10004"));
        assertEquals("9900元", text(again, R.id.et_quotation_save_amount));
        assertEquals("需在店办理贷款。", text(again, R.id.tv_quotation_condition));
    }

    @Test
    public void aConditionRuleThatCannotBeCheckedDoesNotPassTheAmount() {
        // The config's single checkbox rule carries an input pattern that does not compile as a
        // Java regular expression.
        server.setConfig("ConditionFormJsonData", "[{\"ControlType\": 1, \"ControlConfig\": {\"CheckboxName\": \"NeedInsurance\", "
                + "\"CheckboxLabel\": \"需在店投保\", \"InputName\": \"InsuranceAmount\", \"InputLabel\": \"元\", \"InputTip\": \"请输入保险金额\", "
                + "\"DescribeResult\": \"需在店投保，保险金额不低于{InsuranceAmount}元\", "
                + "\"InputDataRule\": [{\"Rule\": {\"Java\": \"^[0-9]{1,6$\"}, \"Msg\": \"请输入正确的保险金额\"}]}}]");
        final HomeActivity home = openHome();
        // Waits until the replaced config has reached the app before the condition screen reads
        // it.
        settle("the config", () -> ConfigUtil.getConfig(home, "ConditionFormJsonData").contains("InsuranceAmount"));
        LootOrderConditionActivity condition = Robolectric.buildActivity(LootOrderConditionActivity.class).setup().get();
        ((CheckBox) condition.findViewById(R.id.form_check_1)).setChecked(true);
        type(condition, R.id.form_edit_1, "800");
        condition.findViewById(R.id.lootorder_condition_btn).performClick();
        // The screen stays open instead of passing the amount on.
        assertFalse(condition.isFinishing());
    }

    @Test
    public void quotationChecksStopTheSend() {
        login(MOBILE, PASSWORD);
        LootOrderDetailActivity detail = loaded(open(LootOrderDetailActivity.class, "10004"));
        type(detail, R.id.et_quotation_save_amount, "9900");
        type(detail, R.id.et_quotation_replacesub_amount, "3000");
        // An amount written in Chinese numerals fails the insurance check and sets the field's
        // error.
        type(detail, R.id.et_quotation_ins_amount, "八百");
        detail.findViewById(R.id.btn_send_quotation).performClick();
        assertEquals("商业保险金额不正确", error(detail, R.id.et_quotation_ins_amount));

        type(detail, R.id.et_quotation_ins_amount, "800");
        detail.findViewById(R.id.btn_send_quotation).performClick();
        // With valid amounts, the next check to fail is the missing expiry.
        assertEquals("请选择报价有效期", error(detail, R.id.tv_quotation_expiry_date));

        detail.findViewById(R.id.btn_quotation_expiry_date_7_day).performClick();
        // A saving of 300,000 exceeds the 219,900 guide price.
        type(detail, R.id.et_quotation_save_amount, "300000");
        detail.findViewById(R.id.btn_send_quotation).performClick();
        assertEquals("优惠金额不能大于厂商指导价", error(detail, R.id.et_quotation_save_amount));
        // None of the failed sends started the confirmation screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void feeEditedAfterTheOrderFailedToLoadSumsWithoutTheBarePrice() {
        login(MOBILE, PASSWORD);
        // With the server stopped the order cannot load, and the app shows a dialog.
        server.stop();
        LootOrderDetailActivity detail = open(LootOrderDetailActivity.class, "10004");
        waitUntil("the load failure", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        EditText fee = detail.findViewById(R.id.et_quotation_license_fee);
        fee.setText("500");
        // Losing focus is what reformats the fee and recomputes the total; the listener is called
        // directly because nothing takes real focus here.
        fee.getOnFocusChangeListener().onFocusChange(fee, false);
        assertEquals("500元", text(detail, R.id.et_quotation_license_fee));
        // The total equals the fee alone, since no bare price was loaded.
        assertEquals("500元", text(detail, R.id.tv_quotation_total_amount));
    }
}
