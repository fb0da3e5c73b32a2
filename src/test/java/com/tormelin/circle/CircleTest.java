/*
 * Runs the circle screens under Robolectric, each built straight from an intent, against a
 * ContentServer started and stopped around every test. The session id set through AppUtils picks
 * which account the server answers for: an account with friends, a new account, or no sign-in.
 * Because responses arrive on the main looper later, waitFor polls for a visible sign that they
 * have been applied, such as a filled balance, a toast or a set adapter. The exchange helper
 * drives the account's popup. Web pages are checked by the URL their WebView recorded and by
 * fetching that URL directly.
 */
package com.tormelin.circle;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.lanriza.ulreader.wxapi.WXPayEntryActivity;
import com.tormelin.common.view.WebGroup;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The circle's screens, each started by intent, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Same polling as in the other tests: at most 300 rounds of a 10 ms sleep followed by idling
     * the main looper, returning silently on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Fetches the page over a plain URL stream and decodes it as UTF-8. Robolectric's WebView only
     * records the URL, so this is how the page content is checked.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Row 0 of each table is its header row, so friend rows start at index 1.
     */
    private static String cell(TableLayout table, int row, int id) {
        return text(((TableRow) table.getChildAt(row)).findViewById(id));
    }

    private static CircleAccountActivity account() throws InterruptedException {
        CircleAccountActivity account = Robolectric.buildActivity(CircleAccountActivity.class).setup().get();
        // A non-empty commission field is the sign that the account response has been applied.
        waitFor(() -> !text(account, R.id.brokerage_num).isEmpty());
        return account;
    }

    /** Opens the exchange popup, picks the amount at index and taps the exchange button. */
    private static void exchange(CircleAccountActivity account, int index) throws InterruptedException {
        // The reset keeps a toast from an earlier step from being taken as this exchange's result,
        // because the wait at the end ends on any toast.
        ShadowToast.reset();
        account.findViewById(R.id.rl_yongjin_cz).performClick();
        assertTrue(account.popupWindow.isShowing());
        ListView amounts = (ListView) account.popupWindow.getContentView().findViewById(R.id.lv_dui);
        amounts.performItemClick(null, index, index);
        account.popupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void accountShowsTheBalancesAndBothFriendTables() throws Exception {
        AppUtils.setSessionId("session-reader01");
        CircleAccountActivity account = account();

        assertEquals("30", text(account, R.id.brokerage_num));
        assertEquals("80", text(account, R.id.historymoney));
        assertEquals("50", text(account, R.id.already_num));
        TableLayout level1 = (TableLayout) account.findViewById(R.id.tl_circlr_1);
        TableLayout level2 = (TableLayout) account.findViewById(R.id.tl_circlr_2);
        assertEquals(3, level1.getChildCount());
        assertEquals("Friend", cell(level1, 0, R.id.name));
        assertEquals("Lily", cell(level1, 1, R.id.name));
        assertEquals("36.00", cell(level1, 1, R.id.all));
        assertEquals("Tom", cell(level1, 2, R.id.name));
        assertEquals(2, level2.getChildCount());
        assertEquals("Ann", cell(level2, 1, R.id.name));
        assertEquals(View.GONE, account.findViewById(R.id.not_circle_1).getVisibility());

        account.findViewById(R.id.rl_yongjin_cz).performClick();
        ListView amounts = (ListView) account.popupWindow.getContentView().findViewById(R.id.lv_dui);
        // The row is built straight from the adapter, so its text can be read without laying out
        // the popup's list.
        View dearest = amounts.getAdapter().getView(2, null, amounts);
        assertEquals("50元 (5000阅币)", text(dearest.findViewById(R.id.tv_item_name)));
        assertEquals("佣金不足", text(dearest.findViewById(R.id.tv_tip)));
        // Dismissing the popup leaves the account screen ready for the clicks that follow.
        account.popupWindow.dismiss();

        account.findViewById(R.id.rl_already_tx).performClick();
        assertEquals(CircleCachHistoryActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.right_view).performClick();
        assertEquals(CircleActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUsersAccountShowsNoCommissionAndItsExchangePopupOpens() throws Exception {
        AppUtils.setSessionId("session-reader02");
        CircleAccountActivity account = account();

        assertEquals("0.00", text(account, R.id.brokerage_num));
        assertEquals(View.VISIBLE, account.findViewById(R.id.not_circle_1).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.tl_circlr_2).getVisibility());
        account.findViewById(R.id.rl_yongjin_cz).performClick();
        assertTrue(account.popupWindow.isShowing());
        ListView amounts = (ListView) account.popupWindow.getContentView().findViewById(R.id.lv_dui);
        assertEquals("佣金不足", text(amounts.getAdapter().getView(0, null, amounts).findViewById(R.id.tv_tip)));
    }

    @Test
    public void exchangeLowersTheBalanceAndOneTheBalanceNoLongerCoversShowsTheServersMessage() throws Exception {
        AppUtils.setSessionId("session-reader01");
        // Both activities load while the balance is still 30. The second one therefore still
        // offers the same amount after the first has spent it, and the server refuses its
        // exchange.
        CircleAccountActivity first = account();
        CircleAccountActivity second = account();

        exchange(first, 1);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Exchanging 30 takes the commission from 30 to 0 and the amount already exchanged from 50
        // to 80.
        waitFor(() -> text(first, R.id.brokerage_num).equals("0"));
        assertEquals("0", text(first, R.id.brokerage_num));
        assertEquals("80", text(first, R.id.already_num));
        assertFalse(first.popupWindow.isShowing());

        exchange(second, 1);
        assertEquals("Your commission balance does not cover this exchange", ShadowToast.getTextOfLatestToast());
        // On a refusal the popup stays open, while a successful exchange closes it.
        assertTrue(second.popupWindow.isShowing());

        // The history shows the exchange made at the top, and not the one refused.
        CircleCachHistoryActivity history = Robolectric.buildActivity(CircleCachHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // One more row than the 3 in the history test: the new exchange comes first.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Exchanged for 3000 coins", text(row.findViewById(R.id.action)));
        assertEquals("-￥ 30元", text(row.findViewById(R.id.money)));
        assertEquals("2024-05-12 20:31", text(list.getAdapter().getView(1, null, list).findViewById(R.id.date)));
    }

    @Test
    public void accountOfNoSignedInUserShowsTheServersMessageAndNoFriends() throws Exception {
        // An empty session id stands for a signed-out user, and the server answers with a sign-in
        // message.
        AppUtils.setSessionId("");
        CircleAccountActivity account = Robolectric.buildActivity(CircleAccountActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, account.findViewById(R.id.not_circle_1).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.tl_circlr_2).getVisibility());
    }

    @Test
    public void historyListsTheExchangesAndAsksASignedOutUserToSignIn() throws Exception {
        AppUtils.setSessionId("session-reader01");
        CircleCachHistoryActivity history = Robolectric.buildActivity(CircleCachHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Exchanged for 3000 coins", text(row.findViewById(R.id.action)));
        assertEquals("2024-05-12 20:31", text(row.findViewById(R.id.date)));
        assertEquals("-￥ 30元", text(row.findViewById(R.id.money)));

        AppUtils.setSessionId("");
        CircleCachHistoryActivity signedOut = Robolectric.buildActivity(CircleCachHistoryActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it below.
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneOfAnotherCarrierIsRefusedAndAChinaMobileOnePasses() throws Exception {
        AppUtils.setSessionId("session-reader01");
        CircleCheckTelActvity check = Robolectric.buildActivity(CircleCheckTelActvity.class).setup().get();
        EditText phone = (EditText) check.findViewById(R.id.phone_no);
        View submit = check.findViewById(R.id.submit);

        // A number from another carrier is rejected as soon as it is typed, before submit, and
        // submitting only repeats the message as a toast.
        phone.setText("13012345678");
        assertEquals(View.VISIBLE, check.findViewById(R.id.failure).getVisibility());
        assertEquals("Only China Mobile numbers can be checked", text(check, R.id.failure));
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Only China Mobile numbers can be checked", ShadowToast.getTextOfLatestToast());

        // The seven-digit number hides the failure line as INVISIBLE, which keeps its space in the
        // layout. Submitting then gets the refusal from the server, and the field stays editable.
        phone.setText("1391234");
        assertEquals(View.INVISIBLE, check.findViewById(R.id.failure).getVisibility());
        submit.performClick();
        waitFor(() -> check.findViewById(R.id.failure).getVisibility() == View.VISIBLE);
        assertEquals("Not a China Mobile phone number", text(check, R.id.failure));
        assertTrue(phone.isEnabled());

        // After a successful check the field is disabled and the button reads Checked, so the
        // number cannot be submitted twice.
        phone.setText("13912345678");
        submit.performClick();
        waitFor(() -> check.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        assertEquals("Your number is checked", text(check, R.id.success));
        assertEquals("Checked", text(check, R.id.submit));
        assertFalse(phone.isEnabled());
    }

    @Test
    public void circlePageShowsTheStandInsPageAndAShareResultReloadsIt() throws Exception {
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        WebGroup.InnerWebView web = ((WebGroup) circle.findViewById(R.id.webview)).getWebView();

        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(NetWriter.serverHost + "/pages/circle.html?"));
        assertTrue(page(url).contains("<title>Reader circle</title>"));
        // Calls onActivityResult directly with the share request code, RESULT_OK and the share
        // extra. The page reloads exactly once in response.
        circle.onActivityResult(CircleActivity.REQUEST_SHARE, Activity.RESULT_OK,
                new Intent().putExtra(CircleActivity.SHARE_EXTRA, "shared"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void rechargePageShowsItsUrlsPageAndTitle() throws Exception {
        // The extras use literal keys. The path is relative, and the page prefixes it with
        // NetWriter.serverHost.
        Intent intent = new Intent().putExtra("RECHARGE_URL", "/pages/recharge.html")
                .putExtra("RECHARGE_TITLE", "Top up");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();

        assertEquals("Top up", text(recharge, R.id.name_label));
        String url = shadowOf(((WebGroup) recharge.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(NetWriter.serverHost + "/pages/recharge.html?"));
        assertTrue(page(url).contains("<title>Top up</title>"));
    }

    @Test
    public void payResultShowsTheFailureAndCloses() {
        // The intent carries no payment result, so the screen reports failure code -1 in a toast
        // and finishes.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付失败:-1", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
