/*
 * Hosts a web page for an account authorization flow, gives that page two JavaScript bridges
 * through which it can close the screen or deliver its answer, and hands the answer to a static
 * listener. onCreate loads the "url" extra; when Utility.isCalledByAPK is true, it also keeps the
 * account name and rid for OnAgree. report clears callBack before calling it, so whichever of the
 * bridge, the back key or onDestroy reports first decides the outcome, and later reports do
 * nothing. The onReceivedError flag is shared by the WebViewClient and the WebChromeClient to
 * choose between the page and the error layout.
 */
package com.lenovo.login.ui;

import app.auth.ErrorManager;
import app.auth.NormalSingleUserAuth;
import account.AccountFacade;
import app.account.api.TicketXmlParser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.ToastUtils;
import com.lenovo.game.utility.Utility;

import java.io.StringReader;

/**
 * 网页加载界面
 */
public class LgWebViewActivity extends LgBaseActivity implements
		View.OnClickListener {
	public static final String TAG = "WebViewActivity";
	public Context mContext;

	public WebView mWebView;
	// WTAI URI to MakeCall
	public static final String SCHEME_WTAI = "wtai://wp/";
	/**
	 * Each of these prefixes starts with SCHEME_WTAI, so shouldOverrideUrlLoading tests them only
	 * after that outer prefix matches.
	 */
	public static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
	public static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
	public static final String SCHEME_WTAI_AP = "wtai://wp/ap;";

	/**
	 * Set only when Utility.isCalledByAPK is true; otherwise both stay null, and OnAgree falls
	 * back to the stored username.
	 */
	public String mAccountName;
	public String mRid;
	/**
	 * Set by the load-error callback and cleared by onProgressChanged once progress passes 60 and
	 * the error layout has been shown; while it is set, onPageStarted stops each new load.
	 */
	public boolean onReceivedError = false;

	public LinearLayout mProgressLayout;
	public ProgressBar mProgressBar;

	public LinearLayout mErrorLayout;
	public TextView mErrorRefresh;

	/**
	 * Must run after setContentView, because every view is looked up in that layout; both bridge
	 * objects are registered under separate JavaScript names on the same WebView.
	 */
	private void initViews() {
		mProgressLayout = (LinearLayout) findViewById(ResourceProxy.getIdentifier(this,
				"id", "progressBar_layout"));
		mErrorLayout = (LinearLayout) findViewById(ResourceProxy.getIdentifier(this,
				"id", "error_layout"));
		mProgressBar = (ProgressBar) findViewById(ResourceProxy.getIdentifier(this,
				"id", "progressBar"));
		mErrorRefresh = (TextView) findViewById(ResourceProxy.getIdentifier(this,
				"id", "error_refresh"));
		mErrorRefresh.setOnClickListener(this);

		mWebView = (WebView) findViewById(ResourceProxy.getIdentifier(this, "id",
				"webview"));
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsProcessClass(),
				"JsMethodForAndroid");
		mWebView.addJavascriptInterface(new LenovoID(), "LenovoID");
	}

	/**
	 * Static, so one listener is shared by every instance; setCallBack must be called before the
	 * activity starts, or nothing hears the result.
	 */
	public static OnAuthenListener callBack;

	public static void setCallBack(OnAuthenListener back) {
		callBack = back;
	}

	/**
	 * Reports once to the waiting caller; later reports (e.g. from onDestroy) are dropped.
	 */
	private static void report(boolean success, String data) {
		OnAuthenListener back = callBack;
		// Clearing the field before the call means a reentrant or later report finds null and
		// returns.
		callBack = null;
		if (back != null) {
			back.onFinished(success, data);
		}
	}

	/**
	 * Each method ends with finish(), so if the caller is still waiting, the following onDestroy
	 * reports a failure.
	 */
	public class JsProcessClass {
		private JsProcessClass() {
		}

		@JavascriptInterface
		public void finishActivity() {
			finish();
		}

		@JavascriptInterface
		public void finishChangeUn(String username) {
			LogUtil.d(TAG,
					"HHHHHHHHHHH finishChangeUn: username===" + username);
			ToastUtils.makeText(LgWebViewActivity.this, username,
					1).show();
			finish();
		}

		@JavascriptInterface
		public void finishChangePwd(String password) {
			LogUtil.d(TAG,
					"HHHHHHHHHHH finishChangePwd");
			ToastUtils.makeText(LgWebViewActivity.this, password,
					1).show();
			finish();
		}

		@JavascriptInterface
		public void finishAndRefreshTgt() {
			finish();
		}

	}

	/**
	 * Offers the same four closing methods as JsProcessClass, plus history clearing and the
	 * authorization answer.
	 */
	public class LenovoID {
		private LenovoID() {
		}

		@JavascriptInterface
		public void finishActivity() {
			finish();
		}

		@JavascriptInterface
		public void finishChangeUn(String username) {
			LogUtil.d(TAG, "HHHHHHHHHHH finishChangeUn: username===" + username);
			ToastUtils.makeText(LgWebViewActivity.this, username,
					1).show();
			finish();
		}

		@JavascriptInterface
		public void finishChangePwd(String password) {
			LogUtil.d(TAG, "HHHHHHHHHHH finishChangePwd");
			ToastUtils.makeText(LgWebViewActivity.this, password,
					1).show();
			finish();
		}

		@JavascriptInterface
		public void finishAndRefreshTgt() {
			finish();
		}

		@JavascriptInterface
		public void clearHistory() {
			LogUtil.i(TAG, "clearHistory");
			mWebView.clearHistory();
		}

		@JavascriptInterface
		public void getUSTbyUserAuthorize(String res, String resData) {
			// A res of "1", in any letter case, means granted and resData is read as ticket XML;
			// any other value is read for a code instead. APK callers get the ticket through
			// OnAgree rather than report, so onDestroy later reports failure to any listener still
			// set.
			StringReader in = new StringReader(resData);
			String ticket = null;
			if ("1".equalsIgnoreCase(res)) {
				ticket = TicketXmlParser.parseTicketReader(in);
				if (Utility.isCalledByAPK(mContext)) {
					OnAgree(ticket);
				} else {
					report(true, ticket);
				}
				finish();
			} else {
				ticket = TicketXmlParser.parseCodeUrl(in);
				OnDeny(ticket);
				report(false, ticket);
				LogUtil.i(TAG, "permissionRes:" + ticket);
				finish();
			}
		}
	}

	/**
	 * The ticket is split on ':' and needs at least two parts. For example, "a:b:c:d" yields
	 * authtoken a, stores a and b as account data, and because it has four parts also stores c as
	 * TgtData and d as TgtDatattl with the current time. With two or three parts only
	 * setAccountData runs; with fewer than two, indexing [1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void OnAgree(String splitPermission) {
		LogUtil.i(TAG, "OnAgree in  WebViewActivity");
		String tgtData = null;
		Intent intent = getIntent();

		// Refers to the same object as intent, so the extras added below are part of the result
		// set with RESULT_OK.
		Intent ResultIntent = intent;
		LogUtil.i(TAG, "OnAgreeSt");
		Time now = new Time();
		// Both stored timestamps are whole seconds: toMillis divided by 1000.
		now.setToNow();
		String[] splitResultTmp = splitPermission.split(":");
		intent.putExtra("authtoken", splitResultTmp[0]);
		intent.putExtra("okbSSO", "okbSSO");
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, ResultIntent);
		String accountName = mAccountName;
		if (accountName == null) {
			accountName = NormalSingleUserAuth.getStoredUsername(mContext);
		}

		AccountFacade.getInstance().setAccountData(
				mContext,
				accountName,
				mRid,
				splitResultTmp[0],
				splitResultTmp[1],
				String.valueOf(now.toMillis(false) / 1000));
		if (splitResultTmp.length == 4) {
			tgtData = splitResultTmp[2];
			String tgtDatattl = splitResultTmp[3];
			AccountFacade.getInstance().putAccountData(
					mContext,
					"TgtData",
					tgtData,
					accountName);
			AccountFacade.getInstance().putAccountData(
					mContext,
					"TgtDatattl",
					tgtDatattl,
					accountName);
			String tgtnow = String.valueOf(now.toMillis(false) / 1000);
			AccountFacade.getInstance().putAccountData(
					mContext,
					"TgtDatatime",
					tgtnow,
					accountName);
		}
	}

	/**
	 * errMsg is only logged; the error recorded is always the fixed psauthen_error9 string, with
	 * an empty first argument.
	 */
	private void OnDeny(String errMsg) {
		LogUtil.i(TAG, "OnDeny in  WebViewActivity--code：" + errMsg);
		String retMsg = getResources().getString(
				ResourceProxy.getIdentifier(this, "string",
						"psauthen_error9"));
		ErrorManager.getInstance().setError("", retMsg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = LgWebViewActivity.this;
		setContentView(ResourceProxy.getIdentifier(this, "layout", "webview"));
		initViews();
		String url = getIntent().getStringExtra("url");
		// Only APK callers supply the account and rid extras.
		if (Utility.isCalledByAPK(mContext)) {
			mAccountName = getIntent().getStringExtra("current_account");
			mRid = getIntent().getStringExtra("rid");
		}
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single refresh item has group 1 and id 1, and onOptionsItemSelected reloads for any
		// selected item.
		menu.add(1, 1, 0, ResourceProxy.getIdentifier(this,
				"string", "webview_refresh"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mWebView.reload();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Reports and records the error only while a caller is still waiting; after that report,
		// the report in onDestroy finds callBack null.
		if (callBack != null) {
			report(false, "USS-0195");
			String retMsg = getResources().getString(
					ResourceProxy.getIdentifier(this, "string", "psauthen_error9"));
			ErrorManager.getInstance().setError("", retMsg);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// a page closed without an answer (JS finish*, redirect) ends the caller's wait too
		report(false, "USS-0195");
		// The WebView is destroyed before the field is set to null.
		mWebView.destroy();
		mWebView = null;
		super.onDestroy();
	}

	// refresh if occur error
	@Override
	public void onClick(View view) {
		// If onReceivedError is still set when the reload starts, onPageStarted stops that load.
		if (view.getId() == ResourceProxy.getIdentifier(this, "id",
				"error_refresh"))
			mWebView.reload();
	}

	public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null URL is consumed, so nothing loads.
			if (url == null)
				return true;
			try {
				// add wtai
				if (url.startsWith(SCHEME_WTAI)) {
					if (url.startsWith(SCHEME_WTAI_MC)) {
						// wtai://wp/mc;number
						// mc = make call
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("tel:"
										+ url.substring(SCHEME_WTAI_MC.length())));
						startActivity(intent);
						return true;
					} else if (url.startsWith(SCHEME_WTAI_SD)) {
						// wtai://wp/sd;number
						// sd = send DTMF
						return false;
					} else if (url.startsWith(SCHEME_WTAI_AP)) {
						// wtai://wp/ap;tel:number
						// ap = add PhoneBook
						return false;
					}
				}
				// Any scheme not starting with "http" (which also admits https) is handed back as
				// result data and closes the screen.
				if (!url.startsWith("http")) {
					Intent webintent = new Intent();
					Uri uri = Uri.parse(url);
					webintent.setData(uri);
					setResult(RESULT_OK, webintent);
					finish();
					return true;
				}
			} catch (Exception e) {
			}
			// a link to another site opens in the browser, away from the bridges of this page
			if (!TextUtils.equals(Uri.parse(url).getHost(),
					Uri.parse(getIntent().getStringExtra("url")).getHost())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
				}
				return true;
			}

			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d(TAG, "HHHHHHHHHHH onPageStarted : " + url);
			// Stops the load while an earlier error is still flagged.
			if (onReceivedError) {
				view.stopLoading();
				return;
			}
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d(TAG, "HHHHHHHHHHH onPageFinished : " + url);
			mProgressLayout.setVisibility(View.GONE);
			mWebView.requestFocus();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogUtil.d(TAG, "HHHHHH onReceivedError : errorCode = " + errorCode);
			LogUtil.d(TAG, "HHHHHH onReceivedError : description = "
					+ description);
			LogUtil.d(TAG, "HHHHHH onReceivedError : failingUrl = " + failingUrl);
			// Hides the page and shows the error layout right away; onProgressChanged confirms
			// this once progress passes 60.
			onReceivedError = true;
			mErrorLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			LogUtil.d(TAG, "HHHHHHHHHHH onReceivedSslError : " + error);
			// Every SSL error cancels the load, so such a page never shows.
			handler.cancel();
		}

	};

	public WebChromeClient webChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtil.d(TAG, "HHHHHHHHHHH onProgressChanged : newProgress : "
					+ newProgress);
			mProgressBar.setProgress(newProgress);
			// Only above 60 percent is the choice between page and error layout made. The flag is
			// cleared once the error layout is shown, so the next load can go ahead.
			if (newProgress > 60) {
				LogUtil.d(TAG,
						"HHHHHHHHHHH onProgressChanged : onReceivedError = "
								+ onReceivedError);
				if (onReceivedError) {
					onReceivedError = false;
					mWebView.setVisibility(View.GONE);
					mErrorLayout.setVisibility(View.VISIBLE);
				} else {
					mWebView.setVisibility(View.VISIBLE);
					mErrorLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public String getCustomTitle() {
		// The screen title comes from the lenovouser_app_name string resource.
		return getResources().getString(ResourceProxy.getIdentifier(this, "string",
				"lenovouser_app_name"));
	}

}
