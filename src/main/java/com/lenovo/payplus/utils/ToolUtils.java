/*
 * Derives a device identifier. getTerminalId concatenates the IMEI, the Android ID and the MAC
 * address, then hashes the result with md5Digest into lowercase hex. The IMEI and MAC come from
 * LeMachineHelper, and the second getTerminalId overload takes the IMEI from the caller instead.
 */
package com.lenovo.payplus.utils;

import app.pay.util.LeMachineHelper;
import com.lenovo.game.utility.LogUtil;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class ToolUtils {
    public static String getImei(Context context) {
        return LeMachineHelper.getImei();
    }

    public static String getTerminalId(Context mContext) {
        // A null IMEI or MAC is concatenated as the text "null" and still hashes, while
        // getAndroidId gives "" in place of null.
        return md5Digest(getImei(mContext)+getAndroidId(mContext)+ getMacAddress(mContext));
    }

    public static String getTerminalId(Context mContext, String mImei) {
        return md5Digest(mImei+getAndroidId(mContext)+ getMacAddress(mContext));
    }

    public static final String md5Digest(String str) {
        char[] digits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        byte[] strTemp = null;
        try {
            strTemp = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LogUtil.d("DesProxy", "md5Digest()MD5 digest Error!");
            // md5Digest returns null on failure, so callers of getTerminalId can receive null.
            return null;
        }

        MessageDigest mdTemp = null;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] strs = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // The shift and mask isolate the high nibble even for negative bytes: b = -1 is
                // 0xffffffff as an int, shifted gives 0x0fffffff, masked gives 15, so 'f'. Each of
                // the 16 MD5 bytes yields two digits, 32 characters in all.
                strs[k++] = digits[b >>> 4 & 0xf];
                strs[k++] = digits[b & 0xf];
            }
            return new String(strs);
        } catch (Exception e) {
            LogUtil.e("DesProxy", "md5Digest()MD5 digest Error!");
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.System.getString(context.getContentResolver()
                , Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        return LeMachineHelper.getMacAddress();
    }
}
