/*
 * First step of registering by phone: the user enters a phone number and the text of a captcha
 * image. A click checks the input locally, then CheckIsCanUseTask asks the server whether the
 * number is free, and if it is, GetSMSVerifyCodeTask requests an SMS code with the phone and
 * captcha and opens LgRegistByPhoneConfirmActivity. Each task field is non-null only while its
 * task runs, which stops duplicate starts. The register button stays disabled from the start of
 * the check until the SMS request ends. The captcha reloads when tapped and after a failed SMS
 * request.
 */
package com.lenovo.login.ui;

import app.auth.ErrorCodes;
import app.auth.InputValidator;
import app.account.api.AccountServerApi;
import app.account.api.ServerResponse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LgRegistByPhoneActivity extends LgBaseActivity implements View.OnClickListener {

    /**
     * Set by LgPsLoginCommonActivity before it opens this screen, and passed on to the confirm
     * step after a successful SMS request.
     */
    public static OnAuthenListener callback;

    public static void setCallback(OnAuthenListener callback) {
        LgRegistByPhoneActivity.callback = callback;
    }

    /**
     * True only while CheckIsCanUseTask runs; the SMS request does not set it, so back works again
     * during that request.
     */
    public boolean isRunningTask = false;

    public EditText phoneEText;
    public TextView errorMessage;
    public Button registBtn;
    public ImageView iv_imagecode;
    public EditText et_imagecode;

    public String rid;

    public GetSMSVerifyCodeTask getSMSVerifyCodeTask;

    /**
     * params[0] is the phone number and params[1] the captcha text; the phone is kept so that
     * onPostExecute can pass it to the next step.
     */
    public class GetSMSVerifyCodeTask extends AsyncTask<String, Void, ServerResponse> {

        public String phone;

        private GetSMSVerifyCodeTask() {
        }

        @Override
        public ServerResponse doInBackground(String... params) {
            phone = params[0];
            return AccountServerApi.getRegistByPhoneVC(
                    getBaseContext(), params[0], params[1]);
        }

        public String getPhone() {
            return this.phone;
        }

        @Override
        public void onPostExecute(ServerResponse result) {
            // Cleared first so that a later click can start a new request.
            getSMSVerifyCodeTask = null;
            if (registBtn != null) {
                // Re-enables the button that CheckIsCanUseTask disabled, whatever the result.
                registBtn.setEnabled(true);
            }
            if (result.isSuccess()) {
                gotoSecond(getPhone());
                if (callback != null)
                    LgRegistByPhoneConfirmActivity.setCallback(callback);

            } else {
                String codeVc = et_imagecode.getText().toString();
                String errorCode = result.getCode();
                // The captcha is read from the field now, not from the request; for example, a
                // 2-character entry such as "ab" replaces the server's code with "USS-0140", while
                // an empty one keeps the server's code.
                if (!TextUtils.isEmpty(codeVc) && codeVc.length() < 3)
                    errorCode = "USS-0140";
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMessage.setText(ErrorCodes.getVerifyCodeError(
                            getBaseContext(), errorCode));
                }
                // Loads a fresh captcha image after every failure, so a retry is made with a new
                // image.
                loadImageCode();
            }
        }
    }

    public CheckIsCanUseTask checkIsCanUseTask;

    @SuppressLint("NewApi")
    public class CheckIsCanUseTask extends AsyncTask<Void, Void, Boolean> {

        private CheckIsCanUseTask() {
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return AccountServerApi.isAccountCanUse(LgRegistByPhoneActivity.this,
                    phoneEText.getText().toString());
        }

        @Override
        public void onPreExecute() {
            if (registBtn != null) {
                registBtn.setEnabled(false);
            }
            isRunningTask = true;
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {
            checkIsCanUseTask = null;
            // On false the button is re-enabled and an error is shown; on true it stays disabled
            // while getVerifyCode chains the SMS request, whose onPostExecute enables it again.
            if (!result) {
                if (registBtn != null) {
                    registBtn.setEnabled(true);
                }
                errorMessage.setText(ResourceProxy.getResource(LgRegistByPhoneActivity.this,
                        "string", "com_lenovo_lg_error_uss_0104"));
            } else {
                getVerifyCode();
            }
            // Cleared after the SMS request has been chained, so back is allowed while that
            // request runs.
            isRunningTask = false;
        }
    }

    private void initUi() {
        phoneEText = (EditText) findViewById(id("phone_etext"));
        errorMessage = (TextView) findViewById(id("error_msg"));
        registBtn = (Button) findViewById(id("regist_btn"));
        iv_imagecode = (ImageView) findViewById(id("iv_imagecode"));
        iv_imagecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });
        et_imagecode = (EditText) findViewById(id("et_imagecode"));

        registBtn.setOnClickListener(this);
        // Loads the first captcha image as soon as the screen is built.
        loadImageCode();
    }

    /**
     * The listener's callbacks are all empty, so load failures and completions are not handled
     * here; the null check skips the request when the image view is missing.
     */
    private void loadImageCode() {
        if (iv_imagecode != null)
            AccountServerApi.getVerifyImageCode(this, iv_imagecode, new ImageLoadingListener() {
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


    /**
     * Checks run in order (empty phone, phone format, empty captcha, network), and the first
     * failure writes its message and returns false; the network is only checked once the input
     * itself is valid.
     */
    private boolean checkInputAndNetwork() {
        if (TextUtils.isEmpty(phoneEText.getText())) {
            errorMessage.setText(stringInternal("error_empty_phone"));
            return false;
        }
        if (!InputValidator.isValidPhone(phoneEText.getText().toString())) {
            errorMessage.setText(stringInternal("error_wrong_phone"));
            return false;
        }
        if (TextUtils.isEmpty(et_imagecode.getText().toString())) {
            errorMessage.setText(stringInternal("error_empty_verycode"));
            return false;
        }
        if (!NetworkUtil.hasNetwork(this)) {
            errorMessage.setText(stringInternal("string_no_net_work"));
            return false;
        }
        return true;
    }

    private void checkIsRegist() {
        // A check is started only when none is pending, so repeated taps do not stack server
        // calls.
        if (checkIsCanUseTask == null) {
            checkIsCanUseTask = new CheckIsCanUseTask();
            checkIsCanUseTask.execute();
        }
    }

    /**
     * The confirm screen receives the phone that was actually sent with the request, plus rid
     * under "authtokenType".
     */
    private void gotoSecond(String registAccount) {
        Intent i = new Intent(this, LgRegistByPhoneConfirmActivity.class);
        i.putExtra("registAccount", registAccount);
        i.putExtra("authtokenType", rid);
        startActivity(i);
    }

    @SuppressLint("NewApi")
    private void getVerifyCode() {
        // Only one SMS request runs at a time; the phone and captcha are read from the fields when
        // it starts.
        if (getSMSVerifyCodeTask == null) {
            getSMSVerifyCodeTask = new GetSMSVerifyCodeTask();
            getSMSVerifyCodeTask.execute(phoneEText.getText().toString(), et_imagecode.getText().toString());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the system is re-creating this screen, and it closes at once instead
        // of restoring it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(ResourceProxy.getResource(this, "layout",
                "com_lenovo_lg_activity_regist_by_phone_step1"));
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        rid = intent.getStringExtra("authtokenType");
        initUi();
    }

    @Override
    public String getCustomTitle() {
        return getString(stringInternal("title_regist"));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the availability check is running.
        if (!isRunningTask) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The old error is cleared only once the local checks pass; a failed check replaces it
        // with its own message.
        if (v.getId() == id("regist_btn")) {
            if (checkInputAndNetwork()) {
                errorMessage.setText("");
                checkIsRegist();
            }
        }
    }
}
