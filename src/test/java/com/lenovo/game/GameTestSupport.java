package com.lenovo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lenovo.example.StandInSettings;
import com.lenovo.game.utility.ResourceProxy;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.biz.FloatBallManager;
import com.lenovo.game.userauth.UserAuthManager;
import app.biz.LoginOutManager;
import app.http.HttpManager;
import standin.GameServer;
import standin.IdService;
import standin.StandInServers;

/** Stand-in servers, the address settings and a host Activity for the after-login tests. */
public class GameTestSupport {
    public StandInServers servers;
    public GameServer game;
    public Activity activity;
    public String appId;

    public GameTestSupport start() throws Exception {
        servers = StandInServers.start(0);
        game = servers.get(GameServer.class);
        StandInSettings.apply(RuntimeEnvironment.getApplication(), servers.baseUrl);
        HttpManager.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appId = com.lenovo.game.utility.SDKUtility.getAppID(activity);
        app.biz.ImageLoaderHelper.INIT.initImageLoader(activity);
        // the logged-in user's cashier token and ids, as UserAuthManager.initLoginInfo leaves them
        UserAuthManager.st = st("player");
        UserAuthManager.userId = "10001";
        UserAuthManager.userName = "player";
        FloatBallManager.currentActivity = null;
        FloatBallManager.INIT.dragFloatView = null;
        return this;
    }

    /** A session token the stand-in ID service issued for the account name (added if new). */
    public String st(String name) {
        IdService ids = servers.get(IdService.class);
        ids.addAccount(name, "secret12");
        return ids.newSt(name);
    }

    public void stop() throws Exception {
        drain();
        servers.stop();
    }

    /** Stops the heartbeat and lets requests in flight finish, so none retries after the test. */
    public static void drain() throws Exception {
        LoginOutManager.INIT.cancelTimer();
        final java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) app.http.TaskExecutor.executor;
        long end = System.currentTimeMillis() + 5000;
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background replies arrive for a while, then advances the clock by seconds. */
    public static void settle(long ms, int advanceSeconds) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(advanceSeconds));
    }

    /** The next Activity the given Activity started (waits for it). */
    public static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View view(View root, String idName) {
        return root.findViewById(ResourceProxy.getId(root.getContext(), idName));
    }

    public static View view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    public static View view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }
}
