/*
 * Turns the JSON bodies of the advertising replies into objects or strings, catching parse errors
 * instead of throwing them. parseAdvertiseInfo reads a code/body envelope into an AdvertiseList
 * and also stores the times field through SDKUtility. parseBindInfo and parseActiveCode read a
 * resultCode/body envelope and return an empty string on failure, while parseAdvertiseAppInfo
 * reads a bare array of app entries.
 */
package com.lenovo.game.advertise;

import android.content.Context;
import android.net.ParseException;

import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求的json数据解析
 * 
 */
public class HttpJsonAdvertiseParser {

	public static final String TAG = "HttpJsonAdvertiseParser";

	/**
	 * 解析广告信息
	 * 
	 * @param context
	 *            上下文
	 * @param json
	 *            获取到的json数据
	 * @return 广告列表，出错时返回null
	 */
	public static AdvertiseList parseAdvertiseInfo(Context context,String json) {
		// The list is returned empty, filled, or replaced by null, depending on the code read
		// below.
		AdvertiseList list = new AdvertiseList();
		int status_code = -1;
		try {
			JSONObject jsonRoot = new JSONObject(json);
			// times is saved before the code is checked, so it takes effect even when the reply
			// has no code or an error code.
			if (jsonRoot.isNull("times") == false) {
				int times = jsonRoot.getInt("times");
				SDKUtility.setNeedShowTime(context, times);
			}
			// A reply with no code at all counts as an empty, non-null list rather than an error.
			if (jsonRoot.has("code") == false) {
				return list;
			}
			status_code = jsonRoot.getInt("code");
			// 100 means data: each object in body becomes one AdvertiseInfo.
			if (status_code == 100) {
				if (jsonRoot.isNull("body") == false) {
					JSONArray jsonArray = jsonRoot.getJSONArray("body");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jSubRoot = jsonArray.getJSONObject(i);
							AdvertiseInfo info = new AdvertiseInfo();
							// adwordid, version, beginTime and endTime are required; if any entry
							// lacks one, the thrown JSONException makes the whole result null, not
							// just that entry.
							info.setAdId(jSubRoot.getString("adwordid"));
							info.setVersion(jSubRoot.getString("version"));
							info.setStartTime(jSubRoot.getLong("beginTime"));
							info.setEndTime(jSubRoot.getLong("endTime"));

							// Optional fields are set only when present, so the AdvertiseInfo
							// defaults remain otherwise.
							if (jSubRoot.has("imgurl")) {
								info.setImageUrl(jSubRoot.getString("imgurl"));
							}
							if (jSubRoot.has("weburl")) {
								info.setWebUrl(jSubRoot.getString("weburl"));
							}
							if (jSubRoot.has("buttonName")) {
								info.setButtonName(jSubRoot
										.getString("buttonName"));
							}
							if (jSubRoot.has("adwordtype")) {
								info.setAdWordType(jSubRoot
										.getString("adwordtype"));
							}
							if (jSubRoot.has("app")) {
								info.setData(jSubRoot.getString("app"));
							}
							if (jSubRoot.has("appAdwordId")) {
								info.setAppAdwordId(jSubRoot
										.getString("appAdwordId"));
							}
							if (jSubRoot.has("vbActivityId")) {
								info.setVbActivityId(jSubRoot
										.getString("vbActivityId"));
							}
							if (jSubRoot.has("html")) {
								info.setHtml(jSubRoot.getString("html"));
							}
							if (jSubRoot.has("showButton")) {
								info.setShowButton(jSubRoot.getString("showButton"));
							}
							if (jSubRoot.has("title")) {
								info.setTitleName(jSubRoot.getString("title"));
							}
							// loginadType picks the extra field: 2 reads activecode, 1 reads
							// vcoineventid, and any other value reads neither; optInt gives 0 for
							// a non-numeric value, so such entries get no extra field.
							if (jSubRoot.has("loginadType")) {
								info.setLoginAdType(jSubRoot.optInt("loginadType"));
								if(2==jSubRoot.optInt("loginadType")){
									if (jSubRoot.has("activecode")) {
										info.setActiveCode(jSubRoot.getString("activecode"));
									}
								}else if(1==jSubRoot.optInt("loginadType")){
									if (jSubRoot.has("vcoineventid")) {
										info.setVCoinEventid(jSubRoot.getString("vcoineventid"));
									}
								}
								
							}
							list.adlist.add(info);
						}
						
						// 测试数据，不加入列表
						AdvertiseInfo info = new AdvertiseInfo();
						info.setAdId("5");
						info.setStartTime(0);
						info.setEndTime(System.currentTimeMillis()+999999990);
						String data = "[{\"name\": \"开心消消乐\",\"packageName\": \"com.happyelements.AndroidAnimal\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/7028-2015-07-22045916-1437555556259.png\",\"versioncode\": 31},{\"name\": \"地铁跑酷\",\"packageName\": \"com.kiloo.subwaysurf\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/9645-2016-04-06044318-1459932198483.png\",\"versioncode\": 93},{\"name\": \"水果忍者\",\"packageName\": \"com.halfbrick.fruitninja\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/6002-2016-01-26054936-1453801776954.png\",\"versioncode\": 3120},{\"name\": \"部落冲突:皇室战争\",\"packageName\": \"com.supercell.clashroyale.lenovo\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/1325-2016-03-28112841-1459135721535.png\",\"versioncode\": 76},{\"name\": \"捕鱼达人千炮版（送话费）\",\"packageName\": \"com.pokercity.bydrqp.lx.lenovo\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/4561-2015-12-31115051-1451533851543.png\",\"versioncode\": 63},{\"name\": \"单机斗地主(赢话费)\",\"packageName\": \"com.pokercity.yzddz.lenovo\",\"iconAddr\":\"http://img.example//s3/img/icon/app/app-img-lestore/4596-2016-01-20112349-1453260229263.png\",\"versioncode\": 25}]";
						info.setButtonName("测试");
						info.setAdWordType("1");
						info.setData(data);
					}
				}
			} else if (status_code == 300) {
				// 300 is a valid reply with nothing to show, so it returns an empty list.
				return list;
			} else {
				// Any other code returns null; if message is missing, getString throws and the
				// catch also ends in null.
				String msg = jsonRoot.getString("message");
				LogUtil.d(TAG, "error msg = " + msg);
				LogUtil.d(TAG, "status code  = " + status_code);
				return null;
			}
		} catch (JSONException e) {
			// Every failure path logs and returns null, so callers see null for both rejected and
			// malformed replies.
			e.printStackTrace();
			LogUtil.d(TAG, "JSONException=" + e.toString());
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "ParseException=" + e.toString());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "exception=" + e.toString());
			return null;
		}
		return list;
	}
    /**
     * Each object in the array yields one AdvertiseAppInfo, even if it has none of the known
     * fields; on an exception the entries built so far are returned, e.g. a non-numeric
     * versioncode in the third object gives a list of two.
     */
    public static List<AdvertiseAppInfo> parseAdvertiseAppInfo(String json) {
        List<AdvertiseAppInfo> list = new ArrayList<AdvertiseAppInfo>();
        try {
            JSONArray jSubRoot = new JSONArray(json);
            for (int i = 0; i < jSubRoot.length(); i++) {
                JSONObject jAppRoot = jSubRoot.getJSONObject(i);
                AdvertiseAppInfo info=new AdvertiseAppInfo();
				if (jAppRoot.has("iconAddr")) {
					info.setIconAddr((jAppRoot.getString("iconAddr")));
				}
				if (jAppRoot.has("name")) {
					info.setName(jAppRoot.getString("name"));
				}
				if (jAppRoot.has("packageName")) {
					info.setPackageName(jAppRoot.getString("packageName"));
				}
				if (jAppRoot.has("versioncode")) {
					info.setVersioncode(jAppRoot.getInt("versioncode"));
				}
				list.add(info);
            }
            return list;
        } catch (Exception e) {
            LogUtil.d(TAG, "parseAdvertiseAppInfo=e=" + e.toString());
        }
        return list;
    }
	/**
	 * 活动绑定领取V币补送结果解析
	 * 
	 * @param json
	 *            获取到的json数据
	 * @return 返现金额，重复领取时为RESULT_CODE_REPEAT
	 */
	public static String parseBindInfo(String json) {
		int resultCode;
		// Returns cashBackAmount for resultCode 0, the marker for 19, and an empty string for any
		// other code, a missing resultCode or body, or a parse error.
		String result = "";
		try {
			JSONObject jsonRoot = new JSONObject(json);
			if (jsonRoot.has("resultCode") == false) {
				return result;
			}
			resultCode = jsonRoot.getInt("resultCode");
			if (resultCode == 0) {
				if (jsonRoot.isNull("body") == false) {
					JSONObject jsonObject = jsonRoot.getJSONObject("body");
					// A body without cashBackAmount throws before result is assigned, so the
					// caller gets an empty string.
					result = jsonObject.getString("cashBackAmount");
				}
			} else if (resultCode == 19) {
				result = "RESULT_CODE_REPEAT";
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "parseBindInfo=e=" + e.toString());
		}
		return result;
	}

	/**
	 * 激活码获取结果解析
	 * 
	 * @param json
	 *            获取到的json数据
	 * @return 激活码
	 */
	public static String parseActiveCode(String json) {
		int resultCode;
		// Only resultCode 0 with a body holding activecode gives a non-empty result; every other
		// case returns an empty string.
		String result = "";
		try {
			JSONObject jsonRoot = new JSONObject(json);
			if (jsonRoot.has("resultCode") == false) {
				return result;
			}
			resultCode = jsonRoot.getInt("resultCode");
			if (resultCode == 0) {
				if (jsonRoot.isNull("body") == false) {
					JSONObject jsonObject = jsonRoot.getJSONObject("body");
					result = jsonObject.getString("activecode");
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "parseBindInfo=e=" + e.toString());
		}
		return result;
	}



}
