/*
 * Drives the float ball end to end under Robolectric against GameTestSupport's local servers.
 * FloatBallManager.init reads the config and adds LeDragFloatView to the activity; touches then
 * move and dock the ball, and a tap opens LeFloatContentDialog, whose WebView exposes
 * FloatWebInterface as callJava. FloatBallManager keeps static state (remindFlag, floatAttached,
 * currentActivity and the enabled switch), which setUp partly resets before each test. Touch
 * events go straight to the view's dispatchTouchEvent.
 */
package app.biz;

import static com.lenovo.game.GameTestSupport.await;
import static com.lenovo.game.GameTestSupport.latestDialog;
import static com.lenovo.game.GameTestSupport.nextStarted;
import static com.lenovo.game.GameTestSupport.settle;
import static com.lenovo.game.GameTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.game.GameTestSupport;
import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.ui.LeDragFloatView;
import com.lenovo.game.ui.LeFloatContentDialog;
import com.lenovo.game.ui.LeGameAcShowActivity;
import com.lenovo.game.userauth.UserAuthManager;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float ball: config, drag and dock, the panel with its JS bridge, red dot, out-link, retry. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Owns the test game server, the activity, the appId and the base url used by every test;
     * start and stop bracket each one.
     */
    final GameTestSupport t = new GameTestSupport();

    @Before
    public void setUp() throws Exception {
        t.start();
        // These static flags outlive a test, so they are cleared here to keep the tests
        // independent.
        FloatBallManager.remindFlag = false;
        FloatBallManager.floatAttached = false;
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    /**
     * Looks the ball up by its view id name on every call, because it appears only after init
     * finishes.
     */
    View ball() {
        return view(t.activity, "lenovo_game_fl_drag_parent");
    }

    /**
     * The down time and the event time are both the current uptime, and the meta state is 0.
     */
    void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void ballIsDraggedDocksAndOpensThePanelWithItsBridge() throws Exception {
        // A voucher reminder is registered on the server before init, so the red dot has something
        // to show.
        t.game.addRemind(t.appId, "voucher");
        FloatBallManager.INIT.init(t.activity);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ball() != null;
            }
        });
        settle(200, 5);
        int beforeY = LeDragFloatView.lastY;
        // The drag goes from (5,5) to (220,330) in two moves before the release.
        touch(ball(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball(), MotionEvent.ACTION_MOVE, 200, 300);
        touch(ball(), MotionEvent.ACTION_MOVE, 220, 330);
        settle(0, 1);
        touch(ball(), MotionEvent.ACTION_UP, 220, 330);
        settle(100, 2);
        // The drop changed the ball's stored y position.
        assertNotEquals(beforeY, LeDragFloatView.lastY);
        LeDragFloatView ball = FloatBallManager.INIT.dragFloatView;
        // After release the ball docks partly off screen, so at least one coordinate lies outside
        // 0..max.
        assertTrue("docked half past an edge", LeDragFloatView.lastX < 0 || LeDragFloatView.lastY < 0
                || LeDragFloatView.lastX > ball.maxX || LeDragFloatView.lastY > ball.maxY);

        int dockX = LeDragFloatView.lastX, dockY = LeDragFloatView.lastY;
        // DOWN and UP at the same point count as a tap.
        touch(ball(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball(), MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle(); // a tap slides the docked ball from where it is
        assertEquals(dockX, LeDragFloatView.lastX);
        assertEquals(dockY, LeDragFloatView.lastY);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing();
            }
        });
        Dialog panel = latestDialog();
        WebView web = (WebView) view(panel, "lenovo_game_wv_drag_float");
        // The panel loads baseUrl + ball/ and never allows mixed content.
        assertEquals(t.servers.baseUrl + "ball/", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The bridge object registered as callJava gives the page the current ST and the device
        // info, here channel 1.
        FloatWebInterface js = (FloatWebInterface) shadowOf(web).getJavascriptInterface("callJava");
        assertEquals(UserAuthManager.st, js.getStData());
        assertEquals("1", new JSONObject(js.getDeviceInfo()).getString("chan"));

        // Reporting maxId 0 for voucher turns the red-dot flag on, and maxId 1 turns it off again;
        // both changes are asynchronous, hence the waits.
        js.saveMaxUpdateID("{\"arr\":[{\"type\":\"voucher\",\"maxId\":\"0\"}]}");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return FloatBallManager.remindFlag;
            }
        });
        js.saveMaxUpdateID("{\"arr\":[{\"type\":\"voucher\",\"maxId\":\"1\"}]}");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !FloatBallManager.remindFlag;
            }
        });

        // setCooKieMaxId writes maxId=5 into the cookie for the manager's base url.
        js.setCooKieMaxId("5");
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(FloatBallManager.getBaseUrl())).contains("maxId=5"));

        // A load error on the panel page shows the retry view, and clicking it reloads exactly
        // once.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", t.servers.baseUrl + "ball/");
        View retry = view(panel, "com_lenovo_game_error_retry");
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Out-links leave the panel: the bridge starts LeGameAcShowActivity with the url in
        // OUT_URL, and that activity loads the url.
        js.openOutLinkUrl(t.servers.baseUrl + "ball/out.html");
        Intent out = nextStarted(t.activity);
        assertEquals(LeGameAcShowActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(t.servers.baseUrl + "ball/out.html", out.getStringExtra(LeGameAcShowActivity.OUT_URL));
        LeGameAcShowActivity page = Robolectric.buildActivity(LeGameAcShowActivity.class, out).setup().get();
        assertEquals(t.servers.baseUrl + "ball/out.html",
                shadowOf((WebView) view(page, "com_lenovo_game_outlink_wv")).getLastLoadedUrl());
        // While the panel is open, resuming the game does not re-add the ball; dismissing the
        // panel brings it back.
        FloatBallManager.INIT.showFloatForActivity(t.activity); // the game resumes under the open panel
        assertFalse(FloatBallManager.INIT.dragFloatView.hasParent());
        panel.dismiss();
        settle(100, 0);
        assertTrue(FloatBallManager.INIT.dragFloatView.hasParent());
        // Calling addParent on a ball that is already attached keeps it attached.
        FloatBallManager.INIT.dragFloatView.addParent(); // added again while attached
        assertTrue(FloatBallManager.INIT.dragFloatView.hasParent());
    }

    @Test
    public void aFailedPartOfThePageKeepsThePanelAndTheOutLinkPage() throws Exception {
        // The panel is built directly with an empty listener, without a ball.
        Dialog panel = new LeFloatContentDialog(t.activity, new FloatViewActionListener() {
        });
        Intent out = new Intent(t.activity, LeGameAcShowActivity.class)
                .putExtra(LeGameAcShowActivity.OUT_URL, t.servers.baseUrl + "ball/out.html");
        LeGameAcShowActivity page = Robolectric.buildActivity(LeGameAcShowActivity.class, out).setup().get();
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP.
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "offline";
            }
        };
        // Both web clients get the same sequence: errors for a sub-resource keep the WebView
        // visible, and only a main-frame HTTP error hides it.
        for (WebView web : new WebView[] {(WebView) view(panel, "lenovo_game_wv_drag_float"),
                (WebView) view(page, "com_lenovo_game_outlink_wv")}) {
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedError(web, request(false), offline);
            client.onReceivedHttpError(web, request(false), new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
            assertEquals(View.VISIBLE, web.getVisibility());
            client.onReceivedHttpError(web, request(true), new WebResourceResponse("text/html", null, 404, "Not Found", null, null));
            assertEquals(View.GONE, web.getVisibility());
        }
    }

    /**
     * Builds a minimal request for a sub-resource url; only isForMainFrame differs between calls.
     */
    static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/page/part");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void aGameActivityNamedLikePartOfAnSdkScreenStillGetsTheBall() {
        FloatBallManager.setFloatEnabled(true);
        // ShowActivity's simple name is contained in LeGameAcShowActivity, yet
        // showFloatForActivity still treats it as a game screen, records it and attaches the ball.
        ShowActivity game = Robolectric.buildActivity(ShowActivity.class).setup().get();
        FloatBallManager.INIT.showFloatForActivity(game);
        assertEquals(game, FloatBallManager.currentActivity);
        assertTrue(FloatBallManager.INIT.dragFloatView.hasParent());
    }

    /** A game screen whose simple name is part of "LeGameAcShowActivity". */
    public static class ShowActivity extends android.app.Activity {
    }

    @Test
    public void ballSwitchedOffByTheServerIsNotShown() throws Exception {
        // The server config switches the ball off, so after init the enabled switch flips to false
        // and no view is created.
        t.game.setBall(t.appId, 0, null);
        FloatBallManager.setFloatEnabled(true);
        FloatBallManager.INIT.init(t.activity);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !FloatBallManager.isFloatEnabled();
            }
        });
        assertEquals(null, FloatBallManager.INIT.dragFloatView);
    }
}
