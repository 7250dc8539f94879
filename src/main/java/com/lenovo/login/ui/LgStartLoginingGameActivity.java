/*
 * Runs one of several login flows on a transparent loading screen and then either reports the
 * result to a listener or hands the user to LgPsLoginCommonActivity. onCreate reads the intent
 * extras through init, and processLogin picks a flow by type. The flow's network calls run on a
 * plain thread, on TaskExecutor or in an AsyncTask subclass, and each returns to the UI thread in
 * finishLogin. On success finishLogin stores the username markers, fires the static callback once
 * and clears it; on failure it forwards the callback and opens the common login screen with
 * ErrorManager's message. Callers must set the callback with setCallback before this activity
 * starts.
 */
package com.lenovo.login.ui;

import app.auth.AccountHelper;
import app.auth.ErrorManager;
import app.auth.FailureTimer;
import app.auth.NormalSingleUserAuth;
import app.auth.NormalSingleUserAuthHelper;
import account.AccountFacade;
import app.account.api.ServerResult;
import app.http.Priority;
import app.http.TaskExecutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.ToastUtils;
import com.lenovo.game.utility.Utility;

@SuppressLint("NewApi")
public class LgStartLoginingGameActivity extends Activity {
	public static final String TAG = "fastonekey";
	public static final long ONEKEY_TIMEOUT = 45L;
	/**
	 * Static, so it is shared with LgPsLoginCommonActivity and outlives this instance; finishLogin
	 * calls it on success and then nulls it, so a given listener hears at most one success from
	 * here.
	 */
	public static OnAuthenListener callback;

	/**
	 * processLogin maps this to a flow: 1 password login, 2 phone registration, 3 find-password
	 * login, 4 token fetch for an already known user, 5 the same path as 4 but without any token
	 * request, so it always lands on the login screen. init overwrites the default with getInt,
	 * which yields 0 when the extra is absent; 0 matches no case and starts nothing.
	 */
	public int mStartGameType = 1;
	/**
	 * mUserName can be replaced on a background thread by the account name the server returns
	 * after a login.
	 */
	public String mRid, mCallAppName, mUserName, mPassword, mVerifyCode;
	public String appPackageName, appSign;

	/**
	 * Realm for which every flow first requests an extra token, ignoring the result, before it
	 * requests the caller's realm.
	 */
	public static final String PAY_RID = "cashier.lenovomm.com";
	/**
	 * Meta-data keys that getAppID tries in this order.
	 */
	public static final String GAME_APPID = "lenovo.open.appid";
	public static final String OLD_REALMID = "lenovoid:realm";

	/**
	 * processLogin resets this to false; finishLogin records the "from apk" marker only when it is
	 * true and the "local" marker otherwise.
	 */
	public boolean mbgetstfromapk = false;

	public boolean mForcefetch = true;
	public String childChannel;

	public TextView mDotTv;
	public TextView mProgressTv;
	public String mProcessDotText;
	public Handler mhandler;
	public final static int TIMER_MSG = 0X01;
	/**
	 * textlen is the dot text's length and startlen is how much of it is shown; the handler keeps
	 * startlen between 1 and textlen.
	 */
	public int textlen;
	public int startlen = 0;
	/**
	 * These task fields act as guards, so each of these flows starts at most once per activity
	 * instance.
	 */
	public FindPassWordAndGetStTask mFindPwSt;
	public RegistAndLoginTask registTask;

	/**
	 * Must run after setContentView, because the two findViewById lookups return null before a
	 * layout is set. getExtras() is dereferenced directly, so the starting intent has to carry at
	 * least one extra.
	 */
	private void init() {
		Intent intent = getIntent();
		mRid = intent.getStringExtra("rid");

		mCallAppName = intent.getStringExtra("CallPackageName");

		mUserName = intent.getStringExtra("username");
		mPassword = intent.getStringExtra("password");
		mVerifyCode = intent.getStringExtra("verifycode");

		mForcefetch = intent.getBooleanExtra("forcefetch", true);
		mStartGameType = intent.getExtras().getInt("startgametype");

		mProcessDotText = getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lsf_string_game_loginning_dot"));
		mDotTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtipsdot"));
		mProgressTv = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "tv_progrtips"));
	}

	/**
	 * Must be called before the activity starts; processLogin runs in onCreate and may reach
	 * finishLogin quickly.
	 */
	public static void setCallback(OnAuthenListener listener) {
		callback = listener;
	}

	/**
	 * Keeps login tickets and codes out of the log.
	 */
	private static String mask(String secret) {
		// Returns "null" for a null value, so the logs still show whether a ticket was present
		// without revealing it.
		return secret == null ? "null" : "***";
	}

	/**
	 * Clearing mbgetstfromapk here means a repeated dispatch never inherits the marker from an
	 * earlier run.
	 */
	private void processLogin() {
		LogUtil.i(TAG, "--StartLoginningGameActivity--processLogin type =" + mStartGameType);
		mbgetstfromapk = false;
		switch (mStartGameType) {
		case 1:
			startLoginProcess();
			break;
		case 2:
			startRegisterAndLoginProcess();
			break;
		case 3:
			startFindPassWordLoginProcess();
			break;
		case 4:
			getLoggedStTask(4);
			break;
		case 5:
			LogUtil.d(TAG, "processLogin START_GAME_APK_GETSTDATA =");
			getLoggedStTask(5);
			break;
		}
	}

	/**
	 * Forwards the callback first so the next screen can still report to the same listener, then
	 * passes rid, username and password and closes this screen. isShowRegist is not read.
	 */
	private void startCommonLoginActivity(boolean isShowRegist) {
		if (callback != null) {
			LgPsLoginCommonActivity.setCallback(callback);
		}
		Intent intent = new Intent(this, LgPsLoginCommonActivity.class);
		intent.putExtras(new Bundle());
		intent.putExtra("rid", mRid);
		intent.putExtra("username", mUserName);
		intent.putExtra("password", mPassword);
		startActivity(intent);
		finish();
	}

	/**
	 * Must run on the UI thread because it starts activities and calls finish. On success with a
	 * stored new name "a" and mUserName "b", "a" moves to login_in_old_username and "b" becomes
	 * login_in_new_username; an empty or missing previous name leaves the old key untouched.
	 */
	private void finishLogin(boolean bsuccess, String message) {
		LogUtil.d(TAG, "finishLogin bsuccess  =" + bsuccess);
		Intent intent;
		if (bsuccess) {
			String oldLoginUsername = AccountFacade.getInstance().getUserValue(LgStartLoginingGameActivity.this, "login_in_new_username");
			if (oldLoginUsername == null || "".equalsIgnoreCase(oldLoginUsername)) {
			} else {
				AccountFacade.getInstance().putUserData(LgStartLoginingGameActivity.this, "login_in_old_username",oldLoginUsername);
			}
			AccountFacade.getInstance().putUserData(LgStartLoginingGameActivity.this, "login_in_new_username", mUserName);
			if (mbgetstfromapk) {
				AccountFacade.getInstance().putUserData(LgStartLoginingGameActivity.this, "login_in_username_from", "login_in_username_from_apk");
			} else {
				AccountFacade.getInstance().putUserData(LgStartLoginingGameActivity.this, "login_in_username_from", "login_in_username_from_local");
			}
			// The listener receives the ticket as the message and is then cleared, so a second
			// finishLogin cannot notify it again.
			if (callback != null) {
				callback.onFinished(bsuccess, message);
				callback = null;
			}
		} else {
			
			if (TextUtils.isEmpty(message)){
				LogUtil.d(TAG, "failed st===="+message);
			}
			if (callback != null) {	
				LgPsLoginCommonActivity.setCallback(callback);
			}
			intent = new Intent(this, LgPsLoginCommonActivity.class);
			intent.putExtras(new Bundle());
			intent.putExtra("rid", mRid);
			intent.putExtra("username", mUserName);
			intent.putExtra("password", mPassword);
			// The message argument is replaced here: the errmsg extra carries whatever
			// ErrorManager last resolved, for example the code passed to resolveError in
			// startLoginProcess.
			message = ErrorManager.getInstance().getErrorMessage();
			if (!TextUtils.isEmpty(message)) {
				intent.putExtra("errmsg", message);
			}
			startActivity(intent);
		}
		// Both branches end here, so this loading screen never stays open after a result.
		finish();
	}

	/** Runs finishLogin (callback, next screen, finish) on the UI thread, for the login thread. */
	private void finishLoginOnUiThread(final boolean bsuccess, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishLogin(bsuccess, message);
			}
		});
	}

	/**
	 * Runs the blocking login call on a new thread; every exit reaches finishLogin on the UI
	 * thread, either directly through runOnUiThread or through finishLoginOnUiThread.
	 */
	private void startLoginProcess() {
		LogUtil.d(TAG, "startLoginProcess");
		LogUtil.i(TAG, "--StartLoginningGameActivity--startLoginProcess----");
		new Thread() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				ServerResult rs = NormalSingleUserAuthHelper.login(
						LgStartLoginingGameActivity.this, mUserName, mPassword,
						true, false, mRid);
				final String data = rs.getStatus();
				LogUtil.d("LenovoLogin",
						"--setup6--NormalSingleUserAuthHelper.loginUser--getResultData:"
								+ data);

				// A status that begins with "USS" is an error code and anything else counts as
				// success. For "USS-0101", substring(5) gives "0101", which is handed to
				// resolveError. The status must be at least three characters long, or substring
				// throws on this thread.
				if (data.substring(0, 3).equalsIgnoreCase("USS")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.i(TAG,
									"---StartLoginingGameActivity--data = "
											+ data);
							if (data.equalsIgnoreCase("USS-0100")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
							} else if (data.equalsIgnoreCase("USS-0101")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
								// The failure is recorded before the count is read, so the third
								// failed attempt shows the "three" toast and the fourth shows the
								// "four" toast; other counts show no toast.
								FailureTimer.INIT.recordFailure(
										LgStartLoginingGameActivity.this,
										mUserName);
								int nCount = FailureTimer.INIT.getFailCount();
								if (nCount == 3) {
									ToastUtils
											.makeText(
													LgStartLoginingGameActivity.this,
													ResourceProxy
															.getString(
																	LgStartLoginingGameActivity.this,
																	"lg_lenovouser_password_fail_three"),
													Toast.LENGTH_SHORT).show();
								} else if (nCount == 4) {
									ToastUtils
											.makeText(
													LgStartLoginingGameActivity.this,
													ResourceProxy
															.getString(
																	LgStartLoginingGameActivity.this,
																	"lg_lenovouser_password_fail_four"),
													Toast.LENGTH_SHORT).show();
								}
							} else if (data.equalsIgnoreCase("USS-0103")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
							} else if (data.equalsIgnoreCase("USS-0151")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
								ToastUtils.makeText(
										LgStartLoginingGameActivity.this,
										ResourceProxy.getString(
												LgStartLoginingGameActivity.this,
												"lg_lenovouser_password_fail_five"),
										Toast.LENGTH_SHORT).show();
							} else if (data.equalsIgnoreCase("USS-0111")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
							} else if (data.equalsIgnoreCase("USS-0105")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);
							} else if (data.equalsIgnoreCase("USS-0110")) {
								// IMEI非法
								ToastUtils
										.makeText(
												LgStartLoginingGameActivity.this,
												LgStartLoginingGameActivity.this
														.getResources()
														.getString(
																ResourceProxy
																		.getIdentifier(
																				LgStartLoginingGameActivity.this,
																				"string",
																				"lenovouser_onekey_imeiinvalid")),
												Toast.LENGTH_SHORT).show();
							} else if (data.equalsIgnoreCase("USS-0999")) {
								String status = data.substring(5, data.length());
								ErrorManager.getInstance().resolveError(status,
										LgStartLoginingGameActivity.this);

							}
							// Every USS status, listed or not, ends here, so any server error
							// sends the user to the common login screen.
							finishLogin(false, "");
						}
					});
				} else {
					// 成功登陆清除账号的失败次数
					FailureTimer.INIT.resetStore(
							LgStartLoginingGameActivity.this, mUserName);
					// The server may report the canonical account name; switching to it keeps
					// history and tokens under that name.
					String realNumber = rs.getText();
					if (realNumber != null && !realNumber.equals(mUserName)) {
						mUserName = realNumber;
					}
					LogUtil.i(TAG, "Login success !");
					long stopTime = System.currentTimeMillis();
					LogUtil.d(TAG, "loginTime:" + (stopTime - startTime));

					AccountFacade.getInstance().addHistory(
							LgStartLoginingGameActivity.this, mUserName);
					// With a realm, a token is requested for PAY_RID and then for mRid. A ticket
					// that begins with "USS" is an error code and is reported as a failure. A null
					// or empty ticket still counts as success and reaches the callback as it is.
					if (mRid != null) {
						AccountFacade.getInstance().putUserData(
								LgStartLoginingGameActivity.this,
								"UserName", mUserName);
						NormalSingleUserAuthHelper.newStData(
								LgStartLoginingGameActivity.this, PAY_RID,
								mUserName, mCallAppName, appPackageName, appSign);
						String loginSt = NormalSingleUserAuthHelper.newStData(
								LgStartLoginingGameActivity.this, mRid, mUserName,
								mCallAppName, appPackageName, appSign);
						if (!TextUtils.isEmpty(loginSt)) {
							if (loginSt.substring(0, 3).equalsIgnoreCase("USS")) {
								finishLoginOnUiThread(false, loginSt);
								return;
							}
						}
						long stTime = System.currentTimeMillis();
						LogUtil.d(TAG, "stTime:" + (stTime - startTime));
						AccountFacade.getInstance().setUserInfo(
								LgStartLoginingGameActivity.this,
								"LenovoUser",
								"UserName",
								mUserName,
								AccountHelper.getLastAccount(
										LgStartLoginingGameActivity.this,
										mUserName));
						finishLoginOnUiThread(true, loginSt);
					} else {
						// Without a realm no ticket can be requested, so the name is only cached
						// and the flow reports failure, which opens the login screen.
						AccountFacade.getInstance().setUserInfo(
								LgStartLoginingGameActivity.this,
								"DataCache",
								"UserName", mUserName, null);
						finishLoginOnUiThread(false, null);
					}
				}
			}
		}.start();
	}

	/**
	 * Uses the app ID from meta-data as rid instead of mRid, so this can throw when neither
	 * meta-data key is set.
	 */
	private void startCommonRegisterLoginActivity() {
		LgPsLoginCommonActivity.setCallback(callback);
		Intent intent = new Intent(this, LgPsLoginCommonActivity.class);
		intent.putExtra("rid", getAppID(this));
		startActivity(intent);
		finish();
	}

	/**
	 * Returns the first non-empty value of GAME_APPID, then OLD_REALMID; if both are empty it
	 * throws instead of returning null.
	 */
	public static String getAppID(Context context) {
		String appid = Utility.getLenovoMetaData(GAME_APPID, context);
		if(!TextUtils.isEmpty(appid)) return appid;
		
		appid = Utility.getLenovoMetaData(OLD_REALMID, context);
		if(!TextUtils.isEmpty(appid)) return appid;
		
        throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}
	
	/**
	 * 获取电话区号
	 */
	private String getPhoneAreaCode() {
		return this.getString(ResourceProxy.getResource(this, "string",
				"com_lenovo_lg_phone_area_code"));
	}

	/**
	 * The null check stops a second registration; registWithPhone executes the task at once.
	 */
	private void startRegisterAndLoginProcess() {
		LogUtil.d(TAG, "startRegisterAndLoginProcess");
		if (registTask == null) {
			registTask = new RegistAndLoginTask();
			registTask.registWithPhone(mUserName, mVerifyCode, getPhoneAreaCode());
		}
	}

	private void startFindPassWordLoginProcess() {
		LogUtil.d(TAG, "startFindPassWordLoginProcess");
		if (mFindPwSt == null) {
			mFindPwSt = new FindPassWordAndGetStTask();
			mFindPwSt.execute();
		}
	}

	/**
	 * Runs at HIGH priority on TaskExecutor. Only type 4 with a realm requests tokens, and every
	 * other case passes a null ticket on.
	 */
	private void getLoggedStTask(final int mType) {
		TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
			@Override
			public void run() {
				LogUtil.d("get GetLoggedStTask started");
				LogUtil.d("LenovoLogin",
						"--setup6--AsyncTask.GetLoggedStTask--");
				String loginSt = null;
				if (mRid != null && mType == 4) {
					NormalSingleUserAuth.requestToken(
							LgStartLoginingGameActivity.this, PAY_RID, mUserName,
							mCallAppName, true, appPackageName, appSign);
					loginSt = NormalSingleUserAuth
							.requestToken(LgStartLoginingGameActivity.this,
									mRid, mUserName, mCallAppName, true,
									appPackageName, appSign);
					LogUtil.d("get GetLoggedStTask st=" + mask(loginSt));
					LogUtil.d("LenovoLogin",
							"--setup6--NormalSingleUserAuth.getStData:--"
									+ mask(loginSt));
				}
				// without a token (or with no realm) the login screen comes back
				doGetLoggedStTask(loginSt, mType);
			}
		});
	}

	/**
	 * Hops back to the UI thread because finishLogin and startCommonLoginActivity touch
	 * activities. forgetUser and addHistory run before finishLogin, which then writes the username
	 * markers.
	 */
	private void doGetLoggedStTask(final String loginSt, final int mType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("get GetLoggedStTask mType=" + mType + "==loginSt="
						+ mask(loginSt));
				LogUtil.d("LenovoLogin",
						"--setup7--AsyncTask.GetLoggedStTask.onPostExecute:--mType:"
								+ mType + "--loginSt:" + mask(loginSt));
				if (loginSt != null) {
					NormalSingleUserAuthHelper.forgetUser(
							LgStartLoginingGameActivity.this, mUserName);
					AccountFacade.getInstance().addHistory(
							LgStartLoginingGameActivity.this, mUserName);
					finishLogin(true, loginSt);
				} else {
					startCommonLoginActivity(false);
				}
			}
		});
	}

	/**
	 * Window flags and requestWindowFeature must come before setContentView, and init must come
	 * after it so its view lookups succeed. The background work starts in processLogin before the
	 * handler exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		LogUtil.d(TAG, "StartLoginingGameActivity oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getLayout(this, "com_lenovo_game_startgame_loading"));
        setFinishOnTouchOutside(false);
		childChannel = Utility.getChannelString(this);
		init();
		processLogin();

		// Read after init, which loads mProcessDotText; a missing string resource would leave it
		// null and throw here.
		textlen = mProcessDotText.length();
		// Created on the main thread, so it handles messages there. Each TIMER_MSG shows one more
		// character of the dot text and wraps: with a three-character text the view shows the
		// first 1, 2, 3, then 1 characters again.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_MSG:
					startlen = startlen + 1;
					if (startlen > textlen) {
						startlen = 1;
					}
					String mTimeStr = mProcessDotText.substring(0, startlen);
					if (mDotTv != null) {
						mDotTv.setText(mTimeStr);
					}

					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Does the same work as getLoggedStTask and doGetLoggedStTask as an AsyncTask: it returns true
	 * only for type 4 with a realm and a non-null ticket, and onPostExecute then finishes the
	 * login or falls back to the login screen.
	 */
	public class GetLoggedStTask extends
			AsyncTask<String, Boolean, Boolean> {
		public String loginSt;
		public int mType;

		public GetLoggedStTask(int mType) {
			this.mType = mType;
		}

		@Override
		public Boolean doInBackground(String... params) {
			LogUtil.d("get GetLoggedStTask started");
			LogUtil.d("LenovoLogin",
					"--setup6--AsyncTask.GetLoggedStTask--");
			if (mRid != null && mType == 4) {
				NormalSingleUserAuth.requestToken(
						LgStartLoginingGameActivity.this, PAY_RID, mUserName,
						mCallAppName, true, appPackageName, appSign);
				String st = NormalSingleUserAuth
						.requestToken(LgStartLoginingGameActivity.this,
								mRid, mUserName, mCallAppName, true,
								appPackageName, appSign);
				LogUtil.d("get GetLoggedStTask st=" + mask(st));
				LogUtil.d("LenovoLogin",
						"--setup6--NormalSingleUserAuth.getStData:--"
								+ mask(st));
				if (st != null) {
					loginSt = st;
					return true;
				}
			}
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {
			LogUtil.d("get GetLoggedStTask result=" + result + "==loginSt="
					+ mask(loginSt));
			LogUtil.d("LenovoLogin",
					"--setup7--AsyncTask.GetLoggedStTask.onPostExecute:--"
							+ result + "--loginSt:" + mask(loginSt));
			if (result && loginSt != null) {
				NormalSingleUserAuthHelper.forgetUser(
						LgStartLoginingGameActivity.this, mUserName);
				AccountFacade.getInstance().addHistory(
						LgStartLoginingGameActivity.this, mUserName);
				finishLogin(true, loginSt);
			} else {
				startCommonLoginActivity(false);
			}
		}
	}

	/**
	 * Logs in with the stored password and then requests tokens for PAY_RID and mRid; it succeeds
	 * only when the login did not fail and a non-null ticket came back.
	 */
	public class FindPassWordAndGetStTask extends
			AsyncTask<String, Boolean, Boolean> {
		public String loginSt;

		private FindPassWordAndGetStTask() {
		}

		@Override
		public Boolean doInBackground(String... params) {
			LogUtil.d("get st started");
			if (mRid != null) {
				ServerResult rs = NormalSingleUserAuthHelper.login(
						LgStartLoginingGameActivity.this, mUserName, mPassword,
						true, false, mRid);
				// This path checks the result's failed flag, whereas startLoginProcess checks the
				// status prefix, so no USS codes are resolved here and no failures are counted.
				if (!rs.failed) {

					String realNumber = rs.getText();
					if (realNumber != null && !realNumber.equals(mUserName)) {
						mUserName = realNumber;
					}

					NormalSingleUserAuth.requestToken(
							LgStartLoginingGameActivity.this, PAY_RID,
							mUserName, mCallAppName, true, appPackageName,
							appSign);
					loginSt = NormalSingleUserAuth
							.requestToken(LgStartLoginingGameActivity.this,
									mRid, mUserName, mCallAppName, true,
									appPackageName, appSign);
					if (loginSt != null) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {

			if (result && (null != loginSt)) {
				finishLogin(true, loginSt);
			} else {
				// On failure loginSt is passed on, but finishLogin uses ErrorManager's message
				// instead.
				finishLogin(false, loginSt);
			}
		}
	}

	/**
	 * Requests tokens for the phone number directly, with no app name, package or signature; the
	 * task result depends only on whether the mRid ticket is non-null.
	 */
	public class RegistAndLoginTask extends
			AsyncTask<String, Boolean, Boolean> {
		public String loginSt;

		private RegistAndLoginTask() {

		}

		/**
		 * The arguments reach doInBackground as params in the order phone, code, area. An
		 * AsyncTask can be executed only once, which the registTask guard in
		 * startRegisterAndLoginProcess respects.
		 */
		public void registWithPhone(String phone, String verifyCode,
				String areaCode) {
			LogUtil.d("regist with phone:" + phone + ",verifyCode:"
					+ mask(verifyCode));
			this.execute(phone, verifyCode, areaCode);
		}

		@Override
		public Boolean doInBackground(String... params) {
			LogUtil.d("regist start");
			// Only the first parameter, the phone number, is read here.
			String number = params[0];
			if (mRid != null) {
				NormalSingleUserAuth.requestToken(
						LgStartLoginingGameActivity.this, PAY_RID, number,
						null, true, null, null);
				loginSt = NormalSingleUserAuth.requestToken(
						LgStartLoginingGameActivity.this, mRid, number, null,
						true, null, null);

				if (loginSt != null) {
					return true;
				}

			}
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {
			LogUtil.d("regist end");
			if (result && (null != loginSt)) {
				finishLogin(true, loginSt);
			} else {
				finishLogin(false, loginSt);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Request codes 100 and 101 both show the SMS-permission toast and switch to the common
		// login screen without reading grantResults; any other code goes to the superclass.
		switch (requestCode) {
			case 100:
				LogUtil.d(TAG,"---startOneKeyLoginProcess--START_GAME_ONE_KEY_APK---5");
				LogUtil.e(TAG,"get permission false");
				ToastUtils.makeText(this,"快速登录需要短信相关权限，您尚未开启！",Toast.LENGTH_SHORT).show();
				startCommonRegisterLoginActivity();
				break;

			case 101:
				LogUtil.e(TAG,"get permission false");
				ToastUtils.makeText(this,"快速登录需要短信相关权限，您尚未开启！",Toast.LENGTH_SHORT).show();

				startCommonRegisterLoginActivity();
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
