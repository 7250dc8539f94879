/*
 * Single-instance facade over two account backends. Most calls check Config.useAuthApi and go to
 * AuthApi when it is set, and to LenovoIDApi otherwise; initSdk and verifyAccount always use
 * LenovoIDApi. Logout and account verification run on the TaskExecutor at HIGH priority, and their
 * results come back through OnAuthenListener callbacks.
 */
package app.biz;

import app.auth.AuthApi;
import app.config.Config;
import app.http.Priority;
import app.http.TaskExecutor;

import android.content.Context;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.STInfo;

public enum LenovoIdManager {
    INIT;

    /**
     * Passed to getStDataInfoEx during the session-token request; its choose callback is empty, so
     * a third-party platform choice gets no handling here.
     */
    public OnThirdLoginListener thirdLoginListener = new OnThirdLoginListener() {
        @Override
        public void chooseThridPlatform(String s) {
        }
    };


    public void initSdk(Context context, String appid) {
        LenovoIDApi.init(context, appid, null);
    }

    public boolean isLoggedIn(Context context) {
        if (Config.useAuthApi) {
            return AuthApi.isOnline(context);
        } else {
            return LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE;
        }
    }

    public String getUserName(Context context) {
        if (Config.useAuthApi) {
            return AuthApi.getUsername(context);
        } else {
            return LenovoIDApi.getUserName(context);
        }
    }

    /**
     * st and appid are used only on the LenovoIDApi path; the AuthApi path reads the id from the
     * context alone.
     */
    public String getUserId(Context context, String st, String appid) {
        if (Config.useAuthApi) {
            return AuthApi.getUserId(context);
        } else {
            return LenovoIDApi.getUserId(context, st, appid).getUserId();
        }

    }

    public String getSessionToken(Context context, String appid, boolean force) {
        if (Config.useAuthApi) {
            return AuthApi.getServiceToken(context, appid, force);
        } else {
            return LenovoIDApi.getStData(context, appid, force);
        }
    }

    public void requestSessionToken(Context context, String appid, final OnAuthenListener listener) {
        if (Config.useAuthApi) {
            AuthApi.login(context, appid, listener);
        } else {
            LenovoIDApi.getStDataInfoEx(context, appid, new OnSTInfoListener() {
                @Override
                public void onFinished(STInfo stInfo) {
                    // On success the listener gets true and the session token; on failure it gets
                    // false and the error code in the same string argument, so callers must check
                    // the flag before using the text.
                    listener.onFinished(stInfo.isStinfo(), stInfo.isStinfo() ? stInfo.getSt() : stInfo.getErrorCode());
                }
            }, thirdLoginListener);
        }
    }

    public void logout(Context context, OnAuthenListener listener) {
        // Logout runs off the caller's thread, and LogoutTask posts the completion back to the
        // main looper.
        TaskExecutor.getInstance().execute(Priority.HIGH, new LogoutTask(this, context, listener));
    }

    public void verifyAccount(final Context context, final String appid, final OnAuthenListener listener) {
        TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {

            @Override
            public void run() {
                // A forced session-token fetch and the account lookup both run on the executor
                // thread, so the listener is called from that background thread and not from the
                // UI thread.
                String st = Config.getStData(context, appid, true);
                AccountInfo accountInfo = LenovoIDApi.getAccountInfo(context, st, appid);
                if (accountInfo != null) {
                    // An error message takes precedence over the verified flag. The texts passed
                    // on are the error message, "verified", "unVerified", or "false" when no
                    // account info came back.
                    if (accountInfo.getErrorMessage() != null) {
                        listener.onFinished(false, accountInfo.getErrorMessage());
                        LogUtil.d("issVerified error:" + accountInfo.getErrorMessage());
                    } else if (accountInfo.isVerified()) {
                        listener.onFinished(true, "verified");
                    } else {
                        listener.onFinished(false, "unVerified");
                    }
                } else {
                    listener.onFinished(false, "false");
                }
            }
        });
    }


    public void showActivation(Context context, final OnVerifyListener listener) {
        if (Config.useAuthApi) {
            AuthApi.verifyAccount(context, listener);
        } else {
            // The code from the active page is only logged, and the caller's listener receives an
            // empty string.
            LenovoIDApi.showActivePage(context, new OnVerifyListener() {
                @Override
                public void OnVerify(String code) {
                    LogUtil.d("showActivePage OnVerify code:" + code);
                    listener.OnVerify("");
                }
            });
        }

    }
}
