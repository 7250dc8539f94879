/*
 * Talks to the server for the floating ball. A GET fetches whether the ball is on and its URL, a
 * POST asks whether any remind should show, and the results go back through a FloatDataListener.
 * The remind request sends per-type max ids kept in private SharedPreferences; loadRemindMaxId
 * reads them, with a built-in default, and saveRemindMaxId writes them. The ball type from the
 * last successful fetch is kept on the INIT instance.
 */
package app.biz;

import app.http.HttpManager;
import app.http.HttpResponse;
import app.http.ResponseCallback;
import app.pay.util.ServerConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.game.bean.FloatRemindResult;
import com.lenovo.game.listener.FloatDataListener;
import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.SDKUtility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum FloatRemindManager {

    INIT;

    /**
     * Raw type from the last ball-data answer; it is 0 until a response with data arrives, and 1
     * means enabled.
     */
    public int floatType;

    public static int setFloatType(FloatRemindManager manager, int floatType) {
        manager.floatType = floatType;
        return floatType;
    }

    public int getFloatType() {
        return floatType;
    }

    /**
     * The listener hears back only on a successful response that has a data object. An empty body,
     * bad JSON, a missing data object or an HTTP error gives no callback, so FloatBallManager
     * keeps its ball disabled.
     */
    public void requestFloatData(final Context context, final FloatDataListener dataListener) {

        HttpManager.get(ServerConfig.ServerUrls.sdkBallChannelUrl(context))
                .addHeader("realm", "cashier.example")
                .addHeader("token", UserAuthManager.getSt(context))
                .addParam("openAppId", SDKUtility.getAppID(context))
                .execute(new ResponseCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        try {
                            String info = response.getMessage();
                            if (!TextUtils.isEmpty(info)) {
                                JSONObject json = new JSONObject(info);
                                JSONObject jsonData = json.optJSONObject("data");
                                if (null != jsonData) {
                                    // optInt gives 0 for a missing or non-numeric type, so only an
                                    // explicit 1 turns the ball on; e.g. type 2 is stored as 2 and
                                    // reported as disabled. optString gives an empty url when it
                                    // is missing, and the caller ignores that.
                                    int type = jsonData.optInt("type");
                                    String activUrl = jsonData.optString("url");
                                    setFloatType(FloatRemindManager.this, type);
                                    dataListener.onInitBack(type == 1, activUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Skipped entirely for an empty max-id string. The body carries once as the string true, the
     * app id, and the stored arr array under urs. If arr is missing, optJSONArray returns null and
     * org.json's put with null leaves urs out.
     */
    public void requestRemind(final Context context, String maxInfo, final FloatDataListener dataListener) {
        if (!TextUtils.isEmpty(maxInfo)) {
            try {
                JSONObject maxInfoJson = new JSONObject(maxInfo);
                JSONObject json = new JSONObject();
                json.put("once", "true");
                json.put("openAppId", SDKUtility.getAppID(context));
                JSONArray jArr = maxInfoJson.optJSONArray("arr");
                json.put("urs", jArr);
                String content = json.toString();

                HttpManager.post(ServerConfig.ServerUrls.sdkBallRemindUrl(context))
                        .addHeader("realm", "cashier.example")
                        .addHeader("token", UserAuthManager.getSt(context))
                        .setJsonBody(content)
                        .execute(new ResponseCallback<FloatRemindResult>(FloatRemindResult.class) {

                            @Override
                            public void onSuccess(HttpResponse<FloatRemindResult> response) {
                                super.onSuccess(response);
                                if (response.getData() != null && response.getData() instanceof FloatRemindResult) {
                                    FloatRemindResult remindResult = response.getData();
                                    FloatRemindResult.DataBean dataBean = remindResult.data;

                                    // When data is present the listener first gets false, then
                                    // true at the first entry whose isShowRemind holds. The loop
                                    // stops there, so there are at most two calls; e.g. entries
                                    // no, yes, yes give false then true.
                                    if (null != dataBean) {
                                        dataListener.onRemindBack(false, "");
                                        List<FloatRemindResult.DataBean.UrsBean> list = dataBean.urs;
                                        if (null != list && list.size() > 0) {
                                            for (FloatRemindResult.DataBean.UrsBean bean : list) {
                                                if (bean.isShowRemind()) {
                                                    dataListener.onRemindBack(true, "");
                                                    break;
                                                }
                                            }

                                        }
                                    }

                                }
                            }

                            @Override
                            public void onError(HttpResponse<FloatRemindResult> response) {
                                super.onError(response);
                            }
                        });
            } catch (Exception e) {
                // Reached when the stored string is not valid JSON; nothing is sent and the
                // listener is never called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes under the same file and key that loadRemindMaxId reads. apply writes asynchronously
     * on API 9 and up, commit writes synchronously below that.
     */
    public void saveRemindMaxId(Context context, String maxIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("le_game_sdk_max_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("remind_max_id", maxIds);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public String loadRemindMaxId(Context context) {
        String maxInfo = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("le_game_sdk_max_id", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            // Used when nothing was saved: one entry per remind type with maxId 0, in the arr
            // shape that requestRemind expects.
            String defaultMaxId = "{\"arr\":[{\"type\":\"voucher\",\"maxId\":\"0\",\"expierdate\":\"2020-01-01 00:00:00\"},{\"type\":\"sdkad\",\"maxId\":\"0\"},{\"type\":\"giftbat\",\"maxId\":0}]}";
            maxInfo = sharedPreferences.getString("remind_max_id", defaultMaxId);
        }
        return maxInfo;
    }

}
