/*
 * Static helpers for an app's account and game flows: a user-name check, manifest meta-data
 * lookup, channel detection, a failure-code test, hashing, and a per-day counter read from system
 * settings. The channel is looked for first in a tag written near the end of the installed package
 * file, then in a packaged extra read through ChannelUtil. The first non-empty result is cached in
 * the static childChannel for the rest of the process. getPublicKey feeds the modulus text of a
 * certificate's public key into MD5, which returns a shortened hex digest. The static mType is
 * written by setType and read by isGame.
 */
package com.lenovo.game.utility;

import app.pay.util.ChannelUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility
{
    /**
     * Upper bound on how many bytes at the end of the package file are scanned for the channel
     * tag, and the size of the read buffer.
     */
    public static final int TAG_MAX_LENGTH = 64;

    public static final int TYPE_GAME = 0;

    public static final String CHANNEL_TAG = ".LCdohko_";

    public static final String TAG = "Utility";

    /**
     * Cache filled by getChannelString; once it is non-empty it is returned without reading the
     * package again.
     */
    public static String childChannel;

    public static int mType = TYPE_GAME;

    public static boolean checkUserName(String username)
    {
        boolean result = false;
        try
        {
            // Accepts either an 11-digit string starting with 1 or an e-mail shape. matches()
            // requires the whole input to fit, so "13800000000" passes and the ten-digit
            // "1380000000" fails; any exception leaves the result false.
            String reg = "^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
            Pattern p1 = Pattern.compile(reg);
            Matcher m1 = p1.matcher(username);

            result = m1.matches();
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "Check userName fail" + e);
        }

        return result;
    }

	public static String getLenovoMetaData(String DataName, Context context) {

		String msg = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Null is returned when the application has no meta-data bundle, or when the key is
			// absent or its value is not a string.
			if (null == bundle)
				return msg;
			if (bundle.getString(DataName) == null)
				return msg;
			msg = bundle.getString(DataName);

		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.i(TAG, "meta-data : DataName is not Found !");
			e.printStackTrace();
		} catch (Exception e) {
		}
		return msg;
	}

	public static String getChannelString(Context context) {
		// A null context returns "" without touching the cache. When both lookups come back empty
		// nothing is cached, so the next call scans again.
		if(context == null)
			return "";
		if(!TextUtils.isEmpty(childChannel)){
			LogUtil.d("getChannelString :" + childChannel);
			return childChannel;
		}
		// The tag at the end of the package file is tried before the packaged extra.
		String channel = getV1Channel(context);
		if(!TextUtils.isEmpty(channel)){
			LogUtil.d("childChannel-----v1:" + channel);
			childChannel = channel;
			return channel;
		}
		channel = getV2Channel(context);
		if(!TextUtils.isEmpty(channel)){
			LogUtil.d("childChannel-----v2:" + channel);
			childChannel = channel;
			return channel;
		}
		LogUtil.d("getChannelString last");
		return "";
	}

	public static String getV1Channel(Context context) {
		String apkPath = null;
				try {
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					apkPath = packageInfo.applicationInfo.publicSourceDir;
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}

		RandomAccessFile randomAccessFile = null;

		try {
			byte[] b = new byte[TAG_MAX_LENGTH];

			// Opens the installed package file itself, using the publicSourceDir path found above.
			randomAccessFile = new RandomAccessFile(apkPath, "r");

			long contentLen = randomAccessFile.length();

			if (contentLen > TAG_MAX_LENGTH) {
				// 从文件末尾向前查找渠道标记
				for (long i = contentLen - CHANNEL_TAG.length(); i > contentLen - TAG_MAX_LENGTH; i--) {
					randomAccessFile.seek(i);

					// Reads only up to the end of the file: at i = 937 in a 1000-byte file that is
					// 63 bytes.
					int readLen = (int) Math.min(TAG_MAX_LENGTH, contentLen - i);

					randomAccessFile.read(b, 0, readLen);

					String tmp = new String(b);

					if (tmp.startsWith(CHANNEL_TAG)) {
						// The channel is everything after the tag, up to the last byte of the
						// file.
						String channel = tmp.substring(CHANNEL_TAG.length(), readLen);

						return channel;
					}
				}
			}


		} catch (FileNotFoundException e) {
			// Any open or read failure returns null, which getChannelString treats as no channel.
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (null != randomAccessFile) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
				}
			}
		}

		return null;
	}

    public static String getV2Channel(Context context) {
        try {
            String channelKey = "channel";
            String extra = ChannelUtil.getExtra(context, channelKey);
            // An empty string, never null, is returned when the extra is missing, lacks the tag
            // prefix, or the lookup throws.
            if(TextUtils.isEmpty(extra)){
                return "";
            }
            if(!extra.startsWith(CHANNEL_TAG)){
                return "";
            }
            String channel = extra.substring(CHANNEL_TAG.length());
            return channel;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

	public static void setType(int type){
		mType = type;
	}

	public static boolean isGame(){
		// mType is shared process-wide, so setType changes the answer for every caller.
		return mType == TYPE_GAME;
	}

	public static boolean isCalledByAPK(Context context){
		return "com.lenovo.lsf".equals(context.getPackageName());
	}

	public static boolean isFailed(String ret) {
		if (TextUtils.isEmpty(ret)) {
			return true;
		}
		// Case-insensitive test of the first three characters, so "uss_x" and "USS1" both count as
		// failed. Null or empty input also counts as failed, while a non-empty string shorter than
		// three characters returns false.
		return ret.regionMatches(true, 0, "USS", 0, 3);
	}

	public static String getPublicKey(byte[] cert_byte) {
		String pubkey = null;
		CertificateFactory certificateFactory;
		try {
			certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(cert_byte));
			pubkey = cert.getPublicKey().toString();
			// The modulus appears in the key's toString text either as "modulus: " ending at a
			// line break or as "modulus=" ending at a comma; 9 and 8 are the lengths of those two
			// markers. If neither marker is found, the whole text is hashed.
			int a = pubkey.indexOf("modulus: ");
			if (a > 0) {
				int b = pubkey.indexOf("\n", pubkey.indexOf("modulus:"));
				pubkey = pubkey.substring(a + 9, b);
			} else {
				a = pubkey.indexOf("modulus=");
				if (a > 0) {
					int b = pubkey.indexOf(",", pubkey.indexOf("modulus="));
					pubkey = pubkey.substring(a + 8, b);
				}
			}

			// A certificate that fails to parse skips this and returns null below.
			return MD5(pubkey);
		} catch (CertificateException e) {
			LogUtil.d(TAG, e.getMessage());
		}

		return null;
	}

	/**
	 * MD5 这里直接用String 计算md5
	 */
	public static String MD5(String s) {
		MessageDigest mdInst = null;
		try {
			mdInst = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.d(TAG, e.getMessage());
		}

		// Null is returned when the platform has no MD5 provider.
		if (mdInst == null) {
			return null;
		}

		try {
			mdInst.update(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] md = mdInst.digest();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < md.length; i++) {
			// Masking makes the byte unsigned, and values below 16 get a leading zero, so each
			// byte gives exactly two hex digits, 32 in all.
			int v = md[i] & 0xFF;
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Long.toString(v, 16));
		}


		// Keeps only hex characters 8 through 23 of the 32, giving a 16-character string.
		return sb.toString().substring(8, 24);
	}

	public static int getOnkeyLoginTimes(Context context) {
		try {
			// The context must be an Activity. Any other context, a missing setting or a read
			// error all give 0. The key changes each calendar day, so only today's count is read.
			return Settings.System.getInt(((Activity) context).getContentResolver(), getOneKeyLoginTimesKeyInOneDay(), 0);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static String getOneKeyLoginTimesKeyInOneDay() {
		Calendar calendar = Calendar.getInstance();
		StringBuilder key = new StringBuilder();
		key.append("LenovoID_");
		// Year, zero-based month and day are appended with no padding or separators.
		key.append(calendar.get(Calendar.YEAR)).append(calendar.get(Calendar.MONTH)).append(
				calendar.get(Calendar.DAY_OF_MONTH));

		return  key.toString();
	}
}
