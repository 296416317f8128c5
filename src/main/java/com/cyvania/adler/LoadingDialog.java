/*
 * Shows a spinning, non-cancelable progress dialog as soon as it is constructed, with an ellipsis
 * after a message picked by app.loadingAccountType: 1 gives the Google Drive text and 2 the
 * Dropbox text. Neither the back key nor touches outside close it, and the instance is kept in the
 * dialog field.
 */
package com.cyvania.adler;

import android.app.ProgressDialog;

public class LoadingDialog {
  ProgressDialog dialog;
  MainActivity activity;

  public LoadingDialog(MainActivity activity) {
    this.activity = activity;
    this.dialog = new ProgressDialog(this.activity);

    int msgId = 0;

    switch(this.activity.app.loadingAccountType)
    {
      case 1:
        msgId = R.string.load_data_google_drive;
        break;
      case 2:
        msgId = R.string.load_data_dropbox;
        break;
    }

    this.dialog.setMessage(this.activity.getString(msgId) + '\u2026');
    this.dialog.setIndeterminate(true);
    this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.dialog.setCancelable(false);
    this.dialog.setCanceledOnTouchOutside(false);

    this.dialog.show();
  }
}
