/*
 * Static facade that maps ID-SDK calls onto AuthApi: login state, user name and id, service
 * tokens, asynchronous login, logout and the activation page. init only records the app id in
 * realm. getAccountInfo builds on getUserId and then sorts the token into verified or failed with
 * Utility.isFailed.
 */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.game.utility.Utility;

import app.auth.AuthApi;
import app.auth.ErrorManager;

/**
 * The ID-SDK entry point. Each call is done by the SDK's own login code (AuthApi and the account
 * store in accounts.db).
 */
public class LenovoIDApi {

    public static String realm;

    public static void init(Context context, String appId, Object unused) {
        realm = appId;
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return AuthApi.isOnline(context) ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    public static String getUserName(Context context) {
        return AuthApi.getUsername(context);
    }

    /**
     * Fills only name and id from AuthApi, so verified and errorMessage keep their defaults until
     * getAccountInfo sets one of them.
     */
    public static AccountInfo getUserId(Context context, String st, String appId) {
        AccountInfo info = new AccountInfo();
        info.setUserName(AuthApi.getUsername(context));
        info.setUserId(AuthApi.getUserId(context));
        return info;
    }

    /**
     * force is handed to AuthApi.getServiceToken unchanged, and the token or failure string comes
     * back as it is.
     */
    public static String getStData(Context context, String appId, boolean force) {
        return AuthApi.getServiceToken(context, appId, force);
    }

    public static void getStDataInfoEx(Context context, String appId, final OnSTInfoListener listener,
                                       OnThirdLoginListener thirdLoginListener) {
        // Wraps the AuthApi result into an STInfo: on success data is stored as the token,
        // otherwise as the error code. listener is called without a null check, so it must not be
        // null.
        AuthApi.login(context, appId, new com.lenovo.game.listener.OnAuthenListener() {
            @Override
            public void onFinished(boolean success, String data) {
                STInfo info = new STInfo();
                info.setStinfo(success);
                if (success) {
                    info.setSt(data);
                } else {
                    info.setErrorCode(data);
                }
                listener.onFinished(info);
            }
        });
    }

    public static void setLogout(Context context) {
        AuthApi.logout(context);
    }

    /**
     * The ID service issues tokens to activated accounts only (inactive ones get USS-0105), so a
     * valid token means a verified account; without one the error message is given.
     */
    public static AccountInfo getAccountInfo(Context context, String st, String appId) {
        AccountInfo info = getUserId(context, st, appId);
        if (Utility.isFailed(st)) {
            String message = ErrorManager.getInstance().getErrorMessage();
            // Precedence is the ErrorManager message if one is set, then st itself, then the fixed
            // code when st is null. For example, a failed st "USS-0105" with no stored message
            // gives errorMessage "USS-0105".
            info.errorMessage = TextUtils.isEmpty(message) ? (st == null ? "USS-0x0202" : st) : message;
        } else {
            info.setVerified(true);
        }
        return info;
    }

    public static void showActivePage(Context context, OnVerifyListener listener) {
        AuthApi.verifyAccount(context, listener);
    }
}
