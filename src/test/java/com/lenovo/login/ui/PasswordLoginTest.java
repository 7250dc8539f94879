/*
 * Drives password login through the login screen against the in-process ID service. It covers the
 * screen's own input checks, server rejections with their warning toasts, a successful login and
 * the token and user reads after it. It also checks that the game hears the result on the main
 * thread and that extras passed by the game reach the screen. Finally it checks that ticket
 * replies without a user name keep the typed name.
 */
package com.lenovo.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.auth.AuthApi;
import app.auth.NormalSingleUserAuth;
import app.auth.NormalSingleUserAuthHelper;
import standin.StandInServers;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.lsf.lenovoid.data.DataStorage;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends LoginScreens {

    private static final String PHONE = "13800000001";

    /**
     * Waits for a non-finishing login screen after the tap, which may be a new instance, so
     * callers reassign the returned screen.
     */
    private LgPsLoginCommonActivity login(LgPsLoginCommonActivity screen, String name, String password)
            throws Exception {
        type(screen, "at_account", name);
        type(screen, "et_password", password);
        tap(screen, "b_login");
        return screen(LgPsLoginCommonActivity.class);
    }

    @Test
    public void passwordLoginWithWarningsAndInputChecks() throws Exception {
        ids.addAccount(PHONE, "secret12");
        AuthApi.login(host, APP_ID, listener);
        LgPsLoginCommonActivity screen = screen(LgPsLoginCommonActivity.class);

        // the screen's own checks: nothing is sent
        tap(screen, "b_login");
        // An empty account gives `error5`, a string that is not an account gives
        // `register_error1`, and a valid phone with the short password "abc" gives
        // `register_error3`.
        assertEquals(string("com_lenovo_lg_lenovouser_login_error5"), text(screen, "tv_commonError"));
        type(screen, "at_account", "not-an-account");
        tap(screen, "b_login");
        assertEquals(string("com_lenovo_lg_lenovouser_register_error1"), text(screen, "tv_commonError"));
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "abc");
        tap(screen, "b_login");
        assertEquals(string("com_lenovo_lg_lenovouser_register_error3"), text(screen, "tv_commonError"));
        step();
        // `step` leaves the same screen on top, which shows that no request started another
        // screen.
        assertTrue(top() == screen);

        // wrong passwords: the server's message on the screen, warnings at the 3rd and 4th
        for (int failure = 1; failure <= 4; failure++) {
            screen = login(screen, PHONE, "wrong" + failure);
            assertEquals(string("com_lenovo_lg_psauthen_error4"), text(screen, "tv_commonError"));
            if (failure == 3) {
                assertEquals(string("lg_lenovouser_password_fail_three"), ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(string("lg_lenovouser_password_fail_four"), ShadowToast.getTextOfLatestToast());
        // Failed attempts never call the game's listener.
        assertNull(loggedIn);

        // The fields are typed again because the failure loop may have left a newer screen
        // instance.
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "secret12");
        tap(screen, "b_login");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn != null;
            }
        });
        assertTrue(loggedIn);
        // The login data is a service token that the ID service maps back to this phone.
        assertEquals(PHONE, ids.userOfSt(loginData));
        assertTrue(AuthApi.isOnline(host));
        assertEquals(PHONE, AuthApi.getUsername(host));
        assertEquals(ids.account(PHONE).userId, AuthApi.getUserId(host));
        // the ID-SDK side reads the same store
        assertEquals(PHONE, ids.userOfTgt(DataStorage.getInstance().getUserInfo(host, "TgtData", PHONE)));
        // Without a refresh the cached token equals the login data. With a refresh, a new token
        // for the same user is issued.
        assertEquals(loginData, AuthApi.getServiceToken(host, APP_ID, false));
        String fresh = AuthApi.getServiceToken(host, APP_ID, true);
        assertNotNull(fresh);
        assertFalse(fresh.equals(loginData));
        assertEquals(PHONE, ids.userOfSt(fresh));
    }

    @Test
    public void gameHearsOnTheMainThreadAndTheScreenGetsItsExtras() throws Exception {
        ids.addAccount(PHONE, "secret12");
        final Boolean[] onMain = new Boolean[1];
        AuthApi.login(host, APP_ID, new OnAuthenListener() {
            @Override
            public void onFinished(boolean success, String data) {
                // Records true only if the login succeeded and the callback ran on the main
                // looper.
                onMain[0] = success && Looper.myLooper() == Looper.getMainLooper();
            }
        });
        LgPsLoginCommonActivity screen = screen(LgPsLoginCommonActivity.class);
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "secret12");
        tap(screen, "b_login");
        until(() -> onMain[0] != null);
        assertTrue(onMain[0]);

        Bundle extras = new Bundle();
        extras.putString("errmsg", "from the game");
        // The `errmsg` extra given by the game is shown in the screen's error field.
        NormalSingleUserAuth.showLoginDialog(host, APP_ID, listener, extras);
        assertEquals("from the game", text(screen(LgPsLoginCommonActivity.class), "tv_commonError"));
    }

    @Test
    public void ticketRepliesWithoutANameKeepTheTypedOne() throws Exception {
        // Overrides both ticket paths with a reply that has no user name field.
        for (String path : new String[] {"/authen/1.2/tgt/user/get", "/accounts/1.4/regLogin"}) {
            servers.server.createContext(path, exchange -> StandInServers.send(exchange, 200, "application/xml",
                    "<TicketInfo><Value>TGT-1</Value><TTL>86400</TTL><Userid>7</Userid></TicketInfo>"));
        }
        // Both helpers then report the phone that was typed as the user name.
        assertEquals(PHONE, NormalSingleUserAuthHelper.loginInternal(host, PHONE, "secret12", true, false, "").getText());
        assertEquals(PHONE, NormalSingleUserAuthHelper.loginByCredentials(host, PHONE, "123456", "+86").getText());
    }
}
