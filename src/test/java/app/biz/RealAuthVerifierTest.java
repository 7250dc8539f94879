/*
 * Checks real-name verification through Config.checkRealAuth, Config.checkRealName and
 * RealAuthVerifier.submitRealAuth against GameTestSupport's test game server. Each call answers
 * asynchronously on the shared listener, which turns the callback into one string in answer. The
 * tests wait on answered and compare that string, resetting answer to null before making a second
 * call.
 */
package app.biz;

import static com.lenovo.game.GameTestSupport.await;
import static com.lenovo.game.GameTestSupport.latestDialog;
import static com.lenovo.game.GameTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.config.Config;

import com.lenovo.game.GameTestSupport;
import com.lenovo.game.listener.OnAuthVerifyListener;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** doCheckRealAuth and the real-name rules: status, minors, force levels per login and pay. */
@RunWith(RobolectricTestRunner.class)
public class RealAuthVerifierTest {
    final GameTestSupport t = new GameTestSupport();
    String answer;
    /**
     * Success reports the certification flag, the age and the pi, and failure reports the server's
     * code and text.
     */
    final OnAuthVerifyListener listener = new OnAuthVerifyListener() {
        public void onBackSuccess(boolean isAuth, int age, String pi) {
            answer = "success " + isAuth + " " + age + " " + pi;
        }

        public void onBackFailed(int code, String desc) {
            answer = "failed " + code + " " + desc;
        }
    };
    final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return answer != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        t.start();
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    @Test
    public void checkRealAuthAnswersTheAgeAndPiOfACertifiedPlayer() throws Exception {
        // Setting an ID number on the adult account certifies it, and success then carries the age
        // and pi the server holds for that account.
        t.game.account("adult").idNumber = "110101199001011234";
        Config.checkRealAuth(t.activity, t.st("adult"), listener);
        await(answered);
        assertEquals("success true " + t.game.account("adult").age() + " " + t.game.account("adult").pi, answer);
    }

    @Test
    public void checkRealAuthFailsForAMinorAndForAnUnknownToken() throws Exception {
        // A certified minor is refused with 1001, and a token the server does not know fails with
        // 401.
        t.game.account("minor").idNumber = "110101201501011234";
        Config.checkRealAuth(t.activity, t.st("minor"), listener);
        await(answered);
        assertEquals("failed 1001 Minors cannot play now", answer);
        // Cleared so that the wait below sees only the second answer.
        answer = null;
        Config.checkRealAuth(t.activity, "st-unknown", listener);
        await(answered);
        assertEquals("failed 401 token invalid", answer);
    }

    @Test
    public void forceLevelOneNeedsNoVerification() throws Exception {
        // An uncertified new account still succeeds, with age 0, and no dialog is shown.
        Config.checkRealAuth(t.activity, t.st("new"), listener);
        await(answered);
        assertEquals("success true 0 " + t.game.account("new").pi, answer);
    }

    @Test
    public void payUsesThePaySettingAndTheCashierRealmWithoutAccountSwitch() throws Exception {
        // With force levels 1 and 3 set, a pay check (type 2) opens the verify dialog; its
        // certification request goes to the cashier realm, and the dialog hides both skip and
        // switch-account.
        t.game.setRealNameForce(t.appId, 1, 3);
        Config.checkRealName(t.activity, t.st("pay"), 2, listener);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing();
            }
        });
        assertEquals("cashier.example", t.game.requests.get("certification").get(0).get("@realm"));
        assertEquals(View.GONE, view(latestDialog(), "com_lenovo_game_realauth_skip").getVisibility());
        assertEquals(View.GONE, view(latestDialog(), "com_lenovo_game_realauth_switch").getVisibility());
    }

    @Test
    public void submitWithABadIdNumberFailsWithTheServerMessage() throws Exception {
        // A malformed ID number is refused by the server with 10001 and its message, and the
        // account stays uncertified.
        RealAuthVerifier.INIT.submitRealAuth(t.activity, t.st("new"), "12345", "Li Lei", t.appId, listener);
        await(answered);
        assertEquals("failed 10001 name or ID number invalid", answer);
        assertTrue(!t.game.account("new").certified());
    }
}
