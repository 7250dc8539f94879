/*
 * Bound to the main looper, so finishing the activity or restarting the preview runs on the UI
 * thread whichever thread sends the message. Any value of what other than 1 and 2 is ignored.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lsf.account.scan.decoding.ScanDecodeHandler;

/**
 * Main-thread messages of the scan screen: 1 scans again (after a hint dialog), 2 closes it.
 */
public class CaptureMessageHandler extends Handler {
    public final CaptureActivity activity;

    public CaptureMessageHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ScanDecodeHandler decodeHandler = CaptureActivity.getDecodeHandler(activity);
            // If the activity has no decode handler yet, the rescan request is dropped.
            if (decodeHandler != null) {
                decodeHandler.restartPreviewAndDecode();
            }
        } else if (msg.what == 2) {
            activity.finish();
        }
    }
}
