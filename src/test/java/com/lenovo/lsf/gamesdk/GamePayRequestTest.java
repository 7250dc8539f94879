/*
 * Checks the limits GamePayRequest.bulid enforces on its fields and the path doPay takes. A
 * request that bulid rejects shows the data-error dialog and never calls back. Of two valid
 * requests, one sent with LenovoPayApi.lastTime just set is dropped. The other reaches only the
 * game server's certification check, which fails without a session, so the pay server gets nothing
 * and no screen opens.
 */
package com.lenovo.lsf.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lenovo.api.LenovoPayApi;
import com.lenovo.example.StandInSettings;
import com.lenovo.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.PayServer;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class GamePayRequestTest {

    /**
     * Builds a request with a fixed wares id of "1" and the three fields under test.
     */
    static GamePayRequest request(String orderNo, String price, String cpInfo) {
        GamePayRequest request = new GamePayRequest();
        request.addParam(GamePayRequest.Key.WARES_ID, "1");
        request.addParam(GamePayRequest.Key.EX_ORDER_NO, orderNo);
        request.addParam(GamePayRequest.Key.PRICE, price);
        request.addParam(GamePayRequest.Key.CPP_RIVATE_INFO, cpInfo);
        return request;
    }

    static String repeat(char c, int n) {
        // A char array of n zeros with each zero replaced by c: repeat('a', 3) gives "aaa".
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void bulidChecksOrderNumberPriceAndCpInfoLimits() {
        // The upper bounds that pass: a 50-character order number, a price of 5000000 and 127
        // characters of private info.
        assertNotNull(request(repeat('a', 50), "5000000", repeat('c', 127)).bulid());
        // A non-numeric price still builds, and null private info is allowed.
        assertNotNull(request("o-1", "abc", null).bulid());
        // Rejected, in order: an empty or null order number, 51 characters, an order number
        // containing '=' or '&', a price of 5000001, and 128 characters of private info.
        assertNull(request("", "100", null).bulid());
        assertNull(request(null, "100", null).bulid());
        assertNull(request(repeat('a', 51), "100", null).bulid());
        assertNull(request("a=1", "100", null).bulid());
        assertNull(request("a&b", "100", null).bulid());
        assertNull(request("o-1", "5000001", null).bulid());
        assertNull(request("o-1", "100", repeat('c', 128)).bulid());
    }

    @Test
    public void badRequestShowsTheDataErrorDialogAndASecondTapWithin500msIsIgnored() throws Exception {
        // Port 0 lets the servers pick a free port.
        StandInServers servers = StandInServers.start(0);
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            StandInSettings.apply(game, servers.baseUrl);
            List<Integer> results = new ArrayList<Integer>();
            // The empty order number fails bulid, so the error dialog shows and the callback list
            // stays empty.
            LenovoGameApi.doPay(game, "", request("", "100", null), (code, sign, info) -> results.add(code));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("订单数据错误，请稍后重试",
                    ((TextView) dialog.findViewById(R.id.com_lenovo_tv_dialog_state)).getText().toString());
            dialog.findViewById(R.id.com_lenovo_tv_dialog_ok).performClick();
            assertTrue(results.isEmpty());

            GameServer gameServer = servers.get(GameServer.class);
            // a tap accepted just now: this one is dropped
            LenovoPayApi.lastTime = System.currentTimeMillis();
            LenovoGameApi.doPay(game, "", request("o-2", "100", null), (code, sign, info) -> results.add(code));
            // Moving lastTime back by 500 ms takes the next tap out of the ignore window, so order
            // o-3 goes through.
            LenovoPayApi.lastTime -= 500;
            LenovoGameApi.doPay(game, "", request("o-3", "100", null), (code, sign, info) -> results.add(code));
            long end = System.currentTimeMillis() + 15000;
            // Idles the main looper for up to 15 s until the certification request is seen.
            while (gameServer.count("certification") == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The extra wait and idle give any further request or callback time to arrive before
            // the test asserts exactly one.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, gameServer.count("certification"));
            // the real-name check comes first: not passed (no session here), nothing opens
            assertTrue(servers.get(PayServer.class).requests.isEmpty());
            assertNull(shadowOf(game).getNextStartedActivity());
            assertTrue(results.isEmpty());
        } finally {
            servers.stop();
        }
    }
}
