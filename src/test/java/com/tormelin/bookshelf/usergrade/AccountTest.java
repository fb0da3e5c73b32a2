/*
 * Drives the account screens under Robolectric, starting from the home's side menu. Each test sets
 * a session id, builds the home and waits for the menu's name to arrive from the content server.
 * It then clicks a view, checks which screen the click started and with what request code, and
 * builds that screen from the same intent. Results go back by hand through receiveResult. Pausing
 * and resuming the home makes it reload the user, which later asserts read from SessionManager.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.AppConfig;
import com.tormelin.RobolectricHost;
import com.tormelin.circle.RechargeActivity;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The account screens as a user reaches them from the home's side menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so each test sees the server's
     * data from the start.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        // SessionManager is static, so without this a user loaded by an earlier test could still
        // show in the side menu.
        SessionManager.setUserInfo(null);
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for three seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 10 ms give about three seconds. Running out of time returns quietly, so a
        // caller that needs the condition asserts it afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the tasks queued on the main thread, where answers from the server are handled,
            // before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Throws if the id is missing or the view is no TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume. The name check makes a wrong or
     * missing session fail here, e.g. "Not signed in" when no session is set.
     */
    private static Changdu home(String name) throws InterruptedException {
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        waitFor(() -> text(home, R.id.name).equals(name));
        assertEquals(name, text(home, R.id.name));
        return home;
    }

    /**
     * Keeps the controller so the test can pause and resume the same home later. It asserts
     * nothing, so a wrong name only shows in the test's later checks.
     */
    private static ActivityController<Changdu> signedInHome(String session, String name) throws InterruptedException {
        AppUtils.setSessionId(session);
        ActivityController<Changdu> homeRun = Robolectric.buildActivity(Changdu.class).setup();
        waitFor(() -> text(homeRun.get(), R.id.name).equals(name));
        return homeRun;
    }

    /** The screen the activity started last for a result, checked to be cls with requestCode. */
    private static Intent started(Activity activity, Class<?> cls, int requestCode) {
        // Each call consumes the oldest intent started for a result, so calls must follow the
        // order of the clicks.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * The session of reader01, whose name the server gives as "Reader One".
     */
    private static UserEditActivity profile() throws InterruptedException {
        AppUtils.setSessionId("session-reader01");
        return profile(home("Reader One"));
    }

    private static UserEditActivity profile(Changdu home) {
        home.findViewById(R.id.avatar).performClick();
        // The avatar of a signed-in user opens the profile with request code 9.
        Intent intent = started(home, UserEditActivity.class, 9);
        return Robolectric.buildActivity(UserEditActivity.class, intent).setup().get();
    }

    @Test
    public void avatarOpensTheSignInScreenWhenNotSignedIn() throws Exception {
        Changdu home = home("Not signed in");
        home.findViewById(R.id.avatar).performClick();

        // 1100 is also the code the profile's switch-user entry uses, as checked below.
        Intent intent = started(home, UserLoginActivity.class, 1100);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        assertEquals("Signing in is not available here.", text(login, R.id.page_text));
        // The sign-in screen sets no result here, so the home would see a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void avatarOfASignedInUserOpensTheProfileWithNameAndVipLevel() throws Exception {
        UserEditActivity edit = profile();

        assertEquals("Reader One", text(edit, R.id.et_name));
        // Level, score, balances, account and phone all come from reader01's record on the server.
        assertEquals("VIP level 3 (score 860)", text(edit, R.id.tv_vip_level));
        assertEquals("Coins 120, gift coins 15", text(edit, R.id.tv_balance));
        assertEquals("reader01", text(edit, R.id.tv_account));
        assertEquals("13800000001", text(edit, R.id.tv_phone));
    }

    @Test
    public void sideMenuLeadsToPhoneBindingGiftCoinsAndRecharge() throws Exception {
        AppUtils.setSessionId("session-reader01");
        Changdu home = home("Reader One");

        home.findViewById(R.id.iv_phone_bind).performClick();
        // The home passes the bound phone along as the "phone" extra.
        assertEquals("13800000001", started(home, PhoneBindingActivity.class, 11100).getStringExtra("phone"));

        home.findViewById(R.id.gift_coin).performClick();
        // Gift coins and recharge open with plain startActivity, so they are read with
        // getNextStartedActivity, not the for-result queue.
        assertEquals(GiftMoneyDetailsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.recharge_tx).performClick();
        Intent recharge = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(AppConfig.rechargeUrl, recharge.getStringExtra("RECHARGE_URL"));
    }

    @Test
    public void profileLeadsToPhoneBindingRecordsLifeAddressAndSwitchingUser() throws Exception {
        UserEditActivity edit = profile();

        edit.findViewById(R.id.rt_set_phone).performClick();
        Intent binding = started(edit, PhoneBindingActivity.class, 1011);
        PhoneBindingActivity phone = Robolectric.buildActivity(PhoneBindingActivity.class, binding).setup().get();
        assertEquals("phone: 13800000001\naccount: reader01", text(phone, R.id.page_text));

        edit.findViewById(R.id.et_payment_rt).performClick();
        Intent records = shadowOf(edit).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), records.getComponent().getClassName());
        // Payment records are shown through StyleActivity, with actionid=50012 in the URL picking
        // the page.
        assertTrue(records.getStringExtra(StyleActivity.KEY_VISIT_URL).contains("actionid=50012"));
        StyleActivity payments = Robolectric.buildActivity(StyleActivity.class, records).setup().get();
        // The style page loads its form from the server off the main thread.
        waitFor(() -> payments.getStyleLayout().getResponse() != null);
        ProtocolData.PortalForm paid = payments.getStyleLayout().getResponse().formList.get(0);
        assertEquals("Payments", paid.caption);
        // A hidden empty view means the page got at least one form to show.
        assertEquals(View.GONE, payments.findViewById(R.id.style_empty).getVisibility());

        edit.findViewById(R.id.tv_life_addr).performClick();
        Intent address = started(edit, UserProvinceCicyActicivity.class, 1012);
        // Delivers the chosen province and city as if the picker screen had returned them.
        shadowOf(edit).receiveResult(address, Activity.RESULT_OK, new Intent()
                .putExtra(UserEditActivity.PROVINCE_KEY, "Sichuan").putExtra(UserEditActivity.CITY_KEY, "Chengdu"));
        // getAddr joins the two with no separator: "Sichuan" and "Chengdu" give "SichuanChengdu".
        assertEquals("SichuanChengdu", edit.getAddr());

        edit.findViewById(R.id.change_user).performClick();
        started(edit, UserLoginActivity.class, 1100);
    }

    @Test
    public void profileEditedAndSavedShowsTheNewNameInTheSideMenu() throws Exception {
        ActivityController<Changdu> homeRun = signedInHome("session-reader01", "Reader One");
        UserEditActivity edit = profile(homeRun.get());

        edit.findViewById(R.id.et_avatar_rt).performClick();
        Intent editing = started(edit, PersonalEditActivity.class, 89456641);
        PersonalEditActivity personal = Robolectric.buildActivity(PersonalEditActivity.class, editing).setup().get();
        assertEquals("Reader One", text(personal, R.id.edit_name));
        ((TextView) personal.findViewById(R.id.edit_name)).setText("Reader Uno");
        ((TextView) personal.findViewById(R.id.edit_province)).setText("Sichuan");
        ((TextView) personal.findViewById(R.id.edit_city)).setText("Chengdu");
        personal.findViewById(R.id.edit_confirm).performClick();
        // Confirming sends the edit to the server, and the screen finishes only after the answer.
        waitFor(personal::isFinishing);
        // The result is handed back by hand because each activity is built on its own, and
        // Robolectric does not pass it between them.
        shadowOf(edit).receiveResult(editing, shadowOf(personal).getResultCode(), shadowOf(personal).getResultIntent());
        assertEquals("Reader Uno", text(edit, R.id.et_name));
        // The pause and resume make the home fetch the user again, so the new name shows in the
        // side menu.
        homeRun.pause().resume();
        waitFor(() -> text(homeRun.get(), R.id.name).equals("Reader Uno"));
        assertEquals("Reader Uno", text(homeRun.get(), R.id.name));

        edit.findViewById(R.id.sp_gender).performClick();
        // The first gender choice is stored as 1, as the assert below expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The right title button saves the profile and ends it with RESULT_OK.
        edit.findViewById(R.id.right_view).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        homeRun.pause().resume();
        waitFor(() -> SessionManager.getUserInfo().getGender() == 1);
        assertEquals(1, SessionManager.getUserInfo().getGender());
        // The city set on the edit screen earlier is still kept after the profile is saved.
        assertEquals("Chengdu", SessionManager.getUserInfo().getCity());
    }

    @Test
    public void mailAddressBoundOnTheProfileShowsThereAndAnEmptyOrRefusedOneIsTold() throws Exception {
        ActivityController<Changdu> homeRun = signedInHome("session-reader02", "Reader Two");
        UserEditActivity edit = profile(homeRun.get());
        // reader02 has no mail address yet, shown as "Not set".
        assertEquals("Not set", text(edit, R.id.tv_email));
        edit.findViewById(R.id.rt_set_message).performClick();
        Intent binding = started(edit, MailBindingActivity.class, 1010);
        MailBindingActivity mail = Robolectric.buildActivity(MailBindingActivity.class, binding).setup().get();
        TextView input = mail.findViewById(R.id.binding_input);

        mail.findViewById(R.id.binding_confirm).performClick();
        // One idle is enough for the toast about an empty address.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter an email address", ShadowToast.getTextOfLatestToast());
        input.setText("reader-two");
        mail.findViewById(R.id.binding_confirm).performClick();
        // The refusal of "reader-two" needs waiting, not a single idle, before its toast appears.
        waitFor(() -> "This is not an email address".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This is not an email address", ShadowToast.getTextOfLatestToast());
        // A refused address keeps the binding screen open.
        assertFalse(mail.isFinishing());

        input.setText("two@reader.test");
        mail.findViewById(R.id.binding_confirm).performClick();
        waitFor(mail::isFinishing);
        shadowOf(edit).receiveResult(binding, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
        assertEquals("two@reader.test", text(edit, R.id.tv_email));
        homeRun.pause().resume();
        waitFor(() -> "two@reader.test".equals(SessionManager.getUserInfo().getEmail()));
        assertEquals("two@reader.test", SessionManager.getUserInfo().getEmail());
    }

    @Test
    public void phoneBoundOnTheProfileShowsThereAndInTheNextUserInfoAndAnEmptyOneIsTold() throws Exception {
        ActivityController<Changdu> homeRun = signedInHome("session-reader02", "Reader Two");
        UserEditActivity edit = profile(homeRun.get());
        assertEquals("Not set", text(edit, R.id.tv_phone));
        edit.findViewById(R.id.rt_set_phone).performClick();
        Intent binding = started(edit, PhoneBindingActivity.class, 1011);
        PhoneBindingActivity phone = Robolectric.buildActivity(PhoneBindingActivity.class, binding).setup().get();

        phone.findViewById(R.id.binding_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a phone number", ShadowToast.getTextOfLatestToast());
        ((TextView) phone.findViewById(R.id.binding_input)).setText("13900000002");
        phone.findViewById(R.id.binding_confirm).performClick();
        waitFor(phone::isFinishing);
        // SessionManager already holds the new phone once the binding screen finishes, before the
        // profile gets the result.
        UserInfo bound = SessionManager.getUserInfo();
        assertEquals("13900000002", bound.getPhone());
        shadowOf(edit).receiveResult(binding, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals("13900000002", text(edit, R.id.tv_phone));

        homeRun.pause().resume();
        // Compares by identity: a new UserInfo object means the home reloaded the user after
        // resuming.
        waitFor(() -> SessionManager.getUserInfo() != bound);
        assertEquals("13900000002", SessionManager.getUserInfo().getPhone());
    }

    @Test
    public void vipPageListsTheOffersAndPayingEndsUnpaid() throws Exception {
        AppUtils.setSessionId("session-reader01");
        VipMemberActivity vip = Robolectric.buildActivity(VipMemberActivity.class).setup().get();
        GridView orders = vip.findViewById(R.id.orders);
        // The offers come from the server, so the grid is empty until the answer is handled.
        waitFor(() -> orders.getAdapter().getCount() > 0);

        assertEquals(3, orders.getAdapter().getCount());
        assertEquals("1 month", ((ProtocolData.MoneyItem) orders.getAdapter().getItem(0)).leftWord);
        assertEquals("Reader One", text(vip, R.id.name));
        // The total line starts with the price of the offer chosen by default.
        assertEquals("总计 ￥40", text(vip, R.id.payTip));
        GridView ways = vip.findViewById(R.id.payway_list);
        assertEquals(2, ways.getAdapter().getCount());

        // Measured with no size limits, each offer cell must be as tall as the first, whatever its
        // text.
        View first = orders.getAdapter().getView(0, null, orders);
        first.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        for (int i = 1; i < 3; i++) {
            View item = orders.getAdapter().getView(i, null, orders);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertEquals(first.getMeasuredHeight(), item.getMeasuredHeight());
        }

        // Picks the third offer, then the second way to pay, by position; the view is null since
        // none is needed.
        orders.performItemClick(null, 2, 2);
        ways.performItemClick(null, 1, 1);
        // Choosing an offer clears the mark on the others, so only the chosen one has isChoose 1.
        assertEquals(1, ((ProtocolData.MoneyItem) orders.getAdapter().getItem(2)).isChoose);
        assertEquals(0, ((ProtocolData.MoneyItem) orders.getAdapter().getItem(1)).isChoose);
        // The total follows the chosen offer and changes from ￥40 to ￥148.
        assertEquals("总计 ￥148", text(vip, R.id.payTip));
        vip.findViewById(R.id.pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Paying here ends with a "Payment not made" toast and a cancelled result.
        assertEquals("Payment not made", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(vip).getResultCode());
    }
}
