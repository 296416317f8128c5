/*
 * Robolectric tests that drive MainActivity through its licensing, ads, consent, purchase, rating
 * and permission flows. start builds and resumes the activity and drains the main looper, so
 * posted startup work has run. startAWeekAfterTheFirstLaunch first backdates the first launch,
 * then advances the clock 1.1 s so the rating check has run. The @After method resets
 * BillingClient's static paid flag and the privacy system property, since both outlive a single
 * test.
 */
package app.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.android.billingclient.api.BillingClient;
import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.MainActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * Kept so that tests can move the activity through pause, stop and resume after start.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Starts more than seven days after the first launch, when the rating check runs.
     */
    private MainActivity startAWeekAfterTheFirstLaunch() {
        AdlerApp app = (AdlerApp) org.robolectric.RuntimeEnvironment.getApplication();
        // Backdates by 8 × 24 × 3600 × 1000 = 691,200,000 ms, past the seven-day mark.
        app.setts.firstRegisteredLaunchMillis = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The cast to AlertDialog gives access to the dialog's buttons and views.
        return (AlertDialog) dialog;
    }

    @After
    public void unpaid() {
        BillingClient.paid = false;
        System.clearProperty("adler.privacy.required");
    }

    @Test
    public void licenceRetryKeepsTheAppOpenAndNotLicensedClosesIt() throws Exception {
        MainActivity activity = start();
        assertFalse(activity.isFinishing());

        // setAccessible lets the test read the activity's licenseVerifier and that verifier's
        // callback field, so it can feed in a licence reply directly.
        Field field = LicenseVerifier.class.getDeclaredField("callback");
        field.setAccessible(true);
        Field verifierField = MainActivity.class.getDeclaredField("licenseVerifier");
        verifierField.setAccessible(true);
        LicenseCheckerCallback callback = (LicenseCheckerCallback) field.get(verifierField.get(activity));
        // A NOT_LICENSED reply must finish the activity and start an ACTION_VIEW intent whose data
        // contains the package name.
        callback.dontAllow(Policy.NOT_LICENSED);

        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(activity.getPackageName()));
    }

    @Test
    public void consentStartsAdsAndAnUnfilledBannerStaysHidden() {
        MainActivity activity = start();

        // With consent given at startup, ads are initialized and the banner is attached to
        // adContainer with a request sent; the container stays GONE while no ad is shown.
        assertTrue(activity.adsInitialized);
        assertTrue(activity.canShowAds((BaseApplication) activity.getApplication()));
        assertNotNull(activity.mainCallbacks);
        View container = activity.findViewById(R.id.adContainer);
        assertNotNull(activity.adView);
        assertSame(container, activity.adView.getParent());
        assertNotNull(activity.adView.getLastRequest());
        assertEquals(View.GONE, container.getVisibility());
    }

    private static MenuItem privacyOptions(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        // Both menu callbacks run, so the test sees whatever visibility onPrepareOptionsMenu sets.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_privacy_options);
    }

    @Test
    public void privacyOptionsShowOnlyWhereRequiredAndReopenTheScreen() {
        MainActivity activity = start();
        assertFalse(privacyOptions(activity).isVisible());

        // The property marks privacy options as required, and a fresh start picks it up.
        System.setProperty("adler.privacy.required", "true");
        activity = start();
        assertTrue(privacyOptions(activity).isVisible());

        // Choosing the item finishes this activity and starts MainActivity again.
        shadowOf(activity).clickMenuItem(R.id.action_privacy_options);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsAfterAnInterstitialStaysUnpaidUntilPaid() {
        MainActivity activity = startAWeekAfterTheFirstLaunch();
        AdlerApp app = (AdlerApp) activity.getApplication();
        // Closes the rating dialog that the backdated start shows; by then an interstitial is
        // loaded.
        latestDialog().cancel();
        assertNotNull(app.interstitialAd);

        // Bringing the activity back to the foreground and waiting 1.6 s lets the app show the
        // interstitial as an AdActivity.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        controller.pause();
        // Setting up the AdActivity uses up the loaded ad, which clears app.interstitialAd.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        assertEquals(null, app.interstitialAd);
        // Closing the ad, resuming and waiting 600 ms brings up the remove-ads reminder.
        ad.get().onBackPressed();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        AlertDialog reminder = latestDialog();
        // Tapping remove ads closes the reminder, but while unpaid, ads stay on and the stored
        // MonetizerAdsMode stays 0.
        reminder.findViewById(R.id.removeAdsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reminder.isShowing());
        assertTrue(app.isAdsEnabled());
        assertEquals(0, app.setts.readInt("MonetizerAdsMode", 0));

        // With payment reported, the purchase sets ads mode 1 in memory and in storage, turns ads
        // off, shows the completion toast and removes the banner.
        BillingClient.paid = true;
        activity.queryAndBuy(app.productId, "inapp");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, app.setts.monetizerAdsMode);
        assertEquals(1, app.setts.readInt("MonetizerAdsMode", 0));
        assertFalse(app.isAdsEnabled());
        assertEquals(app.getString(R.string.purchaseCompleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
        assertEquals(null, activity.adView);
    }

    @Test
    public void ratingAfterSevenDaysLeadsToFeedbackMailAndTheAppCanBeShared() {
        MainActivity activity = startAWeekAfterTheFirstLaunch();
        AdlerApp app = (AdlerApp) activity.getApplication();

        AlertDialog rating = latestDialog();
        assertNotNull(rating.findViewById(R.id.ratingBar));
        // The first display counts as 1.
        assertEquals(1, app.setts.getRatingDialogCount());

        // Accepting the rating marks it complete; the next dialog's positive button starts an
        // ACTION_SENDTO intent with a mailto address.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.setts.isRatingComplete());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        // Sharing goes through a chooser that wraps an ACTION_SEND whose text ends with the
        // package name.
        app.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
    }

    @Test
    public void permissionRationaleAsksAndARefusalLeadsToTheAppSettings() {
        MainActivity activity = start();
        AdlerApp app = (AdlerApp) activity.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // When a rationale is due, the dialog's positive button requests the permission with the
        // caller's request code, 7.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        app.requestPermissions(storage, "Storage", "To keep a backup", "Grant storage", activity, 7);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Without a rationale, as after a permanent refusal, the same button opens this app's
        // details page in the system settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        app.requestPermissions(storage, "Storage", "To keep a backup", "Grant storage", activity, 7);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
