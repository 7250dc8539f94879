/*
 * Sends the user's refusal of a scanned web login on a background thread. Back on the main thread,
 * it either shows an error dialog or returns result 13 and closes the confirm screen.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.ResponseParser;
import com.lenovo.lsf.lenovoid.net.ServerApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

public class CancelLoginTask extends AsyncTask {
    public final String userName;
    public final WebLoginConfirmActivity activity;

    public CancelLoginTask(WebLoginConfirmActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onPostExecute(Object taskResult) {
        Integer result = (Integer) taskResult;
        // Zero means success; any other code shows the error dialog, and that dialog's confirm
        // button closes the screen without a result.
        if (result.intValue() != 0) {

            DialogUtils.showDialog(
                    activity,
                    null,
                    WebLoginConfirmActivity.getErrorStringId(activity,
                            "error_login_failed"), null,
                    ResponseParser.getResourceId(activity, "string",
                            "lenovouser_btn_ok"), -1, false,
                    new CancelLoginDialogCallback(this), false, true);
        } else {
            // When this screen was started with request code 11, result 13 makes CaptureActivity
            // finish as well.
            activity.setResult(13);
            activity.finish();
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        // This is the same server call as ConfirmLoginTask, with "n" in place of "y", for the QR
        // value the activity read from its launching intent.
        return ServerApi.confirmQrLogin(activity, activity.qrCodeValue,
                userName, "n");
    }

}
