/*
 * Counts the seconds the game's activities spend in the foreground and reports the running total
 * through an OnLineImpl. init records a start mark and registers application-wide lifecycle
 * callbacks. Pause and stop add the time since the mark to timeTotal, resume only resets the mark,
 * and destroy adds foreground time and hands the total to impl. All callbacks share the
 * singleton's timeStart, timeTotal and foreground fields, and times are whole seconds from
 * System.currentTimeMillis() / 1000.
 */
package com.lenovo.lsf.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.game.utility.LogUtil;

public class OnLineStatisticsClass {

    private static final OnLineStatisticsClass INSTANCE = new OnLineStatisticsClass();

    /** The one counter the SDK registers (LenovoGameApi.registerAppCallback). */
    public static OnLineStatisticsClass getInstance() {
        return INSTANCE;
    }

    public String TAG = "OnlineStatics";

    /**
     * Mark in epoch seconds from which the next interval is measured.
     */
    public long timeStart = 0;

    public long timeTotal = 0; // 玩家游戏总时长

    public OnLineImpl impl;

    /** True from a resume to the next pause; init runs from the game's resumed activity. */
    public boolean foreground = true;

    @SuppressLint("NewApi")
    public void init(Context context) {

        // The application context must be an Application for this cast and for the lifecycle
        // registration.
        final Application application = (Application) context.getApplicationContext();

        timeStart = System.currentTimeMillis()/1000;
         // Each init call registers another set of callbacks, and all of them update this same
         // state.
         application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.e(TAG, "onActivityStopped,Activity: "+activity.getClass().getSimpleName());
                long now = System.currentTimeMillis()/1000;
                long ts = now - timeStart;
                // Pause and stop each add the time since the last mark and reset it; resume resets
                // the mark and adds nothing.
                timeTotal+=ts;
                timeStart = System.currentTimeMillis()/1000;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.e(TAG, "onActivityStarted,Activity: "+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.e(TAG, "onActivitySaveInstanceState,Activity: "+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) {

                LogUtil.e(TAG, "onActivityResumed,Activity: "+activity.getClass().getSimpleName());
                long now = System.currentTimeMillis() / 1000;
                timeStart = now;
                foreground = true;
            }

            // For example, a resume at second 100 and a pause at 160 add 60, and a stop at 161
            // adds 1. A resume at 300 then resets the mark, so the 139 seconds in between are not
            // counted.
            @Override
            public void onActivityPaused(Activity activity) {
                    LogUtil.e(TAG, "onActivityPaused,Activity: "+activity.getClass().getSimpleName());
                    long now = System.currentTimeMillis() / 1000;
                    long ts = now - timeStart;
                    timeTotal += ts;
                    timeStart = System.currentTimeMillis()/1000;
                    foreground = false;

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.e(TAG, "onActivityDestroyed,Activity: "+activity.getClass().getSimpleName());
                long now = System.currentTimeMillis() / 1000;

                // Without an impl, time up to a destroy is not added, nor is time in the background.
                // Each report carries the running total, which is never reset.
                if (impl != null) {
                    // A destroy while in the foreground adds the time since the mark, e.g. 30 for
                    // mark 200 and destroy at 230. After a pause it adds nothing, because pause
                    // and stop already counted up to their marks.
                    timeTotal+=foreground ? now - timeStart : 0;
                    timeStart = System.currentTimeMillis()/1000;
                    String time = String.valueOf(timeTotal);
                    impl.onReportDuration(time);
                    
                }

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.e(TAG, "onActivityCreated,Activity: "+activity.getClass().getSimpleName());
            }
        });

    }



    /**
     * LenovoGameApi.registerAppCallback calls this right after init; until impl is set, destroys
     * report nothing.
     */
    public void setOnLineImpl(OnLineImpl impl) {
        this.impl = impl;
    }

}
