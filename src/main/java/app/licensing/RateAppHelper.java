/*
 * Shows an in-app rating prompt when shouldAskForRating allows it, offering close, rate-now and
 * feedback buttons. showRateDialogFull records the ask time and counter, starts fetching Play
 * review info in the background and builds the dialog. The rate-now button later uses that review
 * info if it has arrived, or opens the store otherwise. The three public wrappers differ only in
 * whether the activity is finished on close and when no prompt is shown. reviewManager, reviewInfo
 * and lastReviewFlowMillis are shared between the dialog setup and the button callbacks of the
 * latest prompt.
 */
package app.licensing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

public class RateAppHelper {

    ReviewManager reviewManager = null;
    ReviewInfo reviewInfo = null;
    /**
     * Set just before the review flow is launched. If the flow completes less than 500 ms later,
     * the code treats the Play UI as not shown and opens the store as well.
     */
    long lastReviewFlowMillis = 0L;

    /**
     * Keeps the review info only on success. On failure reviewInfo keeps its previous value (null
     * for a fresh helper), and rate-now falls back to the store.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            this.reviewInfo = task.getResult();
        }
    }

    /**
     * Finishes the activity when a shown dialog is closed, and also when no prompt is shown.
     */
    public boolean showRateDialog(AdsBaseActivity activity, BaseApplication state, AppSettings settings, boolean appSpecificCondition) {
        return showRateDialogFull(activity, state, settings, appSpecificCondition, true, true);
    }

    /**
     * Returns true only when the dialog was shown; it returns false when the conditions fail or
     * any step throws. closeActivityOnClose applies to every closing path of a shown dialog, while
     * closeActivityOnNotRate applies only to the not-shown path.
     */
    public boolean showRateDialogFull(final AdsBaseActivity activity, final BaseApplication state, final AppSettings settings, boolean appSpecificCondition, final boolean closeActivityOnClose, boolean closeActivityOnNotRate) {
        try {
            // Check condition
            if (shouldAskForRating(activity, state, settings, appSpecificCondition)) {
                // Mark
                settings.lastAskForRateMillis = System.currentTimeMillis();
                // The ask time is saved before the dialog appears, so the 24-hour gap in
                // shouldAskForRating counts from this prompt even if the user just dismisses it.
                settings.writeLong("LastAskForRateMillis", settings.lastAskForRateMillis);
                settings.incrementRatingDialogCounter();

                // Reset State
                this.lastReviewFlowMillis = 0;

                // Create Play Store ReviewManager
                reviewManager = ReviewManagerFactory.create(activity);
                // The request runs asynchronously. If rate-now is pressed before it completes,
                // reviewInfo is still null and the store path is taken.
                reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(task));

                // Create views
                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.rate_dialog, null);

                AlertDialog.Builder builder = activity.createAlertBuilder();
                builder.setView(layout);
                builder.setTitle(R.string.rateDialogText);

                // Add buttons to dialog
                builder.setNeutralButton(R.string.rateCloseButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Does nothing, including not finishing, when the activity is null or
                        // already finishing, or there is no dialog.
                        if (activity == null || activity.isFinishing() || dialog == null) {
                            return;
                        }
                        dialog.dismiss();
                        if (closeActivityOnClose) {
                            activity.finish();
                        }
                    }
                }).setNegativeButton(R.string.rateNowButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        settings.markRatingDone();

                        if (activity != null && !activity.isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }

                        if (reviewInfo != null) {
                            lastReviewFlowMillis = System.currentTimeMillis(); // for detection after flow has been completed
                            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> {
                                // Play Store UI has closed
                                if (System.currentTimeMillis() - lastReviewFlowMillis < 500) {
                                    openStoreWithToast(state);
                                }
                                if (closeActivityOnClose) {
                                    activity.finish();
                                }
                            });
                        } else {
                            // Close activity
                            if (closeActivityOnClose) {
                                activity.finish();
                            }

                            // Open store and inform user
                            openStoreWithToast(state);
                        }
                    }
                }).setPositiveButton(R.string.rateFeedbackButton, new FeedbackDialogListener(this, settings, activity, state, closeActivityOnClose));

                Dialog dialog = builder.create();
                // Cancelling with back or an outside touch finishes the activity under the same
                // rule as the close button.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (closeActivityOnClose) {
                            activity.finish();
                        }
                    }
                });
                dialog.show();

                // The rating bar lookup and animation run after show. An exception here is caught
                // and the method returns false even though the dialog is already visible.
                AppCompatRatingBar rating = layout.findViewById(R.id.ratingBar);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(state, R.anim.rating_animation);
                rating.startAnimation(fadeInAnimation);

                return true;
            } else {
                // Close activity
                if (closeActivityOnNotRate) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never finishes the activity; AdsBaseActivity.onStart uses this variant.
     */
    public boolean showRateDialogQuiet(AdsBaseActivity activity, BaseApplication state, AppSettings settings, boolean appSpecificCondition) {
        return showRateDialogFull(activity, state, settings, appSpecificCondition,false, false);
    }

    /**
     * Finishes the activity when a shown dialog is closed, but leaves it open when no prompt is
     * shown.
     */
    public boolean showRateDialogKeepOpen(AdsBaseActivity activity, BaseApplication state, AppSettings settings, boolean appSpecificCondition) {
        return showRateDialogFull(activity, state, settings, appSpecificCondition,true, false);
    }

    /**
     * Opens the store URL, then after 1 s posts the store-opened message as three consecutive
     * short toasts; failures are printed.
     */
    public void openStoreWithToast(final BaseApplication state) {
        try {
            // Open Store
            state.openStoreUrl();

            Handler rateHandler = new Handler();
            rateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state.showShortToastRes(R.string.storeOpenedMessage);
                    state.showShortToastRes(R.string.storeOpenedMessage);
                    state.showShortToastRes(R.string.storeOpenedMessage);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every condition must hold: network available, rating not complete, the wait since first
     * launch has passed, the caller's condition is true, more than 24 h (86,400,000 ms) since the
     * last ask, and a live activity. Waits: an English locale with a supported type takes
     * precedence at 4 h; app types 1, 5, 10 and 11 wait 2 min; 2, 4 and 9 wait 1 min; 12 waits 30
     * s; any other type has no wait. Example: English and supported, 3 h after first launch gives
     * false.
     */
    public boolean shouldAskForRating(AdsBaseActivity activity, BaseApplication state, AppSettings settings, boolean appSpecificCondition) {
        long lookbackMillis = System.currentTimeMillis() - settings.lastAskForRateMillis;
        boolean safeTimeToShow;

        // check if time specific for supported languages
        String appLanguage = Locale.getDefault().getLanguage().toLowerCase();
        if (appLanguage.startsWith("en") && state.isSupportedType()) {
            safeTimeToShow = System.currentTimeMillis() > settings.firstRegisteredLaunchMillis + 14400000L;
        } else if (state.appType == 1 || state.appType == 5 || state.appType == 10 || state.appType == 11) {
            safeTimeToShow = System.currentTimeMillis() > settings.firstRegisteredLaunchMillis + 120000L;
        } else if (state.appType == 2 || state.appType == 4 || state.appType == 9) {
            safeTimeToShow = System.currentTimeMillis() > settings.firstRegisteredLaunchMillis + 60000L;
        } else if (state.appType == 12) {
            safeTimeToShow = System.currentTimeMillis() > settings.firstRegisteredLaunchMillis + 30000L;
        } else {
            safeTimeToShow = true;
        }

        return  state.isNetworkAvailable() && !settings.isRatingComplete() && safeTimeToShow && appSpecificCondition && lookbackMillis > 86400000L && activity != null && !activity.isFinishing();
    }

}
