/*
 * Second step of registering by phone number. It shows the number the SMS code was sent to, takes
 * that code and submits it, and lets the user ask for a new code after a countdown. Submitting
 * runs RegistTask. On success it hands the phone, code and rid to LgStartLoginingGameActivity; on
 * failure it shows a mapped error. Resending needs an image captcha: a tap with the captcha field
 * empty reveals and loads it, and a later tap with text runs GetSMSVerifyCodeTask. A successful
 * send restarts the 60-second countdown, while a failed one reloads the captcha and re-enables
 * resend at once.
 */
package com.lenovo.login.ui;

import app.auth.ErrorCodes;
import app.auth.InputValidator;
import app.account.api.AccountServerApi;
import app.account.api.ServerResponse;

import android.accounts.AccountAuthenticatorActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("NewApi")
public class LgRegistByPhoneConfirmActivity extends LgBaseActivity implements OnClickListener {
	/**
	 * Read from the "authtokenType" extra and passed on unchanged under the "rid" key.
	 */
	public String rid;
	/**
	 * Must be at least 11 characters long, because onCreate slices it into 3-4-4 groups.
	 */
	public String mPhone;
	public EditText verifyCodeText;
	public Button resendButton;
	public Button commitButton;
	public TextView phoneNumberView;
	public TextView bFindPw;
	public TextView errorMsg;

	/**
	 * Non-null while an SMS request is pending; resend starts a new one only when this is null,
	 * and reset clears it.
	 */
	public GetSMSVerifyCodeTask getSMSVerifyCodeTask;
	/**
	 * Non-null while registration is pending, so startRegist ignores repeated taps; both task
	 * callbacks clear it.
	 */
	public RegistTask registTask;

	/**
	 * Set by both tasks in onPreExecute; while true, onBackPressed does nothing.
	 */
	public boolean isRunningTask = false;

	public String strSecondText;
	public String verifyCode;

	/**
	 * Static, so it outlives this instance; it is forwarded to LgStartLoginingGameActivity on
	 * successful registration.
	 */
	public static OnAuthenListener callback;

	public LinearLayout ll_step2_imagecode;
	public EditText et_step2_imagecode;
	public ImageView iv_step2_imagecode;
	/**
	 * Captcha text captured when resend is tapped, read again in
	 * GetSMSVerifyCodeTask.onPostExecute.
	 */
	public String imageCodeStr = "";

	public static void setCallback(OnAuthenListener listener) {
		callback = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance closes itself instead of rebuilding its state.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(ResourceProxy.getResource(this, "layout", "com_lenovo_lg_activity_regist_by_phone_step2"));
		setFinishOnTouchOutside(false);
		rid = getIntent().getStringExtra("authtokenType");
		mPhone = getIntent().getStringExtra("registAccount");
		strSecondText = getString(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_second_text"));
		verifyCodeText = (EditText) findViewById(id("verify_code_etext"));
		phoneNumberView = (TextView) findViewById(id("phone_send"));
		// For example "13812345678" is shown as "138 1234 5678"; a shorter number makes substring
		// throw.
		String phoneNumber = String.format("%s %s %s", mPhone.substring(0, 3), mPhone.substring(3, 7),
				mPhone.substring(7, 11));
		phoneNumberView.setText(phoneNumber);
		resendButton = (Button) findViewById(id("resend_btn"));
		resendButton.setOnClickListener(this);
		commitButton = (Button) findViewById(id("commit_btn"));
		commitButton.setOnClickListener(this);
		bFindPw = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "privacylink"));
		bFindPw.setOnClickListener(this);
		errorMsg = (TextView) findViewById(id("error_msg"));

		// Resend starts disabled, and only reset, called when a countdown ends or a send fails,
		// enables it again.
		resendButton.setEnabled(false);
		resendButton.setTextColor(Color.parseColor("#d1d1d1"));
		CountDown countDown = new CountDown(60 * 1000);
		countDown.start();

		ll_step2_imagecode = (LinearLayout) findViewById(id("ll_step2_imagecode"));
		// The captcha row stays hidden until the first resend tap finds it empty.
		ll_step2_imagecode.setVisibility(View.GONE);
		et_step2_imagecode = (EditText) findViewById(id("et_step2_imagecode"));
		iv_step2_imagecode = (ImageView) findViewById(id("iv_step2_imagecode"));
		// Tapping the captcha image requests a fresh one.
		iv_step2_imagecode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImageCode();
			}
		});
	}

	// 加载图形验证码
	private void loadImageCode() {
		// All four listener callbacks are empty, so a failed captcha load shows no message.
		if (iv_step2_imagecode != null) {
			AccountServerApi.getVerifyImageCode(this, iv_step2_imagecode, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {

				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int itemId = v.getId();
		if (itemId == id("resend_btn")) {
			resend();
		} else if (itemId == id("commit_btn")) {
			// checkInput writes its own error text, so only input that passes starts registration.
			if (checkInput()) {
				startRegist();
			}
		} else if (itemId == id("privacylink")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("https://passport.example/staticid/zh/privacy.html"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!isRunningTask) {
			super.onBackPressed();
		}
	}

	@Override
	public String getCustomTitle() {
		return getString(stringInternal("title_regist"));
	}

	/**
	 * Check whether the client filled right data
	 * 
	 * @return true if right, otherwise false
	 */
	private boolean checkInput() {
		// Stores verifyCode in the field that startRegist and RegistTask read, so this must run
		// before startRegist. The checks run in order (empty, format, network), and only the first
		// failure is shown.
		verifyCode = verifyCodeText.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			errorMsg.setText(stringInternal("error_empty_verycode"));
			return false;
		} else if (!InputValidator.isValidCaptcha(verifyCode)) {
			errorMsg.setText(ResourceProxy.getResource(LgRegistByPhoneConfirmActivity.this, "string",
					"com_lenovo_lg_string_captcha_pattern_is_wrong"));
			return false;
		} else if (!NetworkUtil.hasNetwork(this)) {
			errorMsg.setText(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_no_net_work"));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Regist with the phone number and verification code from the client
	 * 
	 */
	private void startRegist() {
		// A second commit while a registration is pending is ignored.
		if (registTask == null) {
			registTask = new RegistTask();
			registTask.registWithPhone(mPhone, verifyCode, getPhoneAreaCode());
		}
	}

	private String getPhoneAreaCode() {
		String phoneArea = getString(stringInternal("phone_area_code"));
		return phoneArea;
	}

	private void resend() {
		errorMsg.setText("");
		// Two-tap flow: with the captcha empty, this loads and reveals it, prompts for input and
		// returns without sending.
		if (et_step2_imagecode != null) {
			String captchaCode = et_step2_imagecode.getText().toString();
			if (TextUtils.isEmpty(captchaCode)) {
				loadImageCode();
				ll_step2_imagecode.setVisibility(View.VISIBLE);
				errorMsg.setText(stringInternal("string_please_input_catcha"));
				return;
			}
		}
		imageCodeStr = et_step2_imagecode.getText().toString();
		if (getSMSVerifyCodeTask == null) {
			getSMSVerifyCodeTask = new GetSMSVerifyCodeTask();
			getSMSVerifyCodeTask.execute(mPhone,imageCodeStr);
		}
	}

	/**
	 * Restores the resend button and clears getSMSVerifyCodeTask so the next tap can send again.
	 */
	private void reset() {
		resendButton.setText(getString(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_send_again")));
		resendButton.setEnabled(true);
		resendButton.setTextColor(Color.parseColor("#60b43c"));
		getSMSVerifyCodeTask = null;
	}

	/**
	 * Ticks every 500 ms; the no-argument constructor counts down 60 seconds.
	 */
	public class CountDown extends CountDownTimer {

		public CountDown() {
			super(60 * 1000, 500);
		}

		public CountDown(long millisInFuture) {
			super(millisInFuture, 500);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; for example 59,500 ms left shows 59 followed by
			// strSecondText.
			long restLife = millisUntilFinished / 1000;
			resendButton.setText(String.format("%d" + strSecondText, restLife));
		}

		@Override
		public void onFinish() {
			reset();
		}

	}

	public class RegistTask extends RegistAndLoginTask {
		private RegistTask() {
			super();
		}

		@Override
		public void onPreExecute() {
			if (commitButton != null) {
				commitButton.setEnabled(false);
			}
			isRunningTask = true;
		}

		@Override
		public void onProgressUpdate(Boolean... progress) {
		}

		@Override
		public void onPostExecute(Boolean result) {
			// Clearing the task first lets the user retry after a failure.
			registTask = null;
			final Intent intent = new Intent();
			// RESULT_OK is set whether or not registration succeeded.
			LgRegistByPhoneConfirmActivity.this.setResult(RESULT_OK, intent);
			if (commitButton != null) {
				commitButton.setEnabled(true);
			}
			if (result) {
				if (callback != null)
					LgStartLoginingGameActivity.setCallback(callback);
				final Intent mainintent = new Intent(LgRegistByPhoneConfirmActivity.this,
						LgStartLoginingGameActivity.class);
				mainintent.putExtra("rid", rid);
				mainintent.putExtra("username", mPhone);
				mainintent.putExtra("verifycode", verifyCode);
				final Bundle bundle = new Bundle();
				// LgStartGameErrorActivity reads this key back and passes it on again when the
				// user retries.
				bundle.putInt("startgametype", 2);
				mainintent.putExtras(bundle);
				startActivity(mainintent);
				closeAllActivity();
			} else {
				// Maps the task's error to a message for the user and stays on this screen.
				errorMsg.setText(ErrorCodes.getRegistError(LgRegistByPhoneConfirmActivity.this.getBaseContext(),
						getError()));
			}
			isRunningTask = false;
		}

		@Override
		public void onCancelled() {
			if (commitButton != null) {
				commitButton.setEnabled(true);
			}
			registTask = null;
			errorMsg.setText(ErrorCodes.getRegistError(LgRegistByPhoneConfirmActivity.this.getBaseContext(), getError()));
		}
	}

	public class GetSMSVerifyCodeTask extends AsyncTask<String, Void, ServerResponse> {

		private GetSMSVerifyCodeTask() {
		}

		@Override
		public ServerResponse doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the phone number and params[1] the captcha
			// text.
			return AccountServerApi.getRegistByPhoneVC(getBaseContext(), params[0], params[1]);
		}

		@Override
		public void onPreExecute() {
			// Blocks further resends while the request runs.
			resendButton.setTextColor(Color.parseColor("#d1d1d1"));
			resendButton.setEnabled(false);
			isRunningTask = true;
		}

		@Override
		public void onPostExecute(final ServerResponse serverResponse) {
			if (serverResponse.isSuccess()) {
				// Success starts a fresh 60-second countdown, which re-enables resend through
				// reset when it ends.
				CountDown countDown = new CountDown();
				countDown.start();
			} else {
				String errorCode = serverResponse.getCode();
				// A captcha of 1 or 2 characters replaces the server's code; for example "ab"
				// always yields "USS-0140".
				if (!TextUtils.isEmpty(imageCodeStr) && imageCodeStr.length() < 3) {
					errorCode = "USS-0140";
				}
				if (!TextUtils.isEmpty(errorCode)) {
					errorMsg.setText(ErrorCodes.getVerifyCodeError(LgRegistByPhoneConfirmActivity.this.getBaseContext(),
							errorCode));
				}
				// Fetches a new captcha after any failure so the old one is not submitted again.
				loadImageCode();
				reset();
			}
			isRunningTask = false;
		}
	}

}
