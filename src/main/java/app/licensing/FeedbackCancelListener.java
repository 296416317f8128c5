/*
 * Handles the close button of the feedback dialog built by FeedbackDialogListener, finishing the
 * activity only when that listener was created with finishOnClose.
 */
package app.licensing;

import android.content.DialogInterface;

class FeedbackCancelListener implements DialogInterface.OnClickListener {
    final FeedbackDialogListener owner;
    FeedbackCancelListener(FeedbackDialogListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        if (owner.finishOnClose) {
            owner.activity.finish();
        }
    }
}
