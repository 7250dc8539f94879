/*
 * Login screen that collects an account name and password, checks them locally and hands them to
 * LgStartLoginingGameActivity for the actual sign-in. initViews wires the widgets and fills an
 * autocomplete list from AccountFacade. onClick dispatches on the clicked view's resource id to
 * toggle password visibility, clear the name, open password recovery, validate and log in, or open
 * phone registration. The static OnAuthenListener stored by setCallback is passed on to whichever
 * of these activities is started next. A CloseSdkReceiver is registered for the
 * "CLOSE_SDK_ALL_ACTIVITIES" action in onResume and unregistered in onDestroy.
 */
package com.lenovo.login.ui;

import account.AccountFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.NetworkUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.Utility;
import com.lenovo.game.receiver.CloseSdkReceiver;

public class LgPsLoginCommonActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; it must be set before a button click for the next
     * activity to receive it, and when it is null that activity's own callback is left untouched.
     */
    public static OnAuthenListener callback;
    /**
     * Shared by all instances, so the 500 ms debounce also spans clicks on different buttons and
     * different screens of this class.
     */
    public static long lastClickTime;
    /**
     * Matched in onActivityResult to pick the result returned by LgFindPasswordActivity.
     */
    public static final int REQUEST_FINDPWD_CODE = 6;

    public static void setCallback(OnAuthenListener callback) {
        LgPsLoginCommonActivity.callback = callback;
    }

    public TextView titleText;
    public Button bShowPw;
    public AutoCompleteTextView atAccount;
    public TextView bFindPw;
    public EditText edPassword;
    public Button bClearAccountName;
    public Button bLogin;
    public TextView commonError;

    /**
     * Read once in initViews and never refreshed, so accounts added while this screen is open do
     * not appear in the dropdown.
     */
    public String[] autoStrs;
    public String userName;
    public String password;
    public String rid;
    public String mCallAppName = null;

    public ArrayAdapter<String> adapter;
    /**
     * Starts false, so the first toggle click masks the password and sets this to true; the next
     * click reveals the text and sets it back to false.
     */
    public boolean showPSW;
    /**
     * Set only by showErrorLayout and cleared by hideErrorMessage, so an error shown with
     * showErrorMessage alone, as onCreate does, leaves it false and the focus listeners do not
     * hide that error.
     */
    public boolean isErrorShowing;
    public CloseSdkReceiver closeSdkReceiver;

    public Button bRegister;

    /**
     * The text watcher refers to bClearAccountName, which is only assigned further down in this
     * method; this works because the watcher runs only on later edits, after initViews has
     * returned.
     */
    private void initViews() {
        titleText = (TextView) findViewById(ResourceProxy.getIdentifier(this,
                "id", "common_title_text"));
        titleText.setOnClickListener(this);

        autoStrs = AccountFacade.getInstance().getAllAccountNames(this);
        adapter = new ArrayAdapter<String>(this, ResourceProxy.getIdentifier(this,
                "layout", "autocomplete_item"), autoStrs);

        bShowPw = (Button) findViewById(ResourceProxy.getIdentifier(this,
                "id", "b_showPW"));
        bShowPw.setOnClickListener(this);
        edPassword = (EditText) findViewById(ResourceProxy.getIdentifier(this,
                "id", "et_password"));
        commonError = (TextView) findViewById(ResourceProxy.getIdentifier(this,
                "id", "tv_commonError"));
        atAccount = (AutoCompleteTextView) findViewById(ResourceProxy.getIdentifier(this,
                "id", "at_account"));
        atAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the clear button whenever the field holds any text, and hides it again
                // once the text is empty.
                if (!"".equalsIgnoreCase(s.toString())) {
                    bClearAccountName.setVisibility(View.VISIBLE);
                } else {
                    bClearAccountName.setVisibility(View.INVISIBLE);
                }
                atAccount.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        atAccount.setAdapter(adapter);
        atAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dropdown opens only when at least one account is saved; the error is hidden
                // first so it does not sit under the list.
                if (autoStrs.length > 0) {
                    hideErrorMessage();
                    // Posting defers showDropDown until the current click has been handled; the
                    // Handler is bound to the UI thread because onClick runs there, and any
                    // exception from showing the list is logged and otherwise ignored.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                atAccount.showDropDown();
                            } catch (Exception e) {
                                LogUtil.i("test", "e." + e.toString());
                            }
                        }

                    });
                }

            }
        });
        atAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain re-attaches the adapter and opens the saved-account list in the same
                // way as a click; losing focus does nothing.
                if (hasFocus) {
                    atAccount.setAdapter(adapter);
                    if (autoStrs.length > 0) {
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    atAccount.showDropDown();
                                } catch (Exception e) {
                                    LogUtil.i("test", "e." + e.toString());
                                }
                            }

                        });
                    }
                    if (isErrorShowing)
                        hideErrorMessage();
                }
            }
        });
        // Moving into the password field clears a visible validation error, but only when
        // isErrorShowing is set.
        edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isErrorShowing)
                        hideErrorMessage();
                }
            }
        });
        bFindPw = (TextView) findViewById(ResourceProxy.getIdentifier(this,
                "id", "b_findPW"));
        bFindPw.setOnClickListener(this);

        bClearAccountName = (Button) findViewById(ResourceProxy.getIdentifier(this,
                "id", "b_clearAccountName"));
        bClearAccountName.setOnClickListener(this);
        bLogin = (Button) findViewById(ResourceProxy.getIdentifier(this,
                "id", "b_login"));
        bLogin.setOnClickListener(this);
        bRegister = (Button) findViewById(ResourceProxy.getIdentifier(this,
                "id", "b_register"));
        bRegister.setOnClickListener(this);
    }

    // Ignores a click that follows the last accepted one within 500 ms.
    public static boolean isFastDoubleClick() {
        // Example: after a click accepted at 1000 ms, a click at 1300 ms gives 300 < 500 and is
        // rejected without moving lastClickTime, while a click at 1600 ms gives 600 and is
        // accepted.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Shows a string resource in the error view; like the String overload, it does not set
     * isErrorShowing.
     */
    private void showErrorMessage(int resId, boolean showShare) {
        commonError.setText(resId);
        commonError.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage(String error) {
        commonError.setText(error);
        commonError.setVisibility(View.VISIBLE);
    }

    private void hideErrorMessage() {
        commonError.setVisibility(View.INVISIBLE);
        isErrorShowing = false;
    }

    /**
     * Starts the login screen with the saved user name and a start type carried in a Bundle merged
     * into the extras; no password is passed. It is called only from onBackPressed, with type 4.
     */
    private void startGetStData(String userName, int startType) {
        OnAuthenListener listener = LgPsLoginCommonActivity.callback;
        if (listener != null)
            LgStartLoginingGameActivity.setCallback(listener);
        Intent mIntent = new Intent(LgPsLoginCommonActivity.this, LgStartLoginingGameActivity.class);
        mIntent.putExtra("rid", rid);
        mIntent.putExtra("CallPackageName", mCallAppName);
        Bundle mExtras = new Bundle();
        mIntent.putExtra("username", userName);
        mExtras.putInt("startgametype", startType);
        mIntent.putExtras(mExtras);
        startActivity(mIntent);
    }

    /**
     * Only records that an error is visible, so that the focus listeners know to hide it.
     */
    private void showErrorLayout(boolean isMoveComponent) {
        isErrorShowing = true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the system is re-creating this screen, and it closes at once instead
        // of rebuilding it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceProxy.getLayout(this, "com_lenovo_lg_activity_ps_login_common"));
        setFinishOnTouchOutside(false);
        Intent mIntent = getIntent();
        rid = mIntent.getStringExtra("rid");
        mCallAppName = mIntent.getStringExtra("CallPackageName");
        // The user name and password extras are not copied into the input fields; a login click
        // overwrites both from the fields.
        userName = mIntent.getStringExtra("username");
        password = mIntent.getStringExtra("password");
        String sErrorMessage = mIntent.getStringExtra("errmsg");
        initViews();
        // Shows an error message passed in by the caller, such as the reason a previous sign-in
        // failed.
        if (!TextUtils.isEmpty(sErrorMessage)) {
            showErrorMessage(sErrorMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops repeated resumes from registering a second receiver; it stays
        // registered through pauses until onDestroy.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter mainFilter = new IntentFilter();
            mainFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(closeSdkReceiver, mainFilter);
        }
    }

    @Override
    public void onDestroy() {
        // When onCreate finishes early the receiver was never registered, and this guard avoids
        // unregistering it, which would throw.
        if (closeSdkReceiver != null)
            unregisterReceiver(closeSdkReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (LgPsLoginCommonActivity.isFastDoubleClick()) {
            return;
        }
        // The ids are looked up by name at run time rather than being compile-time constants, so
        // dispatch uses if/else instead of switch.
        int id = v.getId();
        if (id == ResourceProxy.getIdentifier(this,
                "id", "b_showPW")) {
            Resources res;
            if (showPSW) {
                edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                bShowPw.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable", "password_visible_icon"));
                showPSW = false;
            } else {
                edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                bShowPw.setBackgroundResource(ResourceProxy.getIdentifier(this, "drawable", "password_invisible_icon"));
                showPSW = true;
            }
            res = getResources();
            String warningNetwork = res.getString(ResourceProxy.getIdentifier(this,
                    "string", "lenovouser_login_networkfailure"));

            // Puts the cursor back at the end of the password after its transformation changes.
            edPassword.setSelection(edPassword.length());
        } else if (id == ResourceProxy.getIdentifier(this, "id",
                "b_clearAccountName")) {
            atAccount.setText("");
        } else if (id == ResourceProxy.getIdentifier(this, "id", "b_findPW")) {
            OnAuthenListener listener = LgPsLoginCommonActivity.callback;
            if (listener != null) {
                LgFindPasswordActivity.setCallback(listener);
            }
            Intent intent = new Intent(LgPsLoginCommonActivity.this, LgFindPasswordActivity.class);
            intent.putExtra("current_account", atAccount.getText().toString());
            intent.putExtra("rid", rid);
            startActivityForResult(intent, REQUEST_FINDPWD_CODE);
        } else if (id == ResourceProxy.getIdentifier(this, "id", "b_login")) {
            // Checks run in this order: empty name, name format, empty password, password length,
            // email or phone shape, network. The first check that fails shows its message, focuses
            // the field at fault and stops the login.
            hideErrorMessage();
            userName = atAccount.getText().toString().trim();
            password = edPassword.getText().toString();
            if (userName.length() == 0) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_login_error5"), false);
                atAccount.requestFocus();
                showErrorLayout(true);
                return;
            }
            boolean isValidName = Utility.checkUserName(userName);
            if (!isValidName) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_register_error1"), false);
                atAccount.requestFocus();
                showErrorLayout(true);
                return;
            }
            if (password.length() == 0) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_login_error4"), false);
                edPassword.requestFocus();
                showErrorLayout(false);
                return;
            }
            // Lengths from 4 to 20 pass; for example, 3 or 21 characters are rejected.
            if (password.length() < 4 || password.length() > 20) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_register_error3"), false);
                edPassword.requestFocus();
                showErrorLayout(false);
                return;
            }
            if (!userName.contains("@") && userName.length() != 11) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_login_error7"), false);
                atAccount.requestFocus();
                showErrorLayout(true);
                return;
            }

            if (!NetworkUtil.hasNetwork(this)) {
                showErrorMessage(ResourceProxy.getIdentifier(this,
                        "string", "lenovouser_login_networkfailure"), false);
                showErrorLayout(true);
                return;
            }

            // After every check passes, the credentials and start type 1 are sent to the login
            // screen, and this screen finishes so it is not left on the back stack.
            OnAuthenListener listener = LgPsLoginCommonActivity.callback;
            if (listener != null)
                LgStartLoginingGameActivity.setCallback(listener);
            Intent mIntent = new Intent(LgPsLoginCommonActivity.this, LgStartLoginingGameActivity.class);
            mIntent.putExtra("rid", rid);
            mIntent.putExtra("username", userName);
            mIntent.putExtra("password", password);
            mIntent.putExtra("CallPackageName", mCallAppName);
            Bundle mExtras = new Bundle();
            mExtras.putInt("startgametype", 1);
            mIntent.putExtras(mExtras);
            startActivity(mIntent);
            finish();
        } else if (id == ResourceProxy.getIdentifier(this, "id", "b_register")) {
            OnAuthenListener listener = LgPsLoginCommonActivity.callback;
            if (listener != null) {
                LgRegistByPhoneActivity.setCallback(listener);
            }
            Intent intent = new Intent(LgPsLoginCommonActivity.this, LgRegistByPhoneActivity.class);
            // The rid is sent under "authtokenType", the key LgRegistByPhoneActivity reads in its
            // onCreate.
            intent.putExtra("authtokenType", rid);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only when UserAuthManager returns a stored user name: that account is logged
        // in again with start type 4; otherwise the press is ignored and the screen stays.
        String userName = UserAuthManager.getUserName(this);
        if (userName != null) {
            startGetStData(userName, 4);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful password recovery returns an account name under "username", which replaces
        // the text of the account field.
        if (resultCode == RESULT_OK && REQUEST_FINDPWD_CODE == requestCode) {
            String backName = data.getStringExtra("username");
            atAccount.setText(backName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
