package com.lenovo.lsf.gamesdk.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import app.pay.util.LeMachineHelper;

import com.lenovo.game.utility.LogUtil;

/**
 * Obtains the device id once and keeps it where LeMachineHelper.getImei reads it (preferences
 * device_id_file / sp_device_imei2): the stored id, else the Android id, else the pseudo IMEI.
 */
public enum LeDeviceBiz {
    INIT;

    public void initDeviceId(Context context, InitAvatarCallBack callBack) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("device_id_file", Context.MODE_PRIVATE);
        String id = prefs.getString("sp_device_imei2", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = LeMachineHelper.getPseudoImei();
            }
            prefs.edit().putString("sp_device_imei2", id).apply();
        }
        LeMachineHelper.setImei(id);
        LogUtil.d("LeDeviceBiz", "device id ready");
        if (callBack != null) {
            callBack.initAvatarSuccess();
        }
    }
}
