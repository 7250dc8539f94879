/*
 * Runs the game-side login restriction check against the game server model held in `t.game`. Each
 * test configures that model (limit type, ads, heartbeat, real-name rule, account ID numbers),
 * starts the check with a session token from `t.st`, and asserts on the listener result, the
 * dialogs shown and the activities started. `result` writes `ok` and `msg`, and `answered` polls
 * `ok`, so every run must begin with `ok` set back to null. Background work moves on only through
 * the `await` and `settle` helpers of `GameTestSupport`. `Config` holds static state, so a flag
 * set in one test is reset after it.
 */
package com.lenovo.game.userauth;

import static com.lenovo.game.GameTestSupport.await;
import static com.lenovo.game.GameTestSupport.latestDialog;
import static com.lenovo.game.GameTestSupport.nextStarted;
import static com.lenovo.game.GameTestSupport.settle;
import static com.lenovo.game.GameTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.biz.FloatBallManager;
import app.config.Config;

import com.lenovo.game.GameTestSupport;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.listener.OnKeyLoginListener;
import com.lenovo.game.ui.AdvertisementActivity;
import com.lenovo.game.ui.KeyLoginActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game side of doAutoLogin once the ID service has given a session token. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Set as the ID number of accounts that the tests expect to pass the age check. The forced
     * real-name test also types it into the form.
     */
    static final String ADULT_ID = "110101199001011234";
    final GameTestSupport t = new GameTestSupport();
    /**
     * Null until `onFinished` runs, which lets `answered` tell "no answer yet" apart from a false
     * answer.
     */
    Boolean ok;
    String msg;
    final OnAuthenListener result = new OnAuthenListener() {
        @Override
        public void onFinished(boolean success, String message) {
            ok = success;
            msg = message;
        }
    };
    final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return ok != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        t.start();
        // Clears stored ad preferences so that each test starts as if no ad had been shown yet.
        new app.pay.util.AdPrefs(t.activity).clearPrefs(t.activity);
    }

    @After
    public void tearDown() throws Exception {
        // The addiction-control flag is static. `heartbeatRestriction...` sets it to true, and
        // without this reset the next test would run with it on.
        Config.setLimitLoginTime(false);
        t.stop();
    }

    /**
     * Clears the previous answer first, otherwise `await(answered)` would return at once on a
     * stale value.
     */
    void login(String st) throws Exception {
        ok = null;
        UserAuthManager.INIT.startLoginLimit(t.activity, t.appId, st, result);
        await(answered);
    }

    @Test
    public void typeTwoAndCertifiedLogsInShowsTheWebAdOnceFloatBallAndHeartbeat() throws Exception {
        t.game.account("adult").idNumber = ADULT_ID;
        t.game.addAd(t.appId, "1", "web-1", 0);
        // One heartbeat configuration, so that the later `awaitBeats` calls have reports to count.
        t.game.setHeartbeat(t.appId, true, 1, 1, "");
        String st = t.st("adult");
        login(st);
        assertTrue(ok);
        // On success the listener's message is the session token that was passed in.
        assertEquals(st, msg);
        // The first activity started after a successful login is the ad screen, and it carries the
        // ad's id under the extra `advid`.
        Intent ad = nextStarted(t.activity);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("web-1", ad.getStringExtra("advid"));
        // The float ball is attached after the login answer, so the test waits until its view has
        // a parent instead of checking at once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return FloatBallManager.INIT.dragFloatView != null && FloatBallManager.INIT.dragFloatView.hasParent();
            }
        });
        assertNotNull(view(t.activity, "lenovo_game_iv_drag_float_ball"));
        awaitBeats(2);
        // The first heartbeat report sends the account's age as the `age` field.
        assertEquals(String.valueOf(t.game.account("adult").age()), t.game.requests.get("feedback").get(0).get("age"));

        // same day, after an account switch took the ball off: no ad again, the ball comes back
        final int adRequests = t.game.count("mobile_adword.xhtml");
        FloatBallManager.INIT.removeDragFloatView();
        login(st);
        assertTrue(ok);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return t.game.count("mobile_adword.xhtml") > adRequests;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return FloatBallManager.INIT.dragFloatView.hasParent();
            }
        });
        settle(300, 0);
        // The ad was requested again but not shown: no activity is started on the second login of
        // the day.
        assertNull(shadowOf(t.activity).getNextStartedActivity());
    }

    /** Advances the clock until the heartbeat has reported n more times. */
    void awaitBeats(int n) throws Exception {
        // The target is relative to the current count, so reports made before this call do not
        // count toward `n`.
        final int target = t.game.count("feedback") + n;
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll moves the clock on before counting, so the loop itself drives the
                // heartbeat timer.
                settle(0, 1);
                return t.game.count("feedback") >= target;
            }
        });
        settle(300, 0);
    }

    @Test
    public void welcomeBannerGoesOnAfterItsTimeAndItsButtonSwitchesAccount() throws Exception {
        // A one-element array lets the anonymous listener append. The final string records which
        // callbacks ran and in what order.
        final String[] seen = {""};
        OnKeyLoginListener listener = new OnKeyLoginListener() {
            public void onSwichAccount() {
                seen[0] += "switch";
            }

            public void onDismis() {
                seen[0] += "dismiss";
            }
        };
        UserAuthManager.INIT.showKeyLoginDialog(t.activity, "player", listener);
        // `showKeyLoginDialog` only starts an intent. The test builds `KeyLoginActivity` from that
        // intent so the banner actually runs.
        ActivityController<KeyLoginActivity> shown = Robolectric.buildActivity(KeyLoginActivity.class, nextStarted(t.activity)).setup();
        KeyLoginActivity banner = shown.get();
        assertEquals("player", ((TextView) view(banner, "keylogin_name")).getText().toString());
        settle(100, 4);
        // After the settle time the banner finishes on its own, and the final assertion shows this
        // added nothing to `seen`.
        assertTrue(banner.isFinishing());
        // Tears the first banner down before a second one is shown.
        shown.pause().stop().destroy();

        UserAuthManager.INIT.showKeyLoginDialog(t.activity, "player", listener);
        banner = Robolectric.buildActivity(KeyLoginActivity.class, nextStarted(t.activity)).setup().get();
        view(banner, "account_manager").performClick();
        assertTrue(banner.isFinishing());
        // The button click appended "dismiss" and then "switch", so `onDismis` runs before
        // `onSwichAccount`.
        assertEquals("dismissswitch", seen[0]);
    }

    @Test
    public void typeOneShowsTheLimitDialogAndFails() throws Exception {
        // Limit type 1 with a message: the login fails, and the message comes back as `msg` and is
        // also shown as the dialog text.
        t.game.setLoginLimit(t.appId, 1, "No play after 22:00");
        login(t.st("limited"));
        assertFalse(ok);
        assertEquals("No play after 22:00", msg);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No play after 22:00",
                ((TextView) view(dialog, "tv_com_lenovo_limit_login_text")).getText().toString());
        // The cancel button of the limit dialog carries the exit-game text.
        assertEquals("退出游戏", ((TextView) view(dialog, "tv_com_lenovo_game_limt_cancle")).getText().toString());
    }

    @Test
    public void typeThreeAsksForActivationAndAppealOpensTheHelpPage() throws Exception {
        // Limit type 3 fails the login and shows the activation dialog.
        t.game.setLoginLimit(t.appId, 3, "");
        login(t.st("new"));
        assertFalse(ok);
        final Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        view(dialog, "tv_lenovo_game_account_appeal").performClick();
        Intent help = nextStarted(t.activity);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Appeal starts an `ACTION_VIEW` intent whose data ends with `/Help`.
        assertTrue(help.getDataString().endsWith("/Help"));
        // activate: the ID service's verify request, then its answer in a dialog with OK
        view(dialog, "tv_lenovo_game_activate_do").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Activation opens a second dialog. The wait needs a dialog other than the first,
                // and it must be showing.
                return latestDialog() != dialog && latestDialog().isShowing();
            }
        });
        assertEquals("确定", ((TextView) view(latestDialog(), "tv_com_lenovo_game_limt_cancle")).getText().toString());
    }

    @Test
    public void otherTypesFail() throws Exception {
        // Any type other than those handled above, here 4, fails the login.
        t.game.setLoginLimit(t.appId, 4, "");
        login(t.st("x"));
        assertFalse(ok);
    }

    @Test
    public void noStoredTokenFailsAndTakesTheLoadingDialogDown() throws Exception {
        // Shows the loading dialog first so the test can check that the failure path dismisses it.
        UserAuthManager.INIT.showLoginLoading(t.activity);
        Dialog loading = latestDialog();
        assertTrue(loading.isShowing());
        // An empty session token goes to `doLoginRestriction` directly and fails without a server
        // answer being asserted.
        UserAuthManager.INIT.doLoginRestriction(t.activity, t.appId, "", result);
        await(answered);
        assertFalse(ok);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aMinorGetsTheLimitDialog() throws Exception {
        // With this ID number the login fails. The minors' message arrives both as `msg` and as
        // the dialog text.
        t.game.account("minor").idNumber = "110101201501011234";
        login(t.st("minor"));
        assertFalse(ok);
        assertEquals("Minors cannot play now", msg);
        assertEquals("Minors cannot play now",
                ((TextView) view(latestDialog(), "tv_com_lenovo_limit_login_text")).getText().toString());
    }

    @Test
    public void forcedRealNameFormCertifiesAndLoginGoesOn() throws Exception {
        // Real-name rule 3 makes the form mandatory: skip is hidden and switch-account is offered.
        t.game.setRealNameForce(t.appId, 3, 1);
        UserAuthManager.INIT.startLoginLimit(t.activity, t.appId, t.st("new"), result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing()
                        && view(latestDialog(), "com_lenovo_game_realauth_name") != null;
            }
        });
        Dialog form = latestDialog();
        assertEquals(View.GONE, view(form, "com_lenovo_game_realauth_skip").getVisibility());
        assertEquals(View.VISIBLE, view(form, "com_lenovo_game_realauth_switch").getVisibility());
        view(form, "com_lenovo_game_realauth_submit").performClick();
        // Submitting empty fields shows a local error and leaves the form open.
        assertEquals("请输入姓名和身份证号",
                ((TextView) view(form, "com_lenovo_game_realauth_error")).getText().toString());
        ((EditText) view(form, "com_lenovo_game_realauth_name")).setText("Li Lei");
        ((EditText) view(form, "com_lenovo_game_realauth_id_number")).setText(ADULT_ID);
        view(form, "com_lenovo_game_realauth_submit").performClick();
        await(answered);
        // A valid name and ID number certify the account, close the form and let the login
        // succeed. The name is stored on the account.
        assertTrue(ok);
        assertFalse(form.isShowing());
        assertEquals("Li Lei", t.game.account("new").name);
    }

    @Test
    public void switchAccountOnTheRealNameFormStartsTheLoginAgain() throws Exception {
        t.game.setRealNameForce(t.appId, 3, 1);
        UserAuthManager.INIT.startLoginLimit(t.activity, t.appId, t.st("other"), result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing()
                        && view(latestDialog(), "com_lenovo_game_realauth_switch") != null;
            }
        });
        view(latestDialog(), "com_lenovo_game_realauth_switch").performClick();
        // Switch-account starts a screen from the login UI package and leaves `ok` null: the game
        // gets no answer.
        assertTrue(nextStarted(t.activity).getComponent().getClassName().startsWith("com.lenovo.login.ui."));
        assertNull(ok);
    }

    @Test
    public void optionalRealNameCanBeSkipped() throws Exception {
        // Rule 2 makes the form optional. Skipping it lets the login succeed with the account
        // still uncertified.
        t.game.setRealNameForce(t.appId, 2, 1);
        UserAuthManager.INIT.startLoginLimit(t.activity, t.appId, t.st("skip"), result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing()
                        && view(latestDialog(), "com_lenovo_game_realauth_skip") != null;
            }
        });
        view(latestDialog(), "com_lenovo_game_realauth_skip").performClick();
        await(answered);
        assertTrue(ok);
        assertFalse(t.game.account("skip").certified());
    }

    @Test
    public void heartbeatRestrictionShowsTheQuitDialogOnlyWithAddictionControl() throws Exception {
        t.game.account("adult").idNumber = ADULT_ID;
        t.game.setHeartbeat(t.appId, true, 1, 2, "Time is up");
        login(t.st("adult"));
        // Two beats with the flag off add no dialog. Once `Config.setLimitLoginTime(true)` is set,
        // the next beat shows the quit dialog with the server message.
        int shown = ShadowDialog.getShownDialogs().size();
        awaitBeats(2);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Config.setLimitLoginTime(true);
        awaitBeats(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                View text = view(latestDialog(), "tv_com_lenovo_limit_login_text");
                return text != null && "Time is up".equals(((TextView) text).getText().toString());
            }
        });
    }
}
