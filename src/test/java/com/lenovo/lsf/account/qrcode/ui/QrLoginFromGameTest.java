/*
 * Runs the whole host app through HostLauncher's step script: an account is added, the SDK is
 * initialised, auto login and a password login run, and scanning starts. A fresh web-login code is
 * then fed in as a scanned QR code. The test checks that the confirm screen is on top, that the
 * float ball view is present, and that tapping confirm approves the code on the QR service. The
 * finally block drains pending game work and stops the servers even when an assertion fails.
 */
package com.lenovo.lsf.account.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.example.HostLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.QrLoginService;

/** From the game's start: after a login the float ball is shown, and a touch still confirms a web login. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginFromGameTest {

    @Test
    public void webLoginIsConfirmedByATouchWhileTheBallIsShown() throws Exception {
        System.setProperty("host.log", "false");
        HostLauncher.start();
        try {
            // Each semicolon-separated token is one step for HostLauncher, such as
            // "type:at_account=..." or "tap:b_login".
            for (String step : ("account:13800000001=secret12;doInit;doAutoLogin;type:at_account=13800000001;"
                    + "type:et_password=secret12;tap:b_login;wait:3000;scanQrLogin").split(";")) {
                HostLauncher.step(step);
            }
            String code = HostLauncher.servers.get(QrLoginService.class).newWebLoginCode();
            HostLauncher.step("qr:" + code);
            assertEquals(WebLoginConfirmActivity.class, HostLauncher.top().getClass());
            // The ball is looked up by its view id on the current screen.
            android.view.View ball = HostLauncher.find(HostLauncher.screen(), "lenovo_game_fl_drag_parent");
            assertNotNull(ball);
            assertTrue(ball.getWidth() < ball.getRootView().getWidth()); // the ball's size, not the screen's
            HostLauncher.step("tap:btn_weblogin_confirm");
            assertEquals(QrLoginService.APPROVED, HostLauncher.servers.get(QrLoginService.class).state(code));
        } finally {
            com.lenovo.game.GameTestSupport.drain();
            HostLauncher.servers.stop();
        }
    }
}
