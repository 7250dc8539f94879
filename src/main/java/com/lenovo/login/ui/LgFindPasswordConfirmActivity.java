/*
 * Drives the second screen of password recovery: the user enters the code sent to the account and
 * a new password, and the server is asked to apply it. A Timer-driven CountTask ticks once a
 * second and posts to the handler, which disables the resend link while counting down and
 * re-enables it at zero. GetCaptchTask and ModifyPasswordTask run the server calls off the UI
 * thread; both set and clear bIsRunningTask, which blocks the back key. On success the screen
 * hands the account and new password to LgStartLoginingGameActivity, forwarding the static
 * callback.
 */
package com.lenovo.login.ui;

import app.auth.InputValidator;
import app.account.api.AccountServerApi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.ResourceProxy;

import java.util.Timer;
import java.util.TimerTask;

public class LgFindPasswordConfirmActivity extends LgBaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so it is set through setCallback before this activity starts and outlives the
	 * instance; it is only forwarded to the next screen on success.
	 */
	public static OnAuthenListener callback = null;
	public boolean isPasswordVisibal = false;
	/**
	 * Static, so the 500 ms double-click window is shared by every instance of this class.
	 */
	public static long lastClickTime;
	public TextView tv_find_pwd_confirm_error_tip;
	public String rid;
	public String account;
	public EditText et_findpwd_confirm_verify_code;
	public EditText et_findpwd_confirm_new_password;
	public Button btn_findpwd_confirm_ok_and_login;
	public ImageView iv_findpwd_confirm_visible_password;
	public TextView tv_findpwd_confirm_reget_code;
	public TextView tv_findpwd_confirm_account;
	public TextView tv_findpwd_confirm_account_type;
	public String captcha;
	public String newPassword;
	
	public GetCaptchTask getCaptchaTask;
	public ModifyPasswordTask modifyPasswordTask;
	public Timer timer;
	/**
	 * Seconds left before resending is allowed; CountTask decrements it and puts it back to 60
	 * when the countdown ends.
	 */
	public int count = 60;
	public CountTask countTask;
	/**
	 * Shared by both tasks, so whichever finishes first clears it even if the other is still
	 * running.
	 */
	public boolean bIsRunningTask = false;

	public static void setCallback(OnAuthenListener act) {
		callback = act;
	}
	

	public class GetCaptchTask extends AsyncTask<Void, Void, String> {
		private GetCaptchTask() {
		}

		@Override
		public void onPreExecute() {
			bIsRunningTask = true;
		}

		@Override
		public String doInBackground(Void... params) {
			return AccountServerApi.getVerifyCode(
						LgFindPasswordConfirmActivity.this, account,
						2, "+86", null);
		}

		@Override
		public void onPostExecute(String result) {
			getCaptchaTask = null;
			// The countdown restarts after every resend attempt, whether or not the server
			// accepted it.
			startCount();
			// Server results are matched by suffix; "10000" means success, and only "0135" gets
			// its own message here.
			if (!result.endsWith("10000")) {
				if (result.endsWith("0135")){
					showErrorTip(ResourceProxy.getResource(LgFindPasswordConfirmActivity.this,"string","com_lenovo_lg_string_invalid_param_request"));
				} else {
					showErrorTip(ResourceProxy.getResource(LgFindPasswordConfirmActivity.this,"string","com_lenovo_lg_string_failed_get_captcha"));
				}
			}
			bIsRunningTask = false;
		}
	}

	@SuppressLint("NewApi")
	public class ModifyPasswordTask extends AsyncTask<Void, Void, String> {
		private ModifyPasswordTask() {
		}

		@Override
		public void onPreExecute() {
			// The confirm button stays disabled until the result arrives, so it cannot be
			// submitted twice in one request.
			btn_findpwd_confirm_ok_and_login.setEnabled(false);
			bIsRunningTask = true;
		}

		@Override
		public String doInBackground(Void... params) {
			return AccountServerApi.modifyPassword(
					LgFindPasswordConfirmActivity.this, account,
					2, captcha,
					newPassword, "+86");
		}

		@Override
		public void onPostExecute(String result) {
			LogUtil.i("test", "===ModifyPasswordTask onPostExecute===" + result);
			btn_findpwd_confirm_ok_and_login.setEnabled(true);
			modifyPasswordTask = null;
			// A null or empty result is reported as a server error; a non-empty result matching
			// none of the suffixes shows no message.
			if (result != null && !result.isEmpty()) {
				if (result.endsWith("10000")) {
					if(callback != null){
						LgStartLoginingGameActivity.setCallback(callback);
					}
					// The new password is passed on in plain form so the next screen can log in
					// with it, with startgametype 3 in the extras bundle.
					Intent intent = new Intent(LgFindPasswordConfirmActivity.this, LgStartLoginingGameActivity.class);
					intent.putExtra("rid", rid);
					intent.putExtra("username", account);
					intent.putExtra("password", newPassword);
					Bundle bundle = new Bundle();
					bundle.putInt("startgametype", 3);
					intent.putExtras(bundle);
					startActivity(intent);
					closeAllActivity();
				} else if (result
						.endsWith("0140")) {
					showErrorTip(ResourceProxy.getResource(
							LgFindPasswordConfirmActivity.this, "string",
							"com_lenovo_lg_string_wrong_captcha"));
				} else if (result.endsWith("0135")) {
					showErrorTip(ResourceProxy.getResource(
							LgFindPasswordConfirmActivity.this, "string",
							"com_lenovo_lg_string_invalid_param_request"));
					
				}else if (result.endsWith("0170")) {
					showErrorTip(ResourceProxy.getResource(
							LgFindPasswordConfirmActivity.this, "string",
							"com_lenovo_lg_string_password_pattern_is_wrong"));
				}
			} else {
				showErrorTip(ResourceProxy.getResource(
						LgFindPasswordConfirmActivity.this, "string",
						"com_lenovo_lg_string_wrong_server"));
			}
			bIsRunningTask = false;
		}
	}

	private void setAccountComment() {
		Intent intent = this.getIntent();
		account = intent.getStringExtra("findpwdAccount");
		// An '@' selects the mailbox wording; any other account is taken as a phone number and
		// shown in 3-4-4 groups, which needs at least 11 characters, e.g. 12345678901 becomes 123
		// 4567 8901.
		if (account.contains("@")) {
			tv_findpwd_confirm_account_type.setText(this.getString(ResourceProxy.getResource(this,"string", "com_lenovo_lg_string_verifyemail_sendto_mailbox")));
			tv_findpwd_confirm_account.setText(account);
		} else {
			tv_findpwd_confirm_account_type.setText(this.getString(ResourceProxy.getResource(this,"string","com_lenovo_lg_string_verifysms_sendto_phone")));
			// Phone numbers are shown grouped as 3-4-4 digits
			String phoneNo = String.format("%s %s %s", account.substring(0, 3),account.substring(3, 7), account.substring(7, 11));
			tv_findpwd_confirm_account.setText(phoneNo);
		}
	}

	private void startCount() {
		// The resend link is disabled before the first tick so it cannot be clicked in the gap
		// before the handler's first message.
		tv_findpwd_confirm_reget_code.setEnabled(false);
		tv_findpwd_confirm_reget_code.setClickable(false);
		if (timer == null) {
			timer = new Timer();
		}
		if (countTask == null) {
			countTask = new CountTask();
		}
		// Delay 0 makes the first tick immediate, so the label reads 59 at once; ticks continue
		// every 1000 ms until CountTask cancels itself.
		timer.schedule(countTask, 0, 1000);
	}
	
	private void getCaptchaFromServer() {
		// A new code request is made only while no earlier request is pending; onPostExecute nulls
		// the field to allow the next one.
		if(getCaptchaTask == null){
			getCaptchaTask = new GetCaptchTask();
			getCaptchaTask.execute();
		}
	}
	
	private void modifyPassword(){
		if(modifyPasswordTask == null){
			modifyPasswordTask = new ModifyPasswordTask();
		}
		modifyPasswordTask.execute();
	}

	private void setClickListener() {
		btn_findpwd_confirm_ok_and_login.setOnClickListener(this);
		tv_findpwd_confirm_reget_code.setOnClickListener(this);
		iv_findpwd_confirm_visible_password.setOnClickListener(this);
	}



	private void initViews() {

		iv_findpwd_confirm_visible_password = (ImageView) findViewById(ResourceProxy.getResource(this, "id","iv_findpwd_confirm_visible_password"));
		tv_find_pwd_confirm_error_tip = (TextView) findViewById(ResourceProxy.getResource(this, "id","tv_find_pwd_confirm_error_tip"));
		tv_findpwd_confirm_account = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_account"));
		tv_findpwd_confirm_account_type = (TextView) findViewById(ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_account_type"));
		tv_findpwd_confirm_reget_code = (TextView) findViewById(ResourceProxy.getResource(this, "id","tv_findpwd_confirm_reget_code"));
		et_findpwd_confirm_verify_code = (EditText) findViewById(ResourceProxy.getResource(this, "id","et_findpwd_confirm_verify_code"));
		et_findpwd_confirm_new_password = (EditText) findViewById(ResourceProxy.getResource(this, "id","et_findpwd_confirm_new_password"));
		btn_findpwd_confirm_ok_and_login = (Button) findViewById(ResourceProxy.getResource(this, "id","btn_findpwd_confirm_ok_and_login"));
	}

	private void showErrorTip(int resId) {
		// Shows the tip the first time an error occurs; the text is then replaced on every call.
		if (tv_find_pwd_confirm_error_tip.getVisibility() == View.INVISIBLE) {
			tv_find_pwd_confirm_error_tip.setVisibility(View.VISIBLE);
		}
		tv_find_pwd_confirm_error_tip.setText(resId);
		
	}

	/**
	 * Returns true for a click less than 500 ms after the last accepted one, without updating the
	 * time. E.g. clicks at 1000, 1300 and 1600 ms give false, true, false, since 1300−1000 = 300
	 * and 1600−1000 = 600.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}


	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A recreated instance with saved state closes itself instead of rebuilding the form.
		if (savedInstanceState != null) {
			finish();
			return;
		} 
		setContentView(ResourceProxy.getResource(this, "layout", "com_lenovo_lg_activity_findpwd_confirm"));
		setFinishOnTouchOutside(false);
		rid = this.getIntent().getStringExtra("rid"); 
		initViews();
		setAccountComment();
		setClickListener();
		// The countdown starts as soon as the screen opens, so resending is blocked for the first
		// 60 seconds.
		startCount();
	}
	
	@Override 
	public void onDestroy() { 
	    super.onDestroy(); 
	} 
	
	@Override 
	public void onResume() { 
	    super.onResume(); 
	} 
	
	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		int clickId = v.getId();
		if (clickId == ResourceProxy.getResource(this, "id", "btn_findpwd_confirm_ok_and_login" )) {
			// Clears the old error before validating, so only the current check's message is
			// shown.
			tv_find_pwd_confirm_error_tip.setText("");
			// The code is trimmed but the password is not, so spaces in the password count. Checks
			// run in order: empty code, empty password, code pattern, password pattern, network;
			// the first failure stops the request.
			captcha = et_findpwd_confirm_verify_code.getText().toString().trim();
			newPassword = et_findpwd_confirm_new_password.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_captcha_is_empty"));
			} else if (TextUtils.isEmpty(newPassword)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_password_is_empty"));
			} else if (!InputValidator.isValidCaptcha(captcha)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_captcha_pattern_is_wrong"));
			} else if (!InputValidator.isValidPassword(newPassword)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_password_pattern_is_wrong"));
			} else if (!NetworkUtil.hasNetwork(this)) {
				showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_no_net_work"));
				
			} else {
				modifyPassword();
			}
		} else if (clickId == ResourceProxy.getResource(this, "id", "tv_findpwd_confirm_reget_code")) {
			getCaptchaFromServer();
		} else if (clickId == ResourceProxy.getResource(this, "id", "iv_findpwd_confirm_visible_password")) {
			if (isPasswordVisibal == false) {
				et_findpwd_confirm_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_findpwd_confirm_visible_password.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable", "password_visible_icon"));
			} else {
				et_findpwd_confirm_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_findpwd_confirm_visible_password.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable", "password_invisible_icon"));
			}
			isPasswordVisibal = !isPasswordVisibal;
			// Moves the cursor to the end of the text so it stays there after the transformation
			// change.
			et_findpwd_confirm_new_password.setSelection(et_findpwd_confirm_new_password.length());
		} 
	}
	

	@Override
	public void onBackPressed() {
		// Back is ignored while either server task is running.
		if(!bIsRunningTask){
			super.onBackPressed();
		}
	}

	public class CountTask extends TimerTask {
		private CountTask() {
		}

		@Override
		public void run() {
			// Ticks 60→0 over the first 60 seconds; the next tick hits the else branch, resets the
			// count and sends message 1.
			if (count > 0) {
				--count;
				handler.sendEmptyMessage(0);
			} else {
				count = 60;
				// Clearing countTask and timer lets the next startCount build fresh ones, because
				// a cancelled TimerTask cannot be scheduled again.
				countTask.cancel();
				countTask = null;
				timer = null;
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Runs on the main thread, because CountTask fires on the Timer's background thread and cannot
	 * touch views itself.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text;
			// Message 0 shows the remaining seconds in grey with the link disabled; any other
			// message restores the resend text in green and re-enables the link.
			if (msg.what == 0) {
				text = getString(ResourceProxy.getResource(LgFindPasswordConfirmActivity.this, "string", "com_lenovo_lg_string_second_text"));
				tv_findpwd_confirm_reget_code.setText(count + text);
				tv_findpwd_confirm_reget_code.setTextColor(Color.parseColor("#d1d1d1"));
				tv_findpwd_confirm_reget_code.setClickable(false);
				tv_findpwd_confirm_reget_code.setEnabled(false);

			} else {
				text = getString(ResourceProxy.getResource(LgFindPasswordConfirmActivity.this, "string", "com_lenovo_lg_registersuccess_string_resend"));
				tv_findpwd_confirm_reget_code.setText(text);
				tv_findpwd_confirm_reget_code.setTextColor(Color.parseColor("#60b43c"));
				tv_findpwd_confirm_reget_code.setClickable(true);
				tv_findpwd_confirm_reget_code.setEnabled(true);
			}

		}
	};

	@Override
	public String getCustomTitle() {
		// The title comes from the shared password-recovery string resource.
		return getString(ResourceProxy.getResource(this, "string","com_lenovo_lg_login_common_findpassword"));
	}
}
