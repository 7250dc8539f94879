/*
 * Collects a name and ID number and hands them to RealAuthVerifier, reporting every outcome to the
 * OnLoginAuthenListener given to the constructor. The constructor binds the views, hides skip for
 * mandatory checks and hides switch unless isSwitch is set. It also makes the dialog
 * non-cancelable, so only its buttons or a successful submit close it. A failed submit keeps the
 * dialog open with the error text and re-enables the button, while still passing the failure to
 * the listener.
 */
package com.lenovo.game.ui;

import app.biz.RealAuthVerifier;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.game.listener.OnLoginAuthenListener;
import com.lenovo.game.utility.ResourceProxy;

/**
 * Real-name form: name and ID number, submitted to the certification server. Mandatory: no skip;
 * optional: skip goes on as a success. With isSwitch the user can switch account instead.
 */
public class RegistRealAuthDialog extends Dialog implements View.OnClickListener {
    public final Activity mActivity;
    /**
     * st and realm are passed unchanged to submitRealAuth.
     */
    public final String st;
    public final String realm;
    public final OnLoginAuthenListener listener;
    public EditText et_name, et_id_number;
    public TextView tv_submit, tv_skip, tv_switch, tv_error;

    public RegistRealAuthDialog(Activity context, String st, String realm, boolean mandatory,
                                boolean isSwitch, OnLoginAuthenListener listener) {
        super(context, ResourceProxy.getStyle(context, "com_lenovo_lsf_Translucent_NoTitle_Dialog"));
        this.mActivity = context;
        this.st = st;
        this.realm = realm;
        this.listener = listener;
        setContentView(ResourceProxy.getLayout(context, "com_lenovo_game_realauth_dialog"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        et_name = (EditText) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_name"));
        et_id_number = (EditText) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_id_number"));
        tv_error = (TextView) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_error"));
        tv_submit = (TextView) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_submit"));
        tv_skip = (TextView) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_skip"));
        tv_switch = (TextView) findViewById(ResourceProxy.getId(context, "com_lenovo_game_realauth_switch"));
        tv_submit.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        tv_skip.setVisibility(mandatory ? View.GONE : View.VISIBLE);
        tv_switch.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void showDialog() {
        // Showing on a finishing activity can fail with a bad-token error, so the call is dropped
        // then.
        if (!mActivity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_skip) {
            dismiss();
            // Skipping reports success with isAuth true, age 0 and no pi, so the caller carries on
            // as after a verified check.
            listener.onBackSuccess(true, 0, null);
        } else if (v == tv_switch) {
            dismiss();
            listener.onSwichAccount();
        } else if (v == tv_submit) {
            String name = et_name.getText().toString().trim();
            String idNumber = et_id_number.getText().toString().trim();
            // Values are trimmed first, so input of only spaces counts as empty and is rejected
            // before any request.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                tv_error.setText(ResourceProxy.getString(mActivity, "com_lenovo_game_realauth_empty"));
                return;
            }
            // Disabled until the reply arrives, so repeated taps cannot send a second request.
            tv_submit.setEnabled(false);
            RealAuthVerifier.INIT.submitRealAuth(mActivity, st, idNumber, name, realm, new OnAuthVerifyListener() {
                @Override
                public void onBackSuccess(boolean isAuth, int age, String pi) {
                    dismiss();
                    listener.onBackSuccess(isAuth, age, pi);
                }

                @Override
                public void onBackFailed(int code, String msg) {
                    tv_submit.setEnabled(true);
                    tv_error.setText(TextUtils.isEmpty(msg)
                            ? mActivity.getString(ResourceProxy.getString(mActivity, "com_lenovo_game_realauth_failed")) : msg);
                    // The listener sees the raw msg, which may be empty even though the dialog
                    // shows the fallback.
                    listener.onBackFailed(code, msg);
                }
            });
        }
    }
}
