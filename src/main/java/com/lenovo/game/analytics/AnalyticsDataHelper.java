/*
 * Sends analytics events to AnalyticsTracker and attaches shared parameters such as app id,
 * channel, device details and user id to each event's ParamMap. initAppInfo must run first because
 * it stores the application context and app id in static fields. Most methods drop their extras or
 * return early while the context is null, and they reload appID whenever it is empty. trackEvent
 * and trackEvent_IDUSER attach a fixed token and version set, trackEventCommon attaches a fuller
 * device snapshot, and the newer event_ methods start from getSdkCommon. event_LoginSUCCESS
 * resolves the user on a background task and then records the login outcome.
 */
package com.lenovo.game.analytics;

import com.lenovo.game.userauth.UserAuthManager;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;
import com.lenovo.game.utility.Utility;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import app.biz.FloatRemindManager;
import app.http.Priority;
import app.http.TaskExecutor;
import app.pay.util.DeviceInfo;
import app.config.Config;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计应用事件记录
 */
public class AnalyticsDataHelper {

	/**
	 * Manifest metadata keys: GAME_APPID is read first, and OLD_REALMID is the fallback.
	 */
	public static final String GAME_APPID = "lenovo.open.appid";

	public static final String OLD_REALMID = "lenovoid:realm";

	/**
	 * Application context, which stays null until initAppInfo completes.
	 */
	public static Context mContext;

	public static String appID = "";

	/**
	 * appID is resolved before the context is stored, so if getAppID throws, mContext stays null
	 * and later calls take their no-context paths.
	 */
	public static void initAppInfo(Context context)
	{
		appID = getAppID(context);
		mContext=context.getApplicationContext();
	}

	/**
	 * Throws a RuntimeException when neither metadata key is set. The lazy reloads in the tracking
	 * methods can therefore throw from inside an event call.
	 */
	public static String getAppID(Context context)
	{
		String appId = SDKUtility.getLenovoMetaData(GAME_APPID, context);
		if(!TextUtils.isEmpty(appId))
		{
			return appId;
		}
		appId = SDKUtility.getLenovoMetaData(OLD_REALMID, context);
		if(!TextUtils.isEmpty(appId))
		{
			return appId;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	public static void trackEvent(String events,String actions) {
		trackEvent(events,actions, null,0,new ParamMap());
	}

	/**
	 * With a map and a context, the caller's map is filled with the token, version name and code,
	 * device type, app id and channel, and the extras overload is used. Otherwise any extras are
	 * dropped and the plain four-argument overload is used.
	 */
	public static void trackEvent(String events,String actions, String label, int valus,ParamMap extra)
	{
		if(extra != null && mContext != null)
		{
			extra.putExtra("SPECIAL_TOKEN", "WQMF9HG8J5WZ");
			extra.putExtra("SPECIAL_V_NAME", "SDK.V3.0.1");
			extra.putExtra("SPECIAL_V_CODE", "20151224");
			extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_deviceType, DeviceInfo.getDeviceType(mContext));
			// An empty appID is reloaded here, which can throw when the manifest lacks both keys.
			if(TextUtils.isEmpty(appID) && mContext != null)
			{
				appID = getAppID(mContext);
			}
			extra.putExtra("SPECIAL_CHANNEL",appID);
			extra.putExtra("childChannel", Utility.getChannelString(mContext));
			AnalyticsTracker.getInstance().trackEvent(events,actions,label,valus,extra);
		}else
		{
			AnalyticsTracker.getInstance().trackEvent(events,actions,label,valus);
		}
	}

	public static void trackEventCommon(String events,String actions)
	{
		trackEventCommon(events, actions, null, 0, new ParamMap());
	}

	/**
	 * Without a context no event is sent at all. A null map is replaced so the device snapshot can
	 * still be attached.
	 */
	public static void trackEventCommon(String events,String actions, String label, int valus,ParamMap extra) {
		if(mContext == null)
		{
			return;
		}
		if(extra == null)
		{
			extra = new ParamMap();
		}
		// One timestamp, in local time with Chinese year, month and day markers, fills both Time
		// and OPTime, so the two values are always identical.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date nowDate = new Date(System.currentTimeMillis());
		if(TextUtils.isEmpty(appID))
		{
			appID = getAppID(mContext);
		}
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_LenovoID, UserAuthManager.getUserId(mContext));
		// The ternary guards against appID still being empty after the reload, which sends ""
		// instead.
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_GameID, (TextUtils.isEmpty(appID) ? "" : appID));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_ChannelID, Utility.getChannelString(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_IMEI, DeviceInfo.getImei(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_MODEL, DeviceInfo.getModel(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_OS, DeviceInfo.getOs(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_SDKVersion, "SDK.V3.0.1");
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Position, "");
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_IP, DeviceInfo.getIpAddress(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_NetType, DeviceInfo.getNetType(mContext));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Signal, DeviceInfo.getSignal(mContext));
		// Display is written as width "x" height in pixels, for example "1080x1920".
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Display, mContext.getResources().getDisplayMetrics().widthPixels + "x"+ mContext.getResources().getDisplayMetrics().heightPixels);
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Time, sdf.format(nowDate));
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_OPTime, sdf.format(nowDate));
		//联运渠道使用标识
		extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_deviceType, DeviceInfo.getDeviceType(mContext));
		AnalyticsTracker.getInstance().trackEvent(events,actions,label,valus,extra);
	}

	/**
	 * The userId argument is stored under "name" and sent through the overload that takes an extra
	 * numeric 0. A null userId or context falls back to a plain event with no extras.
	 */
	public static void trackEvent_IDUSER(String events,String actions, String label, int valus,String userId)
	{
		if(userId != null && mContext != null)
		{
			if(TextUtils.isEmpty(appID))
				appID = getAppID(mContext);
			ParamMap extra = new ParamMap();
			extra.putExtra("SPECIAL_TOKEN", "WQMF9HG8J5WZ");
			extra.putExtra("SPECIAL_V_NAME", "SDK.V3.0.1");
			extra.putExtra("SPECIAL_V_CODE", "20151224");
			extra.putExtra("SPECIAL_CHANNEL",appID);
			extra.putExtra("name", userId);
			extra.putExtra("childChannel", Utility.getChannelString(mContext));
			extra.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_deviceType, DeviceInfo.getDeviceType(mContext));
			AnalyticsTracker.getInstance().trackEvent(events,actions,label,valus,0,extra);
		}else
		{
			AnalyticsTracker.getInstance().trackEvent(events,actions,label,valus);
		}
	}

	public static void event_LoginSUCCESS(final Context context,final String st,final String rid)
	{
		// An empty st or rid sends nothing. The remaining work runs on a HIGH-priority
		// TaskExecutor task.
		if(TextUtils.isEmpty(st) || TextUtils.isEmpty(rid))
		{
			return;
		}
		TaskExecutor.getInstance().execute(Priority.HIGH, new Runnable() {
			@Override
			public void run() {
				String userId = Config.getUserId(context, st, rid);
				LogUtil.i("debug_userid", "UserID is :" + userId);

				if(userId != null)
				{
					// 应用首选用户唯一标示
					AnalyticsTracker.getInstance().setUserId(userId);
				}

				// An st that starts with "USS-" or "uss-", or equals "cancel" in any case, counts
				// as a failed login. Any other value counts as success and, when a user id was
				// resolved, also sends an __IDUSER__ event with that id as the action and the user
				// name as the "name" extra.
				if(st.startsWith("USS-") || st.startsWith("uss-") || "cancel".equalsIgnoreCase(st))
				{
					AnalyticsDataHelper.trackEvent(DataAnalyticsTracker.CATEGORY_GETST, DataAnalyticsTracker.ACTION_GET_ST_R_F, rid, 0, new ParamMap());
				}else
				{
					AnalyticsDataHelper.trackEvent(DataAnalyticsTracker.CATEGORY_GETST, DataAnalyticsTracker.ACTION_GET_ST_R_S, rid, 0, new ParamMap());
					if(userId != null)
					{
						//登录成功  联运渠道来源于LenovoId
						AnalyticsDataHelper.trackEvent_IDUSER(DataAnalyticsTracker.__IDUSER__, userId, rid, 0, Config.getUserName(context));
					}
				}
				// The SDK login event is sent on both branches, including when userId is null.
				AnalyticsDataHelper.trackEventCommon(DataAnalyticsTracker.CATEGORY_SDK, DataAnalyticsTracker.ACTION_SDK_LOGIN);
			}
		});
	}


	/***********************New Analystis API****************************/

	public static ParamMap getSdkCommon()
	{
		// Always returns a non-null map, which is empty when there is no context.
		ParamMap paramMap = new ParamMap();
		if(mContext == null)
			return paramMap;
		if(TextUtils.isEmpty(appID))
			appID = getAppID(mContext);
		// The float type number is sent as a decimal string under "chan".
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_KEY_chan, FloatRemindManager.INIT.getFloatType() + "");
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_SDKVersion, "SDK.V3.0.1");
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_GameID, (TextUtils.isEmpty(appID) ? "" : appID));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_ChannelID, Utility.getChannelString(mContext));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_IMEI, DeviceInfo.getImei(mContext));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_MODEL, DeviceInfo.getModel(mContext));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_OS, DeviceInfo.getOs(mContext));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_LenovoID, UserAuthManager.getUserId(mContext));
		paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_deviceType, DeviceInfo.getDeviceType(mContext));
		return paramMap;
	}

	public static void event_FloatBall(String action)
	{
		/// 触点浮标点击，ball_001曝光    ball_002点击
		AnalyticsTracker.getInstance().trackEvent(DataAnalyticsTracker.CATEGORY_FLOAT, action, null,0, getSdkCommon());
	}

	public static void event_SdkAdNew(String action,String type,String id)
	{
		// The ad's type and id are added on top of the common parameter set.
		ParamMap paramMap = getSdkCommon();
		if(paramMap != null)
		{
			paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Type, type);
			paramMap.putExtra(DataAnalyticsTracker.SPECIAL_EXTRA_PARAM_Id, id);
			AnalyticsTracker.getInstance().trackEvent(DataAnalyticsTracker.CATEGORY_SDK_AD, action, null,0, paramMap);
		}
	}

	public static void event_SdkNew(String action)
	{
		AnalyticsTracker.getInstance().trackEvent(DataAnalyticsTracker.CATEGORY_SDK_NEW, action, null,0, getSdkCommon());
	}

	/**
	 * The given map is passed through unchanged, with no common parameters added, and key is used
	 * as the category.
	 */
	public static void event_Js(String key,String type,ParamMap paramMap)
	{
		AnalyticsTracker.getInstance().trackEvent(key, type, null, 0, paramMap);
	}

}
