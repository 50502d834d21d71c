/*
 * Builds, but does not show, a two-button confirmation dialog, so the caller must call show().
 * Title and message are string resource ids, while button labels are plain strings; with a null
 * listener, a button simply dismisses the dialog.
 */
package com.zalnolio.cobradirectbill.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public static Dialog makeConfirmation(Context context,
                                          int titleId, int messageId,
                                          String okBtnName, String cancelBtnName,
                                          DialogInterface.OnClickListener okBtnListener,
                                          DialogInterface.OnClickListener cancelBtnListener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(okBtnName, okBtnListener)
                .setNegativeButton(cancelBtnName, cancelBtnListener)
                .create();
    }
}
