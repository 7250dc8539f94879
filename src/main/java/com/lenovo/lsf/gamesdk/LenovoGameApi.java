/*
 * Static entry points a game calls to start the SDK, log in, pay and check real-name status.
 * doInit must run first: it checks the manifest app ID against the one passed in, then initialises
 * images, config and the device ID once. The avatar and play-time tracking start from the
 * device-ID callback. doAutoLogin throws until doInit has set init, and on a successful login it
 * also initialises payment. doPay validates the request through GamePayRequest.bulid before
 * handing the map to LenovoPayApi.
 */
package com.lenovo.lsf.gamesdk;

import app.biz.ImageLoaderHelper;
import com.lenovo.lsf.gamesdk.oaid.InitAvatarCallBack;
import com.lenovo.lsf.gamesdk.oaid.LeDeviceBiz;
import app.config.Config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.api.LenovoPayApi;
import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;
import com.lenovo.payplus.listener.MyClickListener;
import com.lenovo.payplus.ui.MessageDialog;

import java.util.LinkedHashMap;

public class LenovoGameApi {

    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_FAIL = 1002;
    public static final int PAY_CANCEL = 1003;
    public static final int PAY_HANDLING = 1004;


    public static final String TAG = "gamesdk-lenovo";
    public static final String SDK_NAME = "gamesdk-lenovo";
    public static final String PUBLISH_VERSION_NAME = "20151224";


    /**
     * Set by the first doInit that passes the app ID check; doAutoLogin reads it.
     */
    public static volatile boolean init = false;

    public static Application mApp;

    public static void doInit(final Activity act, String openAppId) {
        mApp = act.getApplication();
        LogUtil.d(SDK_NAME, SDK_NAME + " PUBLISH_VERSION_NAME = "+PUBLISH_VERSION_NAME +"  VERSION_NAME = V3.0.1");
        reSetTextSize(act);
        String appId = SDKUtility.getAppID(act);
        // The ID check runs before the init guard, so every call, even after initialisation,
        // throws on a mismatch; mApp and the text-size reset also run on each call.
        if(!TextUtils.equals(appId, openAppId)) {
            throw  new RuntimeException("Inconsistency between the Open App ID and the AndroidManifest.xml");
        }
        if(init) {
            return;
        }
        init = true;
        ImageLoaderHelper.INIT.initImageLoader(act);
        Config.init(act, appId);
        // Avatar loading and play-time tracking run only inside this callback, not directly from
        // doInit.
        LeDeviceBiz.INIT.initDeviceId(act, new InitAvatarCallBack() {
            @Override
            public void initAvatarSuccess() {
                UserAuthManager.INIT.initAvatar(act);
                registerAppCallback(act);
            }
        });
    }

    public static void isLimitLoginTime(boolean islimit) {
        Config.setLimitLoginTime(islimit);
    }

        /**
         * Applies a default Configuration, whose font scale is 1, to the activity's resources, so
         * text sizes do not follow the user's system font size setting.
         */
        public static void reSetTextSize(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * Starts the session timer. Each time an activity is destroyed, the accumulated seconds go to
     * analytics as event sdk_optime; alive reports do nothing.
     */
    public static void registerAppCallback(final Activity act) {
        OnLineStatisticsClass.getInstance().init(act);
        
        OnLineStatisticsClass.getInstance().setOnLineImpl(new OnLineImpl() {
            @Override
            public void onReportDuration(String timeTotal) {
                AnalyticsDataHelper.trackEventCommon("lenovosdk","sdk_optime", timeTotal, 0, null);
            }

            @Override
            public void onReportAlive() {
            }

        });
    }

    public static void doQuit(Activity act, final IAuthResult callback) {
    	Config.quit(act, callback);
    }

    public static void doAutoLogin(final Activity activity, final IAuthResult callback) {
        if (init) {
            UserAuthManager.INIT.doAutoLogin(activity, new OnAuthenListener() {
                @Override
                public void onFinished(boolean flag, String msg) {
                    callback.onFinished(flag, msg);
                    if (flag) {
                        String appId = SDKUtility.getAppID(activity);
                        LenovoPayApi.init(activity, appId);
                    }
                }
            });
        } else {
            throw new RuntimeException("Game SDK must be initialized, Execute LenovoGameApi.doInit()");
        }
    }

    public static void doPay(Activity activity, String loginAttrs, GamePayRequest request,IPayResult callback) {

        // A null map means a validation rule failed. The user then sees an error dialog that
        // cannot be cancelled and whose button does nothing, and callback is not invoked.
        LinkedHashMap<String, String> payParams = request.bulid();
        if (payParams != null) {
            doNewPay(activity, payParams, callback);
        } else {
            new MessageDialog(activity)
                    .setMessage("com_lenovo_pay_data_error")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnSureEvent(new MyClickListener() {
                        @Override
                        public void onDlgClick(View v) {
                        }
                    }).show();
        }
    }


    /**
     * Passes the map straight to the payment API without the checks in bulid.
     */
    public static void doNewPay(Activity activity, LinkedHashMap<String, String> payMap, IPayResult callback) {
        LenovoPayApi.doPay(activity, payMap, callback);
    }

    public static void doCheckRealAuth(final Activity activity, String verifyParam, OnAuthVerifyListener payVerify) {
        Config.checkRealAuth(activity, verifyParam, payVerify);
    }
}
