/*
 * Single-instance manager for web ads, with state kept in AdPrefs. loadWebAd first calls
 * isAdAvailable, which resets the stored ad state when isWebAdShownToday is false. It then builds
 * the ad request, signs part of it, posts it, and passes ad data or a no-data signal to the
 * WebAdListener. The other methods set the show switch, store shown-ad JSON, and start AdShowTask
 * to test whether an ad id appears in that JSON.
 */
package app.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.Priority;
import app.http.ResponseCallback;
import app.http.SerializableParams;
import app.http.TaskExecutor;
import app.pay.util.AdPrefs;
import app.pay.util.DeviceInfo;
import app.pay.util.ServerConfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.game.advertise.ToolApi;
import com.lenovo.game.bean.LeWebAdResult;
import com.lenovo.game.listener.WebAdListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.SDKUtility;

import java.util.List;
import java.util.Map;

public enum WebAdManager {
    INIT;

    public void loadWebAd(final Context context, final WebAdListener listener) {

        if (!isAdAvailable(context)) {
            listener.onNoWebAdData();
            return;
        }
        int mVersionCode = 4;
        String adwordId = "1-2-6";
        String adwordtype = "1";
        String appid = SDKUtility.getAppID(context);
        String screenType = "0";
        // Screen type is the Activity's requested orientation as a number; a non-Activity context
        // sends "0".
        if (context instanceof Activity) {
            screenType = String.valueOf(((Activity) context)
                    .getRequestedOrientation());
        }
        SerializableParams params = new SerializableParams();
        params.put("adwordid", adwordId);
        params.put("adwordtype", adwordtype);
        params.put("appid", appid);
        params.put("screentype", screenType);
        // userid is added only when it is non-empty, so it is signed only in that case.
        if (!TextUtils.isEmpty(UserAuthManager.getUserId(context))) {
            params.put("userid", UserAuthManager.getUserId(context));
        }
        params.put("version", mVersionCode + "");

        String signSource = "";
        try {

            // Joins key=value pairs with & in the map's iteration order, so the signature depends
            // on how SerializableParams orders its map, e.g. adwordid=1-2-6&adwordtype=1&....
            for (Map.Entry entry : params.params.entrySet()) {
                String entryKey = entry.getKey().toString();
                String entryValue = entry.getValue().toString();

                signSource = signSource + entryKey + "=" + entryValue + "&";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the trailing & left by the loop.
        signSource = signSource.substring(0, signSource.length() - 1);
        // 签名：对参数串加盐做两次 MD5
        String sign = ToolApi.md5UTF8(signSource + "ADWORD_SIGN_KEY_PLACEHOLDER");
        params.put("sign", ToolApi.md5UTF8(sign + "ADWORD_SIGN_KEY_PLACEHOLDER"));
        // The device fields and sdkversion are added after signing, so they are sent but not
        // covered by the signature.
        params.put("imei", DeviceInfo.getImei(context));
        params.put("devicemodel", DeviceInfo.getDeviceModel(context));
        params.put("devicebrand", DeviceInfo.getBrand(context));
        params.put("systemversion", DeviceInfo.getOsVersion(context));
        params.put("sdkversion", "V3.0.1");


        HttpManager.post(ServerConfig.ServerUrls.adwordUrl(context))
                .params(params)
                .enqueue(new ResponseCallback<LeWebAdResult>(LeWebAdResult.class) {
                    @Override
                    public void onSuccess(HttpResponse<LeWebAdResult> response) {
                        // A null response, an empty body and a transport error all end in
                        // onNoWebAdData, so the listener gets one callback per request.
                        if (response.getData() != null) {
                            LeWebAdResult result = response.getData();
                            if (result.body != null && result.body.size() > 0) {
                                listener.onWebAdDataBack(result);
                            } else {
                                listener.onNoWebAdData();
                            }
                        } else {
                            listener.onNoWebAdData();
                        }
                    }

                    @Override
                    public void onError(HttpResponse<LeWebAdResult> response) {
                        super.onError(response);
                        listener.onNoWebAdData();
                    }
                });

    }


    /**
     * 尚无记录时先重置广告状态，再返回是否允许展示广告
     */
    public boolean isAdAvailable(Context context) {
        // On the reset branch, the switch is set to true just before it is read back; on the other
        // branch, the method returns whatever setAdEnabled last stored.
        AdPrefs prefs = new AdPrefs(context);
        if (!prefs.isWebAdShownToday()) {
            prefs.clearPrefs(context);
            prefs.setAllAdShow(true);
            prefs.recordWebAdShowTime();
            return prefs.isAllAdShow();
        }
        return prefs.isAllAdShow();
    }

    /**
     * Does the same reset as isAdAvailable, but without any condition and without reading the
     * switch back.
     */
    public void resetAdState(Context context) {
        AdPrefs prefs = new AdPrefs(context);
        prefs.clearPrefs(context);
        prefs.setAllAdShow(true);
        prefs.recordWebAdShowTime();
    }


    public void setAdEnabled(Context context, boolean show) {
        new AdPrefs(context).setAllAdShow(show);
    }

    /**
     * AdShowTask later parses the JSON stored here as AdShowInfo.
     */
    public void saveAdData(Context context, String json) {
        new AdPrefs(context).recordAdShown(json);
    }

    public void checkAdShowed(Context context, String adId, WebAdListener listener) {
        // The lookup runs on the executor, and the answer arrives on the main thread through
        // AdShownCheck or AdNotShownCheck.
        TaskExecutor.getInstance().execute(Priority.HIGH, new AdShowTask(this, context, adId, listener));
    }

}
