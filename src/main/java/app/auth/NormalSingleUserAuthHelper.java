/*
 * Signs users in against the account server and stores the returned ticket (TgtData) with its ttl
 * and save time per account through AccountFacade. It checks and renews that ticket, and it
 * obtains per-realm service tickets (st), opening a web page when the server asks for extra
 * authorisation. Failures travel as strings starting with "USS". Static flags coordinate callers:
 * authDisabled stops ticket work, renewing keeps a second caller from renewing at the same time,
 * and waitingForAuth and authResult carry the web page's answer back to the blocked requestSt
 * call.
 */
package app.auth;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.Utility;
import com.lenovo.login.ui.LgWebViewActivity;

import account.AccountFacade;
import app.account.api.HttpHelper;
import app.account.api.AccountServerApi;
import app.account.api.ServerResult;
import app.pay.util.DeviceInfo;

@SuppressLint("NewApi")
public class NormalSingleUserAuthHelper {

	private static final String TAG = "NormalSingleUserAuthHelper";
	public static final int LOGIN_STATUS_LOGOUT = 1;
	public static final int LOGIN_STATUS_LOGIN = 2;
	public static final String ACTION_LENOVOUSER_STATUS = "android.intent.action.LENOVOUSER_STATUS";
	public static final String LOGIN_STATUS_KEY = "status";

	public final static String AUTH_URI = "content://com.android.provider.pushsetting/userdata";
	public static Uri userdataTableUri = Uri.parse(AUTH_URI);

	public static boolean authDisabled = false;

	public static boolean renewing = false;
	public static boolean waitingForAuth = true;
	public static String authResult = null;

	/**
	 * Synchronized on the class. It passes true for savUserName whatever the caller gives, and the
	 * captcha argument travels on as usinfo.
	 */
	public synchronized static ServerResult login(Context activity,
			String username, String pass, boolean savUserName, boolean needId,
			String captcha) {

		return loginInternal(activity, username, pass, true, needId, captcha);
	}

	public static void forgetUser(Context context,
			String localUsername) {
		String[] accountArray = AccountFacade.getInstance().getAllAccountNames(
				context);
		if (accountArray != null && accountArray.length != 0) {
			for (String username : accountArray) {
				if (username.equals(localUsername)) {
					break;
				}
			}
		}
	}

	/**
	 * Reply format is "ticket:ttl:userid:name". For example, "t1:7200:42:bob" stores ticket t1,
	 * ttl 7200 s and user id 42 under the name bob; "t1:7200:42" stores them under the typed name.
	 */
	public static ServerResult loginInternal(Context activity, String username,
			String pass, boolean savUserName, boolean needId, String usinfo) {
		// The result starts out failed, so every early return reports failure with only its status
		// code set.
		ServerResult retData = new ServerResult();
		retData.failed = true;
		if (TextUtils.isEmpty(username)) {
			retData.setStatus("USS-0x0103");
			return retData;
		}
		if (TextUtils.isEmpty(pass)) {
			retData.setStatus("USS-0x0101");
			return retData;
		}

		String sData = null;
		sData = AccountServerApi.getTgtData(activity, username, pass, needId);


		if (sData == null) {
			retData.setStatus("USS-0x0203");
			return retData;
		}
		// A server reply starting with "USS" is an error code and is passed up unchanged as the
		// status.
		if (sData.substring(0, 3).equalsIgnoreCase("USS")) {
			retData.setStatus(sData);
			return retData;
		}

		String values[] = sData.split(":");
		if (values.length < 3) {
			retData.setStatus("USS-0x0200");
			return retData;
		}
		// Keeps the name as typed. The server's name in values[3], when the reply has one, replaces
		// username for everything saved, while addHistory below gets the typed one.
		String inputName = username;
		String userId = values[2];
		if (values.length > 3) {
			username = values[3];
		}

		// savUserName gates only onLoginSaved here. saveLoginState always runs and uses the same
		// flag to decide whether LoginTime is written.
		if (savUserName) {
			onLoginSaved(activity, usinfo, userId,
					username, pass, values[0],
					values[1]);
		}


		saveLoginState(activity, username, values[0], values[1], userId,
				savUserName);

		// On success the status carries the ticket and the text carries the stored name, which may
		// be the server's rather than the typed one.
		retData.setStatus(values[0]);
		retData.setText(username);
		retData.failed = false;

		forgetUser(activity, inputName);
		AccountFacade.getInstance().addHistory(activity, inputName);

		return retData;
	}


	/**
	 * Follows the same parse-and-save steps as loginInternal but uses registerAndLogin, always
	 * saves, detects failure through Utility.isFailed and records no history entry.
	 */
	public static ServerResult loginByCredentials(Context context,
			String username, String pwd, String captcha) {

		ServerResult retData = new ServerResult();
		retData.failed = true;

		if (TextUtils.isEmpty(username)) {
			retData.setStatus("USS-0x0103");
			return retData;
		}

		if (TextUtils.isEmpty(pwd)) {
			retData.setStatus("USS-0x0101");
			return retData;
		}

		String ret = AccountServerApi.registerAndLogin(context, username, pwd,
				captcha);

		if (Utility.isFailed(ret)) {
			retData.setStatus(ret);
			return retData;
		}
		String values[] = ret.split(":");

		if (values.length < 3) {
			retData.setStatus("USS-0x0200");
			return retData;
		}

		if (values.length > 3) {
			username = values[3];
		}
		onLoginSaved(context, "", values[2], username,
				pwd, values[0], values[1]);

		saveLoginState(context, username, values[0], values[1], values[2],
				true);

		retData.setStatus(values[0]);
		retData.setText(username);
		retData.failed = false;

		return retData;
	}

	public static void onLoginSaved(Context activity, String username,
			String userid, String localAccount, String pass, String tgtData,
			String tgtDataTtl) {

	}

	/**
	 * TgtDatatime is stored in seconds from currentTimeSeconds so isTgtValid can compare it
	 * directly, while LoginTime is in milliseconds.
	 */
	public static void saveLoginState(Context activity, String username,
			String tgtData, String tgtDataTtl, String userid,
			boolean isFromsavUserName) {
		AccountFacade.getInstance().addAccount(activity, username);
		AccountFacade.getInstance().putAccountData(activity,
				"Userid", userid, username);
		AccountFacade.getInstance().putAccountData(activity,
				"UserName", username, username);

		AccountFacade.getInstance().putAccountData(activity,
				"IsLogon", "1", username);

		AccountFacade.getInstance().putAccountData(activity,
				"TgtData", tgtData, username);
		AccountFacade.getInstance().putAccountData(activity,
				"TgtDatattl", tgtDataTtl, username);

		AccountFacade.getInstance().putAccountData(activity,
				"TgtDatatime", String.valueOf(currentTimeSeconds()),
				username);

		if (isFromsavUserName) {
			AccountFacade.getInstance().putAccountData(activity,
					"LoginTime",
					String.valueOf(System.currentTimeMillis()), username);
		}
		try {
			// Any exception here, including the ClassCastException a non-Activity context would
			// raise, is only logged, so the login still completes.
			Settings.System.putInt(((Activity) activity).getContentResolver(),
					"lenovoid_has_login", 1);
		} catch (Exception e) {
			LogUtil.i("NormalSingleUserAuthHelper", "e==4==" + e.getMessage());
		}
		// For the APK caller the same values are mirrored onto the matching system Account under a
		// fixed group name, then a login broadcast is sent. The account may be null when no
		// account has this name.
		if (Utility.isCalledByAPK(activity)) {
			Account account = AccountHelper.getLastAccount(activity, username);
			AccountFacade.getInstance().setUserInfo(activity,
					"LenovoUser", "Userid", userid, account);
			AccountFacade.getInstance().setUserInfo(activity,
					"LenovoUser", "UserName", username,
					account);

			AccountFacade.getInstance().setUserInfo(activity,
					"LenovoUser", "IsLogon", "1", account);

			AccountFacade.getInstance().setUserInfo(activity,
					"LenovoUser", "TgtData", tgtData,
					account);
			AccountFacade.getInstance().setUserInfo(activity,
					"LenovoUser", "TgtDatattl", tgtDataTtl,
					account);
			AccountFacade.getInstance().setUserInfo(
					activity,
					"LenovoUser",
					"TgtDatatime",
					String.valueOf(currentTimeSeconds()),
					account);
			AccountFacade.getInstance().setUserInfo(
					activity,
					"LenovoUser",
					"LoginTime",
					String.valueOf(System.currentTimeMillis()),
					account);
			LogUtil.d(TAG, " login broadcast");
			sendLoginStatus(activity, LOGIN_STATUS_LOGIN);
		}
	}

	/**
	 * Example: TgtDatatime 1000 and ttl 7200 give startTime 4600, so the ticket counts as valid
	 * for current times from 1000 up to 4599. A missing time or ttl makes Long.valueOf throw
	 * NumberFormatException, which returns false.
	 */
	public static boolean isTgtValid(Context activity, String username) {

		if (AccountFacade.getInstance().getUserData(activity,
				"TgtData", username) == null) {
			return false;
		}

		String tgtdatatime = null;
		String tgtdatattl = null;
		long preTime = 0;
		long liveTime = 0;
		long curTime = 0;

		try {
			tgtdatatime = AccountFacade.getInstance().getUserData(activity,
					"TgtDatatime", username);
			tgtdatattl = AccountFacade.getInstance().getUserData(activity,
					"TgtDatattl", username);
			preTime = Long.valueOf(tgtdatatime);
			liveTime = Long.valueOf(tgtdatattl);
			// the tgt is renewed once half of its ttl has passed
			liveTime = liveTime / 2;
			long startTime = preTime + liveTime;
			curTime = currentTimeSeconds();

			if (curTime < preTime) {
				LogUtil.d("fastonekey", "system changed, tgt invalid");
				return false;
			}

			if (curTime >= startTime) {
				return false;
			} else {
				LogUtil.i("fastonekey", "oldtgt is valid, use it");
				return true;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
	}


	/**
	 * Wall-clock time in whole seconds, the same unit as every stored *time value in this class.
	 */
	public static long currentTimeSeconds() {
		Time now = new Time();
		now.setToNow();
		return now.toMillis(false) / 1000;
	}

	/**
	 * Returns the new ticket on success, or a "USS" code when there are no accounts, auth is
	 * disabled or the server refuses.
	 */
	public static String renewTgt(Context activity, String username) {
		String[] accountArray = AccountFacade.getInstance().getAccountNames(
				activity);

		if (accountArray == null || accountArray.length == 0 || authDisabled) {
			return "USS-0x0202";
		}

		String retdata = AccountServerApi.getNewTgtData(activity, username);

		// Cleared after the server call whatever its outcome, so the next getStData or newStData
		// call may renew again.
		if (renewing) {
			renewing = false;
		}

		if (retdata.substring(0, 3).equalsIgnoreCase("USS")) {
			// USS-0120 logs the user out unless authDisabled is set, and the code is returned
			// either way.
			if (retdata.equalsIgnoreCase("USS-0120")) {
				if (authDisabled)
					return retdata;
				LogUtil.d(TAG, "renewTgtData USS-0120 logout");
				logout(activity, username);
			}
			return retdata;
		}

		// Reply layout is ticket:ttl:userid, and each part overwrites the stored value for this
		// user.
		String[] sData = retdata.split(":");
		if (!(sData[0] != null && sData[1] != null && sData[2] != null)) {
			return "USS-0x0200";
		}
		AccountFacade.getInstance().putAccountData(activity,
				"TgtData", sData[0], username);
		AccountFacade.getInstance().putAccountData(activity,
				"TgtDatattl", sData[1], username);
		AccountFacade.getInstance().putAccountData(activity,
				"TgtDatatime", String.valueOf(currentTimeSeconds()),
				username);

		AccountFacade.getInstance().putAccountData(activity,
				"Userid", sData[2], username);

		return sData[0];
	}

	/**
	 * Example: authtokenTime 1000 and authtokenTtl 10800 give 10800 - 7200 = 3600, so the cached
	 * st is returned until 4599. Any ttl of 7200 or less never yields a cached st.
	 */
	public static String getValidSt(Context activity, String realm,
			String userName) {

		String stData = null;
		String stDataTime = null;
		String stDataTtl = null;

		stData = AccountFacade.getInstance().getAccountData(activity, userName, realm, "authtoken");
		if (stData == null) {
			return null;
		}
		stDataTime = AccountFacade.getInstance().getAccountData(activity, userName, realm, "authtokenTime");
		stDataTtl = AccountFacade.getInstance().getAccountData(activity, userName, realm, "authtokenTtl");

		if (stDataTime == null || stDataTtl == null) {
			return null;
		}

		long ttl;
		long timeSeconds;

		timeSeconds = Long.valueOf(stDataTime);
		ttl = Long.valueOf(stDataTtl);
		// the st is treated as expired two hours before its ttl ends
		ttl -= 120 * 60;

		long futureTime = timeSeconds + ttl;
		long curTime = currentTimeSeconds();

		if (curTime < timeSeconds) {
			LogUtil.d(TAG, "system changed, st invalid");
			return null;
		}

		if (curTime < futureTime) {
			return stData;
		} else {
			return null;
		}
	}

	public static String requestSt(Context activity, String realm,
			String userName, String appName, String pkgName, String pkgSign) {
		LogUtil.i("fastonekey", "--NormalSingleUserAuthHelper-handleGetStRequest-rid :"+realm);
		// A null package name, signature or app name is filled in from this app's package info,
		// with the signature taken as the public key of the first signing certificate.
		if (pkgName == null) {
			pkgName = activity.getPackageName();
		}

		PackageManager pm = activity.getPackageManager();
		String pSign = pkgSign;
		PackageInfo pkgInfo = null;

		try {
			pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "USS-0x1000";
		} catch (Exception e) {
			e.printStackTrace();
			return "USS-0x1000";
		}

		if (pSign == null) {
			if (pkgInfo != null) {
				pSign = Utility.getPublicKey(pkgInfo.signatures[0]
						.toByteArray());
			}
		}

		if (appName == null) {
			if (pkgInfo != null) {
				appName = pkgInfo.applicationInfo.loadLabel(
						activity.getPackageManager()).toString();
			}
		}
		String tgtData = AccountFacade.getInstance().getUserData(activity,
				"TgtData", userName);


		String retStData = AccountServerApi.getStCredentialByServer(activity,
				realm, userName, tgtData, pkgName, pSign, appName);

		LogUtil.d(TAG, "LenovoIdServerApi.getStCredentialByServer:");

		// A non-empty reply not starting with "USS" is the st reply itself and goes straight back
		// to the caller.
		if (TextUtils.isEmpty(retStData)
				|| !retStData.substring(0, 3).equalsIgnoreCase("USS")) {
			return retStData;
		}

		String lang = DeviceInfo.getLanguage(activity);
		String lsfVersion = "gamesdkV3.0.120151224";

		if (retStData.startsWith("USS-0701")) {

			String strUrl = null;

			// The USS-0701 reply carries the authorisation page address after "#". The query sends
			// the stored ticket together with the app's identity.
			String[] strArray = retStData.split("#");
			if (strArray.length > 1) {
				strUrl = strArray[1];
			}

			String[] params = new String[] {
					"ticket", tgtData,
					"realm", realm,
					"style", "1",
					"app_pkg", pkgName,
					"app_name", appName,
					"sign", pSign,
					"lang", lang,
					"lsf_version", lsfVersion };
			String authUrl = strUrl + "?" + HttpHelper.encodeParams(params);

			if (Utility.isCalledByAPK(activity)) {
				// The APK caller gets the prefixed URL back and opens the page itself, so it never
				// reaches the polling loop below.
				return "USS-0701" + authUrl;
			} else {
				waitingForAuth = true;
				NormalSingleUserAuthHelper
						.openWebAuth(activity, authUrl,
								new OnAuthenListener() {
									@Override
									public void onFinished(boolean auth,
											String result) {
										setWaiting(false);
										setAuthResult(result);
									}
								});
			}

			// block until the web page reports its result
			while (waitingForAuth) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// If the page reported no result, the original USS-0701 reply is returned, which
			// callers treat as a failure.
			if (authResult != null) {
				return authResult;
			} else {
				return retStData;
			}

		} else if (!TextUtils.isEmpty(retStData)
				&& retStData.equalsIgnoreCase("USS-0120")) {
			LogUtil.d(TAG, "handleGetStRequest USS-0120 logout");
			logout(activity, userName);
		}

		return retStData;
	}

	/**
	 * Order matters: authResult is cleared first, then a still-valid cached st is returned.
	 * Otherwise the ticket is renewed if its half-life has passed and no renewal is running, and
	 * only then is a new st requested.
	 */
	public static String getStData(Context activity, String realm,
			String userName, String appName, String pkgName, String pkgSign) {

		authResult = null;

		String[] accountArray = AccountFacade.getInstance().getAccountNames(
				activity);
		if (accountArray == null || accountArray.length == 0 || authDisabled) {
			return "USS-0x0202";
		}

		String stData = getValidSt(activity, realm, userName);

		if (stData != null) {
			return stData;
		}

		if (!isTgtValid(activity, userName) && !renewing) {
			renewing = true;
			renewTgt(activity, userName);
		}

		String retData = requestSt(activity, realm, userName, appName, pkgName,
				pkgSign);
		LogUtil.i("fastonekey", "--NormalSingleUserAuthHelper-getStData-retData :");
		if (Utility.isFailed(retData)) {
			return retData;
		}

		// Example: "st1:10800" caches st1 with ttl 10800 and the current time for this realm. A
		// four-part reply also replaces the stored ticket with parts 2 and 3.
		String[] value = retData.split(":");
		AccountFacade.getInstance().setAccountData(activity, userName, realm, value[0], value[1], String.valueOf(currentTimeSeconds()));

		if (value.length == 4) {
			AccountFacade.getInstance().putAccountData(activity,
					"TgtData", value[2], userName);
			AccountFacade.getInstance().putAccountData(activity,
					"TgtDatattl", value[3], userName);
			AccountFacade.getInstance().putAccountData(activity,
					"TgtDatatime", String.valueOf(currentTimeSeconds()),
					userName);
		}


		LogUtil.i("fastonekey", "--NormalSingleUserAuthHelper-getStData-value[0] :");
		return value[0];
	}


	/**
	 * The listener is registered on the web view activity before launch so it is in place when the
	 * page reports. The context must be an Activity, because the start is posted to its UI thread.
	 */
	public static void openWebAuth(final Context authActivity, final String url,
			final OnAuthenListener listener) {

		LgWebViewActivity.setCallBack(listener);

		((Activity) authActivity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent authUi = new Intent();
				authUi.setClass(authActivity, LgWebViewActivity.class);
				authUi.putExtra("url", url);
				authActivity.startActivity(authUi);
			}
		});

	}

	/**
	 * Same steps as getStData except that it skips the cached st and always asks the server for a
	 * new one.
	 */
	public static String newStData(Context activity, String realm,
			String userName, String appName, String pkgName, String pkgSign) {

		LogUtil.i("fastonekey", "--NormalSingleUserAuthHelper-newStData-rid :"+realm+"  username:"+userName+"  appname:"+appName+"  packagename:"+pkgName+"  key:"+pkgSign);

		authResult = null;

		String[] accountArray = AccountFacade.getInstance().getAccountNames(
				activity);
		if (accountArray == null || accountArray.length == 0 || authDisabled) {
			return "USS-0x0202";
		}

		if (!isTgtValid(activity, userName) && !renewing) {
			renewing = true;
			renewTgt(activity, userName);
		}

		String retData = requestSt(activity, realm, userName, appName, pkgName,
				pkgSign);
		if (Utility.isFailed(retData)) {
			return retData;
		}

		String[] value = retData.split(":");
		AccountFacade.getInstance().setAccountData(activity, userName, realm, value[0], value[1], String.valueOf(currentTimeSeconds()));

		if (value.length == 4) {
			AccountFacade.getInstance().putAccountData(activity,
					"TgtData", value[2], userName);
			AccountFacade.getInstance().putAccountData(activity,
					"TgtDatattl", value[3], userName);
			AccountFacade.getInstance().putAccountData(activity,
					"TgtDatatime", String.valueOf(currentTimeSeconds()),
					userName);
		}

		LogUtil.i("fastonekey", "--NormalSingleUserAuthHelper-newStData-value[0] :");
		return value[0];
	}

	/**
	 * Called from the web page callback, and clearing the flag releases the polling loop in
	 * requestSt.
	 */
	public static boolean setWaiting(boolean waiting) {
		waitingForAuth = waiting;
		return waiting;
	}

	public static String setAuthResult(String result) {
		authResult = result;
		return result;
	}


	/**
	 * Synchronized on the class. The server logout runs only when the stored login source is the
	 * local marker, the broadcast goes only to the APK caller, and the result is always 0.
	 */
	public synchronized static int logout(Context context, String userName) {

		String tgtData = AccountFacade.getInstance().getUserData(context, "TgtData", userName);


		String user_from = AccountFacade.getInstance().getUserValue(context, "login_in_username_from");

		if (user_from != null && user_from.equalsIgnoreCase("login_in_username_from_local")) {
			LogUtil.d(TAG, " logout user from local");
			AccountServerApi.logout(context, userName, tgtData);
		}


		if (Utility.isCalledByAPK(context)) {
			LogUtil.d(TAG, " logout broadcast");
			sendLoginStatus(context, LOGIN_STATUS_LOGOUT);
		}

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						return;
					}
				});
			} catch (Exception e) {
				LogUtil.d(TAG, e.toString());
			}
		}
		return 0;
	}

	/**
	 * The status travels as a string extra under "status", for example "2" after a login.
	 */
	public static void sendLoginStatus(Context context, int status) {
		Intent loginStatus = new Intent(ACTION_LENOVOUSER_STATUS);
		loginStatus.putExtra(LOGIN_STATUS_KEY, String.valueOf(status));
		context.sendBroadcast(loginStatus);
	}
}
