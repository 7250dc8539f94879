/*
 * Shows the login advert after asking AdvertiseManager to refresh advert data for ad id 2, then
 * reads the stored data back through LocalAdvertiseData in the callback. The show count is reset
 * when the last show time falls on an earlier day. The listener is handed to FlexibleActivity
 * through a static setter before the activity starts.
 */
package com.lenovo.game.advertise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.game.listener.OnAuthenListener;
import com.lenovo.game.ui.FlexibleActivity;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.game.utility.SDKUtility;

/**
 * Last step of a login that showed no web ad: refreshes the login advert (ad id "2") and shows it
 * in FlexibleActivity while the day's count allows (alreadyShow below the server's times), or
 * always with forceShow. The count starts again each day.
 */
public class LoginAdvertLauncher {

    public static void launch(final Context context, String userId, String userName, String st,
                              final OnAuthenListener listener, final boolean forceShow) {
        LogUtil.d("LoginAdvertLauncher", "launch " + userId + " " + userName);
        if (!SDKUtility.isSameDayOfMillis(SDKUtility.getAdShowTime(context), System.currentTimeMillis())) {
            SDKUtility.clearAdShowTime(context);
        }
        AdvertiseManager.getInstance().getAdvertiseInfo(context, SDKUtility.getAppID(context), "2", "1",
                new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean success, String msg) {
                        // The success flag is not checked, so advert data stored earlier is still
                        // used when the refresh fails.
                        AdvertiseList list = LocalAdvertiseData.getAdData(context);
                        AdvertiseInfo info = list == null ? null : list.getAdvertiseItem("2");
                        if (info == null || TextUtils.isEmpty(info.getImageUrl())) {
                            return;
                        }
                        // Without forceShow, an alreadyShow count of 3 against a needShow of 3
                        // stops here, while 2 of 3 goes on.
                        if (!forceShow && SDKUtility.getAlreadyShowTime(context) >= SDKUtility.getNeedShowTime(context)) {
                            return;
                        }
                        FlexibleActivity.setLisener(listener);
                        Intent intent = new Intent(context, FlexibleActivity.class);
                        intent.putExtra("adId", "2");
                        intent.putExtra("forceShow", forceShow);
                        intent.putExtra("imageUri", info.getImageUrl());
                        // Needed because the context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }
}
