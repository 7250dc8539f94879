/*
 * First step of password recovery: the user enters an account, which is checked locally and then
 * on the server, and a verification code is requested before the confirm screen opens. A click on
 * the next button runs the local checks, then CheckIsCanUseTask. A result of 0 starts
 * GetCaptchTask, and a reply ending in 10000 launches LgFindPasswordConfirmActivity for a result,
 * passing the account and the rid from the launching intent. Both tasks are held in fields that
 * are cleared in onPostExecute, so at most one of each runs at a time.
 */
package com.lenovo.login.ui;

import app.auth.InputValidator;
import app.account.api.AccountServerApi;

import android.accounts.AccountAuthenticatorActivity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.ResourceProxy;

@SuppressLint("NewApi")
public class LgFindPasswordActivity extends LgBaseActivity implements View.OnClickListener {

    public Button btn_findpwd_next;

    /**
     * Prefilled from the current_account extra; CheckIsCanUseTask reads its text again when it
     * queries the server.
     */
    public EditText et_findpwd_account;
    public TextView tv_find_pwd_error_tip;
    // 帐号
    public String account;

    //回调
    public static OnAuthenListener callback;


    /**
     * Non-null while a task is running; onPostExecute sets it back to null so a later click can
     * start another.
     */
    public GetCaptchTask getCaptchTask;
    public CheckIsCanUseTask checkIsCanUseTask;

    /**
     * Passed unchanged from the launching intent to the confirm screen.
     */
    public String mRid = null;

    public final int CODE_FOR_READ_SMS = 1001;

    private void initViews() {
        btn_findpwd_next = (Button) findViewById(ResourceProxy.getResource(this, "id",
                "btn_findpwd_next"));
        et_findpwd_account = (EditText) findViewById(ResourceProxy.getResource(this, "id",
                "et_findpwd_account"));
        tv_find_pwd_error_tip = (TextView) findViewById(ResourceProxy.getResource(this, "id",
                "tv_find_pwd_error_tip"));

    }

    private void setClickListener() {
        btn_findpwd_next.setOnClickListener(this);
    }

    private void showErrorTip(int resId) {
        // Only INVISIBLE is switched to VISIBLE, so a tip set to GONE would stay hidden.
        if (tv_find_pwd_error_tip.getVisibility() == View.INVISIBLE) {
            tv_find_pwd_error_tip.setVisibility(View.VISIBLE);
        }
        tv_find_pwd_error_tip.setText(resId);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void goToNext(String account) {
        // The callback is static on both screens, so it is copied across here instead of going in
        // the intent.
        if (callback != null) {
            LgFindPasswordConfirmActivity.setCallback(callback);
        }
        Intent intent = new Intent(this, LgFindPasswordConfirmActivity.class);
        intent.putExtra("findpwdAccount", account);
        intent.putExtra("rid", mRid);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    public static void setCallback(OnAuthenListener callback) {
        LgFindPasswordActivity.callback = callback;
    }

    private void getCaptchaMessageFromServer() {
        if (getCaptchTask == null) {
            getCaptchTask = new GetCaptchTask();
            getCaptchTask.execute();
        }
    }

    private void checkAccountValidate() {
        if (checkIsCanUseTask == null) {
            checkIsCanUseTask = new CheckIsCanUseTask();
            checkIsCanUseTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity recreated after a configuration change or a process restore is closed
        // instead of rebuilt, so its fields and running tasks never need restoring.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // This goes through the base class override, so the layout sits inside the shared base
        // layout.
        setContentView(ResourceProxy.getResource(this, "layout", "com_lenovo_lg_activity_find_password"));
        setFinishOnTouchOutside(false);
        mRid = getIntent().getStringExtra("rid");
        initViews();
        setClickListener();
        //当前帐号
        account = this.getIntent().getStringExtra("current_account");
        et_findpwd_account.setText(account);
        if (!TextUtils.isEmpty(account)) {
            // Places the cursor after the prefilled account.
            et_findpwd_account.setSelection(et_findpwd_account.length());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the confirm screen ends this screen too; any other result leaves it
        // open for another try.
        if (requestCode == 1 && resultCode == 2) {//接收第二个页面传递过来的参数
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceProxy.getResource(this, "id", "btn_findpwd_next")) {
            // The checks run in order: empty input, account pattern, then network. Each failure
            // shows its own tip and stops.
            account = et_findpwd_account.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_account_is_empty"));
                return;
            }

            if (!InputValidator.isValidAccount(account)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_account_pattern_is_wrong"));
                return;
            }

            if (!NetworkUtil.hasNetwork(this)) {
                showErrorTip(ResourceProxy.getResource(this, "string", "com_lenovo_lg_string_no_net_work"));
                return;
            }

            if (!NetworkUtil.hasNetwork(this)) {
                showErrorTip(ResourceProxy.getIdentifier(this, "string", "lenovouser_login_networkfailure"));
                return;
            }

            // Clears any old tip before the server check starts.
            tv_find_pwd_error_tip.setText("");

            checkAccountValidate();
        }
    }

    public class GetCaptchTask extends AsyncTask<Void, Void, String> {
        private GetCaptchTask() {
        }

        @Override
        public String doInBackground(Void... params) {
            return AccountServerApi.getVerifyCode(LgFindPasswordActivity.this, account, 2,
                    "+86", null);
        }

        @Override
        public void onPostExecute(String code) {
            // The button was disabled when the account check began, and it is re-enabled here only
            // while the activity is still alive.
            if (!isFinishing())
                btn_findpwd_next.setEnabled(true);
            getCaptchTask = null;
            // Outcomes are told apart by the suffix of the returned string. One ending in 10000
            // moves on, one ending in 0135 shows an invalid-request tip, and anything else shows a
            // generic failure tip.
            if (code.endsWith("10000")) {
                goToNext(account);
            } else if (code.endsWith("0135")) {
                showErrorTip(ResourceProxy.getResource(LgFindPasswordActivity.this, "string", "com_lenovo_lg_string_invalid_param_request"));
            } else {
                showErrorTip(ResourceProxy.getResource(LgFindPasswordActivity.this, "string", "com_lenovo_lg_string_failed_get_captcha"));
            }
        }
    }

    public class CheckIsCanUseTask extends AsyncTask<Void, Void, Integer> {
        private CheckIsCanUseTask() {
        }

        @Override
        public Integer doInBackground(Void... voids) {

            // Sends the field's current text, not the trimmed account saved on click.
            return AccountServerApi.isAccountExist(LgFindPasswordActivity.this, et_findpwd_account.getText().toString());
        }

        @Override
        public void onPreExecute() {
            // Disabling the button during the check stops repeat clicks; each non-success path
            // below enables it again.
            btn_findpwd_next.setEnabled(false);
        }

        @Override
        public void onPostExecute(Integer code) {
            // Cleared first, so a later click can start a new check.
            checkIsCanUseTask = null;
            switch (code) {
                case 0:
                    // 0 means the account check passed. The button stays disabled until
                    // GetCaptchTask finishes.
                    getCaptchaMessageFromServer();
                    break;
                case 103://账户不存在，第一页就返回
                    btn_findpwd_next.setEnabled(true);
                    showErrorTip(ResourceProxy.getResource(LgFindPasswordActivity.this, "string", "com_lenovo_lg_string_no_account"));
                    break;
                case 100:
                    btn_findpwd_next.setEnabled(true);
                    showErrorTip(ResourceProxy.getResource(LgFindPasswordActivity.this, "string", "com_lenovo_lg_string_account_pattern_is_wrong"));
                    break;
                default:
                    btn_findpwd_next.setEnabled(true);
                    showErrorTip(ResourceProxy.getResource(LgFindPasswordActivity.this, "string", "com_lenovo_lg_lenovouser_login_error21"));
                    break;
            }

        }
    }

    @Override
    public String getCustomTitle() {
        return getString(ResourceProxy.getResource(
                this, "string", "com_lenovo_lg_login_common_findpassword"));
    }
}
