/*
 * Runs the host app through account login and the game's doPay, and checks that the pay screen
 * depends on the real-name check. The first doPay opens PayActionActivity with the product title
 * and price. After the game server's real-name setting for the app is changed, doPay shows a
 * dialog instead. Submitting an invalid ID number keeps that dialog open with an error, and the
 * PayServer receives no new request.
 */
package com.lenovo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lenovo.example.HostLauncher;
import com.lenovo.gamesdk.R;
import com.lenovo.payplus.ui.PayActionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.PayServer;

/** The game's doPay, logged in through the account screens: the real-name check comes first. */
@RunWith(RobolectricTestRunner.class)
public class PayFromGameTest {

    /**
     * Stops the servers that HostLauncher.start brought up, so the next test starts from fresh
     * ones.
     */
    @After
    public void tearDown() {
        HostLauncher.servers.stop();
    }

    /**
     * Splits a semicolon-separated script and runs each step through HostLauncher.step in the
     * given order. A step value cannot contain a semicolon itself.
     */
    static void steps(String steps) {
        for (String step : steps.split(";")) {
            HostLauncher.step(step);
        }
    }

    @Test
    public void payCentreOpensAfterTheRealNameCheckAndNotForADeniedPlayer() throws Exception {
        HostLauncher.start();
        // The account and login steps run before doPay, so the pay call is made by a logged-in
        // player.
        steps("account:13800000000=Passw0rd1;doInit;doAutoLogin;type:at_account=13800000000;"
                + "type:et_password=Passw0rd1;tap:b_login;doPay");
        Activity top = HostLauncher.top();
        assertTrue(top instanceof PayActionActivity);
        assertEquals("Gold pack-¥1.00",
                ((TextView) top.findViewById(R.id.com_lenovo_pay_center_title)).getText().toString());
        // Going back closes the pay centre before the server setting is changed.
        HostLauncher.step("back");
        assertFalse(HostLauncher.top() instanceof PayActionActivity);

        GameServer gameServer = HostLauncher.servers.get(GameServer.class);
        PayServer payServer = HostLauncher.servers.get(PayServer.class);
        // The change is made on the game server, so the next doPay has to fetch it.
        gameServer.setRealNameForce(HostLauncher.game.appId(), 1, 3);
        // The pay request count before the second doPay lets the last assertion prove that no pay
        // request followed the refused check.
        int payRequests = payServer.requests.size();
        HostLauncher.step("doPay");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(HostLauncher.top() instanceof PayActionActivity);
        // the player cannot skip the forced check, and a wrong ID number is refused
        steps("type:com_lenovo_game_realauth_name=Li Lei;"
                + "type:com_lenovo_game_realauth_id_number=1101;tap:com_lenovo_game_realauth_submit");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A non-empty error text is how the dialog shows that the ID number was refused.
        assertFalse(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.com_lenovo_game_realauth_error))
                .getText().toString().isEmpty());
        assertFalse(HostLauncher.top() instanceof PayActionActivity);
        assertEquals(payRequests, payServer.requests.size());
    }
}
