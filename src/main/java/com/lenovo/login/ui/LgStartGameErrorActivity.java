/*
 * Shows the error message held by ErrorManager and offers retry or go back. The rid, username,
 * password, verifycode and startgametype extras it receives are kept in fields. Retry forwards all
 * of them to LgStartLoginingGameActivity. Going back, by button or the back key, opens
 * LgPsLoginCommonActivity with rid, username and password only. Either path passes on the static
 * callback when set and finishes this activity.
 */
package com.lenovo.login.ui;

import app.auth.ErrorManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.ResourceProxy;

public class LgStartGameErrorActivity extends Activity implements OnClickListener {

	public Button mRetryBtn = null;
	public ImageButton mBackImgBtn = null;
	public TextView mErrorTv = null;
	public int mStartGameType;
	public String mRid;
	public String mUserName;
	public String mPassword;
	public String mVerifyCode;

	/**
	 * Static, so whoever sets it before launch reaches both possible next screens.
	 */
	public static OnAuthenListener callback;

	public LgStartGameErrorActivity() {

	}

	public static void setCallback(OnAuthenListener listener) {
		callback = listener;
	}

	private void initView()
	{
		mRetryBtn = (Button)findViewById(ResourceProxy.getIdentifier(this, "id", "tv_startgame_error_retry"));
		mRetryBtn.setOnClickListener(this);

		mBackImgBtn = (ImageButton)findViewById(ResourceProxy.getIdentifier(this, "id", "tv_startgame_error_goback"));
		mBackImgBtn.setOnClickListener(this);

		mErrorTv = (TextView)findViewById(ResourceProxy.getIdentifier(this, "id", "error_title"));
		String errorStr = ErrorManager.getInstance().getErrorMessage();
		// With a null or empty message, the layout's own text is left in place.
		if(errorStr != null && !("".equalsIgnoreCase(errorStr)))
		{
			mErrorTv.setText(errorStr);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated instance closes itself rather than restoring state.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		// The translucent status flag is applied only on API level 19 and later.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
			);
		}

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getLayout(this, "com_lenovo_lg_activity_startgame_error"));
		final Intent intent = getIntent();
		final Intent extIntent = intent;
		mRid = intent.getStringExtra("rid");
		mUserName = intent.getStringExtra("username");
		mPassword = intent.getStringExtra("password");
		mVerifyCode = extIntent.getStringExtra("verifycode");
		// Requires the launching intent to carry extras; a missing key yields 0.
		mStartGameType = intent.getExtras().getInt("startgametype");
		initView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Treated like the go-back button, then this screen closes.
		goBack();
		finish();
	}

	private void goBack()
	{
		if(callback != null)
		{
			LgPsLoginCommonActivity.setCallback(callback);
		}
		final Intent mainintent = new Intent(this, LgPsLoginCommonActivity.class);
		mainintent.putExtras(new Bundle());
		mainintent.putExtra("rid", this.mRid);
		mainintent.putExtra("username", this.mUserName);
		mainintent.putExtra("password", this.mPassword);
		startActivity(mainintent);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Retry preserves the start type, so the next screen runs the same flow again.
		if(id == ResourceProxy.getIdentifier(this, "id", "tv_startgame_error_retry"))
		{
			if(callback != null)
				LgStartLoginingGameActivity.setCallback(callback);
			final Intent mainintent = new Intent(LgStartGameErrorActivity.this,LgStartLoginingGameActivity.class);
			mainintent.putExtra("rid", mRid);
			Bundle bundle = new Bundle();
			bundle.putInt("startgametype", this.mStartGameType);
			mainintent.putExtras(bundle);
			mainintent.putExtra("username", mUserName);
			mainintent.putExtra("password", mPassword);
			mainintent.putExtra("verifycode", mVerifyCode);
			startActivity(mainintent);
		}else if(id == ResourceProxy.getIdentifier(this, "id", "tv_startgame_error_goback"))
		{
			goBack();
		}
		// Every click, including on an unmatched view, closes this screen.
		finish();
	}

}
