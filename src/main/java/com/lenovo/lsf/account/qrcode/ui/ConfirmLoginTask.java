/*
 * Sends the user's approval of a scanned web login on a background thread. Back on the main
 * thread, it either shows an error dialog or returns result 12 and closes the confirm screen.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.net.ServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

public class ConfirmLoginTask extends AsyncTask {
    public final String userName;
    public final WebLoginConfirmActivity activity;

    public ConfirmLoginTask(WebLoginConfirmActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onPostExecute(Object taskResult) {
        Integer result = (Integer) taskResult;
        // Zero means success; any other code shows the login error dialog, and that dialog's
        // confirm button closes the screen without a result.
        if (result.intValue() != 0) {
            DialogUtils.showDialog(
                    activity,
                    null,
                    WebLoginConfirmActivity.getStringId(activity,
                            "lenovouser_login_error21"), null,
                    ResponseParser.getResourceId(activity, "string",
                            "lenovouser_btn_ok"), -1, false,
                    new ConfirmLoginDialogCallback(this), false, true);

        } else {
            // When this screen was started with request code 11, result 12 makes CaptureActivity
            // finish as well.
            activity.setResult(12);
            activity.finish();
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        // This is the same server call as CancelLoginTask, with "y" in place of "n", for the QR
        // value the activity read from its launching intent.
        return ServerApi.confirmQrLogin(activity, activity.qrCodeValue,
                userName, "y");
    }

}
