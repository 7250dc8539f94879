/*
 * Reads app configuration: named meta-data values from the manifest, and a channel string.
 * getChannelString first tries getV1Channel, which scans the tail of the installed APK for a tag
 * followed by the channel. Next it tries getV2Channel, which asks ChannelUtil for the channel and
 * then for a "channel" extra. It returns "" when no source gives a non-empty value.
 */
package com.lenovo.payplus.utils;

import app.pay.util.ChannelUtil;
import com.lenovo.game.utility.LogUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Utility {
    public static final String TAG = "Utility";
    public static final String CHANNEL_TAG = ".LCdohko_";
    /**
     * Size of the read buffer and of the window at the end of the APK that getV1Channel searches.
     */
    public static final int TAG_MAX_LENGTH = 64;
    public static final String GAME_APPID = "lenovo.open.appid";

    public static String getLenovoMetaData(String dataName, Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                // Null is returned for a missing meta-data bundle, a missing key or any exception,
                // so callers cannot tell these cases apart.
                return null;
            }
            if(metaData.get(dataName) == null){
                return null;
            }

            // Non-string meta-data values are returned through toString, so an integer value 123
            // comes back as "123".
            return metaData.get(dataName).toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG,"meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e){

        }
        return null;
    }

    public static String getChannelString(Context context) {
        LogUtil.d("childChannel-----getChannelString---");
        String v1Channel =  getV1Channel(context);
        // TextUtils.isEmpty treats null and "" alike, so getV1Channel's null results fall through
        // to the next source.
        if (!TextUtils.isEmpty(v1Channel)) {
            LogUtil.d("childChannel-----v1Channel = " + v1Channel);
            return v1Channel;
        }
        String v2Channel = getV2Channel(context);
        if (!TextUtils.isEmpty(v2Channel)) {
            LogUtil.d("childChannel-----v2Channel = " + v2Channel);
            return v2Channel;
        }
        return "";
    }

    /**
     * Looks for the channel tag in the last bytes of the installed APK file.
     */
    public static String getV1Channel(Context context) {
        ApplicationInfo ai = null;
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            ai = pm.getPackageInfo(pkgName, 0).applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            byte[] buffer = new byte[TAG_MAX_LENGTH];
            // publicSourceDir is the path of the APK the app was installed from.
            file = new RandomAccessFile(ai.publicSourceDir, "r");
            long length = file.length();
            // Files of 64 bytes or fewer are not scanned and give null.
            if (length > TAG_MAX_LENGTH) {
                // The scan walks backwards one byte at a time, so the tag must start within the
                // last 63 bytes, and the occurrence nearest the end wins; for example, a file of
                // length 1000 tests offsets 991 down to 937.
                for (long pos = length - CHANNEL_TAG.length(); pos > length - TAG_MAX_LENGTH; pos--) {
                    file.seek(pos);
                    // Because pos is above length - 64, count always equals length - pos, the
                    // number of bytes from pos to the end of the file.
                    int count = (int) Math.min(TAG_MAX_LENGTH, length - pos);
                    file.read(buffer, 0, count);
                    // The whole buffer is decoded with the default charset; bytes beyond count are
                    // left over from an earlier read, but the substring below stops at count.
                    String text = new String(buffer);
                    if (text.startsWith(CHANNEL_TAG)) {
                        // Returns everything after the tag up to the end of the file; with the tag
                        // at offset 980 of a 1000-byte file, count is 20, and the channel is the
                        // 11 characters after the 9-character tag.
                        return text.substring(CHANNEL_TAG.length(), count);
                    }
                }
            }
            return null;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // A failure to close is ignored so that it cannot replace the value already being
            // returned.
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getV2Channel(Context context) {
        String channeld = ChannelUtil.getChannel(context);
        if (!TextUtils.isEmpty(channeld)) {
            LogUtil.d("childChannel-----channeld = " + channeld);
            return channeld;
        }
        String value = ChannelUtil.getExtra(context, "channel");
        if (!TextUtils.isEmpty(value)) {
            LogUtil.d("childChannel-----value = " + value);
            return value;
        }
        // Returns "" rather than null here, unlike getV1Channel.
        return "";

    }
}
