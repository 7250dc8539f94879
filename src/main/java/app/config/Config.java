package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.biz.LenovoIdManager;
import app.biz.RealAuthVerifier;
import app.http.HttpManager;
import app.pay.util.ServerConfig;

import com.lenovo.game.advertise.AdvertiseList;
import com.lenovo.game.advertise.AdvertiseManager;
import com.lenovo.game.advertise.LocalAdvertiseData;
import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.listener.OnLoginAuthenListener;
import com.lenovo.game.ui.QuiteActivity;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.gamesdk.IAuthResult;

/**
 * The SDK's settings and its account, real-name and quit entry points, each handed on to the
 * class that does the work.
 */
public class Config {

    /** true: the in-repo AuthApi login stack and its screens; false: the external ID SDK. */
    public static boolean useAuthApi = true;

    /** true: no loading dialog while the login is checked. */
    public static boolean hideLoadingDialog = false;

    /** Anti-addiction time limit, set by the game through LenovoGameApi.isLimitLoginTime. */
    public static boolean limitLoginTime = false;

    /**
     * Starts the services nothing else starts: HTTP, HTTPDNS, analytics and, without AuthApi,
     * the ID SDK.
     */
    public static void init(Activity activity, String appId) {
        Context context = activity.getApplicationContext();
        HttpManager.init();
        ServerConfig.initHttpDns(context);
        AnalyticsDataHelper.initAppInfo(context);
        AnalyticsTracker.getInstance().init(context);
        if (!useAuthApi) {
            LenovoIdManager.INIT.initSdk(context, appId);
        }
    }

    public static void setLimitLoginTime(boolean limit) {
        limitLoginTime = limit;
    }

    public static boolean isAddictionControlEnabled() {
        return limitLoginTime;
    }

    public static void login(Activity activity, String appId, OnAuthenListener listener) {
        LenovoIdManager.INIT.requestSessionToken(activity, appId, listener);
    }

    /** Session token of the realm; blocking, so called off the main thread. */
    public static String getStData(Context context, String realm, boolean forceNew) {
        return LenovoIdManager.INIT.getSessionToken(context, realm, forceNew);
    }

    public static String getUserId(Context context, String st, String realm) {
        return LenovoIdManager.INIT.getUserId(context, st, realm);
    }

    public static String getUserName(Context context) {
        return LenovoIdManager.INIT.getUserName(context);
    }

    /** The game's own real-name check: the login setting, no account switch. */
    public static void checkRealAuth(Activity activity, String st, OnAuthVerifyListener listener) {
        RealAuthVerifier.INIT.checkRealAuth(activity, st, 3, listener);
    }

    /** Real-name check during login (reTimes 1: the player may switch account). */
    public static void verifyAuthentication(Activity activity, String st, int reTimes,
            OnLoginAuthenListener listener) {
        RealAuthVerifier.INIT.checkRealAuth(activity, st, reTimes, listener);
    }

    /** Real-name check before paying (reTimes 2: the cashier realm and the pay setting). */
    public static void checkRealName(Activity activity, String st, int reTimes,
            OnAuthVerifyListener listener) {
        RealAuthVerifier.INIT.checkRealAuth(activity, st, reTimes, listener);
    }

    /**
     * Refreshes the quit adverts (5 and 7), then opens the quit popup; the game's callback hears
     * whether the player chose to quit.
     */
    public static void quit(final Activity activity, IAuthResult callback) {
        QuiteActivity.setLisener(callback);
        AdvertiseManager.getInstance().getAdvertiseInfo(activity,
                AnalyticsDataHelper.getAppID(activity), "57", appVersion(activity),
                new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean success, String msg) {
                        AdvertiseList ads = LocalAdvertiseData.getAdData(activity);
                        boolean only7 = ads != null && ads.getAdvertiseItem("5") == null
                                && ads.getAdvertiseItem("7") != null;
                        Intent intent = new Intent(activity, QuiteActivity.class);
                        intent.putExtra("adId", only7 ? "7" : "5");
                        activity.startActivity(intent);
                    }
                });
    }

    private static String appVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }
}
