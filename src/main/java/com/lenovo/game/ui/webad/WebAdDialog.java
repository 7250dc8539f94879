package com.lenovo.game.ui.webad;

import android.app.Activity;
import android.content.Intent;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.bean.LeWebAdResult;
import com.lenovo.game.ui.AdvertisementActivity;

/**
 * The login web ad: one body entry of the mobile_adword reply shown as the notice popup
 * (AdvertisementActivity: title, HTML content, optional button to weburl, "never show").
 */
public class WebAdDialog {
    public final Activity activity;
    public final LeWebAdResult.BodyBean bean;

    public WebAdDialog(Activity activity, LeWebAdResult.BodyBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public void showDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, AdvertisementActivity.class);
        intent.putExtra("advid", bean.appAdwordId);
        intent.putExtra("content", bean.html);
        intent.putExtra("buttonname", bean.buttonName);
        intent.putExtra("titlename", bean.title);
        intent.putExtra("weburl", bean.weburl);
        intent.putExtra("isshowbutton", bean.showButton == 1);
        activity.startActivity(intent);
        AnalyticsDataHelper.event_SdkAdNew("SDK_ad_001", bean.adwordtype, bean.appAdwordId);
    }
}
