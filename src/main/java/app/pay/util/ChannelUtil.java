/*
 * Reads the Walle channel data stored in the installed APK, located through
 * ApplicationInfo.sourceDir. Each public method resolves the APK path and hands the file to
 * ChannelReader, returning null, or the given default, when the path or the data is missing.
 * Nothing is cached, so each call reads the APK again.
 */
package app.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

/**
 * 获取渠道信息工具类
 */
public class ChannelUtil {

    /**
     * 获取渠道信息，如果没有则返回null
     */
    public static String getChannel(Context context) {
        // Passing null as the default makes a missing channel come back as null.
        return getChannelOrDefault(context, null);
    }

    /**
     * 获取渠道信息，如果没有则返回默认值
     */
    public static String getChannelOrDefault(Context context, String defaultValue) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    /**
     * 获取渠道信息
     */
    public static ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        // A null or empty path, from missing ApplicationInfo or a caught failure, stops here
        // before any file is opened.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        // ChannelReader reads the file on every call, and getChannelMap does the same for
        // getExtra.
        return ChannelReader.get(new File(apkPath));
    }

    /**
     * 获取渠道数据中指定key的值
     */
    public static String getExtra(Context context, String key) {
        Map<String, String> channelMap = getChannelMap(context);
        if (channelMap == null) {
            return null;
        }
        // Null comes back both when there is no channel data and when the key is absent, so
        // callers cannot tell the two apart.
        return channelMap.get(key);
    }

    /**
     * 获取Map类型的渠道数据
     */
    public static Map<String, String> getChannelMap(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.getMap(new File(apkPath));
    }

    /**
     * 获取当前apk路径
     */
    public static String getApkPath(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            return appInfo.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }
}
