/*
 * Logs in once by password, then checks the later start paths. The stored account logs in again
 * through start type 4, and once its sessions end the flow falls back to the login screen. It also
 * covers the two account-verification calls, logout and the account list offered after it. The
 * last test writes user info under an `Account` and reads it back.
 */
package com.lenovo.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountFacade;
import app.auth.AuthApi;
import app.biz.LenovoIdManager;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;

/**
 * Auto login with the stored account (start type 4) and its fall-back to the login screen,
 * logout, and the account verification calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredAccountTest extends LoginScreens {

    private static final String PHONE = "13800000002";
    /**
     * Set by the verify listener. `until` polls it, waiting for a non-null value.
     */
    private String verifyMessage;

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return loggedIn != null;
        }
    };

    /**
     * Logs in once by password so later calls have a stored account. `loggedIn` is cleared
     * afterwards so the next wait sees a new answer.
     */
    private void passwordLogin() throws Exception {
        ids.addAccount(PHONE, "secret12");
        AuthApi.login(host, APP_ID, listener);
        LgPsLoginCommonActivity screen = screen(LgPsLoginCommonActivity.class);
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "secret12");
        tap(screen, "b_login");
        until(answered);
        assertTrue(loggedIn);
        loggedIn = null;
    }

    @Test
    public void storedAccountLogsInAgainAndFallsBackToTheLoginScreen() throws Exception {
        passwordLogin();

        AuthApi.login(host, APP_ID, listener);
        // With a stored account, login opens the start screen with type 4 and finishes without any
        // typing.
        assertEquals(4, screen(LgStartLoginingGameActivity.class).mStartGameType);
        until(answered);
        assertTrue(loggedIn);
        assertEquals(PHONE, ids.userOfSt(loginData));

        // the session ended on the server: the login screen comes back, the game hears nothing
        loggedIn = null;
        // After the server drops the sessions, the login screen reappears and the game listener is
        // not called.
        ids.endSessions(PHONE);
        AuthApi.login(host, APP_ID, listener);
        screen(LgPsLoginCommonActivity.class);
        assertNull(loggedIn);
    }

    @Test
    public void logoutAndVerify() throws Exception {
        passwordLogin();

        AuthApi.verifyAccount(host, new OnVerifyListener() {
            @Override
            public void OnVerify(String message) {
                verifyMessage = message;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verifyMessage != null;
            }
        });
        // The verify message is the send-success text followed by the phone, and the ID service
        // marks the verification as sent.
        assertEquals(string("com_lenovo_lg_lenovouser_register_sendsuccesst") + PHONE, verifyMessage);
        assertTrue(ids.account(PHONE).verificationSent);

        final String[] state = new String[1];
        LenovoIdManager.INIT.verifyAccount(host, APP_ID, new OnAuthenListener() {
            @Override
            public void onFinished(boolean success, String data) {
                state[0] = success + ":" + data;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state[0] != null;
            }
        });
        // Success and data are joined with a colon, giving "true:verified".
        assertEquals("true:verified", state[0]);

        AuthApi.logout(host);
        // After logout the app is offline and no user name is stored.
        assertFalse(AuthApi.isOnline(host));
        assertNull(AuthApi.getUsername(host));
        AuthApi.login(host, APP_ID, listener);
        // the account field offers the accounts that logged in here
        assertEquals(PHONE, screen(LgPsLoginCommonActivity.class).autoStrs[0]);
    }

    @Test
    public void userInfoOfAnotherPackageReadsBackUnderItsKey() {
        // User info written under this account reads back unchanged under the same keys and
        // account.
        Account account = new Account(PHONE, "com.lenovo.lsf.account");
        AccountFacade.getInstance().setUserInfo(host, "DataCache", "UserName", PHONE, account);
        assertEquals(PHONE, AccountFacade.getInstance().getUserInfo(host, "DataCache", "UserName", account));
    }
}
