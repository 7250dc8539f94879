/*
 * Builds the captcha image URL off the main thread and hands its display to the main thread. run
 * stamps AccountServerApi.captchaTimestamp with the current time and uses that value as the t
 * parameter of the URL. It then posts a CaptchaImageTask to the main looper, which loads the image
 * into the view.
 */
package app.account.api;

import app.pay.util.DeviceInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 验证码生成
 */
public final class CaptchaLoader implements Runnable {

    public final Context context;
    public final ImageView view;
    public final ImageLoadingListener listener;


    public CaptchaLoader(Context context, ImageView view, ImageLoadingListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Set before the URL is built, so the image and the later SMS request carry the same key.
        AccountServerApi.captchaTimestamp = System.currentTimeMillis()+"";
        String url = ServerInfo.getServerUrl(context, "uss");
        String finalUrl = url + "capt/1.2/getimage";
        String appSrc = DeviceInfo.getSource(context);
        String imageAbsUrl = finalUrl+"?source=" + appSrc + "&t=" + AccountServerApi.captchaTimestamp;

        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new CaptchaImageTask(CaptchaLoader.this, imageAbsUrl));
    }


}
