/*
 * Chooses the payment server host and builds request URLs and signatures from it. readServerHost
 * checks a config file on external storage, maps its first line to a host, and falls back to
 * OFFICIAL_HOST when the file is absent or unreadable. signParam, signParams and getDevDomain
 * switch to their development key or domain when that host contains TEST_DIR. ServerUrls appends
 * fixed paths to the host. Each of these calls reads the file again, so editing it changes later
 * results without a restart. initHttpDns configures DNSResolver separately and does not depend on
 * the host.
 */
package app.pay.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.http.util.SignUtil;

import com.alibaba.pdns.DNSResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 *
 * 应用服务器的环境配置
 *
 */

public class ServerConfig {

	/**
	 * Signing keys for production; the Dev pair below is used when the host contains TEST_DIR. The
	 * fields are public and non-final, so they can be set at runtime.
	 */
	public static String mapKey = "";
	public static String paramKey = "";

	public static String mapKeyDev = "";
	public static String paramKeyDev = "";

	/**
	 * 初始化HTTPDNS
	 */

	public static void initHttpDns(Context context) {
		Log.d("GameSDK", "############init Http DNS");
		DNSResolver.Init(context, "");
		DNSResolver.setAccessKeyId("");
		DNSResolver.setAccessKeySecret("");
		DNSResolver.setEnableShort(false); //禁用短域名解析
		DNSResolver.setEnableIPv6(false);
		DNSResolver.setEnableCache(true);
		// 60 * 60 is 3600.
		DNSResolver.setMaxTtlCache(60 * 60);
		DNSResolver.setSchemaType("https");
		// Only these three domains are resolved ahead of use.
		DNSResolver.getInstance().preLoadDomains(new String[]{
				Domain.DOMAIN_020,
				Domain.DOMAIN_010,
				Domain.DOMAIN_030
		});
	}

	public static String readServerHost(Context context) {
		BufferedReader reader = null;
		try {
			// The file sits at a fixed path under the external storage root, so reading it needs
			// storage access; a failure lands in the catch and gives OFFICIAL_HOST.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "com.lenovo.ChangePayServerAddress/files/lds.cfg";
			File file = new File(path);
			if (!file.exists()) {
				return Urls.OFFICIAL_HOST;
			}

			reader = new BufferedReader(new FileReader(file));
			// Only the first line is read; the rest of the file is ignored.
			String payUrl = reader.readLine();

			// The compare ignores case but not spaces, so a line with trailing spaces skips both
			// branches and is returned trimmed.
			if (Urls.ZUI_GAME_URL.equalsIgnoreCase(payUrl)) {
				return Urls.ZUI_GAME_HOST;
			} else if (Urls.TEST_HOST.equalsIgnoreCase(payUrl)) {
				// N_MR1 is API 25; below it, the returned value has https replaced with http.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
					return "";
				} else {
					return "".replace("https", "http");
				}
			}
			// Any other line names the address to use.
			return payUrl.trim();
		} catch (Exception e) {
			// An empty file makes readLine return null, so the trim call throws and the result is
			// OFFICIAL_HOST as well.
			e.printStackTrace();
			return Urls.OFFICIAL_HOST;
		} finally {
			// Close errors are swallowed so the host already chosen is still returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String getDevDomain(Context context) {
		String url = readServerHost(context);
		// For example, a file whose line is TEST_HOST contains TEST_DIR and yields DOMAIN_DEV; the
		// official host yields DOMAIN_010.
		return url.contains(Urls.TEST_DIR) ? Domain.DOMAIN_DEV : Domain.DOMAIN_010;
	}

	public static String signParam(Context context, String oParam) {
		String key = paramKey;
		String url = readServerHost(context);
		if (url.contains(Urls.TEST_DIR)) {
			key = paramKeyDev;
		}
		try {
			// If encryption throws, the original text is returned unencrypted.
			oParam = SignUtil.encrypt(oParam, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oParam;
	}

	public static String signParams(Context context, Map<String, String> paramsMap) {
		String oParams = SignUtil.joinParams(paramsMap);
		String key = mapKey;
		String url = readServerHost(context);
		if (url.contains(Urls.TEST_DIR)) {
			key = mapKeyDev;
		}
		// There is no catch here, so a failure in joinParams or sign reaches the caller.
		return SignUtil.sign(oParams, key);
	}

	/**
	 * 应用服务器的请求地址
	 */
	public static class Urls {

		// 正式地址
		public static final String OFFICIAL_HOST = "https://vb.vendor.example/";
		/**
		 * Each path below has no leading slash because it goes straight after a host ending in a
		 * slash, such as OFFICIAL_HOST.
		 */
		public static final String ZUI_GAME_HOST = "";
		public static final String TEST_DIR = "payservice-dev.test.vendor.example";
		public static final String ZUI_GAME_URL = "https://game-test.os.example/";
		public static final String TEST_HOST = "https://payservice-dev.test.vendor.example/";

		public static final String ADWORD = "mobile_adword.xhtml";
		public static final String ADWORD_ONE = "mobile_adword_one.xhtml";
		public static final String WEB_CHANNEL = "";
		public static final String CERTIFICATION = "game-ms-user-identify-core/api/gameCertification/certification";
		public static final String FEED_BACK = "game-ms-user-identify-core/api/gameCertification/feedback";
		public static final String LOGIN_OUT = "game-ms-user-identify-core/api/gameCertification/loginout";
		public static final String BUSINESS_USER_CHANNEL = "game-ms-user-core/api/businessuserchannel/sdkball";
		public static final String ACTIVATION_BIND = "activation_code_bind.xhtml";
		public static final String BALL_REMIND_URL = "game-ms-user-core/api/useruremind/sdkball";

	}

	/**
	 * Domain names only, without scheme or path; HTTP DNS preloads three of them.
	 */
	public static class Domain {
		public static final String DOMAIN_010 = "";
		public static final String DOMAIN_020 = "cloud-service.vendor.example";
		public static final String DOMAIN_030 = "payservice-dev.test.vendor.example";

		// 开发
		public static final String DOMAIN_DEV = "";
	}

	public static class ServerUrls {

		/**
		 * Every builder reads the config file once per call and appends its path, so OFFICIAL_HOST
		 * plus ADWORD is that host followed directly by mobile_adword.xhtml.
		 */
		public static String baseUrl(Context context) {
			return readServerHost(context) + Urls.WEB_CHANNEL;
		}

		public static String adwordUrl(Context context) {
			return readServerHost(context) + Urls.ADWORD;
		}

		public static String adwordOneUrl(Context context) {
			return readServerHost(context) + Urls.ADWORD_ONE;
		}

		public static String activationBindUrl(Context context) {
			return readServerHost(context) + Urls.ACTIVATION_BIND;
		}

		public static String certificationApiUrl(Context context) {
			return readServerHost(context) + Urls.CERTIFICATION;
		}

		public static String certificationApiUrlAlt(Context context) {
			return readServerHost(context) + Urls.CERTIFICATION;
		}

		public static String feedbackUrl(Context context) {
			return readServerHost(context) + Urls.FEED_BACK;
		}

		public static String loginoutUrl(Context context) {
			return readServerHost(context) + Urls.LOGIN_OUT;
		}

		public static String sdkBallChannelUrl(Context context) {
			return readServerHost(context) + Urls.BUSINESS_USER_CHANNEL;
		}

		public static String sdkBallRemindUrl(Context context) {
			return readServerHost(context) + Urls.BALL_REMIND_URL;
		}
	}
}
