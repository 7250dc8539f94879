/*
 * Base class for login-screen tests. Before each test it starts in-process servers, points the
 * app's address settings at them, gives the package a signature and opens a host activity.
 * Robolectric does not launch activities from intents, so `step` drains started intents, builds
 * each screen and destroys finished ones. `screens` therefore works as a stack whose last entry is
 * the top screen. `until` repeats `step` until a condition holds, and `screen` waits for a given
 * top class. `listener` records the game's login result in `loggedIn` and `loginData`.
 */
package com.lenovo.login.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lenovo.example.StandInSettings;
import com.lenovo.game.listener.OnAuthenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.IdService;
import standin.StandInServers;

/**
 * Test driver for the account screens: in-process stand-in servers with the address settings, a
 * host Activity, and the screens the SDK starts built in turn (a finished one is destroyed).
 */
public abstract class LoginScreens {

    /**
     * The app id that subclasses pass to every login, token and verify call.
     */
    public static final String APP_ID = "1812270135402.app.ln";

    protected StandInServers servers;
    protected IdService ids;
    protected Activity host;
    /**
     * Controllers in the order they were opened. Index 0 is the host, which `step` never removes.
     */
    protected final List<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();
    /** what the game's login callback got: null until called */
    protected Boolean loggedIn;
    protected String loginData;

    protected final OnAuthenListener listener = new OnAuthenListener() {
        @Override
        public void onFinished(boolean success, String data) {
            loggedIn = success;
            loginData = data;
        }
    };

    @Before
    public void startServers() throws Exception {
        servers = StandInServers.start(0);
        ids = servers.get(IdService.class);
        // Points the app's server addresses at the base URL of the servers just started, so every
        // request in the test goes to them.
        StandInSettings.apply(RuntimeEnvironment.getApplication(), servers.baseUrl);
        // an installed app is signed; the ST request sends its signature
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[] { new Signature("3082") };
        // Opened through `open`, so the host becomes the first entry of `screens`.
        host = open(Robolectric.buildActivity(Activity.class));
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private Activity open(ActivityController<? extends Activity> controller) {
        // Registered before `setup` so the controller can later be paused, stopped and destroyed.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Idles the main looper, builds started screens and drops finished ones; true if it did. */
    protected boolean step() {
        // Runs posted main-thread work first, so intents and finishes caused by callbacks are
        // visible below.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Intent started;
        // Drains every started intent, not just one. An intent without a component, such as a
        // browser view, still counts as a change but builds no screen.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            if (started.getComponent() == null) {
                continue;
            }
            try {
                // Builds the screen from its class name with the intent as the launch intent. A
                // class that is not an `Activity` fails on `asSubclass`.
                open(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Walks backwards so that removing an entry does not shift indexes still to be checked. It
        // stops before 0, so the host stays.
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Runs the screens until the condition holds (background work included), at most 20 s. */
    protected void until(Callable<Boolean> condition) throws Exception {
        // A 20000 ms deadline. The condition is checked right after each step, so one that already
        // holds returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; top screen " + top().getClass().getSimpleName());
            }
            // The short sleep gives background threads time to finish requests between steps.
            Thread.sleep(20);
        }
    }

    /** Waits until the top screen is of this class, and returns it. */
    protected <T extends Activity> T screen(final Class<T> cls) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also requires that the screen is not finishing, so a screen that is closing is
                // not returned.
                return cls.isInstance(top()) && !top().isFinishing();
            }
        });
        return cls.cast(top());
    }

    protected Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    protected View view(Activity activity, String idName) {
        // `getIdentifier` returns 0 for an unknown name, `findViewById` then finds nothing, and
        // the helper raises an error naming the id and the screen.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    protected void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected void tap(Activity activity, String idName) {
        // the screens ignore a second tap within 500 ms
        LgPsLoginCommonActivity.lastClickTime = 0;
        LgFindPasswordConfirmActivity.lastClickTime = 0;
        view(activity, idName).performClick();
    }

    protected String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected String string(String name) {
        // Looks the string up by resource name in the host's package, so expected texts follow the
        // app's resources.
        return host.getString(host.getResources().getIdentifier(name, "string", host.getPackageName()));
    }
}
