/*
 * Builds a vertical column of buttons, one per SDK call name, and sends each tapped name through
 * call, which invokes the matching SDK entry point and prints every callback to standard output
 * with a "[game]" prefix. A successful auto-login keeps its data string in st, and the real-name
 * check sends st later, so doCheckRealAuth sends null unless doAutoLogin succeeded first. doInit
 * takes the app id from the manifest meta-data through appId. call also accepts names that no
 * button carries, such as "isLimitLoginTime:true".
 */
package com.lenovo.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lenovo.game.listener.OnAuthVerifyListener;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IAuthResult;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

/**
 * The example game: one button per SDK call, as a game calls them; each callback is printed.
 */
public class ExampleGameActivity extends Activity {

    /** Session token from the last successful login, for the real-name check. */
    public String st;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code, so the Activity needs no layout resource.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"doInit", "doAutoLogin", "doPay", "doCheckRealAuth", "doQuit", "scanQrLogin"};
        // name is final, so each anonymous listener keeps its own button's name.
        for (final String name : names) {
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(name);
                }
            });
            buttons.addView(button);
        }
        setContentView(buttons);
    }

    public void call(String name) {
        print("call " + name);
        if ("doInit".equals(name)) {
            LenovoGameApi.doInit(this, appId());
            // Reads the SDK's static init flag as soon as doInit returns, which shows whether
            // initialisation finished synchronously.
            print("doInit returned, init=" + LenovoGameApi.init);
        } else if ("doAutoLogin".equals(name)) {
            LenovoGameApi.doAutoLogin(this, new IAuthResult() {
                @Override
                public void onFinished(boolean success, String data) {
                    print("doAutoLogin -> onFinished(" + success + ", " + data + ")");
                    // Only a successful login replaces st, so a failed login keeps the earlier
                    // token.
                    if (success) {
                        st = data;
                    }
                }
            });
        } else if ("doPay".equals(name)) {
            GamePayRequest request = new GamePayRequest();
            request.addParam("waresid", 1);
            // The millisecond suffix gives each tap a different external order number.
            request.addParam("exorderno", "example-" + System.currentTimeMillis());
            request.addParam("price", 100);
            // The second argument is passed as null.
            LenovoGameApi.doPay(this, null, request, new IPayResult() {
                @Override
                public void onPayResult(int resultCode, String signValue, String resultInfo) {
                    print("doPay -> onPayResult(" + resultCode + ", " + signValue + ", " + resultInfo + ")");
                }
            });
        } else if ("doCheckRealAuth".equals(name)) {
            // st is still null here if no login has succeeded yet.
            LenovoGameApi.doCheckRealAuth(this, st, new OnAuthVerifyListener() {
                @Override
                public void onBackSuccess(boolean isAuth, int age, String pi) {
                    print("doCheckRealAuth -> onBackSuccess(" + isAuth + ", " + age + ", " + pi + ")");
                }

                @Override
                public void onBackFailed(int code, String desc) {
                    print("doCheckRealAuth -> onBackFailed(" + code + ", " + desc + ")");
                }
            });
        } else if (name.startsWith("isLimitLoginTime:")) {
            // the game's own anti-addiction switch
            LenovoGameApi.isLimitLoginTime(Boolean.parseBoolean(name.substring(17)));
        } else if ("scanQrLogin".equals(name)) {
            // the SDK's QR scanner for a web login, started by Intent as a game starts it
            startActivity(new Intent(this, CaptureActivity.class));
        } else if ("doQuit".equals(name)) {
            LenovoGameApi.doQuit(this, new IAuthResult() {
                @Override
                public void onFinished(boolean quit, String msg) {
                    print("doQuit -> onFinished(" + quit + ", " + msg + ")");
                    // Only a confirmed quit finishes the Activity; otherwise the game keeps
                    // running.
                    if (quit) {
                        finish();
                    }
                }
            });
        }
    }

    /** The app id the game registered, as its manifest gives it. */
    public String appId() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("lenovo.open.appid");
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found becomes an unchecked exception, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    static void print(String line) {
        // Every line goes to standard output with a "[game]" prefix, which sets the game's lines
        // apart from other output.
        System.out.println("[game] " + line);
    }
}
