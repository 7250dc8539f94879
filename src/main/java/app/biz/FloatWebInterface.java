/*
 * Bridge object that a WebView exposes to the floating panel's page. Pages read values that were
 * captured when the object was built: the ball flag, session token, app and channel ids, and the
 * dialog and tablet flags. Calls that act on the app are passed to the FloatViewActionListener:
 * update reminders, ad tracking, opening outside links and cookie ids. Each of these is skipped
 * when no listener was given. Analytics events go straight to AnalyticsDataHelper.
 */
package app.biz;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.FloatViewActionListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;
import com.lenovo.game.utility.Utility;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.Iterator;

import org.json.JSONObject;

import app.pay.util.DeviceInfo;
import app.pay.util.LeMachineHelper;

public class FloatWebInterface {
    public Context context;
    public boolean ballEnabled;
    public String stData;
    public String appId;
    public String channelId;
    public FloatViewActionListener actionListener;
    /**
     * Not assigned by the constructor, so getOutH5Url returns null until code outside this class
     * sets this public field.
     */
    public String outH5Url;
    public boolean dialogShowing;
    public boolean pad;


    public FloatWebInterface(Context context, boolean ballEnabled, boolean dialogShowing, FloatViewActionListener actionListener) {
        this.context = context;
        this.ballEnabled = ballEnabled;
        // Token, app id and channel are read once here, so a page keeps seeing the
        // construction-time values even if login state changes later.
        this.stData = UserAuthManager.getSt(context);
        this.appId = SDKUtility.getAppID(context);
        this.channelId = Utility.getChannelString(context);
        this.dialogShowing = dialogShowing;
        // The tablet check is also cached at construction, unlike isEmulator, which asks again on
        // every call.
        pad = DeviceInfo.isPad(context);
        this.actionListener = actionListener;
    }


    private static final String TAG = "FloatBiz";

    // js 调用
    @JavascriptInterface
    public boolean isBall() {
        LogUtil.i(TAG,"WebCallJavaInterface：isBall");
        return ballEnabled;
    }
    // js 调用
    @JavascriptInterface
    public String getStData() {
        LogUtil.i(TAG,"WebCallJavaInterface：getStData");
        return stData;

    }
    // js 调用
    @JavascriptInterface
    public String getAppId() {
        LogUtil.i(TAG,"WebCallJavaInterface：getAppId");
        return appId;
    }
    // js 调用
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i(TAG,"WebCallJavaInterface：getDeviceInfo");
        // Returned as JSON object text with ten string fields, each value wrapped in quotes by
        // concatenation; a null getter result becomes the string "null".
        String deviceInfo = "{\"mac\": \"" + LeMachineHelper.getMacAddress() +
                "\",\"ip\": \"" + LeMachineHelper.getIpAddress() +
                "\",\"chan\": \"" + FloatRemindManager.INIT.getFloatType() +
                "\",\"SDKVersion\": \"" + "SDK.V3.0.1" +
                "\",\"GameID\": \"" + appId +
                "\",\"ChannelID\": \"" + channelId +
                "\",\"LenovoID\": \"" + UserAuthManager.getUserId(context) +
                "\",\"OAID\": \"" + LeMachineHelper.getImei() +
                "\",\"MODEL\": \"" + LeMachineHelper.getDeviceModel() +
                "\",\"OS\": \"" + LeMachineHelper.getOsVersion() + "\"}";
        return deviceInfo;
    }
    // js 调用
    @JavascriptInterface
    public void saveMaxUpdateID(String max) {
        // The page's value is passed to the listener unparsed, as the raw string.
        LogUtil.i(TAG,"saveMaxUpdateID max:"+max);
        if (null!=actionListener) {
            actionListener.onUpdateRemind(max);
        }
    }
    // js 调用
    @JavascriptInterface
    public String getOutH5Url() {
        return outH5Url;
    }
    // js 调用
    @JavascriptInterface
    public void trackEvent(String category, String action, String jsonString) {
        try {
            LogUtil.i(TAG,"trackEvent action:"+action);
            ParamMap map = new ParamMap();
            // jsonString must be JSON object text; a malformed or null string throws here, and the
            // catch drops the whole event without sending anything.
            JSONObject json = new JSONObject(jsonString);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Each value becomes its string form by concatenation, whatever its JSON type; for
                // example 3 becomes "3" and a nested {"a":1} becomes its JSON text.
                String value = json.get(key) + "";
                map.putExtra(key, value);
            }
            AnalyticsDataHelper.event_Js(category, action, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // js 调用
    @JavascriptInterface
    public void trackEventAd() {
        // The catch keeps exceptions thrown by the listener from propagating back to the
        // JavaScript caller.
        try {
            if (null!=actionListener) {
                actionListener.onTrackEventAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // js 调用
    @JavascriptInterface
    public void openOutLinkUrl(String outLinkUrl) {
        if (null!=actionListener) {
            actionListener.onOpenOutLinkUrl(outLinkUrl);
        }
    }
    // js 调用
    @JavascriptInterface
    public void setCooKieExpierId(String id) {
        if (null!=actionListener) {
            actionListener.onSetCooKieExpierId(id);
        }
    }
    // js 调用
    @JavascriptInterface
    public void setCooKieMaxId(String id) {
        if (null!=actionListener) {
            actionListener.onSetCooKieMaxId(id);
        }
    }
    // js 调用
    @JavascriptInterface
    public boolean isDialogShow() {
        return dialogShowing;
    }

    // js 调用
    @JavascriptInterface
    public boolean isPad() {
        return pad;
    }


    // js 调用
    @JavascriptInterface
    public boolean isEmulator() {
        LogUtil.i(TAG,"WebCallJavaInterface  isEmulator");
        return SDKUtility.isEmulator(context);
    }


}
