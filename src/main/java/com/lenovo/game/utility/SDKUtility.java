/*
 * Collects static helpers used across the SDK: manifest meta-data and app id lookup, local-day
 * date arithmetic, and an ad-display counter kept in the ad SharedPreferences file. Others measure
 * the screen, status bar and navigation bar, set system UI visibility flags and detect emulators.
 * The ad methods share the keys alreadyShow, needShow and showTime, and setNeedShowTime sets the
 * cap that setAdShowTime counts up to. Emulator detection runs a library check first and falls
 * back to a system property whose value is cached. metric and emulator are the only mutable static
 * fields.
 */
package com.lenovo.game.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.EmulatorCheckUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SDKUtility {
    public static final String TAG = "SDKUtility";

    public static final int NO_VALUE = -1;

    /**
     * Filled only by getDisplayMetrics() and null until that has been called.
     */
    public static DisplayMetrics metric;

    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    public static final String GAME_APPID = "lenovo.open.appid";
    public static final String OLD_REALMID = "lenovoid:realm";

    /**
     * 获取meta-data
     */
    public static String getLenovoMetaData(String datName, Context context) {
        // Returns the string meta-data value under datName from the application's manifest entry.
        // It gives null when there is no meta-data bundle, no such key or a non-string value;
        // lookup failures are logged or swallowed and also yield null.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                return null;
            }

            if (bundle.getString(datName) == null) {
                return null;
            }

            return bundle.getString(datName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    /**
     * 去获取AppID
     */
    public static String getAppID(Context context) {
        // Tries the GAME_APPID key first and the OLD_REALMID key second, and a null or empty value
        // falls through. If neither key gives text a RuntimeException is thrown, so callers get
        // either a non-empty id or an exception.
        String strAppId = Utility.getLenovoMetaData(GAME_APPID, context);
        if (!TextUtils.isEmpty(strAppId)) {
            return strAppId;
        }

        strAppId = Utility.getLenovoMetaData(OLD_REALMID, context);
        if (!TextUtils.isEmpty(strAppId)) {
            return strAppId;
        }

        throw new RuntimeException("cannot get appid in LenovoGameApi!");
    }
    /**
     * Tests to see if two positions in MS represent the same day of the Gregorian
     * calendar.
     *
     * @param a
     *          the first time.
     * @param b
     *          the second time.
     * @return true if both times fall on the same local day.
     */
    public static boolean isSameDayOfMillis(final long a, final long b) {
        // The difference check rejects times a full day or more apart before toDay is computed
        // twice, and within that window the local day numbers decide. For example, 23:00 and 01:00
        // on the next local day are two hours apart yet have different day numbers, so the result
        // is false.
        final long c = a - b;
        return c < MILLIS_IN_DAY && c > -MILLIS_IN_DAY
            && SDKUtility.toDay(a) == SDKUtility.toDay(b);
    }

    /**
     * 得到按本地时区计算的自1970年起的天数
     */
    public static long toDay(final long millis) {
        // Shifts UTC millis by the default zone's offset at that instant, then divides by
        // 86,400,000. In UTC+8 the offset is 28,800,000, so 57,600,000 ms (16:00 UTC on day 0)
        // becomes 86,400,000, which is day 1.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static void clearAdShowTime(Context context){
        // Resets the shown count to 0 without touching needShow or showTime. commit() writes
        // synchronously.
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        sp.edit().putInt("alreadyShow",0).commit();
    }
    public static void setAdShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        int alreadyShow = sp.getInt("alreadyShow",0);
        int needShow = sp.getInt("needShow",0);
        LogUtil.d(TAG, "AdShowTime(context)=" + getAdShowTime(context));
        // alreadyShow counts up only while it is below needShow, so it stops at the cap: with
        // needShow 3 and alreadyShow 3 it stays 3, yet showTime is still set to now. With needShow
        // at its default of 0 the count never rises.
        if(alreadyShow < needShow) alreadyShow = alreadyShow + 1;
        sp.edit().putLong("showTime", System.currentTimeMillis()).putInt("alreadyShow", alreadyShow).commit();
    }
    public static long getAdShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        // Returns 0 when no show has been recorded.
        return sp.getLong("showTime", 0l);
    }
    public static int getAlreadyShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        return sp.getInt("alreadyShow", 0);
    }
    public static void setNeedShowTime(Context context, int showtime){
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        sp.edit().putInt("needShow", showtime).commit();
    }
    public static int getNeedShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        return sp.getInt("needShow", 0);
    }
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    public static void getDisplayMetrics(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Assigns a new object to metric on each call, so a reference taken earlier keeps the old
        // values.
        metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
    }
    public static int dip2px(Context context,float dpValue){
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up by adding 0.5 before the cast. 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px, whereas dp2px truncates the same 4.5 to 4.
        return (int)(dpValue * density + 0.5f);
    }
    public static int dp2px(Context context,float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static int sp2px(Context context, float spValue) {
        // COMPLEX_UNIT_SP scales by the user's font size setting as well as by density, and the
        // cast truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
    public static int px2dip(Context context,float pxValue){
        float density = context.getResources().getDisplayMetrics().density;
        // Also rounds by adding 0.5: 5 px at density 1.5 gives 3.33 + 0.5, which casts to 3 dp.
        return (int)(pxValue / density + 0.5f);
    }

    /**
     * 隐藏虚拟按键，以沉浸的方式打开   android 4.0或以上
     */
    public static void hideSoftKeys(Activity mActivity) {
        // android 4.0以下,获取视图失败.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){return;}

        // OR sets the flags, so a flag that is already set stays set.
        int uiOptions = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        int uiNewOptions = uiOptions;

        //隐藏虚拟导航按钮  android 4.0或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiNewOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        //隐藏状态栏  android 4.1或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiNewOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        //粘性沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiNewOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // The flags are applied only to the decor view. showSoftKeys or fullScreen later replace
        // them outright.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(uiNewOptions);
    }

    /**
     * 显示虚拟按键，取消沉浸模式 android 4.0或以上
     */
    public static void showSoftKeys(Activity mActivity) {
        // android 4.0以下,获取视图失败.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){return;}

        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag on the decor view, not
        // just those hideSoftKeys set.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // -1 is returned when the platform has no status_bar_height dimen. getIdentifier returns 0
        // in that case, hence the > 0 check.
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public static boolean isStatusBarVisible(Activity activity){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only the window's FLAG_FULLSCREEN is consulted, so flags set on the decor view, as
        // hideSoftKeys does, do not change the answer.
        if ((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ){
            return true;
        }else {
            return false;
        }
    }
    public static int getStatusBarHeight(Application context){
        // Same lookup as the Context overload; overload resolution picks this one for an
        // Application argument.
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // From KitKat on, getRealSize reports the full display including system bars. Older
        // versions use getSize, which leaves out areas taken by system decorations.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        return point.x;
    }

    public static int getScreenRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Makes the same choice of size call as getScreenRealWidth, returning the height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        return point.y;
    }
    public static void fullScreen(Activity activity,boolean Fullscreen){
        if (Fullscreen) {
            // Sets exactly one flag, replacing any others on the decor view. false lays content
            // out beneath the status bar without hiding it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    /**
     * 获取底部navigationBar高度
     */
    public static int getNavigationBarHeight(Application application) {
        int height = 0;
        boolean isShow = false;
        Resources resources = application.getResources();
        //获取NavigationBar是否显示的资源id
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Starts from the platform's config_showNavigationBar value and stays false when that
        // resource is absent.
        if (resourceId > 0) {
            isShow = resources.getBoolean(resourceId);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property is read by reflection on the SystemProperties
            // class and overrides the resource value. 1 forces hidden and 0 forces shown, while
            // any other value leaves the resource's answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            //判断是否隐藏了底部虚拟按键
            if ("1".equals(navBarOverride)) {
                isShow = false;
            } else if ("0".equals(navBarOverride)) {
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs in finally, so the height is still measured from the resource's answer when the
            // reflective read throws. A hidden bar gives 0.
            if (isShow) {
                Resources res = application.getResources();
                int resourceId1 = res.getIdentifier("navigation_bar_height","dimen", "android");
                height = res.getDimensionPixelSize(resourceId1);
            }
        }
        return height;
    }
    public static int getNavigationHei(Activity activity){
        int realHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            // getRealMetrics is called by reflection to get the height including system bars. If
            // it fails, realHeight stays 0.
            c.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The real height minus the height the app sees is taken as the navigation bar height, for
        // example 2340 - 2210 = 130 px.
        return realHeight - display.getHeight();
    }

    /**
     * 将版本或者渠道号转换成对应的软版本
     * 暂时为1位数字，比如传18，实际软版本就是1.8
     */
    public static String vToRNB(String str)
    {
        // Divides by 10 and formats with one decimal, so 18 becomes 1.8 and 105 becomes 10.5. A
        // non-numeric string throws NumberFormatException, and the decimal separator follows the
        // default locale.
        float version = ( float)Integer.parseInt(str) / 10;
        DecimalFormat df = new DecimalFormat("0.0");
        str = df.format(version);
        return str;
    }

    /**
     * 得到列表中的最大值
     * @param arr
     * @return
     */
    public static  int getMax(int[] arr) {
        // arr[0] is read first, so an empty array throws ArrayIndexOutOfBoundsException.
        int max = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    /**
     * 得到列表中的最小值
     * @param arr
     * @return
     */
    public static int getMin(int[] arr) {
        // As in getMax, an empty array throws at arr[0].
        int min = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
            }
        }
        return min;
    }

    public static Boolean isEmulator(Context context){
        // The library's system property check runs first; the callback only logs what it found.
        boolean emulatorFound = EmulatorCheckUtil.getSingleInstance().readSysProperty(context, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String s) {
                LogUtil.i("isEmulator", "---findEmulator arg0----" + s);
            }
        });
        LogUtil.i("isEmulator", "---findEmulator suporcout1----" + emulatorFound);
        // The ro.channel check runs only when the library found nothing, so either source can make
        // the result true.
        if (!emulatorFound){
            emulatorFound = checkLenovoEmulator();
        }

        LogUtil.i("isEmulator", "---findEmulator suporcout2----" + emulatorFound);
        return emulatorFound;
    }
    /**
     * Holds the filtered ro.channel value between calls. checkLenovoEmulator refills it whenever
     * it is null or empty.
     */
    public static String emulator;
    public static boolean checkLenovoEmulator(){
        try{
            if (TextUtils.isEmpty(emulator)) {
                // Runs getprop and reads all of its standard output in 1 KB chunks until end of
                // stream, decoding it as UTF-8.
                Process process = Runtime.getRuntime().exec("getprop ro.channel");
                InputStream inStream = process.getInputStream();
                BufferedInputStream bif = new BufferedInputStream(inStream);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] bt = new byte[1024];
                int x = 0;
                while ((x = bif.read(bt)) != -1) {
                    out.write(bt, 0, x);
                    out.flush();
                }
                emulator = out.toString("utf-8");
                out.close();
                bif.close();
                process.destroy();
            }

            if (TextUtils.isEmpty(emulator)){
                return false;
            }
            // The filtered value is stored back, and any text left after removing the listed
            // symbols and trimming counts as an emulator. Output made only of whitespace trims to
            // empty and returns false; the cache then holds an empty string, so the next call runs
            // getprop again.
            emulator = StringFilter(emulator);
            if (TextUtils.isEmpty(emulator)){
                return false;
            }
            LogUtil.i("isEmulator", "---findEmulator emulator----" + emulator);
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public static String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
