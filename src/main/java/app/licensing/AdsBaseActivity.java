/*
 * Ties consent collection, ad SDK start-up, banner and interstitial loading, rating prompts and
 * keyboard helpers to the activity lifecycle. requestConsentThenInit asks the application's config
 * helper for consent and, once ads may be requested, calls initMobileAds, whose initStarted guard
 * lets only the first call per instance proceed. getConsentStatus reads the IAB TCF values stored
 * in default shared preferences and maps them to codes 1 to 4, which consentStatusName turns into
 * labels. The lifecycle callbacks forward pause, resume and destroy to adView and share timing
 * through BaseApplication: onPause stamps lastAdRequestMillis, and onStart compares against it to
 * choose between an interstitial and a delayed rating prompt.
 */
package app.licensing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Subclasses must run under an application that extends BaseApplication, because the lifecycle
 * methods cast getApplication() to it.
 */
public abstract class AdsBaseActivity extends AppCompatActivity {

    /**
     * Set only from the MobileAds initialization callback, so it can still be false for a while
     * after initMobileAds returns; it is checked before MobileAds.initialize is called.
     */
    public boolean adsInitialized = false;
    /**
     * Lets initMobileAds run at most once per activity instance; onCreate resets it to false.
     */
    public boolean initStarted = false;
    /**
     * Set to true when the consent request starts and set back to false inside the consent form
     * listener.
     */
    public boolean consentInProgress = false;
    public boolean pendingRestart = false;
    public long lastActiveMillis = 0;
    /**
     * When non-null, it is paused, resumed and destroyed along with this activity's lifecycle.
     */
    public AdView adView = null;
    /**
     * Created in initMobileAds, and only for activities whose class name contains MainActivity.
     */
    public MainScreenHelper mainCallbacks = null;

    /**
     * Reads a 1-based position in a string of '0'/'1' characters. For "101", position 3 gives
     * true, and position 4 gives false because the string is too short. An empty string gives
     * false at every position. Position must be at least 1, because position 0 would index -1.
     */
    private boolean hasConsentBit(String str, int position) {
        return (str.length() >= position && str.charAt(position - 1) == '1');
    }

    /**
     * True only when every listed position is '1' in purposeConsents and the vendor flag is also
     * true; with an empty array the result is just the vendor flag.
     */
    private boolean allPurposesConsented(int[] purposes, String purposeConsents, boolean vendorHasConsent) {
        for (int purpose : purposes) {
            if (!hasConsentBit(purposeConsents, purpose)) {
                return false;
            }
        }
        return vendorHasConsent;
    }

    /**
     * True as soon as one position is set either in the second string while the vendor has
     * legitimate interest, or in purposeConsents while the vendor has consent; an empty array
     * gives false. The caller passes the purpose legitimate-interest string as the second string.
     */
    private boolean anyConsentBitSet(int[] purposes, String purposeConsents, String vendorConsents,
                                     boolean vendorHasConsent, boolean vendorHasLegitimateInterest) {
        for (int purpose : purposes) {
            if ((hasConsentBit(vendorConsents, purpose) && vendorHasLegitimateInterest)
                || (hasConsentBit(purposeConsents, purpose) && vendorHasConsent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the codes from getConsentStatus into readable labels for logging. Code 0, which is
     * returned when reading preferences fails, and any other unmatched code map to
     * CONSENT_STATUS_UNKNOWN.
     */
    public static String consentStatusName(int code) {
        switch (code) {
            case 1:   return "CONSENT_STATUS_NO_ADS";
            case 2:   return "CONSENT_STATUS_NON_PERSONALIZED_ADS";
            case 3:   return "CONSENT_STATUS_PERSONALIZED_ADS";
            case 4:   return "CONSENT_STATUS_PERSONALIZED_OUT_OF_EEA";
            default:  return "CONSENT_STATUS_UNKNOWN";
        }
    }

    /**
     * Derives a consent code from the TCF values the consent SDK writes to default shared
     * preferences. Missing strings default to empty, so every bit reads as unset. A missing
     * gdprApplies defaults to 0, which yields 4. Example with gdprApplies 1 and vendor position
     * 755 set: purpose string "1111" passes 1, 3 and 4, and also has 2 set, so the result is 3.
     * "1100" fails position 3 but has 1 and 2 set, so the result is 2. Anything weaker gives 1.
     */
    public int getConsentStatus() {
        int consentStatus = 0;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
            String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
            String vendorLIConsents = prefs.getString("IABTCF_VendorLegitimateInterests", "");
            String purposeLIConsents = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
            int gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0);
            // Position 755 is read from both vendor strings. The consent flag gates every
            // purpose-consent bit below, and the legitimate-interest flag gates every
            // legitimate-interest bit.
            boolean vendorHasConsent = hasConsentBit(vendorConsents, 755);
            boolean vendorHasLegitimateInterest = hasConsentBit(vendorLIConsents, 755);

            if (gdprApplies == 0) {
                // User does not need to give permission
                consentStatus = 4;
            } else if (allPurposesConsented(new int[]{1, 3, 4}, purposeConsents, vendorHasConsent)
                    && anyConsentBitSet(new int[]{2, 7, 9, 10}, purposeConsents, purposeLIConsents, vendorHasConsent, vendorHasLegitimateInterest)) {
                // All required information is given
                consentStatus = 3;
            } else if (allPurposesConsented(new int[]{1}, purposeConsents, vendorHasConsent)
                    && anyConsentBitSet(new int[]{2, 7, 9, 10}, purposeConsents, purposeLIConsents, vendorHasConsent, vendorHasLegitimateInterest)) {
                // Strict minimum consents are given
                consentStatus = 2;
            } else {
                // Consent Flow: User must give some consent
                consentStatus = 1;
            }
        } catch (Exception e) {e.printStackTrace();}
        // If any preference read throws, for example because a key was stored with another type,
        // the exception is printed and 0 is returned.
        return consentStatus;
    }

    /**
     * Builds dialogs with this activity's context and theme; RateAppHelper, FeedbackDialogListener
     * and ReminderDialog create their dialogs through it.
     */
    public AlertDialog.Builder createAlertBuilder() {
        return new AlertDialog.Builder(this);
    }

    public AdsBaseActivity asBaseActivity() {
        return this;
    }

    /**
     * With a null field, the window token of the currently focused view is used. If nothing has
     * focus, getCurrentFocus returns null, and the resulting exception is swallowed like any other
     * failure here.
     */
    public void hideKeyboard(EditText inputField) {
        try {
            // Close soft keyboard if opened
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputField != null) {
                inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            } else {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        } catch (Exception e) { }
    }

    /**
     * Ads are allowed only when the consent helper permits ad requests and the application has ads
     * enabled.
     */
    public boolean canShowAds(BaseApplication state) {
        return state.configHelper.canRequestAds() && state.isAdsEnabled();
    }

    /**
     * Runs the consent and SDK start-up path without a banner listener or an interstitial
     * listener.
     */
    public void initAds(BaseApplication state, AppSettings settings, String adId) {
        requestConsentThenInit(state, settings, adId, null, null);
    }

    public void onBeforeInit() {
    }

    /**
     * Starts the consent request and, in the same call, starts the ad SDK if consent from an
     * earlier session already allows ad requests. The listener later calls initMobileAds again,
     * which returns at the initStarted guard if the first call already ran, so the listeners
     * passed here are the ones kept. Nothing happens when ads are disabled.
     */
    public void requestConsentThenInit(final BaseApplication state, final AppSettings settings,
                                       final String adId, final BaseApplication.BannerListener adLoadListener,
                                       final BaseApplication.InterstitialListener interstitialListener) {
        try {
            if (state.isAdsEnabled()) {
                consentInProgress = true;
                final AdsBaseActivity activity = this;
                state.configHelper.requestConsent(this, new ConfigHelper.ConsentFormListener() {
                    @Override
                    public void onConsentFormResult(FormError consentError) {
                        consentInProgress = false; // sdk consent is complete

                        // On a form error, the code and message are reported through
                        // state.onReady, and neither the ads nor the main-screen steps run.
                        if (consentError != null) {
                            // Report the error
                            state.onReady(consentError.getErrorCode() + ": " + consentError.getMessage());
                        } else {
                            if (state.configHelper.canRequestAds()) {
                                // Passes null listeners; this call only has an effect when the
                                // immediate call below did not already start initialization.
                                initMobileAds(state, settings, adId, null, null);
                            }

                            // The class-name check limits status storage, the menu refresh and
                            // PostConsentHandler to activities whose name contains MainActivity.
                            if (activity.getClass().getName().contains("MainActivity")) {
                                settings.consentStatus = getConsentStatus();
                                settings.writeInt("ConsentStatus", settings.consentStatus); // store consent status for use in code
                                state.onReady("CONSENT STATUS: " + consentStatusName(settings.consentStatus));

                                // Refresh options menu
                                if (state.configHelper.isPrivacyOptionsRequired()) {
                                    // Rebuilds the options menu after the consent result when the
                                    // helper reports that privacy options are required.
                                    invalidateOptionsMenu();
                                }

                                // Execute main activity functions after consent flow
                                PostConsentHandler postConsentHandler = new PostConsentHandler();
                                postConsentHandler.handle(activity, state, settings);
                            }
                        }
                    }
                });

                // Runs before the consent listener fires when stored consent already permits ad
                // requests.
                if (state.configHelper.canRequestAds()) {
                    initMobileAds(state, settings, adId, adLoadListener, interstitialListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the SDK, then loads a banner when adId is non-null, creates mainCallbacks for
     * MainActivity-named classes and preloads an interstitial. Only the first call per instance
     * does anything. A failure is printed after initStarted is already true, so later calls on
     * this instance still return early.
     */
    public void initMobileAds(final BaseApplication state, final AppSettings settings, String adId,
                              BaseApplication.BannerListener adLoadListener,
                              BaseApplication.InterstitialListener interstitialListener) {
        try {
            if (initStarted) {
                return; // prevent double init
            }
            initStarted = true;

            if (!this.adsInitialized) {
                // Initialization completes asynchronously; the banner and interstitial loads below
                // start without waiting for adsInitialized to become true.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        adsInitialized = true;
                    }
                });
            }

            if (adId != null) {
                state.loadBanner(adId, this, adLoadListener);
            }

            if (this.getClass().getName().contains("MainActivity")) {
                this.mainCallbacks = new MainScreenHelper(this, state, settings);
            }

            // Preload interstitial ad
            state.loadInterstitial(settings, interstitialListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the UMP consent form with the application as context and shows it over this activity;
     * a load failure is ignored.
     */
    public void showConsentFormIfAvailable(BaseApplication state) {
        final AdsBaseActivity activity = this;
        UserMessagingPlatform.loadConsentForm(state,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        form.show(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError e) {
                                        // A dismissal with an error leaves the activity as it is.
                                        // A clean dismissal finishes the activity and starts it
                                        // again with the same intent, so the new instance goes
                                        // through onCreate and onStart again.
                                        if (e != null) {
                                            return;
                                        }
                                        // Restart activity
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError e) {
                    }
                }
        );
    }

    /**
     * Shows the privacy options form through the config helper and, after a dismissal without
     * error, restarts this activity with its original intent.
     */
    public void showPrivacyOptions(BaseApplication state) {
        state.configHelper.showPrivacyOptionsForm(
                this,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError error) {
                        if (error != null) {
                            return;
                        }
                        // Restart activity
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
    }

    public interface ConsentCallbacks {
        void onConsentGiven();
        void onConsentDeclined();
    }

    /**
     * Requests the soft keyboard implicitly for the given field; any exception is swallowed.
     */
    public void showKeyboard(EditText inputField) {
        try {
            // Open soft keyboard if closed
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) { }
    }

    /**
     * Resets initStarted so this instance can start ads. Below Android 12, while state.adsLoading
     * is true, it reapplies the stored darkMode setting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication state = (BaseApplication) getApplication();

        state.forceOverflowMenu(this);

        this.initStarted = false;

        // Only apply stored theme manually below Android 12
        if (state.adsLoading && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            AppSettings settings = state.getSettings();
            int theme = settings.darkMode;
            // From Android 10 on, a setting of 1 leaves the theme alone. Night mode is set only
            // when the system mode disagrees: system not-night with setting 3, or system night
            // with setting 2. Below Android 10 the stored setting is applied unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (theme != 1) {
                    int osTheme = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    if ((osTheme == Configuration.UI_MODE_NIGHT_NO && theme == 3) || (osTheme == Configuration.UI_MODE_NIGHT_YES && theme == 2)) {
                        state.setNightMode(theme);
                    }
                }
            } else {
                state.setNightMode(theme);
            }
        }

    }

    /**
     * Destroys the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner before the superclass call, then stamps lastAdRequestMillis, which onStart
     * uses to detect a quick return.
     */
    @Override
    protected void onPause() {
        if (this.adView != null) {
            adView.pause();
        }
        super.onPause();
        final BaseApplication state = (BaseApplication) getApplication();
        state.lastAdRequestMillis = System.currentTimeMillis();
    }

    /**
     * Resumes the banner only after the activity itself has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            adView.resume();
        }
    }

    /**
     * Registers this activity as the application's current activity. For MainActivity-named
     * classes, a start within 2000 ms of the last pause (paused at 10,000 ms, started at 11,500 ms
     * gives 1,500) shows the interstitial once and clears premiumChecked. If that window is hit
     * while premiumChecked is false, nothing happens, because the rating branch is an else-if.
     * Otherwise, once 7 days (604,800,000 ms) have passed since the first registered launch, a
     * quiet rating prompt is tried after 1 s.
     */
    @Override
    protected void onStart() {
        super.onStart();
        final BaseApplication state = (BaseApplication) getApplication();
        state.currentActivity = this;
        final AppSettings settings = state.getSettings();

        if (this.getClass().getName().contains("MainActivity") && System.currentTimeMillis() - state.lastAdRequestMillis < 2000) {
            if (state.premiumChecked) {
                state.premiumChecked = false; // should open only once
                state.showInterstitialWithDelay();
            }
        } else if (this.getClass().getName().contains("MainActivity") && System.currentTimeMillis() > settings.firstRegisteredLaunchMillis + (1000 * 60 * 60 * 24 * 7)) {
            // Check rating after app start
            final AdsBaseActivity activity = this;
            Handler rateHandler = new Handler();
            rateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RateAppHelper rater = new RateAppHelper();
                    // markRatingDone is called as soon as the dialog is actually shown, and an
                    // interstitial may follow. The quiet variant never finishes the activity.
                    if (rater.showRateDialogQuiet(activity, state, settings, settings.ratingConditionAppSpecific)) {
                        settings.markRatingDone();
                        state.maybeShowInterstitial(settings);
                    }
                }
            }, 1000);
        }
    }
}
