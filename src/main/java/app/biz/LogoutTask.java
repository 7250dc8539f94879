/*
 * Background logout step started by LenovoIdManager.logout. It signs out through AuthApi or
 * LenovoIDApi, depending on Config.useAuthApi, and then reports success on the UI thread by
 * posting LogoutDoneNotifier to the main looper.
 */
package app.biz;

import app.auth.AuthApi;
import app.config.Config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

public class LogoutTask implements Runnable {
    public final Context context;
    public final OnAuthenListener listener;

    public LogoutTask(LenovoIdManager mng, Context context, OnAuthenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Config.useAuthApi) {
            AuthApi.logout(context);
        } else {
            LenovoIDApi.setLogout(context);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LogoutDoneNotifier(this));
    }
}
