/*
 * Shows a non-cancelable, indeterminate spinner dialog as soon as it is constructed. The message
 * follows the app's current long operation, 1 for creating a backup and 2 for restoring, and ends
 * with an ellipsis.
 */
package com.cyvania.adler;

import android.app.ProgressDialog;

/* ************ Long Operation Progress Dialog ************* */

public class LongOpDialog {
    MainActivity actMain;
    ProgressDialog progressDialog;

    public LongOpDialog(MainActivity act) {
        actMain = act;
        progressDialog = new ProgressDialog(actMain);
        int iMessage = 0;
        if (actMain.app.iCurLongOp == 1) {
            iMessage = R.string.creating_backup_file;
        } else if (actMain.app.iCurLongOp == 2) {
            iMessage = R.string.restoring_data;
        }
        progressDialog.setMessage(actMain.getString(iMessage) + "\u2026");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }


}
