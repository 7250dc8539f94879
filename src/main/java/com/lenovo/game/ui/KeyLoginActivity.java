/*
 * Shows a full-width welcome banner at the top of the screen after a login, with the account name
 * and an optional switch-account button, and closes it after a configurable delay. startActivity
 * must be the entry point, because it stores the listener in a static field before launching.
 * onDestroy then calls onDismis, unless the switch button was used, in which case onSwichAccount
 * has already been called.
 */
package com.lenovo.game.ui;

import app.biz.LenovoIdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnKeyLoginListener;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.Utility;

public class KeyLoginActivity extends Activity {

    /**
     * Intent extra key for the account name shown in the banner.
     */
    public static final String KEY_ACCOUNT = "account";

    public static OnKeyLoginListener mKeyLoginListener;


    public TextView mName;


    public String mUserName;

    public Button mAccountManager;

    /**
     * Set by the switch button so that onDestroy does not also report a dismissal.
     */
    public boolean isClickSwich;

    /**
     * If an instance already exists, REORDER_TO_FRONT brings it forward. A launch failure is only
     * printed, and the listener stays set.
     */
    public static void startActivity(Context context, String name, OnKeyLoginListener lisener) {
        mKeyLoginListener = lisener;
        try {
            Intent intent = new Intent(context, KeyLoginActivity.class);
            intent.putExtra(KEY_ACCOUNT, name);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The decor view's layout params are read here, in onAttachedToWindow, after the window
        // has been attached.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        //顶部
        params.gravity = Gravity.TOP;
        // 设置 Y 偏移
        params.y = ToastDialog.getStatusbarHeight(this);
        //宽度铺满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindowManager().updateViewLayout(decorView, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getLayout(this, "com_lenovo_lsf_sso_suss"));
        Intent intent = getIntent();
        mUserName = intent.getStringExtra(KEY_ACCOUNT);
        TextView title_tv = (TextView) findViewById(
                getIdentifier(this, "id", "keylogin_toast_logined"));
        // Picks between the two welcome strings depending on whether LenovoIdManager returns a
        // user name.
        String userName = LenovoIdManager.INIT.getUserName(this);
        if (TextUtils.isEmpty(userName)) {
            title_tv.setText(
                    this.getString(
                            ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_welcome_text")));
        } else {
            title_tv.setText(this.getString(
                    ResourceProxy.getResource(this, "string", "com_lenovo_lsf_string_welcome_comeback")));
        }
        mName = (TextView) findViewById(getIdentifier(this, "id", "keylogin_name"));
        mName.setText(mUserName);

        mAccountManager = (Button) findViewById(
                getIdentifier(this, "id", "account_manager"));
        // The layout may not contain this button, so it is wired only if it is found.
        if(mAccountManager != null){
            mAccountManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClickSwich = true;

                    AnalyticsDataHelper.trackEvent("lenovoid_swich_account", "switch_account");
                    AnalyticsDataHelper.trackEventCommon("lenovosdk", "sdk_logout");
                    // The static listener is called without a null check.
                    mKeyLoginListener.onSwichAccount();
                    finish();
                }
            });
        }
        // Delay in seconds, read from meta-data, defaulting to 3. Values 1 to 10 are used as
        // given, above 10 fall back to 3, zero or less give 0, and text that is not a number keeps
        // 3. For example "5" gives 5000 ms, "15" gives 3000 ms and "-2" closes at once.
        String welcomeFrame = Utility.getLenovoMetaData("lenovoid:welcomeFrame", this);
        int welcomeFrameCount = 3;
        if (!TextUtils.isEmpty(welcomeFrame)) {
            try {
                int value = Integer.parseInt(welcomeFrame);
                if (value > 0) {
                    if (value > 10) {
                        welcomeFrameCount = 3;
                    } else {
                        welcomeFrameCount = value;
                    }
                } else {
                    welcomeFrameCount = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the finish if the activity is already closing, for example after a
                // switch-account click.
                if (!KeyLoginActivity.this.isFinishing()) {
                    finish();
                }
            }
        }, welcomeFrameCount * 1000);
    }



    /**
     * Returns -1 for a null context. Non-id types get the prefix, so ("string", "foo") looks up
     * "com_lenovo_lsf_foo", while ids are looked up as given. Resources.getIdentifier returns 0
     * when nothing matches.
     */
    public static int getIdentifier(Context context, String resType, String resName) {
        if (context == null) {
            return -1;
        }
        if (!"id".equals(resType)) {
            resName = "com_lenovo_lsf_" + resName;
        }
        int resID = context.getResources().getIdentifier(resName, resType,
                context.getPackageName());
        return resID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a dismissal the listener is cleared, so the next launch must pass a new one. After
        // a switch it is kept.
        if (mKeyLoginListener != null && !isClickSwich) {
            mKeyLoginListener.onDismis();
            mKeyLoginListener = null;
        }
    }

}
