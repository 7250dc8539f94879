/*
 * Sends signed form posts to the advertising endpoints and turns each reply into a listener
 * callback. Each request fills a SerializableParams map. In the ad fetches, the coin claim and the
 * activation-code request, the entries are joined into key=value pairs separated by &, hashed
 * twice with ToolApi.md5UTF8 together with a key, and the result is added as the sign param before
 * HttpManager posts. Replies go through HttpJsonAdvertiseParser. The claim and activation-code
 * success paths post their work to the main looper so that resources, toasts and the clipboard are
 * used on the UI thread, while their error paths call the listener directly.
 */
package com.lenovo.game.advertise;

import app.http.HttpResponse;
import app.http.HttpManager;
import app.http.SerializableParams;
import app.http.ResponseCallback;
import app.pay.util.DeviceInfo;
import app.pay.util.ServerConfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.game.analytics.AnalyticsDataHelper;
import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.ResourceProxy;
import com.lenovo.game.utility.SDKUtility;
import com.lenovo.game.utility.ToastUtils;

import java.util.Map;
import java.util.Set;

/**
 * 广告服务接口
 * 
 */
public class AdvertiseServerApi {
	public static final String TAG = "GameAdvertiseServerApi";

	// 生产环境服务地址
	public static final String HOST_PRODUCT = "https://vb.example/";

	/**
	 * 获取广告信息
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            注册的appid
	 * @param adwordid
	 *            广告位ID
	 * @param userid
	 *            用户名
	 * @param version
	 *            app版本号
	 * @param listener
	 *            返回值监听
	 */
	public static void getAdvertiseInfo(Context context, String appid,
			String adwordid, String userid, String version,
			final AdvertiseListener listener) {
		LogUtil.d(TAG, "getAdvertiseInfo start!");

		// Stays "0" when the context is not an Activity or the orientation is neither landscape
		// nor portrait, so landscape is the value sent by default.
		String screenType = "0";
		if (context instanceof Activity) {
			int ori = context.getResources().getConfiguration().orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE)// 横向
				screenType = "0";
			else if (ori == Configuration.ORIENTATION_PORTRAIT)// 纵向
				screenType = "1";
		}

		SerializableParams params = new SerializableParams();
		params.put("adwordid", adwordid);
		params.put("adwordtype", "1");
		params.put("appid", appid);
		params.put("screentype", screenType);
		// userid is added only when non-empty, so an absent user changes both the posted form and
		// the string that gets signed.
		if (!TextUtils.isEmpty(userid)) {
			params.put("userid", userid);
		}
		params.put("version", version);
		String key = "YOUR_SDK_ADWORD_KEY";
		String sign = null;
		String strSign = "";
		try {
			// Every entry is appended as key=value& in the map's iteration order, and the server
			// has to rebuild the same string in the same order; for example, entries adwordid=A
			// then appid=B give "adwordid=A&appid=B&".
			Set<? extends Map.Entry<?, ?>> entries = params.params.entrySet();
			for (Map.Entry<?, ?> entry : entries) {
				String enKey = entry.getKey().toString();
				String enValue = entry.getValue().toString();
				strSign += enKey + "=" + enValue + "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "getAdvertiseInfo start!" + e.getMessage());

		}
		// Drops the trailing &; this relies on at least one entry, which the puts above guarantee,
		// because an empty string would make substring(0, -1) throw.
		strSign = strSign.substring(0, strSign.length() - 1);
		// The signature is md5(md5(joined + key) + key): the first hash covers "a=1&b=2" plus the
		// key, and the second covers that digest string plus the key again.
		String MD5Sign = ToolApi.md5UTF8(strSign + key);
		sign = ToolApi.md5UTF8(MD5Sign + key);
		LogUtil.d(TAG, "getAdvertiseInfo requestRetryHttp!");
		
	 
		// Added only after hashing, so sign is not part of its own signed string.
		params.put("sign", sign);
		HttpManager.post(ServerConfig.ServerUrls.adwordUrl(context))
				.params(params)
				.callback(new ResponseCallback<String>(String.class) {
					@Override
					public void onSuccess(HttpResponse response) {
						super.onSuccess(response);
						// A success with an empty body triggers no listener call at all; a
						// non-empty body is passed on as parsed, which is null when the parser
						// rejects the reply.
						if (TextUtils.isEmpty(response.getMessage()) == false) {
							AdvertiseList getinfo = HttpJsonAdvertiseParser.parseAdvertiseInfo(context, response.getMessage());
							listener.onCallBack(getinfo);
							if (getinfo != null) {
								LogUtil.d(TAG, "getAdvertiseInfo getinfo=" + (getinfo.adlist != null ? getinfo.adlist.size() : ""));
							}
						}
					}

					@Override
					public void onError(HttpResponse response) {
						super.onError(response);
						// Transport errors reach the listener as null, the same value a rejected
						// reply yields, so callers cannot tell the two apart.
						listener.onCallBack(null);
					}
				});

	}

	/**
	 * 获取富文本广告信息
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            注册的appid
	 * @param userid
	 *            用户名
	 * @param version
	 *            app版本号
	 * @param listener
	 *            返回值监听
	 */
	public static void getAdvertiseInfo_richtext(final Context context,
			String appid, String userid, String version,
			final AdvertiseListener listener) {
		LogUtil.d(TAG, "getAdvertiseInfo richtext start");

		// Unlike getAdvertiseInfo, screentype here is the Activity's requested-orientation
		// constant as a number, e.g. -1 unspecified, 0 landscape, 1 portrait; a non-Activity
		// context sends 0.
		int ori = 0;
		// The ad slot id is fixed here rather than passed in by the caller.
		String adwordid = "1-2-6";
		if (context instanceof Activity) {
			ori = ((Activity) context).getRequestedOrientation();
		}

		SerializableParams params = new SerializableParams();
		params.put("adwordid", adwordid);
		params.put("adwordtype", "1");
		params.put("appid", appid);
		params.put("screentype", ori+"");
		if (!TextUtils.isEmpty(userid)) {
			params.put("userid", userid);
		}
		params.put("version", version);
		String key = "YOUR_SDK_ADWORD_KEY";
		String sign = null;
		String strSign = "";
		try {
			Set<? extends Map.Entry<?, ?>> entries = params.params.entrySet();
			for (Map.Entry<?, ?> entry : entries) {
				String enKey = entry.getKey().toString();
				String enValue = entry.getValue().toString();
				strSign += enKey + "=" + enValue + "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "getAdvertiseInfo richtext start!" + e.getMessage());

		}
		// Same trimming and double-hash scheme as getAdvertiseInfo, over the six or five entries
		// put above.
		strSign = strSign.substring(0, strSign.length() - 1);
		String MD5Sign = ToolApi.md5UTF8(strSign + key);
		sign = ToolApi.md5UTF8(MD5Sign + key);
		params.put("sign", sign);
		
		// The device fields are added after the sign is computed, so they travel with the request
		// but are not covered by the signature.
		params.put("imei",DeviceInfo.imei(context));
		params.put("devicemodel", DeviceInfo.deviceModel(context));
		params.put("devicebrand",DeviceInfo.deviceBrand(context));
		params.put("systemversion",DeviceInfo.systemVersion(context));
		params.put("sdkversion","V3.0.1");
		
		HttpManager.post(ServerConfig.ServerUrls.adwordUrl(context))
		.params(params)
		.callback(new ResponseCallback<String>(String.class){
			@Override
			public void onSuccess(HttpResponse response) {
				super.onSuccess(response);
				// Same outcome rules as getAdvertiseInfo: an empty success body produces no
				// callback, and an error gives null.
				if (TextUtils.isEmpty(response.getMessage()) == false) {
					AdvertiseList getinfo = HttpJsonAdvertiseParser.parseAdvertiseInfo(context, response.getMessage());
					listener.onCallBack(getinfo);
					if (getinfo != null) {
						LogUtil.d(TAG, "getAdvertiseInfo richtext getinfo=" + (getinfo.adlist != null ? getinfo.adlist.size() : ""));

					}
				}
			}

			@Override
			public void onError(HttpResponse response) {
				super.onError(response);
				listener.onCallBack(null);
			}
		});
	}

    /**
     * 发送广告事件
     *
     * @param context        上下文
     * @param type           事件类型
     * @param noticeWordId   广告ID
     */
    public static void sendAdvertiseInfo_event(Context context, String type, String noticeWordId) {
        LogUtil.d(TAG, "sendAdvertiseInfo_event start");
        // Reports an ad event without a sign param and without a listener, so the caller learns
        // nothing of success or failure.
        SerializableParams params = new SerializableParams();
        params.put("type",type);
        params.put("noticeWordId",noticeWordId);

        HttpManager.post(ServerConfig.ServerUrls.adwordOneUrl(context))
                .params(params)
                .callback(new ResponseCallback<String>(String.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        TextUtils.isEmpty(response.getMessage());
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        super.onError(response);
                    }
                });
    }
	
	/**
	 * 活动绑定领取V币补送
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            注册的appid
	 * @param authName
	 *            用户名
	 * @param appAdwordId
	 *            快应广告id
	 * @param vbActivityId
	 *            vb活动id
	 * @param mLisener
	 *            返回值监听
	 */
	@SuppressWarnings("deprecation")
	public static void changeVcoin(final Context context, String appid,
			final String authName, String appAdwordId, String vbActivityId,
			final OnAuthenListener mLisener) {
		LogUtil.d(TAG, "changeVcoin start!");
		SerializableParams params = new SerializableParams();
		params.put("appAdwordId", appAdwordId);
		params.put("appid", appid);
		params.put("authName", authName);
		params.put("vbActivityId", vbActivityId);
		// The key depends on the configured server host: only when it equals HOST_PRODUCT is the
		// mobile key used, so the signature must match the host the request actually reaches.
		String key = "YOUR_SDK_ADWORD_KEY";
		if (HOST_PRODUCT.equals(ServerConfig.readServerHost(context))) {
			key = "YOUR_MOBILE_ADWORD_KEY";
		}
		String sign = null;
		String strSign = "";
		try {
			Set<? extends Map.Entry<?, ?>> entries = params.params.entrySet();
			for (Map.Entry<?, ?> entry : entries) {
				String enKey = entry.getKey().toString();
				String enValue = entry.getValue().toString();
				strSign += enKey + "=" + enValue + "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "changeVcoin start!" + e.getMessage());

		}
		strSign = strSign.substring(0, strSign.length() - 1);
		String MD5Sign = ToolApi.md5UTF8(strSign + key);
		sign = ToolApi.md5UTF8(MD5Sign + key);
		params.put("sign", sign);
		LogUtil.d(TAG, "changeVcoin params：authName=" + authName + ",appid="
				+ appid + ",appAdwordId=" + appAdwordId + ",vbActivityId="
				+ vbActivityId + ",sign=" + sign);
		
		// Posts to the base URL, not the ad URLs used by the fetch methods.
		HttpManager.post(ServerConfig.ServerUrls.baseUrl(context))
				.params(params)
				.callback(new ResponseCallback<String>(String.class) {
					@Override
					public void onSuccess(HttpResponse response) {
						super.onSuccess(response);
						if (TextUtils.isEmpty(response.getMessage()) == false) {
							// parseBindInfo yields the cashback amount, the RESULT_CODE_REPEAT
							// marker, or an empty string for any other code or parse failure;
							// these three cases choose the message and the success flag below.
							final String getinfo = HttpJsonAdvertiseParser
									.parseBindInfo(response.getMessage());
							if (TextUtils.isEmpty(getinfo) == false) {
								// Repeat claim: reports false with the already-claimed text.
								if (getinfo.equals("RESULT_CODE_REPEAT")) {
									AnalyticsDataHelper.trackEvent(
											"gamesdk_activity",
											"pop_login_click_vcoin_repeat");
									// The Handler on the main looper runs resource lookup and the
									// listener call on the UI thread.
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													String summary = context
															.getResources()
															.getString(
																	ResourceProxy
																			.getResource(
																					context,
																					"string",
																					"com_lenovo_pop_vb_get_repeat"));
													mLisener.onFinished(false,
															summary);

												}
											});
								} else {
									// Any other non-empty value is taken as the amount, converted
									// by SDKUtility.vToRNB and put into the success string's
									// format placeholder.
									AnalyticsDataHelper.trackEvent(
											"gamesdk_activity",
											"pop_login_click_vcoin_success");
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													String summary = context
															.getResources()
															.getString(
																	ResourceProxy
																			.getResource(
																					context,
																					"string",
																					"com_lenovo_pop_vb_get_success"));
													mLisener.onFinished(
															true,
															String.format(
																	summary,
																	SDKUtility
																			.vToRNB(getinfo)));

												}
											});
								}
							} else {
								// Empty result: the failure string is formatted with getinfo,
								// which is empty here, giving the same text onError produces.
								AnalyticsDataHelper.trackEvent(
										"gamesdk_activity",
										"pop_login_click_vcoin_fail");
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												String summary = context
														.getResources()
														.getString(
																ResourceProxy
																		.getResource(
																				context,
																				"string",
																				"com_lenovo_pop_vb_get_faile"));
												mLisener.onFinished(false,
														String.format(summary,
																getinfo));

											}
										});
							}
						}
					}

					@Override
					public void onError(HttpResponse response) {
						super.onError(response);
						// Runs on whichever thread delivers onError, unlike the success path, and
						// gives the same failure text formatted with an empty string.
						mLisener.onFinished(false, String.format(context.getString(ResourceProxy
								.getResource(context, "string", "com_lenovo_pop_vb_get_faile")), ""));
					}
				});
	}

	/**
	 * 激活码获取
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            注册的appid
	 * @param authName
	 *            用户名
	 * @param appAdwordId
	 *            快应广告id
	 * @param listener
	 *            返回值监听
	 */
	@SuppressWarnings("deprecation")
	public static void getActiveCode(final Context context, String appid,
			String authName, String appAdwordId,
			final OnAuthenListener listener) {
		LogUtil.d(TAG, "getActiveCode start!");

		SerializableParams params = new SerializableParams();
		params.put("appAdwordId", appAdwordId);
		params.put("authName", authName);
		// Only appAdwordId and authName go into the signed string, with the SDK key used in both
		// hash rounds.
		String key = "YOUR_SDK_ADWORD_KEY";
		String sign = null;
	 
		String strSign = "";
		try {
			Set<? extends Map.Entry<?, ?>> entries = params.params.entrySet();
			for (Map.Entry<?, ?> entry : entries) {
				String enKey = entry.getKey().toString();
				String enValue = entry.getValue().toString();
				strSign += enKey + "=" + enValue + "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "getActiveCode start!" + e.getMessage());

		}
		strSign = strSign.substring(0, strSign.length() - 1);
		String MD5Sign = ToolApi.md5UTF8(strSign + key);
		sign = ToolApi.md5UTF8(MD5Sign + key);
		params.put("sign", sign);
		
		
		HttpManager.post(ServerConfig.ServerUrls.activationBindUrl(context))
				.params(params)
				.callback(new ResponseCallback<String>(String.class) {
					@Override
					public void onSuccess(HttpResponse response) {
						super.onSuccess(response);
						if (TextUtils.isEmpty(response.getMessage()) == false) {
							// parseActiveCode returns an empty string for every failure, so
							// emptiness alone decides between the two branches.
							final String getinfo = HttpJsonAdvertiseParser
									.parseActiveCode(response.getMessage());
							if (TextUtils.isEmpty(getinfo)) {
								AnalyticsDataHelper.trackEvent(
										"gamesdk_activity",
										"pop_login_click_active_fail");
								// Failure shows a short toast and then reports false with the same
								// text.
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												ToastUtils
														.makeText(
																context,
																ResourceProxy
																		.getResource(
																				context,
																				"string",
																				"com_lenovo_pop_active_get_faile"),
																Toast.LENGTH_SHORT)
														.show();
												listener.onFinished(false, context.getString(ResourceProxy
														.getResource(context, "string", "com_lenovo_pop_active_get_faile")));
											}
										});
							} else {
								AnalyticsDataHelper.trackEvent(
										"gamesdk_activity",
										"pop_login_click_active_success");
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												// android.text.ClipboardManager is the deprecated
												// clipboard type, which matches the deprecation
												// suppression on this method; the code is copied
												// before the toast and the listener call.
												ClipboardManager clipboard = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard
														.setText(getinfo);
												ToastUtils
														.makeText(
																context,
																ResourceProxy
																		.getResource(
																				context,
																				"string",
																				"com_lenovo_pop_active_get_success"),
																Toast.LENGTH_SHORT)
														.show();
												listener.onFinished(true, context.getString(ResourceProxy
														.getResource(context, "string", "com_lenovo_pop_active_get_success")));
											}
										});
							}
						}
					}

					@Override
					public void onError(HttpResponse response) {
						super.onError(response);
						// Network errors report false with the failure text but show no toast,
						// unlike the parsed-failure path.
						listener.onFinished(false, context.getString(ResourceProxy
								.getResource(context, "string", "com_lenovo_pop_active_get_faile")));
					}
				});
	}
}
