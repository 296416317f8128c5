/*
 * Decides whether to ask the user to rate the app and, if so, shows a three-button rating dialog.
 * A prompt is shown only when the app is online, rating is not yet done, enough time has passed
 * since the first registered launch for this app id, the caller's own condition holds, and two
 * days have passed since the last ask. The ask time is stored before the dialog appears, and the
 * "never" and "rate" buttons mark rating as done. The close_act flag decides whether the calling
 * activity finishes after any button, after a cancel, or at once when no dialog is shown.
 */
package com.cyvania.kernel;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class RateDialog {

    /**
     * Keeps the calling activity open in every outcome by passing close_act as false.
     */
    public boolean getRateDialogWithoutClosing(final Activity act, final SaApp app, final SaAppSettings setts, boolean cond_app_specific) {
        return getRateDialog(act, app, setts, cond_app_specific, false);
    }

    /**
     * Finishes the calling activity once the dialog is handled, or at once when no dialog is
     * shown.
     */
    public boolean getRateDialog(final Activity act, final SaApp app, final SaAppSettings setts, boolean cond_app_specific) {
        return getRateDialog(act, app, setts, cond_app_specific, true);
    }

    /**
     * Returns true only when the dialog was actually shown, so callers can tell whether the prompt
     * took over the screen.
     */
    public boolean getRateDialog(final Activity act, final SaApp app, final SaAppSettings setts, boolean cond_app_specific, final boolean close_act) {

        boolean bTimeForRating, bAskForRateIntervalOK;
        // 48 hours in milliseconds is 172,800,000; the L suffix makes the whole product a long.
        long lTwoDays = 1000 * 60 * 60 * 48L;

        // set request for rating time periods
        switch (app.iSplendAppID) {

            // Ids 1 and 10 wait 24 hours after the first registered launch, so a launch at time t
            // allows a prompt only after t + 86,400,000 ms.
            case 1:
            case 10:
                bTimeForRating = System.currentTimeMillis() > (setts.lFirstRegisteredLaunchMillis + 24*60*60*1000); // 24 hr
                break;

            // Ids 2 and 5 wait only 10 minutes, which is 600,000 ms after the first registered
            // launch.
            case 2:
            case 5:
                bTimeForRating = System.currentTimeMillis() > (setts.lFirstRegisteredLaunchMillis + 10*60*1000); // 10 min
                break;

            // Any other app id has no waiting period.
            default:
                bTimeForRating = true;
        }

        // set request for rating intervals
        bAskForRateIntervalOK = System.currentTimeMillis() - setts.lLastAskForRateMillis > lTwoDays;

        if (app.isOnline() && !setts.isRatingDone() && bTimeForRating && cond_app_specific && bAskForRateIntervalOK) {
            // remember when we asked, so the next request waits for the interval

            setts.lLastAskForRateMillis = System.currentTimeMillis();
            // The ask time is saved before the dialog opens, so even dismissing it or pressing
            // back restarts the two-day interval.
            setts.save("LastAskForRateMillis", setts.lLastAskForRateMillis);

            LayoutInflater inflater = act.getLayoutInflater();
            // With a null root, no parent is given at inflation; the dialog then provides the
            // container for the view.
            View dialoglayout = inflater.inflate(R.layout.rate_dialog, null);

            final Activity actFinal = act;
            final SaApp appFinal = app;
            final SaAppSettings settsFinal = setts;

            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setView(dialoglayout);

            builder.setTitle(R.string.rate_dlg_title);

            builder.setNegativeButton(R.string.rate_dlg_later, new DialogInterface.OnClickListener() {
                // "Later" leaves rating undone, so the prompt can come back once the interval has
                // passed.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (close_act) actFinal.finish();
                }
            })
                    .setNeutralButton(R.string.rate_dlg_never, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (close_act) actFinal.finish();
                            // Marking rating done makes isRatingDone true, which blocks every
                            // later prompt.
                            settsFinal.setRatingDone();
                        }
                    })
                    .setPositiveButton(R.string.rate_dlg_rate_5_stars, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (close_act) actFinal.finish();
                            settsFinal.setRatingDone();
                            // Rating is marked done before the store page is opened, so the user
                            // is not asked again after leaving for the store.
                            appFinal.goToPlayStoreAppPage();
                        };
                    });

            AlertDialog dialog = builder.create();

            // Back press or an outside tap cancels without firing any button listener; this
            // listener gives those paths the same finish behaviour.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // leave activity on back button too
                    if (close_act) actFinal.finish();
                }
            });
            dialog.show();
            return true;
        }

        else {
            // When no dialog is shown, the activity still finishes if close_act is set, so a
            // caller using this on exit always leaves.
            if (close_act) act.finish();
            return false;
        }
    }
}
