/*
 * Background job that checks whether an ad id is already recorded as shown. It reads the stored
 * shown-ads JSON from AdPrefs, parses it as AdShowInfo, and posts one result Runnable to the main
 * looper, so the listener is called on the UI thread. AdShownCheck is posted when the parsed list
 * has entries, and AdNotShownCheck otherwise. If reading or parsing throws, the stack trace is
 * printed and the listener is not called.
 */
package app.biz;

import app.http.JsonParser;
import app.pay.util.AdPrefs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.game.bean.AdShowInfo;
import com.lenovo.game.listener.WebAdListener;

import java.util.List;

public class AdShowTask implements Runnable {
    public final Context context;
    public final String adId;
    public final WebAdListener listener;

    public AdShowTask(WebAdManager mng, Context context, String adId, WebAdListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            AdPrefs prefs = new AdPrefs(context);
            final String json = prefs.getAdShownJson();
            if (!TextUtils.isEmpty(json)) {
                AdShowInfo info = JsonParser.parse(AdShowInfo.class, json);
                if (info.datas != null && info.datas.size() > 0) {
                    // The bean built from adId only serves as a probe for List.contains in
                    // AdShownCheck, so a match depends on how AdShowBean defines equals.
                    final AdShowInfo.AdShowBean bean = new AdShowInfo.AdShowBean(adId);
                    final List<AdShowInfo.AdShowBean> list = info.datas;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new AdShownCheck(this, list, bean));
                    return;
                }
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new AdNotShownCheck(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
