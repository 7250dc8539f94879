package app.biz.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.game.utility.LogUtil;

/**
 * Opens a URL in the browser (ACTION_VIEW); a missing handler is logged, not thrown.
 */
public class BrowserHelper {

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("BrowserHelper", "openUrl " + url + " failed: " + e);
        }
    }
}
