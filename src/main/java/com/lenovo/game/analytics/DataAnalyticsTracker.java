/*
 * Shared string constants for the analytics helpers: event categories, actions, and ParamMap keys.
 * Categories and actions are the first two arguments of trackEvent, and SPECIAL_EXTRA_PARAM_ names
 * are extra keys. These strings are what the tracker records, so changing a value changes the
 * identity of every event that uses it.
 */
package com.lenovo.game.analytics;

/**
 * Lenovo data analysis    
 */
public interface DataAnalyticsTracker {

	/**
	 * AnalyticsDataHelper uses this as the category of trackEvent_IDUSER events, with the user id
	 * as the action.
	 */
	public static final String __IDUSER__ = "__IDUSER__";
	public static final String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
	/**
	 * event_LoginSUCCESS pairs this category with ACTION_GET_ST_R_S or ACTION_GET_ST_R_F.
	 */
	public static final String CATEGORY_GETST = "lenovoid_getst";
	public static final String CATEGORY_LOGIN = "lenovoid_login";
	public static final String CATEGORY_ACTIVITY = "gamesdk_activity";
	/**
	 * trackEventCommon uses this category with ACTION_SDK_LOGIN after each login result handled by
	 * event_LoginSUCCESS.
	 */
	public static final String CATEGORY_SDK = "lenovosdk";
	public static final String CATEGORY_REALAUTH = "lenovoid_realauth";

	public static final String ACTION_REALAUTH_CLICK = "clk_real_auth";
	public static final String ACTION_SDK_OPTIME = "sdk_optime";
	/**
	 * The success and failure actions for obtaining st. Failure is chosen when st has a "USS-" or
	 * "uss-" prefix or equals "cancel".
	 */
	public static final String ACTION_GET_ST_R_S = "get_st_r_s";
	public static final String ACTION_GET_ST_R_F = "get_st_r_f";
	public static final String ACTION_SWITCH_ACCOUNT = "switch_account";
	public static final String ACTION_COM_BACK = "com_back";

	// ACTION_COM_ACTIVITY_SHOW;通过闪屏页
	public static final String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";

	// ACTION_LOGIN_ACTIVITY_SHOW;通过登陆浮层（不包括其中嵌套的频层）
	public static final String ACTION_LOGIN_ACTIVITY_SHOW = "pop_login_activity_show";

	// ACTION_LOGIN_ACTIVITY_CLOSE;机用户选择【取消】 COM关闭时 关闭登陆浮层
	public static final String ACTION_LOGIN_ACTIVITY_CLOSE = "pop_login_activity_close";

	// ACTION_LOGIN_ACTIVITY_BACK;机用户选择【返回】登陆浮层
	public static final String ACTION_LOGIN_ACTIVITY_BACK = "pop_login_activity_back";

	// ACTION_LOGIN_ACTIVITY_SHOW_DEFAULT;用户未执行取消或登录操作，关闭登陆浮层
	public static final String ACTION_LOGIN_ACTIVITY_SHOW_DEFAULT = "pop_login_activity_show_default";

	// ACTION_QUIT_ACTIVITY_SHOW;进入退出浮层（不包括其中嵌套的频层）
	public static final String ACTION_QUIT_ACTIVITY_SHOW = "pop_quit_activity_show";

	// ACTION_QUIT_ACTIVITY_SHOW_DEFAULT;用户未执行取消或登录操作，关闭退出浮层
	public static final String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "pop_quit_activity_show_default";

	// ACTION_QUIT_ACTIVITY_SHOW_NEW;退出浮层弹出时屏幕上只存在退出浮层
	public static final String ACTION_QUIT_ACTIVITY_SHOW_NEW = "pop_quit_activity_show_new";

	// ACTION_QUIT_ACTIVITY_CLOSE;用户选择【取消】，COM关闭时（不包括从【返回】进入登录浮
	// 层时） 关闭退出浮层
	public static final String ACTION_QUIT_ACTIVITY_CLOSE = "pop_quit_activity_close";

	// ACTION_QUIT_ACTIVITY_BACK;用户选择【返回】时，进入退出父浮层
	public static final String ACTION_QUIT_ACTIVITY_BACK = "pop_quit_activity_back";

	// ACTION_POP_INIT_SINGLE;进入频浮层 （不包括COM的登陆浮层中，点【返回】操作进入的频层）
	public static final String ACTION_POP_INIT_SINGLE = "pop_init_single";

	// ACTION_POP_INIT;单独调出频层（COM不在前台的情况，点击频浮层）
	public static final String ACTION_POP_INIT = "pop_init";

	// ACTION_POP_LOGIN_PHOTO;弹出时屏上幕之上只有一个登陆浮频层
	public static final String ACTION_POP_LOGIN_PHOTO = "pop_login_photo";

	// ACTION_POP_LOGIN_VCOIN;弹出时屏幕上存在登陆浮层和频层游戏币
	public static final String ACTION_POP_LOGIN_VCOIN = "pop_login_vcoin";

	// ACTION_POP_LOGIN_ACTIVE;弹出时屏幕上存在登陆浮层和频层活动
	public static final String ACTION_POP_LOGIN_ACTIVE = "pop_login_active";

	// ACTION_POP_LOGIN_CLICK_PHOTO;用户点击登陆浮层频层中的【频层图片区域】时
	public static final String ACTION_POP_LOGIN_CLICK_PHOTO = "pop_login_click_photo";

	// ACTION_POP_LOGIN_CLICK_VCOIN;用户点击登陆浮层频层中的【游戏币】时
	public static final String ACTION_POP_LOGIN_CLICK_VCOIN = "pop_login_click_vcoin";

	// ACTION_POP_LOGIN_FAIL_PHOTO;登陆浮层频层中频层图片无数据
	public static final String ACTION_POP_LOGIN_FAIL_PHOTO = "pop_login_fail_photo";

	// ACTION_POP_LOGIN_FAIL_DATA;登陆浮层频层中的游戏币或活动无数据
	public static final String ACTION_POP_LOGIN_FAIL_DATA = "pop_login_fail_data";

	// ACTION_POP_LOGIN_FAIL_POP;登陆浮层频层白屏，e60001或关键数据为空
	public static final String ACTION_POP_LOGIN_FAIL_POP = "pop_login_fail_pop";

	// 频层已弹出，且只有退出频层（不包含单独调出的退出频层）
	public static final String ACTION_POP_QUIT_FAIL_PHOTO = "pop_quit_fail_photo";

	// 退出频层中游戏币或活动数据为空
	public static final String ACTION_POP_QUIT_FAIL_DATA = "pop_quit_fail_data";

	// 退出频层白屏
	public static final String ACTION_POP_QUIT_FAIL_POP = "pop_quit_fail_pop";

	// 登录浮层中只调出频图片
	public static final String ACTION_POP_LOGIN_CLICK_PHOTO_SINGLE = "pop_login_click_photo_single";

	// 点击登陆浮层频层游戏币后 SM 返回R0001,再次点击游戏币领取游戏币
	public static final String ACTION_POP_LOGIN_CLICK_VCOIN_REPEAT = "pop_login_click_vcoin_repeat";

	// 点击登陆浮层频层游戏币后 完成逻辑
	public static final String ACTION_POP_LOGIN_CLICK_VCOIN_SUCCESS = "pop_login_click_vcoin_success";

	// 点击登陆浮层频层游戏币后  操作失败or其他错误码失败
	public static final String ACTION_POP_LOGIN_CLICK_VCOIN_FAIL = "pop_login_click_vcoin_fail";

	// 点击登陆浮层频层活动后 完成
	public static final String ACTION_POP_LOGIN_CLICK_ACTIVE_SUCCESS = "pop_login_click_active_success";

	// 点击登陆浮层频层活动后 操作失败
	public static final String ACTION_POP_LOGIN_CLICK_ACTIVE_FAIL = "pop_login_click_active_fail";

	/**
	 * Plain lifecycle actions. Among these, the shown helpers send only ACTION_SDK_LOGIN.
	 */
	public static final String ACTION_INIT = "init";
	public static final String ACTION_SDK_INIT = "sdk_init";
	public static final String ACTION_SDK_LOGIN = "sdk_login";
	public static final String ACTION_SDK_LOGOUT = "sdk_logout";
	public static final String ACTION_SDK_CLOSE = "sdk_close";

	/**
	 * Keys filled by trackEventCommon and, apart from Position, IP and NetType, also by
	 * getSdkCommon. trackEventCommon always sends Position as an empty string.
	 */
	public static final String SPECIAL_EXTRA_PARAM_LenovoID = "LenovoID";
	public static final String SPECIAL_EXTRA_PARAM_GameID = "GameID";
	public static final String SPECIAL_EXTRA_PARAM_ChannelID = "ChannelID";
	public static final String SPECIAL_EXTRA_PARAM_IMEI = "IMEI";
	public static final String SPECIAL_EXTRA_PARAM_MODEL = "MODEL";
	public static final String SPECIAL_EXTRA_PARAM_OS = "OS";
	/**
	 * Both helpers fill SDKVersion with the same literal version string used in the token extras.
	 */
	public static final String SPECIAL_EXTRA_PARAM_SDKVersion = "SDKVersion";
	public static final String SPECIAL_EXTRA_PARAM_Position = "Position";
	public static final String SPECIAL_EXTRA_PARAM_IP = "IP";
	public static final String SPECIAL_EXTRA_PARAM_NetType = "NetType";

	/**
	 * Lowercase keys that only event_SdkAdNew sets, carrying the ad's type and id.
	 */
	public static final String SPECIAL_EXTRA_PARAM_Type = "type";
	public static final String SPECIAL_EXTRA_PARAM_Id = "id";

	/**
	 * Only trackEventCommon fills these. Display is "width x height" in pixels, and Time and
	 * OPTime share one formatted timestamp.
	 */
	public static final String SPECIAL_EXTRA_PARAM_Signal = "Signal";
	public static final String SPECIAL_EXTRA_PARAM_Display = "Display";
	public static final String SPECIAL_EXTRA_PARAM_Time = "Time";
	public static final String SPECIAL_EXTRA_PARAM_OPTime = "OPTime";
	/**
	 * getSdkCommon fills chan with the float type number.
	 */
	public static final String SPECIAL_EXTRA_PARAM_KEY_chan = "chan";
	/**
	 * Added by every path that builds extras: trackEvent with a map, trackEventCommon,
	 * trackEvent_IDUSER and getSdkCommon.
	 */
	public static final String SPECIAL_EXTRA_PARAM_deviceType = "deviceType";
	
	//支付成功
	public static final String ACTION_SDK_PAYSUCESS= "sdk_paysucess";

	/**
	 * event_FloatBall sends this category with the exposure or click action given by the caller.
	 */
	public static final String CATEGORY_FLOAT = "Suspended_ball";
	public static final String ACTION_FLOAT_EXPOSURE = "Suspended_ball_001";
	public static final String ACTION_FLOAT_CLICK = "Suspended_ball_002";

	/**
	 * event_SdkAdNew sends this category together with the ad type and id extras.
	 */
	public static final String CATEGORY_SDK_AD = "SDK_ad";
	public static final String ACTION_SDK_AD_EXPOSURE = "SDK_ad_001";
	public static final String ACTION_SDK_AD_CLICK = "SDK_ad_002";
	
	/**
	 * event_SdkNew sends this category with the getSdkCommon parameter set.
	 */
	public static final String CATEGORY_SDK_NEW = "SDK";
	public static final String ACTION_SDK_EXPOSURE = "SDK_001";
}
