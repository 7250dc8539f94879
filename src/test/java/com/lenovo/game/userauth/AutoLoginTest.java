/*
 * Runs the host app from start through doInit, doAutoLogin and the typed account login, then
 * checks the result. The session token that the host received must map back to the account in the
 * ID service. The game server's loginout and certification requests must have carried that token.
 * At the end the web-ad screen must be on top and the float ball attached. The finally block
 * drains the executor and stops the servers even when an assertion fails.
 */
package com.lenovo.game.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.biz.FloatBallManager;

import com.lenovo.example.HostLauncher;
import com.lenovo.game.ui.AdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.IdService;

/** doAutoLogin from the game's start: ID-service login, then the game server's checks. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void doAutoLoginEndsWithTheSessionTokenTheWebAdAndTheFloatBall() throws Exception {
        System.setProperty("host.log", "false");
        HostLauncher.start();
        try {
            // The steps run in order. "game:ad=1" is set before doInit, and the last step waits
            // four seconds for the replies after login.
            for (String step : ("account:player@example.com=secret123;game:ad=1;doInit;doAutoLogin;"
                    + "type:at_account=player@example.com;type:et_password=secret123;tap:b_login;wait:4000")
                    .split(";")) {
                HostLauncher.step(step);
            }
            String st = HostLauncher.game.st;
            assertNotNull(st);
            // The ID service maps the token the host holds back to the same account.
            assertEquals("player@example.com", HostLauncher.servers.get(IdService.class).userOfSt(st));
            GameServer game = HostLauncher.servers.get(GameServer.class);
            // The token is sent under "token" to loginout and under "@token" to certification.
            assertEquals(st, game.requests.get("loginout").get(0).get("token"));
            assertEquals(st, game.requests.get("certification").get(0).get("@token"));
            assertEquals(AdvertisementActivity.class, HostLauncher.top().getClass());
            // The float ball view must be attached to a parent once login has finished.
            assertTrue(FloatBallManager.INIT.dragFloatView.hasParent());
        } finally {
            // Drain stops the heartbeat and lets requests already sent finish before the servers
            // go down, so none retries after the test.
            com.lenovo.game.GameTestSupport.drain();
            HostLauncher.servers.stop();
        }
    }
}
