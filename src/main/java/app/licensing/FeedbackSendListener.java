/*
 * Handles the send button of the feedback dialog: asks the application to compose a feedback email
 * tagged "R", then finishes the activity if finishOnClose was set.
 */
package app.licensing;

import android.content.DialogInterface;

class FeedbackSendListener implements DialogInterface.OnClickListener {
    final FeedbackDialogListener owner;
    FeedbackSendListener(FeedbackDialogListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int id) {
        owner.app.sendFeedbackEmail(owner.activity, "R");
        if (owner.finishOnClose) {
            owner.activity.finish();
        }
    }
}
