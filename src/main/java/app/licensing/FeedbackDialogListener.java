/*
 * Handles the feedback button of the rating dialog. It marks rating done, dismisses the rating
 * dialog while the activity is alive, and then opens a second dialog. That dialog's send and close
 * buttons are FeedbackSendListener and FeedbackCancelListener, which read this object's fields.
 */
package app.licensing;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class FeedbackDialogListener implements DialogInterface.OnClickListener {

    final RateAppHelper owner;
    final AppSettings settings;
    final AdsBaseActivity activity;
    final BaseApplication app;
    final boolean finishOnClose;

    FeedbackDialogListener(RateAppHelper owner, AppSettings settings, AdsBaseActivity activity, BaseApplication app, boolean finishOnClose) {
        this.owner = owner;
        this.settings = settings;
        this.activity = activity;
        this.app = app;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        // Rating is marked done before any dialog work, so pressing feedback counts as completing
        // the rating prompt.
        settings.markRatingDone();

        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.dismiss();
        }

        AlertDialog.Builder closeDialog = this.activity.createAlertBuilder();
        closeDialog.setMessage(R.string.feedbackDialogText).setPositiveButton(R.string.sendFeedbackButton, new FeedbackSendListener(this)).setNegativeButton(R.string.feedbackCloseButton, new FeedbackCancelListener(this));

        AlertDialog alert = closeDialog.create();
        alert.show();
    }
}
