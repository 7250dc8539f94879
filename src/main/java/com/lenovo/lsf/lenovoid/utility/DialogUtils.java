/*
 * Keeps at most one message dialog in a static field. Each showDialog first dismisses the previous
 * dialog, then builds a new one from text or resource ids. Its buttons report to the Callback, or
 * close the dialog when there is none. When any dialog is dismissed, its listener clears the field
 * only if the field still points at that dialog, then calls onDismiss. The first overload reorders
 * its two ids into the second overload's okId, cancelId order.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One shared message dialog with up to two buttons that reports to a Callback. A button id of -1
 * (or 0) leaves that button out.
 */
public class DialogUtils {

    /**
     * The dialog now shown, or null; dismissDialog and the dismiss listener both reset it.
     */
    public static AlertDialog dialog;

    /**
     * Form with the cancel button id before the OK button id.
     */
    public static void showDialog(Context context, String title, int messageId, String message,
                                  int cancelId, int okId, boolean cancelable, Callback callback,
                                  boolean unused) {
        showDialog(context, title, messageId, message, okId, cancelId, cancelable, callback, unused,
                true);
    }

    public static void showDialog(Context context, String title, int messageId, String message,
                                  int okId, int cancelId, boolean cancelable, final Callback callback,
                                  boolean unused, boolean unused2) {
        // Closing the old dialog here still fires its own onDismiss with its own callback, before
        // the new one appears.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Literal text wins over messageId; with neither set, the dialog has no message.
        if (message != null) {
            builder.setMessage(message);
        } else if (messageId > 0) {
            builder.setMessage(messageId);
        }
        if (okId > 0) {
            builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // With a callback the button only reports; the callback decides whether to
                    // call dismissDialog.
                    if (callback != null) {
                        callback.onConfirm();
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
        if (cancelId > 0) {
            builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
        // With false, the back key does not close the dialog, so only its buttons or dismissDialog
        // can.
        builder.setCancelable(cancelable);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The check keeps a later showDialog's dialog in the field when an older dialog's
                // dismissal is handled after it.
                if (dialog == d) {
                    dialog = null;
                }
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the field before dismissing, and does nothing more when no dialog is stored or it is
     * already hidden.
     */
    public static void dismissDialog() {
        AlertDialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }
}
