/*
 * Tests LenovoGameApi.doInit and its guards. setUp clears the static fields that init sets, so
 * each test starts uninitialised. With the manifest's app id, init sets up the HTTP handler and
 * the analytics context. It also stores a device id in shared preferences, sets the user-auth
 * context and the online-statistics implementation, and registers one extra activity lifecycle
 * callback. A different app id throws and leaves init false. doAutoLogin before doInit throws
 * without calling back.
 */
package com.lenovo.lsf.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.http.HttpManager;
import app.pay.util.LeMachineHelper;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.userauth.UserAuthManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LenovoGameApiTest {

    static final String APP_ID = "1812270135402.app.ln"; // the manifest's lenovo.open.appid

    Activity activity;

    @Before
    public void setUp() {
        // the SDK keeps its state in statics, which outlive a test
        LenovoGameApi.init = false;
        LeMachineHelper.imei = null;
        HttpManager.mainHandler = null;
        AnalyticsDataHelper.mContext = null;
        UserAuthManager.mAppContext = null;
        OnLineStatisticsClass.getInstance().impl = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void doInitLeavesTheSdkInitialised() throws Exception {
        Application app = activity.getApplication();
        // The callback count is taken before init so that only the callback init adds is counted
        // afterwards.
        int callbacks = lifecycleCallbacks(app).size();

        LenovoGameApi.doInit(activity, APP_ID);

        assertTrue(LenovoGameApi.init);
        assertSame(app, LenovoGameApi.mApp);
        // Config.init started HTTP and analytics
        assertNotNull(HttpManager.mainHandler);
        assertSame(app, AnalyticsDataHelper.mContext);
        assertEquals(APP_ID, AnalyticsDataHelper.appID);
        // the device id is kept where the rest of the SDK reads it
        String id = app.getSharedPreferences("device_id_file", Context.MODE_PRIVATE)
                .getString("sp_device_imei2", "");
        assertFalse(id.isEmpty());
        // Clearing the cached value makes getImei read it again, and the result must match the
        // stored preference.
        LeMachineHelper.imei = null;
        assertEquals(id, LeMachineHelper.getImei());
        // the device-id success ran initAvatar and registerAppCallback
        assertSame(app, UserAuthManager.mAppContext);
        assertNotNull(OnLineStatisticsClass.getInstance().impl);
        // Init registers exactly one lifecycle callback.
        assertEquals(callbacks + 1, lifecycleCallbacks(app).size());
    }

    @Test
    public void doInitWithAnotherAppIdThrows() {
        try {
            LenovoGameApi.doInit(activity, "another.app.ln");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Inconsistency between the Open App ID and the AndroidManifest.xml", e.getMessage());
        }
        // The failed call leaves the SDK uninitialised.
        assertFalse(LenovoGameApi.init);
    }

    @Test
    public void doAutoLoginBeforeDoInitThrows() {
        try {
            // The callback fails the test if it is ever invoked.
            LenovoGameApi.doAutoLogin(activity, new IAuthResult() {
                @Override
                public void onFinished(boolean success, String data) {
                    fail("called back");
                }
            });
            fail();
        } catch (RuntimeException e) {
            assertEquals("Game SDK must be initialized, Execute LenovoGameApi.doInit()", e.getMessage());
        }
    }

    static List<?> lifecycleCallbacks(Application app) throws Exception {
        // Reads the platform's private list of lifecycle callbacks by reflection, so this depends
        // on the field's name in Application.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        return (List<?>) field.get(app);
    }
}
