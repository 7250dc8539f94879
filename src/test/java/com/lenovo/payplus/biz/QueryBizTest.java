/*
 * Drives QueryBiz.pollingQuery against local servers with one seeded charge. queries() counts the
 * queryOrder requests the pay server has recorded. idle advances the main looper's clock.
 * waitForResult alternates idling with real sleeps for up to 20 s until the callback records a
 * line. The tests show that no query goes out before 1.9 s, that an unpaid charge gets three
 * queries and then error state 1, that a new poll replaces an earlier one, and that a QR poll
 * sends no query within 7.9 s and stops after the paid answer. tearDown releases QueryBiz before
 * stopping the servers.
 */
package com.lenovo.payplus.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lenovo.example.StandInSettings;
import com.lenovo.payplus.bean.ResultBodyBean;
import com.lenovo.payplus.callback.QueryResultBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.order.PayOrder;
import standin.PayServer;
import standin.StandInServers;

/** Polling a charge: 3 queries 2 s apart, or QR: 5 s, then up to 60 queries 3 s apart. */
@RunWith(RobolectricTestRunner.class)
public class QueryBizTest {
    StandInServers servers;
    PayServer payServer;
    Activity activity;
    PayOrder order = new PayOrder();
    final List<String> results = new ArrayList<String>();
    final QueryResultBack back = new QueryResultBack() {
        @Override
        public void onSuccess(String orderId, String msg) {
            results.add("ok " + orderId);
        }

        @Override
        public void onError(String orderId, int state, String msg) {
            results.add("error " + orderId + " " + state);
        }
    };

    @Before
    public void setUp() throws Exception {
        servers = StandInServers.start(0);
        payServer = servers.get(PayServer.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSettings.apply(activity, servers.baseUrl);
        PayServer.Charge charge = new PayServer.Charge();
        charge.cpOrderId = "cp-q";
        charge.chargeOrderId = "c-q";
        charge.transId = "t-q";
        charge.user = "u";
        // The charge is stored under its charge order id, and the order refers to it by the cp
        // order id and trans id.
        payServer.charges.put(charge.chargeOrderId, charge);
        order.putExOrderNo("cp-q");
        order.resultBody = new ResultBodyBean();
        order.resultBody.transID = "t-q";
    }

    @After
    public void tearDown() {
        QueryBiz.INIT.release();
        servers.stop();
    }

    int queries() {
        int n = 0;
        // Counts while holding payServer's monitor, so the list cannot be changed by code that
        // locks the same object.
        synchronized (payServer) {
            for (Map<String, String> request : payServer.requests) {
                n += "queryOrder".equals(request.get("path")) ? 1 : 0;
            }
        }
        return n;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no result");
            }
            // Advances simulated time by 100 ms; the real sleep gives the server threads time to
            // answer.
            idle(100);
            Thread.sleep(5);
        }
    }

    @Test
    public void unpaidChargeIsQueriedThreeTimesThenTimesOut() throws Exception {
        QueryBiz.INIT.pollingQuery(activity, order, false, back);
        // 1.9 s is still inside the first wait, so no query has gone out yet.
        idle(1900);
        assertEquals(0, queries());
        waitForResult();
        assertEquals(3, queries());
        // After three unpaid answers, the poll ends with error state 1.
        assertEquals("[error cp-q 1]", results.toString());
    }

    @Test
    public void aReplyToAnEarlierPollLeavesTheNewPollAlone() throws Exception {
        // Although cp-q is paid, the test expects only the later poll's result.
        payServer.markPaid("cp-q");
        QueryBiz.INIT.pollingQuery(activity, order, false, back);
        // 2.1 s lets the first poll's first query go out before the second poll starts.
        idle(2100);
        PayOrder other = new PayOrder();
        other.putExOrderNo("cp-r");
        other.resultBody = new ResultBodyBean();
        other.resultBody.transID = "t-r";
        QueryBiz.INIT.pollingQuery(activity, other, false, back);
        waitForResult();
        // The reply to cp-q yields no success; only cp-r's error, with state 1, is reported.
        assertEquals("[error cp-r 1]", results.toString());
    }

    @Test
    public void qrPollingWaitsFiveSecondsAndStopsAtThePaidAnswer() throws Exception {
        payServer.markPaid("cp-q");
        QueryBiz.INIT.pollingQuery(activity, order, true, back);
        // 7.9 s into a QR poll, no query has been sent yet.
        idle(7900);
        assertEquals(0, queries());
        waitForResult();
        // Ten more seconds add no queries, so polling stopped at the single paid answer.
        idle(10000);
        assertEquals(1, queries());
        assertEquals("[ok cp-q]", results.toString());
    }
}
