/*
 * Single-instance helper for login limits. It opens an external help page, shows LimitLoginDialog
 * prompts whose texts are looked up by resource name through ResourceProxy, and can terminate the
 * app. showLimitDialog wires the dialog's confirm action to exitApp, so confirming it ends this
 * app's processes.
 */
package app.biz;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.lenovo.game.listener.LimitLoginListener;
import com.lenovo.game.ui.LimitLoginDialog;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.OnVerifyListener;

import java.util.List;

public enum LimitLoginManager {
    INIT;
    private LimitLoginManager() {
    }

    public void openHelpPage(Context context) {
        try {
            // Any failure to start the viewer, such as no app being able to handle the URI, is
            // caught and logged rather than thrown.
            String url = "https://passport.example/home-page/Help";
            Uri weburi = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, weburi);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("LoginTimeBiz intentHelp Exception:" + e.getMessage());
        }

    }

    public void exitApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    // Other processes with the same uid are killed first, because killing this
                    // process first would stop the loop before it reached them.
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.uid == Process.myUid() && process.pid != Process.myPid()) {
                            Process.killProcess(process.pid);
                        }
                    }
                }
            }

            Process.killProcess(Process.myPid());
            // System.exit follows in case killProcess has not yet ended this process.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLoginLimit(final Context context) {
        LenovoIdManager.INIT.showActivation(context, new OnVerifyListener() {
            @Override
            public void OnVerify(String code) {
                // An empty code shows no dialog, and the dialog's OK action does nothing.
                if (!TextUtils.isEmpty(code)) {
                    final String ok = context.getString(ResourceProxy.getString(context, "com_lenovo_lg_lenovouser_btn_ok"));
                    new LimitLoginDialog(context).showDialog(code, ok, new LimitLoginListener() {
                        @Override
                        public void onOkAction(String type) {

                        }
                    });
                }
            }
        });
    }

    public void showLimitDialog(final Context context, String msg) {
        // A null or empty msg falls back to the default login-limit resource string.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(ResourceProxy.getString(context, "com_lenovo_game_login_limit_defaul"));
        }

        final String quit = context.getString(ResourceProxy.getString(context, "com_lenovo_lsf_quit_text"));
        new LimitLoginDialog(context).showDialog(msg, quit, new LimitLoginListener() {
            @Override
            public void onOkAction(String type) {
                LimitLoginManager.INIT.exitApp(context);
            }
        });
    }
}
