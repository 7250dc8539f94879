/*
 * Exercises the advert flows against the in-process game server. Each login advert is launched
 * through LoginAdvertLauncher, the started FlexibleActivity is then built from the captured
 * Intent, and its button is tapped. Results come back through a shared listener that writes
 * "success message" into result, and the test waits for them with the await, settle and
 * nextStarted helpers. Other tests cover claims with the server stopped, the daily show limit, the
 * notice ad and its do-not-show box, and the stored shown-ad record that expires after a day.
 */
package com.lenovo.game.advertise;

import static com.lenovo.game.GameTestSupport.await;
import static com.lenovo.game.GameTestSupport.latestDialog;
import static com.lenovo.game.GameTestSupport.nextStarted;
import static com.lenovo.game.GameTestSupport.settle;
import static com.lenovo.game.GameTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.biz.WebAdManager;

import com.lenovo.game.GameTestSupport;
import com.lenovo.game.bean.LeWebAdResult;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.listener.WebAdListener;
import com.lenovo.game.ui.AdvertisementActivity;
import com.lenovo.game.ui.FlexibleActivity;
import com.lenovo.game.ui.webad.WebAdDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login adverts (image, V-coin, activation code), the notice ad, and the daily ad rules. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
    /**
     * The support object is started in setUp and stopped in tearDown, and each test uses its
     * servers, activity and appId.
     */
    final GameTestSupport t = new GameTestSupport();
    /**
     * Null until the listener answers. Tests set it back to null before each further call, so that
     * answered waits for the new reply.
     */
    String result;
    String st;
    final OnAuthenListener listener = new OnAuthenListener() {
        public void onFinished(boolean success, String msg) {
            result = success + " " + msg;
        }
    };
    /**
     * Used with await to loop the main looper until the listener has written a result.
     */
    final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        t.start();
        // Ad state, local ad data and the static last-click time are reset because static and
        // stored values otherwise carry over from earlier tests in the same run.
        WebAdManager.INIT.resetAdState(t.activity);
        LocalAdvertiseData.setAdData(t.activity, null);
        AdvertisementActivity.lastClickTime = 0;
        // Makes the token issued for the "adult" account the current one, and keeps it for the
        // explicit API calls below.
        com.lenovo.game.userauth.UserAuthManager.setSt(st = t.st("adult"));
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    @Test
    public void vcoinLoginAdvertShowsItsButtonAndClaimsOnce() throws Exception {
        // The last argument sets the advert's kind: 1 here gives the coin-claim button, 0 in the
        // photo test opens a link, and 2 in the activation test gives a code.
        t.game.addAd(t.appId, "2", "login-2", 1);
        LoginAdvertLauncher.launch(t.activity, "uid", "player", st, listener, false);
        Intent intent = nextStarted(t.activity);
        assertEquals(FlexibleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("adId"));
        // Robolectric only records started Activities, so the advert screen is built from the
        // captured Intent.
        FlexibleActivity ad = Robolectric.buildActivity(FlexibleActivity.class, intent).setup().get();
        TextView button = (TextView) view(ad, "btn_close");
        assertEquals("领取游币", button.getText().toString());
        // Lets the advert's background replies arrive before the button is tapped.
        settle(500, 0);
        button.performClick();
        // The listener is answered at the tap itself, before the claim reply has arrived.
        assertEquals("true MSG_USER_OPEN_POP", result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing();
            }
        });
        assertEquals("您获得了1.8游币",
                ((TextView) view(latestDialog(), "com_lenovo_toast_dialog_tv")).getText().toString());

        result = null;
        // Claiming the same advert and claim id a second time is refused with the already-claimed
        // message.
        AdvertiseServerApi.changeVcoin(t.activity, t.appId, st, "login-2", "vblogin-2", listener);
        await(answered);
        assertEquals("false 您已领取过这些游币", result);
        result = null;
        // A claim id the server does not know fails with the general claim-failure prefix.
        AdvertiseServerApi.changeVcoin(t.activity, t.appId, st, "login-2", "other", listener);
        await(answered);
        assertTrue(result, result.startsWith("false 游币领取失败"));
    }

    @Test
    public void photoAdvertOpensItsLinkAsGiven() throws Exception {
        // The link carries a query string, so the check shows that it is opened exactly as given.
        String link = t.servers.baseUrl + "ball/Event.html?Id=AbC";
        t.game.addAd(t.appId, "2", "photo-2", 0).put("weburl", link);
        LoginAdvertLauncher.launch(t.activity, "uid", "player", st, listener, false);
        FlexibleActivity ad = Robolectric.buildActivity(FlexibleActivity.class, nextStarted(t.activity)).setup().get();
        settle(500, 0);
        view(ad, "btn_close").performClick();
        assertEquals(link, nextStarted(ad).getDataString());
    }

    @Test
    public void withTheServerDownClaimsAndAdvertsStillAnswer() throws Exception {
        // The callbacks may arrive on different threads. ConcurrentSkipListSet is thread-safe and
        // sorted, which fixes the order that toString shows.
        final java.util.Set<String> got = new java.util.concurrent.ConcurrentSkipListSet<String>();
        OnAuthenListener each = new OnAuthenListener() {
            public void onFinished(boolean success, String msg) {
                got.add(success + " " + msg);
            }
        };
        // With the servers stopped, every request below fails at the network level.
        t.servers.stop();
        AdvertiseServerApi.changeVcoin(t.activity, t.appId, st, "login-2", "vblogin-2", each);
        AdvertiseServerApi.getActiveCode(t.activity, t.appId, st, "act-2", each);
        // Fetching advert info with the server down still answers success with an empty message.
        AdvertiseManager.getInstance().getAdvertiseInfo(t.activity, t.appId, "57", "1", each);
        settle(9000, 0); // each request retries for about ten seconds
        await(new Callable<Boolean>() {
            public Boolean call() {
                return got.size() == 3;
            }
        });
        // In sorted order the "true" entry comes after both "false" entries.
        assertEquals("[false 游币领取失败，, false 激活码获取失败, true ]", got.toString());
    }

    @Test
    public void loginAdvertIsShownOnlyAsOftenAsTheServerSays() throws Exception {
        t.game.addAd(t.appId, "2", "login-2", 0);
        // A times value of 0 from the server means the ordinary launch below shows nothing.
        t.game.setAdTimes(t.appId, 0);
        LoginAdvertLauncher.launch(t.activity, "uid", "player", st, listener, false);
        settle(1500, 0);
        assertEquals(null, org.robolectric.Shadows.shadowOf(t.activity).getNextStartedActivity());
        // With the last argument true, the advert is launched despite the zero count.
        LoginAdvertLauncher.launch(t.activity, "uid", "player", st, listener, true);
        assertEquals("2", nextStarted(t.activity).getStringExtra("adId"));
    }

    @Test
    public void activationCodeIsCopiedShownAndThePopupCloses() throws Exception {
        t.game.addAd(t.appId, "2", "act-2", 2);
        LoginAdvertLauncher.launch(t.activity, "uid", "player", st, listener, false);
        FlexibleActivity ad = Robolectric.buildActivity(FlexibleActivity.class, nextStarted(t.activity)).setup().get();
        settle(500, 0);
        view(ad, "btn_close").performClick();
        final ClipboardManager clip = (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return clip.hasPrimaryClip() && latestDialog() != null && latestDialog().isShowing();
            }
        });
        assertEquals("激活码已复制到剪贴板",
                ((TextView) view(latestDialog(), "com_lenovo_toast_dialog_tv")).getText().toString());
        // Advances the looper clock three seconds without a real wait, so the delayed close of the
        // advert runs.
        settle(0, 3);
        assertTrue(ad.isFinishing());
        String code = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.startsWith("ACact-2-"));
        // The copied code must equal the one the server recorded for this account and advert.
        assertEquals(code, t.game.account("adult").activationCodes.get("act-2"));
    }

    @Test
    public void noticeAdOpensItsLinkReportsTheClickAndCanBeTurnedOff() throws Exception {
        // The notice bean is built by hand here, so no server reply is needed to show the dialog.
        LeWebAdResult.BodyBean bean = new LeWebAdResult.BodyBean();
        bean.appAdwordId = "web-1";
        bean.title = "Event";
        bean.html = "<p>Double coins</p>";
        bean.weburl = t.servers.baseUrl + "ball/";
        bean.showButton = 1;
        // The callback is static and is set before the Activity is built, because the screen reads
        // it when its button is tapped.
        AdvertisementActivity.setCallback(listener);
        new WebAdDialog(t.activity, bean).showDialog();
        Activity notice = Robolectric.buildActivity(AdvertisementActivity.class, nextStarted(t.activity)).setup().get();
        assertEquals("Event", ((TextView) view(notice, "common_title_text")).getText().toString());
        ((CheckBox) view(notice, "cb_nervershow")).setChecked(true);
        view(notice, "b_ok").performClick();
        assertEquals("true MSG_USER_OPEN_POP", result);
        assertEquals(bean.weburl, nextStarted(notice).getDataString());
        // The click report is sent in the background, so the test waits until the server has
        // counted exactly one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return t.game.count("mobile_adword_one.xhtml") == 1;
            }
        });
        assertEquals("web-1", t.game.requests.get("mobile_adword_one.xhtml").get(0).get("noticeWordId"));
        assertFalse(WebAdManager.INIT.isAdAvailable(t.activity));
    }

    @Test
    public void shownAdsAreRememberedUntilTheNextDay() throws Exception {
        // Turning ads off and saving "web-1" writes the stored record. That write is asynchronous,
        // hence the await below.
        WebAdManager.INIT.setAdEnabled(t.activity, false);
        WebAdManager.INIT.saveAdData(t.activity, "web-1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new app.pay.util.AdPrefs(t.activity).getAdShownJson().contains("web-1");
            }
        });
        assertEquals(Boolean.TRUE, shown("web-1"));
        assertEquals(Boolean.FALSE, shown("web-2"));
        assertFalse(WebAdManager.INIT.isAdAvailable(t.activity));

        // Moving the stored show time back by 86400000 ms, one full day, makes ads available again
        // and clears the shown record.
        new app.pay.util.AdPrefs(t.activity).prefs.edit()
                .putLong("sdk_web_ad_show_time", System.currentTimeMillis() - 86400000L).commit();
        assertTrue(WebAdManager.INIT.isAdAvailable(t.activity));
        assertEquals(Boolean.FALSE, shown("web-1"));
    }

    /**
     * checkAdShowed answers through a listener. The boxed Boolean stays null until that answer
     * arrives, and await loops until it does.
     */
    Boolean shown(String id) throws Exception {
        final Boolean[] answer = new Boolean[1];
        WebAdManager.INIT.checkAdShowed(t.activity, id, new WebAdListener() {
            public void isAdShowed(boolean isShowed) {
                answer[0] = isShowed;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }
}
