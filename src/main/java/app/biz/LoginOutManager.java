/*
 * Single-instance controller for login restriction and anti-addiction reporting. doLoginOut sends
 * a signed request, then acts on the server's loginLimitType: it reports a restriction, asks for
 * activation, or stores the countdown, timer switch, sessionId and pi for verification.
 * applyCertification then records age and status, and for type 1 with the timer enabled it starts
 * a LoginTimer that calls reportCertification on each tick. Report responses can show the limit
 * dialog or, on code 401, refresh the token in the background. These steps share the enum's
 * mutable fields, so doLoginOut must run before applyCertification.
 */
package app.biz;

import app.config.Config;
import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.Priority;
import app.http.ResponseCallback;
import app.http.SerializableParams;
import app.http.TaskExecutor;
import app.http.TickTimer;
import app.pay.util.DeviceInfo;
import app.pay.util.LeMachineHelper;
import app.pay.util.ServerConfig;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.game.bean.FeedbackResult;
import com.lenovo.game.bean.LoginOutResult;
import com.lenovo.game.listener.LoginoutListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.SDKUtility;
import com.lenovo.game.utility.Utility;

public enum LoginOutManager {
    INIT;

    /**
     * Tick interval for LoginTimer, in seconds. It stays at 60 until a type-2 response's duration
     * overwrites it, and 60 gives a 60000 ms interval.
     */
    public int countdownSeconds = 60;
    public boolean timerEnabled = true;
    /**
     * -1 means the server has not yet sent a session, and reportCertification then sends "-1".
     */
    public long sessionId = -1;
    public String pi = null;
    /**
     * Set by doLoginOut and sent as the loginOut parameter in both requests; only type 1 starts
     * the timer.
     */
    public int loginOutType = 0;
    public String token = "";
    public LoginTimer loginTimer = null;
    public int certificationStatus;
    public String age;


    LoginOutManager() {
    }

    public void doLoginOut(final Context context, String token, int type, final LoginoutListener listener) {
        loginOutType = type;
        this.token = token;
        LogUtil.d("LoginOutBiz", "doLoginOut");

        final SerializableParams params = new SerializableParams();
        String activeState = UserAuthManager.INIT.isActivated() ? "1" : "0";

        params.put("activeState", activeState + "");
        params.put("appId", ServerConfig.getDevDomain(context));
        params.put("channelId", Utility.getChannelString(context));
        params.put("manufacturer", LeMachineHelper.getManufacturer());
        params.put("deviceModel", DeviceInfo.getModel(context));
        params.put("loginOut", String.valueOf(loginOutType));
        params.put("openAppId", SDKUtility.getAppID(context));
        params.put("osVersion", DeviceInfo.getOsVersion(context));
        params.put("sdkVersion", "V3.0.1");

        // The signature covers only the entries already in params, so every signed field must be
        // added before this point. realm and token are added later on the builder, outside the
        // signed map.
        String sign_type = "RSA2";
        params.put("sign_type", sign_type);
        String sign = ServerConfig.signParams(context, params.params);
        params.put("sign", sign);


        HttpManager.post(ServerConfig.ServerUrls.loginoutUrl(context))
                .param("realm", SDKUtility.getAppID(context))
                .param("token", token)
                .params(params)
                .build()
                .enqueue(new ResponseCallback<LoginOutResult>(LoginOutResult.class) {
                    @Override
                    public void onSuccess(HttpResponse<LoginOutResult> response) {
                        super.onSuccess(response);
                        LogUtil.d("LoginOutBiz", "doLoginOut onSuccess " + response.getMessage());
                        if (response.getData() != null &&
                                response.getData() instanceof LoginOutResult) {
                            LoginOutResult result = response.getData();

                            String message = result.message != null ? result.message : "";

                            // Only code 10000 with data is inspected: limit type 1 reports a
                            // restriction, 3 asks for activation, and 2 stores the verification
                            // settings. Every other case falls through to onError with the server
                            // code and message.
                            if (result.code == 10000 && result.data != null) {
                                if (result.data.loginLimitType == 1) {
                                    // Example: with an empty loginlimitMsg and message "busy",
                                    // onRestrictLogin receives "busy".
                                    String msg = TextUtils.isEmpty(result.data.loginlimitMsg) ? result.message : result.data.loginlimitMsg;
                                    listener.onRestrictLogin(result.code, msg);
                                    return;
                                } else if (result.data.loginLimitType == 3) {
                                    listener.onActivation();
                                    return;
                                } else if (result.data.loginLimitType == 2) {
                                    // These fields are read later by applyCertification and by
                                    // each reportCertification call.
                                    countdownSeconds = result.data.duration;
                                    timerEnabled = result.data.enable;
                                    sessionId = result.data.sessionId;
                                    pi = result.data.pi;
                                    listener.onVerification();
                                    return;
                                }
                            }
                            if (listener != null && message != null) {
                                listener.onError(result.code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<LoginOutResult> response) {
                        super.onError(response);
                        if (response.getError() != null) {
                            // Transport errors are reported with code 0.
                            listener.onError(0, response.getError().getMessage());
                        }
                    }
                });

    }

    public void applyCertification(String age, int certificationStatus) {
        this.age = age;
        this.certificationStatus = certificationStatus;
        // Example: type 1, an enabled timer and a 60 second duration give a new LoginTimer with a
        // count of Integer.MAX_VALUE and a 60000 ms interval, and any running timer is cancelled
        // first. In every other case an existing timer is only cancelled.
        if (loginOutType == 1 && timerEnabled) {
            cancelTimer();
            loginTimer = new LoginTimer(Integer.MAX_VALUE, countdownSeconds * 1000, true);
            loginTimer.start();
        } else {
            if (loginTimer != null) {
                loginTimer.cancel();
            }
        }
    }

    public void cancelTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
        }
    }

    public final void reportCertification(final Context context) {
        // Without a network the report is skipped silently, and a later tick tries again.
        if (!NetworkUtil.hasNetwork(context)) {
            return;
        }

        final SerializableParams params = new SerializableParams();

        params.put("age", age);
        params.put("appId", ServerConfig.getDevDomain(context));
        params.put("certificationStatus", certificationStatus + "");
        params.put("deviceModel", DeviceInfo.getModel(context));
        params.put("loginOut", String.valueOf(loginOutType));
        params.put("openAppId", SDKUtility.getAppID(context));
        params.put("osVersion", DeviceInfo.getOsVersion(context));
        // pi and sessionId come from the last type-2 loginout response; before that response, pi
        // is still null and sessionId is -1.
        params.put("pi", pi);
        params.put("sdkVersion", "V3.0.1");
        params.put("sessionId", String.valueOf(sessionId));

        String sign_type = "RSA2";
        params.put("sign_type", sign_type);
        String sign = ServerConfig.signParams(context, params.params);
        params.put("sign", sign);

        HttpManager.post(ServerConfig.ServerUrls.feedbackUrl(context))
                .param("realm", SDKUtility.getAppID(context))
                .param("token", token)
                .params(params)
                .build()
                .enqueue(new ResponseCallback<FeedbackResult>(FeedbackResult.class) {

                    // lastCode belongs to this one callback object, so it only ever holds the code
                    // of this response.
                    public int lastCode = 0;

                    @Override
                    public void onSuccess(HttpResponse<FeedbackResult> response) {
                        super.onSuccess(response);
                        try {
                            if (response.getData() == null) return;


                            if (!(response.getData() instanceof FeedbackResult)) return;
                            FeedbackResult result = response.getData();

                            lastCode = result.code;
                            // Codes other than 10000 stop here; code 401 also starts storeToken,
                            // which fetches a new session token for later reports.
                            if (result.code != 10000) {
                                if (lastCode == 401) {
                                    storeToken(context, response);
                                }

                                LogUtil.d("LoginOutBiz", "doData onSuccess: " + response.getData() + " code:" + result.code);
                                return;
                            }

                            // No data, or preventAddictionType 1, means no dialog. Otherwise the
                            // message falls back to result.message, and the dialog appears only
                            // when Config enables addiction control.
                            if (result.data == null || result.data.preventAddictionType == 1) {
                                return;
                            }

                            String msg = TextUtils.isEmpty(result.data.preventAddictionMsg) ? result.message : result.data.preventAddictionMsg;
                            if (Config.isAddictionControlEnabled()) {
                                LimitLoginManager.INIT.showLimitDialog(context, msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(HttpResponse<FeedbackResult> response) {
                        super.onError(response);

                    }
                });
    }


    public final void storeToken(final Context context, HttpResponse response) {
        try {
            // A non-empty forced session token replaces this.token and is also passed to
            // UserAuthManager.setSt, so the next report is sent with it.
            TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
                @Override
                public void run() {
                    String appid = SDKUtility.getAppID(context);
                    if (!TextUtils.isEmpty(appid)) {
                        String st = Config.getStData(context, appid, true);
                        if (!TextUtils.isEmpty(st)) {
                            LoginOutManager.this.token = st;
                            UserAuthManager.setSt(LoginOutManager.this.token);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each tick sends a report only while FloatBallManager reports a live activity, and uses that
     * activity as the context; onFinish does nothing.
     */
    public class LoginTimer extends TickTimer {
        public LoginTimer(int count, long interval, boolean autoCancel) {
            super(count, interval, autoCancel);
        }

        @Override
        public void onTick(int currCount) {
            LogUtil.d("LoginOutBiz", "onTick currCount " + currCount);
            if (FloatBallManager.isActivityAlive()) {
                reportCertification(FloatBallManager.currentActivity);
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
