/*
 * Shows a remove-ads reminder at most once per five days while ads are enabled and the network is
 * available. showReminder saves the show time and builds a dialog with a custom layout; tapping
 * either the layout or its button cancels the dialog and runs the caller's callback. It then
 * starts a CountdownTask that writes the product price into the button. The task and the dismiss
 * listener share the dismissed flag and the removeAdsButton field, so the button must be assigned
 * before the task starts.
 */
package app.licensing;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.facebook.rtb.wsr.VcZm;

public class ReminderDialog {

    public interface ReminderCallback {
        void onAction();
    }

    public AlertDialog dialog = null; // the dialog
    Button removeAdsButton = null; // the remove-ads button inside the custom layout
    /**
     * Captured in showReminder so the background task can read productPrice and string resources.
     */
    BaseApplication appState = null;
    /**
     * Set by the dismiss listener; the countdown checks it before each 2 s step and stops when it
     * is true.
     */
    boolean dismissed = false;

    /**
     * Due when more than 5 days (432,000,000 ms) have passed since the last show; a stored time of
     * 0 makes it due at once.
     */
    public static boolean isReminderDue(BaseApplication appState, AppSettings settings) {
        return System.currentTimeMillis() > settings.lastRemoveAdsDialogShowMillis + (1000 * 60 * 60 * 24 * 5) && appState.isAdsEnabled() && appState.isNetworkAvailable();
    }

    /**
     * The show time is written before the dialog is built, so a later failure still pushes the
     * next reminder five days out. Nothing is shown when the reminder is not due.
     */
    public void showReminder(final BillingActivity activity, BaseApplication appState, AppSettings settings, final ReminderCallback callback) {
        try {
            this.appState = appState;

            if (isReminderDue(appState, settings)) {
                settings.lastRemoveAdsDialogShowMillis = System.currentTimeMillis();
                // Saved under the key held in VcZm.KbBDgvpUiIQ.
                settings.writeLong(VcZm.KbBDgvpUiIQ, settings.lastRemoveAdsDialogShowMillis);

                AlertDialog.Builder alert = activity.createAlertBuilder();
                alert.setTitle(R.string.reminderDialogText);

                // Add customized layout
                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.reminder_dialog, null);
                LinearLayout layoutForRemoveAds = (LinearLayout) layout.findViewById(R.id.removeAdsLayout);
                this.removeAdsButton = layout.findViewById(R.id.removeAdsButton);
                alert.setView(layout);

                // Button text
                alert.setNegativeButton(appState.getStringRes(R.string.reminderCloseButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled
                        dialog.cancel();
                    }
                });

                dialog = alert.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stop countdown and changing Text
                        dismissed = true;
                    }
                });
                dialog.show();

                // Update Button text with iterative order
                CountdownTask countdown = new CountdownTask();
                // Started after show and after removeAdsButton was assigned, since the task writes to
                // it.
                countdown.execute();

                // Same handler for the layout and the button
                View.OnClickListener removeAdsHandler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling dismisses the dialog, which sets dismissed and stops the
                        // countdown; the callback is then invoked.
                        dialog.cancel();
                        callback.onAction();
                    }
                };
                layoutForRemoveAds.setOnClickListener(removeAdsHandler);
                removeAdsButton.setOnClickListener(removeAdsHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Async task for changing the button text
    private class CountdownTask extends AsyncTask<String, Integer, String> {

        /**
         * Polls productPrice every 500 ms for up to 20 tries (about 10 s) and shows the price once
         * it is non-empty. Then, if a price exists, it alternates the label and the price every 2
         * s for 15 steps (about 30 s), starting with the label. Example: a price found at the
         * third poll appears after about 1 s, and the toggling ends about 31 s after the start.
         * Any exception, including an interrupted sleep, is printed and the task ends with an
         * empty string.
         */
        protected String doInBackground(String... input) {
            try {
                // Wait for the price text
                for (int i = 0; i < 20; i++) { // 10 secs
                    if (appState.productPrice.length() > 0) {
                        removeAdsButton.setText(appState.productPrice);
                        break;
                    }
                    Thread.sleep(500);
                }

                if (appState.productPrice.length() > 0) {
                    // Alternate between the label and the price
                    boolean toggle = true;
                    for (int i = 0; i < 15; i++) {
                        if (dismissed) {
                            break;
                        }
                        Thread.sleep(2000);
                        removeAdsButton.setText(toggle ? appState.getStringRes(R.string.removeAdsLabel) : appState.productPrice);
                        toggle = !toggle;
                    }
                }

                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
