package app.pay.analytics;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Game-centre events of the cashier (e.g. over the spending limit), through the SDK's analytics.
 */
public class GameCenterTracker {

    public static final String CATEGORY = "gamecenter";

    public static void trackGameError(String category, String action, ParamMap extra) {
        AnalyticsDataHelper.trackEventCommon(category, action, null, 0, extra);
    }

    public static void trackGameEvent(String action, ParamMap extra) {
        AnalyticsDataHelper.trackEventCommon(CATEGORY, action, null, 0, extra);
    }
}
