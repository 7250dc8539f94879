/*
 * Drives the pay activities under Robolectric against servers that each test starts, and checks
 * what the screens show, what the servers recorded and what the game callback receives. setUp
 * starts the servers, points the SDK at them, registers USER and stores a fresh session token on
 * the shared PaySdk.INIT. openPayCentre then calls startPay, which records each callback in
 * results, and builds the PayActionActivity that the game started. Answers arrive asynchronously,
 * so waitFor keeps running the main looper until a condition holds. tearDown destroys the last pay
 * centre, releases INIT and stops the servers.
 */
package com.lenovo.payplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.pay.PaySdk;
import com.lenovo.api.LenovoPayApi;
import com.lenovo.example.StandInSettings;
import com.lenovo.gamesdk.R;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.payplussdk.api.PayH5Activity;
import com.lenovo.payplussdk.api.PayPlusCallBack;
import com.lenovo.payplussdk.api.PayPlusClient;
import com.lenovo.payplussdk.api.QueryCallBack;
import com.lenovo.payplussdk.request.QueryRequest;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pay.order.OrderBuilder;
import standin.IdService;
import standin.PayPlusGateway;
import standin.PayServer;
import standin.StandInServers;

/**
 * The pay jobs from the pay centre on, logged in as user "alice" with a session token of the
 * stand-in ID service, against the stand-in pay server and PayPlus gateway, which answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * The account registered with IdService, and also the user whose vouchers, balance and
     * spending limit the tests set on payServer.
     */
    static final String USER = "alice";
    StandInServers servers;
    PayServer payServer;
    PayPlusGateway gateway;
    Activity game;
    ActivityController<PayActionActivity> payController;
    PayActionActivity pay;
    /**
     * Each game callback appends "code|sign|info" here in call order, so tests count the calls
     * with size() and check the codes by prefix.
     */
    final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        servers = StandInServers.start(0);
        payServer = servers.get(PayServer.class);
        gateway = servers.get(PayPlusGateway.class);
        // A bare Activity plays the game; every pay centre and H5 screen in these tests is started
        // from it or from the pay centre.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Done before any request is made; aQueryWhoseConnectionDropsFails calls it again to send
        // its query to a socket that drops connections.
        StandInSettings.apply(game, servers.baseUrl);
        // INIT is one instance that every test shares, so each field is set afresh here and
        // released in tearDown.
        PaySdk sdk = PaySdk.INIT;
        sdk.gameAppId = PaySdk.getAppId(game);
        sdk.channel = "";
        servers.get(IdService.class).addAccount(USER, "secret12");
        // The token is issued for USER only after addAccount, so the account line must come first.
        sdk.cashierDomain = servers.get(IdService.class).newSt(USER);
        sdk.cashierUrl = "10001";
        sdk.appId = "alice";
        sdk.isEmulator = false;
    }

    @After
    public void tearDown() {
        // Null when the test never opened a pay centre, or when the test cleared the field itself,
        // as the spending-limit test does after its last back press.
        if (payController != null) {
            payController.pause().stop().destroy();
        }
        // INIT outlives the test, unlike the servers, which each setUp starts anew.
        PaySdk.INIT.release();
        servers.stop();
    }

    /** Orders ware 1 (600 fen, bought once) and opens the pay centre the flow starts. */
    void openPayCentre(String orderNo) {
        GamePayRequest request = new GamePayRequest();
        request.addParam(GamePayRequest.Key.WARES_ID, "1");
        request.addParam(GamePayRequest.Key.EX_ORDER_NO, orderNo);
        // The pay centre still shows ¥6.00, so the quantity of 3 does not multiply the 600 fen for
        // this ware.
        request.addParam(GamePayRequest.Key.PRICE, 600);
        request.addParam(GamePayRequest.Key.QUANTITY, 3);
        // The callback only records; the pay centre is found afterwards as the next Activity of
        // its class that the game started.
        LenovoPayApi.startPay(game, new OrderBuilder(request.bulid()).build(),
                (code, sign, info) -> results.add(code + "|" + sign + "|" + info));
        payController = Robolectric.buildActivity(PayActionActivity.class,
                started(game, PayActionActivity.class)).setup();
        pay = payController.get();
        // idle(0) runs what is already queued on the main looper without moving its clock, so
        // queued UI work is done before the test reads the screen.
        idle(0);
    }

    <T extends View> T view(int id) {
        T view = pay.findViewById(id);
        // Fails at once when the id is missing from the pay centre, rather than later with a
        // NullPointerException.
        assertNotNull(view);
        return view;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the channel whose shown name is name. */
    void tapChannel(String name) {
        GridView grid = view(R.id.com_lenovo_gv_pay_type);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Matches the exact shown text, so 支付宝 and 支付宝扫码 are told apart even though one name
            // is a prefix of the other.
            if (name.equals(((TextView) item.findViewById(R.id.com_lenovo_tv_pay_type)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        fail("no channel " + name);
    }

    /** The next Activity of type cls that activity started (for a result or not). */
    static Intent started(Activity activity, Class<?> cls) {
        // A one-slot array, because the lambda may only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call takes the next recorded start off the shadow's queue, so a start of
            // another class is dropped here and later waits will not see it.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
                found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void idle(long ms) {
        // Runs the due tasks and moves the main looper's clock on by ms, so posted delays up to ms
        // pass without real waiting; with 0 only what is due now runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The 20-second limit is real time, while the looper clock moves 250 ms each turn, so
        // polling timers can run out long before the limit.
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(250);
            try {
                // The short real sleep lets other threads make progress between looper turns.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns an interruption into an unchecked exception, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is already dismissed counts as none, so a wait only ends on one that is
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String dialogText(int id) {
        // Relies on a dialog being shown, because shownDialog() returns null otherwise.
        return ((TextView) shownDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void payCentreShowsOrderCouponVcoinAndEmulatorChannels() {
        // Set before openPayCentre, so the pay centre is built with the flag on; the grid then
        // holds three channels.
        PaySdk.INIT.isEmulator = true;
        openPayCentre("cp-2");
        assertEquals("Gold pack-¥6.00", text(R.id.com_lenovo_pay_center_title));
        assertEquals("不使用优惠券", text(R.id.com_lenovo_tv_coupon_pay));
        // With no balance the V-coin line reads 0.
        assertEquals("游币抵扣 0", text(R.id.com_lenovo_tv_vcoin_pay));
        assertEquals("¥6.00", text(R.id.com_lenovo_tv_pay_charge));
        GridView grid = view(R.id.com_lenovo_gv_pay_type);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // The pay button stays hidden while a channel still has to be picked; in the voucher test,
        // where a coupon covers the whole price, it shows.
        assertEquals(View.GONE, view(R.id.com_lenovo_tv_to_pay).getVisibility());
    }

    @Test
    public void couponListGreysLimitedVouchersAndChoosingOneRecomputes() throws Exception {
        // addVoucher returns the voucher that setFullReduct then limits: 500 fen usable at "10",
        // listed as 满10可用 and greyed.
        payServer.setFullReduct(payServer.addVoucher(USER, 500, true), "10");
        payServer.addVoucher(USER, 200, false);
        // 150 fen of balance shows as 15.0 V-coins worth ¥1.50, since a V-coin is 10 fen.
        payServer.setBalance(USER, 150);
        openPayCentre("cp-3");
        assertEquals("不使用优惠券", text(R.id.com_lenovo_tv_coupon_pay));
        assertEquals("游币抵扣 15.0（¥1.50）", text(R.id.com_lenovo_tv_vcoin_pay));

        view(R.id.com_lenovo_ll_center_coupon).performClick();
        ListView list = view(R.id.com_lenovo_lv_coupons);
        // Position 0 is the limited voucher and position 1 the plain one, as the rule texts below
        // confirm.
        View limited = list.getAdapter().getView(0, null, list);
        assertEquals("满10可用", ((TextView) limited.findViewById(R.id.com_lenovo_tv_coupon_rule)).getText().toString());
        View plain = list.getAdapter().getView(1, null, list);
        assertEquals("无门槛", ((TextView) plain.findViewById(R.id.com_lenovo_tv_coupon_rule)).getText().toString());
        assertEquals(View.VISIBLE, limited.findViewById(R.id.com_lenovo_iv_coupon_unuse).getVisibility());
        // A greyed voucher gets no click listener, so it cannot be chosen.
        assertFalse(limited.hasOnClickListeners());
        // Choosing the 200-fen voucher leaves 600 − 200 − 150 = 250 fen to charge, shown as ¥2.50.
        list.getAdapter().getView(1, null, list).performClick();
        idle(0);
        assertEquals("-¥2.00", text(R.id.com_lenovo_tv_coupon_pay));
        assertEquals("¥2.50", text(R.id.com_lenovo_tv_pay_charge));

        view(R.id.com_lenovo_ll_center_coupon).performClick();
        // Dropping the voucher again gives 600 − 150 = 450 fen, ¥4.50; the V-coin deduction stays
        // applied.
        view(R.id.com_lenovo_tv_no_use_coupon).performClick();
        idle(0);
        assertEquals("不使用优惠券", text(R.id.com_lenovo_tv_coupon_pay));
        assertEquals("¥4.50", text(R.id.com_lenovo_tv_pay_charge));
    }

    @Test
    public void payFromVoucherIsRefusedUnpaidThenSucceedsOnceMarkedPaid() throws Exception {
        // An 800-fen voucher is more than the 600-fen order, so the coupon line shows only −¥6.00
        // and the pay button appears.
        payServer.addVoucher(USER, 800, false);
        openPayCentre("cp-4");
        assertEquals("-¥6.00", text(R.id.com_lenovo_tv_coupon_pay));
        assertEquals(View.VISIBLE, view(R.id.com_lenovo_tv_to_pay).getVisibility());
        view(R.id.com_lenovo_tv_to_pay).performClick();
        // The wait needs both a showing dialog and its OK button, so a showing dialog without that
        // button does not end it.
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.com_lenovo_tv_dialog_ok) != null);
        assertEquals("订单数据错误，请稍后重试", dialogText(R.id.com_lenovo_tv_dialog_state));
        shownDialog().findViewById(R.id.com_lenovo_tv_dialog_ok).performClick();
        assertEquals(1, results.size());
        // Only the prefix is checked: code 1002, the game app id and the order number.
        assertTrue(results.get(0), results.get(0).startsWith("1002|&1002|" + PaySdk.INIT.gameAppId + "&cp-4&"));
        assertTrue(pay.isFinishing());
        // Closed here because openPayCentre below replaces payController, and tearDown closes only
        // the last one.
        payController.pause().stop().destroy();

        // Marked before the order is placed, so the server answers cp-4b as paid.
        payServer.markPaid("cp-4b");
        openPayCentre("cp-4b");
        view(R.id.com_lenovo_tv_to_pay).performClick();
        waitFor(() -> results.size() == 2);
        // The backreference \1 needs the same p-number at the start and at the end, for example
        // "1001|p7&1001|<appId>&cp-4b&p7".
        assertTrue(results.get(1), results.get(1).matches("1001\\|(p\\d+)&1001\\|" + PaySdk.INIT.gameAppId + "&cp-4b&\\1"));
    }

    @Test
    public void alipayWebPayLoadsTheGatewayPageAndBackPollsToFailure() {
        openPayCentre("cp-5");
        tapChannel("支付宝");
        Intent intent = started(pay, PayH5Activity.class);
        // The first charge that the server recorded for cp-5 names the gateway trade, whose payFee
        // is the whole 600 fen.
        String chargeOrder = payServer.chargesOf("cp-5").get(0).chargeOrderId;
        assertEquals("600", gateway.trade(chargeOrder).get("payFee"));
        String page = servers.baseUrl + "v1/page/" + chargeOrder;
        assertEquals(page, intent.getStringExtra(PayH5Activity.TAG_URL));
        PayH5Activity h5 = Robolectric.buildActivity(PayH5Activity.class, intent).setup().get();
        // The H5 screen loads exactly the URL that its intent carried.
        assertEquals(page, shadowOf(h5.webView).getLastLoadedUrl());

        h5.onBackPressed();
        assertTrue(h5.isFinishing());
        // The test hands the cancel to the pay centre itself, which then reports 1002 with the
        // charge's transId in both places.
        shadowOf(pay).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> !results.isEmpty());
        String transId = payServer.chargesOf("cp-5").get(0).transId;
        assertEquals("1002|" + transId + "&1002|" + PaySdk.INIT.gameAppId + "&cp-5&" + transId, results.get(0));
    }

    @Test
    public void payPageFailsOnceOnItsOwnLoadErrorAndNotOnAnImage() {
        List<String> failed = new ArrayList<String>();
        // setPlusCallBack is static, so this listener is in place before the H5 screen is built,
        // with no pay centre involved.
        PayH5Activity.setPlusCallBack(new PayPlusCallBack() {
            @Override
            public void onFailed(String orderId, String msg, String data) {
                failed.add(orderId + " " + msg);
            }
        });
        Intent intent = new Intent(game, PayH5Activity.class).putExtra(PayH5Activity.TAG_ORDERID, "o-1")
                .putExtra(PayH5Activity.TAG_URL, servers.baseUrl + "v1/page/o-1");
        PayH5Activity h5 = Robolectric.buildActivity(PayH5Activity.class, intent).setup().get();
        WebViewClient client = shadowOf(h5.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A failed image load, one that is not the main frame, leaves the page open.
        client.onReceivedError(h5.webView, request(false), error);
        assertFalse(h5.isFinishing());
        client.onReceivedError(h5.webView, request(true), error);
        // The main-frame error is reported once, with ERROR_HOST_LOOKUP (-2) as msg, and the
        // screen then finishes.
        assertEquals("[o-1 -2]", failed.toString());
        assertTrue(h5.isFinishing());
    }

    @Test
    public void aQueryWhoseConnectionDropsFails() throws Exception {
        // Port 0 lets the system pick a free loopback port; 50 is the backlog.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread closer = new Thread(() -> {
            try {
                while (true) {
                    // Each connection is accepted and closed at once, so the client never gets a
                    // reply; closing the socket makes accept throw, which ends the loop.
                    dropping.accept().close();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // A daemon thread cannot keep the JVM alive.
        closer.setDaemon(true);
        closer.start();
        StandInSettings.apply(game, "http://127.0.0.1:" + dropping.getLocalPort() + "/");
        List<String> answers = new ArrayList<String>();
        PayPlusClient client = new PayPlusClient.Builder().mchId("m-1").appId("a-1").build();
        client.payQuery(new QueryRequest(client), new QueryCallBack() {
            @Override
            public void onSuccess(String code, String msg, String json) {
                answers.add("ok");
            }

            @Override
            public void onFailed(String code, String msg, String json) {
                answers.add("failed");
            }
        });
        // Ends on either callback; the assertion below then requires that onFailed alone ran, and
        // ran once.
        waitFor(() -> !answers.isEmpty());
        dropping.close();
        assertEquals("[failed]", answers.toString());
    }

    /** A page's request: the page itself (main frame) or one of its images. */
    static WebResourceRequest request(boolean mainFrame) {
        // isForMainFrame answers mainFrame, and every other method answers with the image Uri,
        // which covers getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("http://127.0.0.1/logo.png"));
    }

    @Test
    public void qrPayShowsTheCodeOfTheTradeAndFailsWhenPollingEnds() {
        openPayCentre("cp-6");
        tapChannel("支付宝扫码");
        ImageView qr = view(R.id.com_lenovo_iv_qr);
        // The code counts as shown once its drawable is a bitmap.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        String chargeOrder = payServer.chargesOf("cp-6").get(0).chargeOrderId;
        assertEquals("ALI_SC", gateway.trade(chargeOrder).get("productCode"));
        assertEquals(View.GONE, view(R.id.com_lenovo_ll_qr_refrsh).getVisibility());

        // Each waitFor turn moves the looper clock 250 ms, so the polling period runs out in
        // virtual time and the refresh row appears.
        waitFor(() -> view(R.id.com_lenovo_ll_qr_refrsh).getVisibility() == View.VISIBLE);
        assertEquals("未查询到支付结果，点击刷新", text(R.id.com_lenovo_pay_qr_error));
        // Polling that runs out does not call the game back.
        assertTrue(results.isEmpty());
    }

    @Test
    public void phoneCardChecksTheOperatorSubmitsTheCardAndPollsUnpaid() {
        openPayCentre("cp-7");
        waitFor(() -> PaySdk.INIT.rechargeListLoaded);
        tapChannel("充值卡");
        Intent intent = started(pay, PayPhoneCardActivity.class);
        PayPhoneCardActivity card = Robolectric.buildActivity(PayPhoneCardActivity.class, intent).setup().get();
        GridView grid = card.findViewById(R.id.com_lenovo_gv_pay_card);
        // Five denominations: item 0 is ¥10, and item 2 is the one chosen below.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        assertEquals("¥10", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        ((TextView) card.findViewById(R.id.com_lenovo_et_card_number)).setText("123456789012345");
        ((TextView) card.findViewById(R.id.com_lenovo_et_card_passwd)).setText("1234567890123456789");
        // With the first denomination selected, the 15-digit number and the 19-digit password are
        // refused as not matching its card type.
        card.findViewById(R.id.com_lenovo_tv_to_pay).performClick();
        TextView error = card.findViewById(R.id.com_lenovo_tv_input_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("卡号或密码与所选面额的卡类型不符", error.getText().toString());

        // Denomination 2 accepts this card; the gateway then records payFee 3000 fen (¥30) and
        // cardType "1".
        grid.getAdapter().getView(2, null, grid).performClick();
        card.findViewById(R.id.com_lenovo_tv_to_pay).performClick();
        waitFor(card::isFinishing);
        String chargeOrder = payServer.chargesOf("cp-7").get(0).chargeOrderId;
        assertEquals("3000", gateway.trade(chargeOrder).get("payFee"));
        assertEquals("1", gateway.trade(chargeOrder).get("cardType"));
        // Unpaid polling ends here with no dialog and no game callback.
        assertNull(shownDialog());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aToastWhoseScreenIsLeftCallsNothingBack() {
        List<String> calls = new ArrayList<String>();
        PaySdk.INIT.showToast(game, "com_lenovo_pay_card_charge_succ", msg -> calls.add("called"));
        idle(0);
        assertNotNull(shownDialog());
        // The game is finished before the 2500 ms pass, and the callback must then never run.
        game.finish();
        idle(2500);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void overTheSpendingLimitShowsTheLimitMessageAndCloseOrBackGive1002() {
        // A limit of 100 fen is below the 600-fen order, so every path below is refused.
        payServer.setSpendingLimit(USER, 100);
        openPayCentre("cp-8");
        tapChannel("微信扫码");
        waitFor(() -> view(R.id.com_lenovo_ll_qr_state).getVisibility() == View.VISIBLE);
        assertEquals("已超出消费限额，无法支付", text(R.id.com_lenovo_tv_qr_state));
        // Back on the QR state view gives exactly one 1002 result.
        view(R.id.com_lenovo_tv_qr_back).performClick();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("1002|"));
        payController.pause().stop().destroy();

        openPayCentre("cp-8b");
        tapChannel("支付宝");
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.com_lenovo_tv_dialog_ok) != null);
        assertEquals("已超出消费限额，无法支付", dialogText(R.id.com_lenovo_tv_dialog_state));
        shownDialog().findViewById(R.id.com_lenovo_tv_dialog_ok).performClick();
        assertEquals(2, results.size());
        assertTrue(results.get(1).startsWith("1002|"));
        payController.pause().stop().destroy();

        openPayCentre("cp-8c");
        // The close button also reports to the game; only the count is checked here.
        view(R.id.com_lenovo_pay_iv_center_close).performClick();
        assertEquals(3, results.size());
        payController.pause().stop().destroy();

        openPayCentre("cp-8d");
        pay.onBackPressed();
        assertEquals(4, results.size());
        assertTrue(results.get(3).startsWith("1002|"));
        // Cleared so that tearDown runs no lifecycle calls on this last pay centre.
        payController = null;
    }
}
