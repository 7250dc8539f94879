/*
 * Sends the cashier's pay events to AnalyticsDataHelper: init passes the context to initAppInfo,
 * and each track method sends one event under CATEGORY, packing its arguments into a ParamMap of
 * string extras where it has any.
 */
package app.pay.analytics;

import android.content.Context;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Pay events, sent through the SDK's analytics (category "lenovosdk").
 */
public enum PayAnalytics {
    /**
     * The one enum constant serves as the shared instance, and callers reach the methods through
     * PayAnalytics.INIT.
     */
    INIT;

    public static final String CATEGORY = "lenovosdk";

    public void init(Context context) {
        AnalyticsDataHelper.initAppInfo(context);
    }

    public void trackPayClick(Context context) {
        AnalyticsDataHelper.trackEventCommon(CATEGORY, "sdk_payclick");
    }

    public void trackVbCharge(Context context, String resultCode, String price, String chargeAmount, String transId) {
        ParamMap extra = new ParamMap();
        extra.putExtra("resultCode", resultCode);
        extra.putExtra("price", price);
        extra.putExtra("chargeAmount", chargeAmount);
        // Stored under the key transID.
        extra.putExtra("transID", transId);
        AnalyticsDataHelper.trackEventCommon(CATEGORY, "sdk_vbcharge", null, 0, extra);
    }

    public void trackPaySuccess(Context context, String payType) {
        ParamMap extra = new ParamMap();
        extra.putExtra("payType", payType);
        AnalyticsDataHelper.trackEventCommon(CATEGORY, "sdk_paytype_success", null, 0, extra);
    }
}
