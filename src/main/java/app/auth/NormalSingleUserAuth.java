/*
 * Keeps single-user login state in account storage and drives token requests and the login
 * screens. A stored username is the only login marker: getStoredUsername reads it and treats an
 * empty value as absent, and clearLoginData blanks it, which getLoginStatus and getUserId then see
 * as logged out. requestToken fetches a new or existing service token and reports failures through
 * ErrorManager, returning null. startLogin chooses between a quick re-login screen and the full
 * login dialog, based on the stored username and its recorded source.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.login.ui.LgPsLoginCommonActivity;
import com.lenovo.login.ui.LgStartLoginingGameActivity;

import account.AccountFacade;

public class NormalSingleUserAuth {

    // 登录状态
    // 1 = offline, 2 = online
    public static int getLoginStatus(Context context) {
        String oldUsername = getStoredUsername(context);
        int loginStatus = NormalSingleUserAuthHelper.LOGIN_STATUS_LOGOUT;

        // Only null is tested, which works because getStoredUsername already turns an empty value
        // into null.
        if (oldUsername == null) {
            LogUtil.d("NormalSingleUserAuth", "getStatus offline");
            loginStatus = NormalSingleUserAuthHelper.LOGIN_STATUS_LOGOUT;
        } else {
            loginStatus = NormalSingleUserAuthHelper.LOGIN_STATUS_LOGIN;
        }

        return loginStatus;
    }

    public static String getStoredUsername(Context context) {
        String username = AccountFacade.getInstance().getUserValue(context, "login_in_new_username");

        if (username == null || "".equalsIgnoreCase(username)) {
            username = null;
        }

        return username;
    }

    public static void clearLoginData(Context context) {
        // Writing empty strings instead of removing the keys is enough, since reads treat "" as no
        // user.
        AccountFacade.getInstance().putUserData(context, "login_in_new_username", "");
        AccountFacade.getInstance().putUserData(context, "login_in_username_from", "");
    }

    // 获得userid
    public static String getUserId(Context context) {
        String username = getStoredUsername(context);

        if (username == null) {
            // With no stored user, a fixed error-style string is returned rather than null.
            return "USS-0x0202";
        }

        return AccountFacade.getInstance().getUserData(context, "Userid", username);
    }

    /**
     * 获取凭证
     */
    public static String getServiceToken(Context context, String service, boolean isNewSt) {

        String oldUsername = getStoredUsername(context);
        return requestToken(context, service, oldUsername, null, isNewSt, null, null);
    }

    public static String requestToken(Context context, String service, String username, String pwd,
            boolean isNewSt, String fromType, String jsonContent) {

        String result;

        if (isNewSt) {
            result = NormalSingleUserAuthHelper.newStData(context, service, username, pwd,
                    fromType, jsonContent);
        } else {
            result = NormalSingleUserAuthHelper.getStData(context, service, username, pwd,
                    fromType, jsonContent);
        }

        // Any result whose first three characters are "USS", in any case, is an error code rather
        // than a token.
        if (!TextUtils.isEmpty(result) && result.substring(0, 3).equalsIgnoreCase("USS")) {

            if (result.startsWith("USS-0701")) {
                // USS-0701 is handed back to the caller as is
                return result;
            }

            // Drops the "USS-0" prefix so that ErrorManager sees the bare number: "USS-0105"
            // becomes "105". The caller gets null and reads the text from ErrorManager.
            String errorMessage = result.substring(5);
            ErrorManager.getInstance().resolveError(errorMessage, context);
            return null;

        } else {
            // A token or empty result still resolves the empty code, which overwrites any earlier
            // message with the default one.
            ErrorManager.getInstance().resolveError("", context);
        }

        return result;
    }

    public static void startLogin(Context context, String service,
            OnAuthenListener authenResponse, boolean isNewSt, Bundle mBundle) {
        LogUtil.i("fastonekey", "--NormalSingleUserAuth  getStDataEx----");
        boolean isApk = false;

        String loginin_type = AccountFacade.getInstance().getUserValue(context,
                "login_in_username_from");
        if (loginin_type != null
                && loginin_type.equalsIgnoreCase("login_in_username_from_apk")) {
            isApk = true;
        }

        String username = getStoredUsername(context);

        // A stored user whose login came from the apk source is sent to the full dialog, like a
        // logged-out user; mBundle is used only on that path.
        if (username != null && !isApk) {
            // The listener cannot travel in the Intent, so it is handed over through a static
            // setter before the activity starts.
            LgStartLoginingGameActivity.setCallback(authenResponse);
            Intent intent = new Intent(context, LgStartLoginingGameActivity.class);
            intent.putExtra("rid", service);
            intent.putExtra("username", username);
            Bundle mbundle = new Bundle();
            mbundle.putInt("startgametype", 4);
            intent.putExtras(mbundle);
            context.startActivity(intent);
        } else {
            LogUtil.i("fastonekey", "--NormalSingleUserAuth getStDataEx showLoginRegisterDialog----");
            showLoginDialog(context, service, authenResponse, mBundle);
        }
    }

    public static void showLoginDialog(Context context, String service,
            OnAuthenListener authenResponse, Bundle mBundle) {
        LgPsLoginCommonActivity.setCallback(authenResponse);
        Intent loginIntent = new Intent(context,LgPsLoginCommonActivity.class);
        if (mBundle != null) {
            loginIntent.putExtras(mBundle);
        }
        loginIntent.putExtra("rid", service);
        context.startActivity(loginIntent);
    }

}
