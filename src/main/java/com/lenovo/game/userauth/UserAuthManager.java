/*
 * Runs the SDK login flow as a single enum instance. doAutoLogin calls Config.login on the UI
 * thread; on success it shows a loading dialog, and doLoginRestriction reloads the session data in
 * the background, sends login analytics and opens the key-login screen. Closing that screen leads
 * to startLoginLimit, which verifies the account and lets LoginOutManager choose restriction,
 * verification or activation; a successful verification reports the token, shows a web ad or the
 * login advert, and sends certification data. Switching account logs out and starts doAutoLogin
 * again. The static st, userId and userName are written by initLoginInfo, and mLoadDialog holds
 * the one loading dialog.
 */
package com.lenovo.game.userauth;

import app.config.Config;
import com.lenovo.game.advertise.LoginAdvertLauncher;
import app.biz.LenovoIdManager;
import app.biz.FloatBallManager;
import app.biz.LimitLoginManager;
import app.biz.LoginOutManager;
import app.biz.WebAdManager;
import app.http.Priority;
import app.http.TaskExecutor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.bean.LeWebAdResult;
import com.lenovo.game.listener.ActivateUserListener;
import com.lenovo.game.listener.LoginoutListener;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.listener.OnKeyLoginListener;
import com.lenovo.game.listener.OnLoginAuthenListener;
import com.lenovo.game.listener.WebAdListener;
import com.lenovo.game.ui.ActivateDialog;
import com.lenovo.game.ui.KeyLoginActivity;
import com.lenovo.game.ui.StartGameLoadDialog;
import com.lenovo.game.ui.webad.WebAdDialog;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;

import java.util.List;

public enum UserAuthManager {
	INIT;

	public static final String TAG = "UserAuthManager";
	/**
	 * Shared session values, written on the executor thread by initLoginInfo and read by the
	 * getters and by the advert launch in showAdWindow.
	 */
	public static String userName, st,userId;
	/**
	 * Set from the success flag that verifyAccount returns in startLoginLimit and read back
	 * through isActivated.
	 */
	public boolean activated;
	public static Context mAppContext;
	/**
	 * showLoginLoading dismisses the dialog held here before creating a new one, so at most one is
	 * referenced at a time.
	 */
	public StartGameLoadDialog mLoadDialog;

	/**
	 * When st is empty, this starts initLoginInfo with a do-nothing callback and returns at once,
	 * so that call still gets the empty or null value; only calls made after the background task
	 * has run see the loaded token.
	 */
	public static String getSt(Context context) {
		if (TextUtils.isEmpty(st)) {
			initLoginInfo(context, new OnAuthenListener() {

				@Override
				public void onFinished(boolean success, String token) {
				}
			});
		}
		return st;

	}

	public static void setSt(String st) {
		UserAuthManager.st = st;
	}

	/**
	 * Uses the same asynchronous lazy load as getSt; the first call on an empty id returns before
	 * the id is loaded.
	 */
	public static String getUserId(Context context) {
		if (TextUtils.isEmpty(userId)) {
			initLoginInfo(context, new OnAuthenListener() {

				@Override
				public void onFinished(boolean success, String token) {
				}
			});
		} else {
			LogUtil.d(TAG,"accountid value");
		}
		return userId;
	}

	public static String getUserName(Context context) {
		if (TextUtils.isEmpty(userName)) {
			initLoginInfo(context, new OnAuthenListener() {

				@Override
				public void onFinished(boolean success, String token) {
				}
			});
		}
		return userName;
	}

	/**
	 * Sends the init and login-success analytics events with the token and app id;
	 * doLoginRestriction calls it only after the st and id checks pass.
	 */
	final void doLoginAvatar(Context context, String st, String appId) {
		LogUtil.i("FloatBiz", "doLoginAvatar");	
		AnalyticsDataHelper.trackEventCommon("lenovosdk","sdk_init");
		AnalyticsDataHelper.event_LoginSUCCESS(context,st,appId);
	}

	public volatile boolean isWebAdShowed;

	public volatile int count = 0;
	/**
	 * Resets the shared flag and counter, then checks each ad entry. Only the first entry not yet
	 * shown gets a dialog and is saved as shown. If every entry has already been shown, the login
	 * advert opens instead. Example: with three entries all shown, count reaches 3 while
	 * isWebAdShowed is still false, so the advert launches.
	 */
	private void showAdWindow(final Activity context){
		 isWebAdShowed=false;
		 count=0;
	
		WebAdManager.INIT.loadWebAd(context, new WebAdListener<LeWebAdResult>() {
			@Override
			public void onWebAdDataBack(final LeWebAdResult resultData) {
				final List<LeWebAdResult.BodyBean> body = resultData.body;
				for (final LeWebAdResult.BodyBean bodyBean:body){
						WebAdManager.INIT.checkAdShowed(context, bodyBean.appAdwordId, new WebAdListener() {
							@Override
							public void isAdShowed(boolean isShowed) {
								if(!isShowed){
									if(!isWebAdShowed) {
										WebAdDialog adDialog = new WebAdDialog(context, bodyBean);
										adDialog.showDialog();
										WebAdManager.INIT.saveAdData(context, bodyBean.appAdwordId);
										isWebAdShowed=true;
									}
								}
								++count;
								// The fallback fires only on the callback that brings count up to
								// the list size.
								if(count==body.size()&&!isWebAdShowed){ //检查完所有的广告之后，都没满足展示广告的条件
									LoginAdvertLauncher.launch(context, UserAuthManager.userId, UserAuthManager.userName, UserAuthManager.st, null, false);
								}
							}
						});
					
				}
			}

			@Override
			public void onNoWebAdData() {
				LoginAdvertLauncher.launch(context, UserAuthManager.userId, UserAuthManager.userName, UserAuthManager.st, null, false);
			}
		});

		// Runs right after the ad request without waiting for its result.
		FloatBallManager.INIT.init(context);
	}

	/**
	 * Reads the token with the fixed key "cashier.example", then the user id derived from that
	 * token, then the name. The callback always gets true and an empty token, and it runs on the
	 * executor thread, not the UI thread.
	 */
	public static void initLoginInfo(final Context context,
									 final OnAuthenListener callback) {
		TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {

			@Override
			public void run() {
				st = Config.getStData(context, "cashier.example",
						true);
				userId=Config.getUserId(context,st,"cashier.example");
				userName = Config.getUserName(context);
				callback.onFinished(true, "");
			}
		});

	}

	public synchronized void initAvatar(Context context) {
		// Stores the application context rather than the activity in the static field.
		mAppContext = context.getApplicationContext();
		AnalyticsDataHelper.trackEvent("lenovoid_login","init");
		LogUtil.d(TAG, "accountid init SDK.V3.0.1");

	}

	final void doLoginRestriction(final Activity activity,
			final String appId, final String token,
			final OnAuthenListener listener) {

		initLoginInfo(activity, new OnAuthenListener() {

			@Override
			public void onFinished(boolean success, String token) {
				// Reads the token and id again with the caller's appId instead of the fixed key,
				// and these local values, not the static ones, are passed on.
				final String st = Config.getStData(activity, appId, true);
				final String id = Config.getUserId(activity, st, appId);
				final String userName=Config.getUserName(activity);
				// A null st or id, or an id starting with "USS", ends the flow as a failure before
				// any analytics or dialog; the loading dialog is taken down on the UI thread.
				if (st == null || id == null || id.startsWith("USS")) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
						}
					});
					if (listener != null) {
						listener.onFinished(false, token);
					}
					return;
				}

			
				doLoginAvatar(activity, st, appId);

				// Switching account removes the loading dialog and restarts the login; closing the
				// screen continues to the login-limit check with this token.
				showKeyLoginDialog(activity, userName, new OnKeyLoginListener() {

					@Override
					public void onSwichAccount() {
						dismissLoading();
						swichAccount(activity, appId, listener);
					}

					@Override
					public void onDismis() {
						startLoginLimit(activity, appId, st, listener);

					}
				});
			}
		});

	}

	final void startLoginLimit(final Activity activity, final String appId,
			final String st, final OnAuthenListener listener) {
		// The verify result only sets activated; doLoginOut runs whether or not the verification
		// succeeded.
		LenovoIdManager.INIT.verifyAccount(activity, appId,
				new OnAuthenListener() {

					@Override
					public void onFinished(boolean success, String token) {
						activated = success;
						// Every outcome except verification takes the loading dialog down here; on
						// verification it stays up until verifyAuthentication answers.
						LoginOutManager.INIT.doLoginOut(activity, st, 1,
								new LoginoutListener() {

									@Override
									public void onRestrictLogin(int code,
											String message) {
										dismissLoading();
										limitLogin(activity, message, listener);
									}

									@Override
									public void onVerification() {
										verification(activity, appId, st, listener);
									}

									@Override
									public void onActivation() {
										dismissLoading();
										activation(activity, listener);
									}

									@Override
									public void onError(int errorCode,
											String msg) {
										dismissLoading();
										if (listener != null) {
											listener.onFinished(false, msg);
										}

									}
								});

					}
				});
	}

	/**
	 * Shows the limit dialog and then reports failure with the same message.
	 */
	final void limitLogin(Context context, String message,
			OnAuthenListener listener) {
		LimitLoginManager.INIT.showLimitDialog(context, message);
		if (listener != null) {
			listener.onFinished(false, message);
		}

	}

	final void verification(final Activity context, final String appId, final String st,
			final OnAuthenListener callback) {
		Config.verifyAuthentication(context, st, 1,
				new OnLoginAuthenListener() {

					@Override
					public void onBackSuccess(boolean isAuthened,
							int age, String pi) {

						LogUtil.d("verification",
								"--isAuthened:" + "true" + "   age:"
										+ age + " pi:" + pi);
						dismissLoading();
						if (isAuthened) {
							doLoginSuccess(context, st, isAuthened, age, callback);
						} else if (callback != null) {
							callback.onFinished(false, "");
						}
					}

					// 返回失败
					@Override
					public void onBackFailed(int errorCode, String msg) {
						LogUtil.d("verification", "--onBackFailed:code:"
								+ errorCode + " message:" + msg);
						dismissLoading();
						// Error code 1001 is handled like a restricted login, so the limit dialog
						// appears; any other code only reports failure with its message.
						if (errorCode == 1001) {
							limitLogin(context, msg, callback);
							return;
						}
						if (callback != null) {
							callback.onFinished(false, msg);
						}
					}

					// 切换账号后回调
					@Override
					public void onSwichAccount() {
						dismissLoading();
						swichAccount(context, appId, callback);
					}
				});
	}

	/**
	 * Reports success with st as the token before the ad window and the certification upload
	 * start.
	 */
	private void doLoginSuccess(Activity context, String st, boolean isAuthened,
			int age, OnAuthenListener callback) {
		LogUtil.d(TAG,"doLoginSuccess");
		callback.onFinished(true, st);

		showAdWindow(context);
		// age is sent as a string; isAuthened is sent as 1 or 0.
		LoginOutManager.INIT.applyCertification(age + "",
				isAuthened ? 1 : 0);
	}

	public boolean isActivated() {
		return activated;
	}

	/**
	 * Reports failure to the listener before the dialog appears. The dialog's three choices exit
	 * the app, run the login-limit check again, or open the help page.
	 */
	final void activation(final Activity context, final OnAuthenListener listener) {
		if (listener != null) {
			listener.onFinished(false, "");
		}

		new ActivateDialog(context).showDialog(new ActivateUserListener() {

			@Override
			public void onCancel() {
				LimitLoginManager.INIT.exitApp(context);

			}

			@Override
			public void onActivate() {
				LimitLoginManager.INIT.checkLoginLimit(context);
			}

			@Override
			public void onAppeal() {
				LimitLoginManager.INIT.openHelpPage(context);
			}
		});
	}

	/**
	 * Both the login call and the later loading dialog are posted to the UI thread. A failed login
	 * passes its token straight to the listener and skips the restriction flow.
	 */
	public void doAutoLogin(final Activity activity,
			final OnAuthenListener listener) {
		final String appId = SDKUtility.getAppID(activity);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Config.login(activity, appId, new OnAuthenListener() {

							@Override
							public void onFinished(boolean success, String token) {
								if (success) {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showLoginLoading(activity);
										}
									});
									doLoginRestriction(activity, appId, token, listener);
								} else {
									if (listener != null) {
										listener.onFinished(false, token);
									}
								}
							}
						});
			}
		});

	}

	/**
	 * Removes the float view and resets ad state before logout, so the restarted doAutoLogin
	 * starts without old ad or float-ball state.
	 */
	public void swichAccount(final Activity activity , String appId,
			final OnAuthenListener callback) {
		FloatBallManager.INIT.removeDragFloatView();
		WebAdManager.INIT.resetAdState(activity);
		LenovoIdManager.INIT.logout(activity, new OnAuthenListener() {

			@Override
			public void onFinished(boolean success, String token) {
				doAutoLogin(activity, callback);
			}
		});
	}

	/**
	 * Does nothing when Config.hideLoadingDialog is set. The new dialog is shown only if the
	 * activity is not finishing.
	 */
	final void showLoginLoading(Activity activity) {

		if (!Config.hideLoadingDialog) {
			dismissLoading();
			this.mLoadDialog = new StartGameLoadDialog(activity);
			if (activity != null && !activity.isFinishing()) {
				if (!mLoadDialog.isShowing()) {
					LogUtil.d(TAG,"showLoginLoading");
					mLoadDialog.show();
				}
			}
		}

	}

	/**
	 * The null check makes repeated calls harmless, and clearing the field lets showLoginLoading
	 * start fresh.
	 */
	final void dismissLoading() {
		if (mLoadDialog != null) {
			LogUtil.d(TAG,"dismissLoading");
			mLoadDialog.dismiss();
			mLoadDialog = null;
		}
	}

	/**
	 * Posted to the UI thread because doLoginRestriction calls it from the executor thread.
	 */
	final void showKeyLoginDialog(final Activity activity, final String account,
			final OnKeyLoginListener keyLoginListener) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity != null) {
					KeyLoginActivity.startActivity(activity, account,
							keyLoginListener);
				}
			}
		});
	}

}
