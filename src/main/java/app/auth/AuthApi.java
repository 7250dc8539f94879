/*
 * Thin static facade that forwards each query and action to NormalSingleUserAuth, so callers can
 * check login state, read the stored user, fetch a service token, start or clear a login, or start
 * account verification from one place.
 */
package app.auth;

import android.content.Context;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnVerifyListener;

import app.account.api.AccountServerApi;

public class AuthApi {
	
	/**
	 * Online means only that a username is stored on the device; no server check is made.
	 */
	public static boolean isOnline(Context context) {
		int status = NormalSingleUserAuth.getLoginStatus(context);
		
		LOGIN_STATUS loginStatus = LOGIN_STATUS.OFFLINE;
		if (status == NormalSingleUserAuthHelper.LOGIN_STATUS_LOGIN) {
			loginStatus = LOGIN_STATUS.ONLINE;
		}
		
		if (loginStatus == LOGIN_STATUS.ONLINE) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getUsername(Context context) {
		return NormalSingleUserAuth.getStoredUsername(context);
	}
	
	public static String getUserId(Context context) {
		return NormalSingleUserAuth.getUserId(context);
	}
	
	public static String getServiceToken(Context context, String service,
	        boolean is_new_st) {
		return NormalSingleUserAuth.getServiceToken(context, service,
		        is_new_st);
	}
	
	/**
	 * Always asks for a new token and passes no extra bundle into the login screens.
	 */
	public static void login(Context context, String service,
	        OnAuthenListener authenResponse) {
		NormalSingleUserAuth.startLogin(context, service, authenResponse, true, null);
	}
	
	public static void logout(Context context) {
		NormalSingleUserAuth.clearLoginData(context);
	}
	
	public static void verifyAccount(Context context, final OnVerifyListener callback) {
		AccountServerApi.gotoVerify(context, NormalSingleUserAuth.getStoredUsername(context), callback);
    }
	
}
