/*
 * Runs on the main thread and passes the captcha URL to the shared image loader, which shows the
 * image in the loader's ImageView and reports to its listener.
 */
package app.account.api;

import app.biz.ImageLoaderHelper;

import com.lenovo.game.utility.LogUtil;

/**
 * 验证码显示
 */
public class CaptchaImageTask implements Runnable {

    public final CaptchaLoader loader;
    public final String url;

    public CaptchaImageTask(CaptchaLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run() {
        ImageLoaderHelper.INIT.displayImage(url, loader.view, loader.listener);
        LogUtil.d("getVerfyImageCode", "url=" + url);
    }
}
