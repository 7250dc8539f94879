/*
 * Base for the login screens. Every content view a subclass sets is placed inside a shared base
 * layout: the subclass layout goes into its container view, and its title view shows
 * getCustomTitle(). Views and layouts are looked up by name through ResourceProxy, not by
 * generated ids. Each instance registers a CloseSdkReceiver on its first onResume and unregisters
 * it in onDestroy, so the broadcast sent by closeAllActivity reaches every such activity still
 * alive. RegistAndLoginTask runs a credential login off the main thread and keeps its outcome for
 * the activity to read afterwards.
 */
package com.lenovo.login.ui;

import app.auth.NormalSingleUserAuthHelper;
import app.account.api.ServerResult;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.receiver.CloseSdkReceiver;

public abstract class LgBaseActivity extends AccountAuthenticatorActivity {

    public static final String TAG = "BaseActivity";
    public static final long ONE_MINITU = 60 * 1000;
    public static final int ANIMATION_TIME = 30;
    /**
     * Created once per instance in onResume; a non-null value means the receiver is registered.
     */
    public CloseSdkReceiver closeSdkReceiver;

    private void setUpTitle() {
        // Requires the base layout to contain a TextView named custom_title, which is refilled
        // each time a content view is set.
        TextView tv = (TextView) findViewById(id("custom_title"));
        tv.setText(getCustomTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before any content is added, so subclasses call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times. The null check registers the receiver only once, and since the
        // field is never cleared it stays registered until onDestroy.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter closeSdkAction = new IntentFilter();
            closeSdkAction.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeSdkReceiver, closeSdkAction);
        }
    }

    @Override
    public void onDestroy() {
        if (closeSdkReceiver != null) {
            unregisterReceiver(closeSdkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the real content view and the requested layout is inflated into
        // its container. Calling this again replaces the whole base layout, including any earlier
        // content.
        super.setContentView(layout("com_lenovo_lg_activity_base_layout"));
        getLayoutInflater().inflate(layoutResID, getContainer());
        setUpTitle();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(layout("com_lenovo_lg_activity_base_layout"));
        getContainer().addView(view);
        setUpTitle();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(layout("com_lenovo_lg_activity_base_layout"));
        getContainer().addView(view, params);
        setUpTitle();
    }

    public ViewGroup getContainer() {
        ViewGroup container = (ViewGroup) findViewById(id("container"));
        // Lets callers add views before any setContentView by loading the base layout on demand.
        if (container == null) {
            //容器不存在时先加载基础布局
            super.setContentView(layout("com_lenovo_lg_activity_base_layout"));
            container = (ViewGroup) findViewById(id("container"));
            setUpTitle();
        }

        return container;
    }

    public void onBackClicked(View v) {
        try {
            // If the back action throws, the activity is simply finished.
            onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void gotoActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        // With SINGLE_TOP, if an instance of the target is already on top, it receives onNewIntent
        // and no new one is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public int id(String uniqueIdentifier) {
        return ResourceProxy.getResource(this, "id", uniqueIdentifier);
    }

    public int layout(String uniqueIdentifier) {
        return ResourceProxy.getResource(this, "layout", uniqueIdentifier);
    }

    public int stringInternal(String uniqueIdentifier) {

        // Only this lookup adds a fixed name prefix, so callers pass the short name.
        return ResourceProxy.getResource(this, "string", "com_lenovo_lg_" + uniqueIdentifier);
    }

    public int style(String uniqueIdentifier) {
        return ResourceProxy.getResource(this, "style", uniqueIdentifier);
    }

    /* 需要显示标题时，使用定义的自定义标题布局 */
    public abstract String getCustomTitle();

    /**
     * 关闭所有sdk的Activity
     */
    public void closeAllActivity() {
        Intent intent = new Intent();
        intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
        // Every LgBaseActivity that receives this action is closed by its CloseSdkReceiver.
        sendBroadcast(intent);
    }

    /**
     * 注册并登陆
     */
    public class RegistAndLoginTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * These outcome fields are written on the background thread in doInBackground and are read
         * after the task finishes.
         */
        public Intent loginData;
        public String loginTGT;
        public String registError;
        public boolean phoneLogin;

        public void registWithPhone(String phone, String password, String verifiyCode) {
            LogUtil.d("regist with phone:" + phone);
            phoneLogin = true;
            // An AsyncTask instance can be executed only once, so each instance serves a single
            // registration attempt.
            execute(phone, password, verifiyCode);
        }

        public void registWithEmail(String account, String password, String verifyCodeLocal, String verifyCodeServer) {
            LogUtil.d("localVC:" + verifyCodeLocal + ",customVC:" + verifyCodeServer);
            phoneLogin = false;
            execute(account, password, verifyCodeLocal, verifyCodeServer);
        }

        @Override
        public Boolean doInBackground(String... params) {
            LogUtil.d("regist started:" + phoneLogin);
            String secondArg = params[0];
            String thirdArg = params[1];
            String fourthArg = params[2];
            // The first three parameters are passed as the credentials. The call blocks, which is
            // why it runs here and not on the main thread.
            ServerResult res = NormalSingleUserAuthHelper.loginByCredentials(LgBaseActivity.this, secondArg, thirdArg, fourthArg);
            // On failure the server status is kept as the error text; on success it is kept as the
            // login ticket.
            boolean result = !res.failed;
            if (!result) {
                // 登录失败处理
                setRegistError(res.getStatus());
                result = false;
            } else {
                result = true;
                setLoginTGT(res.getStatus());
            }

            // The intent is built in both cases. After a failure its "st" extra holds whatever
            // ticket was set before, which is null for a fresh task.
            setLoginData(result, loginTGT);
            return result;
        }

        public void setLoginTGT(String loginTGT) {
            this.loginTGT = loginTGT;
        }

        public String getTGT() {
            return loginTGT;
        }

        public void setRegistError(String error) {
            this.registError = error;
        }

        public String getError() {
            return registError;
        }

        public void setLoginData(boolean isSuccess, String tgt) {
            loginData = new Intent();
            loginData.putExtra("ret", isSuccess);
            loginData.putExtra("st", tgt);
        }

        public Intent getLoginData() {
            return loginData;
        }

    }

}
