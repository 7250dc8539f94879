/*
 * Runs the real-name check for a signed-in user. checkRealAuth asks the server for the account's
 * certification state, then either reports a result to the OnAuthVerifyListener or opens
 * RegistRealAuthDialog through startRealAuth and showRealAuthDialog. submitRealAuth posts an ID
 * number and a name for certification. Both requests carry sign_type RSA2 and a signature from
 * ServerConfig.signParams, are sent with realm and token headers, and treat response code 10000 as
 * success of the call itself.
 */
package app.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.http.SerializableParams;
import app.pay.util.DeviceInfo;
import app.pay.util.ServerConfig;

import android.app.Activity;
import android.content.Context;

import com.lenovo.game.bean.RegistAuthResult;
import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.listener.OnLoginAuthenListener;
import com.lenovo.game.ui.RegistRealAuthDialog;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;

public enum RealAuthVerifier {

    INIT;

    /**
     * Static entry point called from the check callback, which passes RealAuthVerifier.this as the
     * verifier.
     */
    public static void startRealAuth(RealAuthVerifier verifier, Activity context, String st, String realm, boolean mandatory, boolean isSwitch, OnAuthVerifyListener listener) {
        verifier.showRealAuthDialog(context, st, realm, mandatory, isSwitch, listener);
    }

    /**
     * reTimes picks the mode: 1 marks an account switch, and 2 uses a fixed realm in place of the
     * app id. The same value goes to the server's verify config to decide whether to verify and
     * how strictly. Any exception while building the request is printed and swallowed, with no
     * listener call.
     */
    public void checkRealAuth(final Activity context, final String st, final int reTimes, final OnAuthVerifyListener listener) {

        try {
            LogUtil.d("verification", "--doCheckRealAuth: ");

            SerializableParams entity = new SerializableParams();
            entity.put("appId", ServerConfig.getDevDomain(context));
            entity.put("openAppId", SDKUtility.getAppID(context));
            entity.put("sign_type", "RSA2");
            // The signature covers only appId, openAppId and sign_type, because sign is added
            // after signing.
            String sign = ServerConfig.signParams(context, entity.params);
            entity.put("sign", sign);

            final String appId = SDKUtility.getAppID(context);
            final boolean isSwitch = reTimes == 1;
            // E.g. reTimes 2 sends the fixed realm and any other value sends the app id; the
            // chosen realm is also handed to the dialog.
            final String realm = reTimes == 2 ? "cashier.example" : appId;

            HttpManager.get(ServerConfig.ServerUrls.certificationApiUrl(context))
                    .addHeader("realm", realm)
                    .addHeader("token", st)
                    .addParams(entity)
                    .execute(new ResponseCallback<RegistAuthResult>(RegistAuthResult.class) {
                        // Stays 0 unless a parsed body arrives, so a transport error reports code
                        // 0 with an empty message.
                        int errorCode = 0;

                        @Override
                        public void onSuccess(HttpResponse<RegistAuthResult> response) {
                            super.onSuccess(response);
                            // A body that does not parse into a RegistAuthResult triggers no
                            // callback at all.
                            if (response.getData() != null && response.getData() instanceof RegistAuthResult) {
                                RegistAuthResult mAuthResult = response.getData();
                                errorCode = mAuthResult.code;
                                // Order with code 10000: certification status 1 succeeds;
                                // otherwise a minor fails with 1001; otherwise a missing verify
                                // config, or one that needs no check for this reTimes, succeeds;
                                // else the dialog opens, made mandatory when the config forces it.
                                // E.g. status 0, not a minor, and a config that needs a check but
                                // does not force it gives an optional dialog. With a null listener
                                // nothing happens.
                                if (errorCode == 10000 && mAuthResult.data != null) {
                                    if (null != listener) {
                                        if (mAuthResult.data.certificationStatus == 1) {
                                            listener.onBackSuccess(true, mAuthResult.data.args, mAuthResult.data.pi);
                                        } else if (mAuthResult.data.minors) {
                                            listener.onBackFailed(1001, mAuthResult.message);
                                        } else {
                                            RegistAuthResult.DataBean.VerifyConfigStatusBean verifyConfig = mAuthResult.data.verifyConfigStatus;
                                            if (verifyConfig == null || !verifyConfig.isNeedVerify(reTimes)) {
                                                listener.onBackSuccess(true, mAuthResult.data.args, mAuthResult.data.pi);
                                            } else {
                                                boolean forceVerify = verifyConfig.isForceVerify(reTimes);
                                                startRealAuth(RealAuthVerifier.this, context, st, realm, forceVerify, isSwitch, listener);
                                            }
                                        }
                                    }
                                } else if (null != listener) {
                                    // Any other code, or 10000 without data, is passed on as a
                                    // failure with the server's code and message.
                                    listener.onBackFailed(mAuthResult.code, mAuthResult.message);
                                }
                            }
                        }

                        @Override
                        public void onError(HttpResponse<RegistAuthResult> response) {
                            super.onError(response);
                            if (null != listener) {
                                listener.onBackFailed(errorCode, "");
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name and ID number each go through ServerConfig.signParam before joining the signed set. The
     * listener gets success only for code 10000 with certification status 1; every other parsed
     * answer, and any transport error, becomes onBackFailed.
     */
    public void submitRealAuth(Context context, String st, String idCard, String name, String realm, final OnAuthVerifyListener listener) {

        SerializableParams entity = new SerializableParams();
        entity.put("appId", ServerConfig.getDevDomain(context));
        entity.put("deviceModel", DeviceInfo.getDeviceModel(context));
        entity.put("idNumber", ServerConfig.signParam(context, idCard));
        entity.put("name", ServerConfig.signParam(context, name));
        entity.put("openAppId", SDKUtility.getAppID(context));
        entity.put("osVersion", DeviceInfo.getOsVersion(context));
        entity.put("sdkVersion", "V3.0.1");
        entity.put("sign_type", "RSA2");
        // As in checkRealAuth, sign is added after signing, so it is not part of what it covers.
        String sign = ServerConfig.signParams(context, entity.params);
        entity.put("sign", sign);

        HttpManager.post(ServerConfig.ServerUrls.certificationApiUrlAlt(context))
                .addHeader("realm", realm)
                .addHeader("token", st)
                .addParams(entity)
                .setContentType("application/x-www-form-urlencoded;charset=utf-8")
                .execute(new ResponseCallback<RegistAuthResult>(RegistAuthResult.class) {
                    // Defaults reported by onError when no body was parsed: code 0 and the text
                    // error.
                    int errorCode = 0;
                    String errorMessage = "error";
                    boolean certified;

                    @Override
                    public void onSuccess(HttpResponse<RegistAuthResult> response) {
                        super.onSuccess(response);
                        if (response.getData() != null && response.getData() instanceof RegistAuthResult) {
                            RegistAuthResult mAuthResult = response.getData();
                            errorCode = mAuthResult.code;
                            errorMessage = mAuthResult.message;
                            if (errorCode == 10000 && mAuthResult.data != null && listener != null) {
                                certified = mAuthResult.data.certificationStatus == 1;
                                if (certified) {
                                    listener.onBackSuccess(certified, mAuthResult.data.args, mAuthResult.data.pi);
                                } else {
                                    listener.onBackFailed(errorCode, errorMessage);
                                }
                            } else {
                                if (null != listener) {
                                    listener.onBackFailed(errorCode, errorMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse<RegistAuthResult> response) {
                        super.onError(response);
                        if (null != listener) {
                            listener.onBackFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Wraps the caller's listener. Switch-account reaches it only when it also implements
     * OnLoginAuthenListener, dialog failures are dropped, and success is passed on unchanged. The
     * success path uses the listener without a null check, so it must be non-null here.
     */
    public final void showRealAuthDialog(Activity context, String st, String realm, boolean mandatory, boolean isSwitch, final OnAuthVerifyListener listener) {
        RegistRealAuthDialog dialog = new RegistRealAuthDialog(context, st, realm, mandatory, isSwitch, new OnLoginAuthenListener() {
            @Override
            public void onSwichAccount() {
                if (listener instanceof OnLoginAuthenListener) {
                    ((OnLoginAuthenListener) listener).onSwichAccount();
                }
            }

            @Override
            public void onBackFailed(int code, String message) {

            }

            @Override
            public void onBackSuccess(boolean isAuth, int age, String pi) {
                listener.onBackSuccess(isAuth, age, pi);
            }
        });
        dialog.showDialog();
    }
}
