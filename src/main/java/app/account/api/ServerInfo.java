/*
 * Resolves the base address of a backend service from a short service id. toServerId maps the id
 * to a server id. getServerUrl then returns a cached address while its lifetime lasts; otherwise
 * it asks a locator server, whose address is cached under "lds" and can be overridden by a
 * one-line local file. If that fails it falls back to the fixed table in getHostUrl.
 * parseAddressResponse stores each answer under keys made of the server id plus "url", "ttl" and
 * "time", which getServerUrl reads back.
 */
package app.account.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.lenovo.game.utility.LogUtil;

import account.AccountFacade;
import app.pay.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServerInfo {
    /**
     * Unknown ids, including ones already in server-id form such as "rpay001", come back
     * unchanged, so mapping twice gives the same result; null comes back as null because each
     * comparison calls equals on the literal.
     */
    public static String toServerId(String sid){
    		if("rwebdsk".equals(sid)){
    			return "rpbs001";
    		}else if("rfw0001".equals(sid)){
    			return "rfus001";
    		}else if("pay".equals(sid)){
    			return "rpay001";
    		}else if("psb".equals(sid)){
    			return "rpsb001";
    		}else if("uss".equals(sid)){
    			return "russ001";
    		}else if("wth".equals(sid)){
    			return "rwthr01";
    		}else if("ropenbbs001".equals(sid)){
    			return "ropenbbs001";
    		}
    	
    		return sid;
    }
	// 获得域名地址
	 public static String getHostUrl(String serverid){
	    	// Fallback table used when the locator gives no address; any id not listed, for
	    	// example "rapp002", yields null, and two ids share one host.
	    	String url = null;
	    	if ("rpbs001".equals(serverid))
	    		url = "https://pbs.host.example/";
	    	else if ("rfus001".equals(serverid))
	    		url = "https://fus.host.example/";
	    	else if ("rpay001".equals(serverid))
	    		url = "https://pay.host.example/";
	    	else if ("rpsb001".equals(serverid))
	    		url = "https://psb.host.example/";
	    	else if ("russ001".equals(serverid))
	    		url = "https://uss.host.example/";
	    	else if ("russ003".equals(serverid))
	    		url = "https://uss-us.host.example/";
	    	else if ("rwthr01".equals(serverid))
	    		url = "https://wth.host.example/";
	    	else if ("rapp001".equals(serverid))
	    		url = "https://ams.host.example/";
			else if ("ropenbbs001".equals(serverid))
				url = "https://ams.host.example/";
	    	return url;
	    }
	
	public static String getServerUrl(Context context ,String sid) {
		String server_lds = readLocalLdsAddress(context);
		
		// 获得域名
		String cached_lds = AccountFacade.getInstance().getCacheValue(context, "lds");
		// Empty cache: seed the default locator and wipe the cache so nothing stored under another
		// locator survives.
		if (cached_lds == null) {
			cached_lds = "https://lds.host.example/";
			AccountFacade.getInstance().clearCache(context);
			AccountFacade.getInstance().setCacheValue(context, "lds", cached_lds);
		}
		// A non-null first line from the local file that differs from the cached locator clears
		// the whole cache, so every service address is queried again from the new locator.
		if (server_lds != null && !server_lds.equals(cached_lds)) {
			AccountFacade.getInstance().clearCache(context);
			AccountFacade.getInstance().setCacheValue(context, "lds", server_lds);
		}
		
		String serverid = toServerId(sid); // 获得 server id
		LogUtil.d("ServerInfo", "sid = " + sid + " serverid = " + serverid);
		try {
			//查询是否已经有缓存数据
			String url = AccountFacade.getInstance().getCacheValue(context, serverid + "url");
			if (url != null && !"".equals(url)) {
				String time = AccountFacade.getInstance().getCacheValue(context, serverid + "time");
				String ttl = AccountFacade.getInstance().getCacheValue(context, serverid + "ttl");
				// Stored time and TTL are in seconds and the entry counts as expired 60 seconds
				// early: with time 1000 and ttl 300 the expiry is 1240, so the cached url is used
				// only while now is below 1240. A missing time or ttl makes Long.valueOf throw,
				// which is caught below and leads to a fresh query.
				long time_expire = Long.valueOf(time) + Long.valueOf(ttl) - 60;
				Time now = new Time();
				now.setToNow();
				long time_now = now.toMillis(false) / 1000;
				if (time_now < time_expire) {
					return url;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//获得 didt did 两个参数
		String didt;
		String did;
		try {
			didt = DeviceInfo.getDeviceIdType(context);
			did = DeviceInfo.getDeviceId(context);
		} catch (Exception e) {
			// The lookup still goes ahead with a placeholder when the device id cannot be read.
			didt = "unknown";
			did = "unknown";
		}

		//准备参数
		String method = "addr/1.0/query";
		String server = AccountFacade.getInstance().getCacheValue(context, "lds");
		String[] params = new String[6];
		params[0] = "sid";
		params[1] = serverid;
		params[2] = "didt";
		params[3] = didt;
		params[4] = "did";
		params[5] = did;
		// The locator was seeded above, so this is null only if the cache did not return it; the
		// fixed table is then used without any request.
		if(server == null){
			String end = getHostUrl(serverid);
			LogUtil.d("ServerInfo", "hostUrl == null url = "+end);
			return end;
		}
		
		//查询多次 成功则返回结果
		for (int i= 0;i<3;i++){
			try {
				HttpResponse response = HttpHelper.requestWithContext(
						context,HttpHelper.HttpMethod.GET, server, method, params, null
						);
				if (response == null || response.getStatusLine() == null) {
					continue;
				}
				if (response.getStatusLine().getStatusCode() == 200) {
					String url = parseAddressResponse(context, response, serverid);
					// A 200 answer without a usable address and with nothing cached falls back to
					// the fixed table, which may itself give null.
					if(url == null){
						url = getHostUrl(serverid);
					}
					LogUtil.d("ServerInfo", "for loop url = "+url);
					return url;
				}
			} catch (RequestException e) {
				e.printStackTrace();
				continue;
			}
			if(i< 3){
				try {
					Thread.sleep((i+1) *1000);
				} catch (InterruptedException e1) {
				}
			}
		}
		String end = getHostUrl(serverid);
		LogUtil.d("ServerInfo", "end url = "+end);
		return end;
	}
	
	/**
	 * 处理返回结果 如果成功进行缓存
	 * @param context
	 * @param response httpResopnse
	 * @param serverid 标识id
	 * @return 解析出的地址，失败时返回缓存中的值
	 */
	public static String parseAddressResponse(Context context, HttpResponse response, String serverid) {
		// Elements are matched case-insensitively at any depth; if Address or TTL occurs more than
		// once, the last one wins.
		String url = null;
		String ttl = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(EntityUtils.toString(response.getEntity())));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("Address")) {
						url = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equalsIgnoreCase("TTL")) {
						ttl = xmlPullParser.nextText();
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// Only a complete answer is cached, stamped in seconds so getServerUrl can compute
			// expiry; an address without TTL is returned but not stored.
			if (url != null && ttl != null) {
				Time time = new Time();
				time.setToNow();
				// 数据持久化，以备后用
				AccountFacade.getInstance().setCacheValue(context, serverid + "url", url);
				AccountFacade.getInstance().setCacheValue(context, serverid + "ttl", ttl);
				AccountFacade.getInstance().setCacheValue(context, serverid + "time", String.valueOf(time.toMillis(false) / 1000));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a parse error or with no Address element, the value cached earlier is returned,
		// which may be null.
		if(url == null){
			return AccountFacade.getInstance().getCacheValue(context, serverid + "url");
		}
		return url;
	}
	
	/**
	 * Returns the first line of files/lds.cfg in the data directory of a fixed companion package,
	 * or null if that package is not installed, the file is missing or empty, or reading fails;
	 * the reader is closed in every case.
	 */
	public static String readLocalLdsAddress(Context context){
		BufferedReader br = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo("com.lenovo.ChangeServerAddress",
					PackageManager.GET_META_DATA);
			String filepath = ai.dataDir + "/files/lds.cfg";
			File file = new File(filepath);
			if (file.exists() == false) {
				return null;
			}
			br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			if (line != null) {
				return line;
			}
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
}
