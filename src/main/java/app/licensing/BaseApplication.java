/*
 * Application subclass that every activity reaches through getApplication(), holding process-wide
 * state and helpers: display density, text formatters, store and product fields, ad state and
 * permission dialogs. onCreate sets the density and date formatter, then calls the subclass's
 * initAds, and only after that fetches the ConfigHelper. Interstitials pass through a chain:
 * loadInterstitial gives an InterstitialLoader to the ads SDK, the loader stores the ad in
 * interstitialAd, showInterstitialWithDelay shows it over currentActivity, and
 * InterstitialCallback clears the field when the ad shows and stamps the dismissal time. Banners
 * are rebuilt per activity inside its adContainer view. Permission requests go through
 * checkAndRequestPermissions, and requestPermissions picks between a rationale dialog and a
 * settings dialog.
 */
package app.licensing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.savedstate.seJ.YBZnFVcLMbZN;
import androidx.work.oy.kLgkbJ;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import app.format.NumberParser;
import app.format.RelativeDateFormatter;
import app.format.StringCapitalizer;

public abstract class BaseApplication extends Application
{
    public static int PENDING_FLAG_IMMUTABLE;
    public static int PENDING_FLAG_UPDATE_CURRENT;
    public static int PENDING_FLAG_UPDATE_CURRENT_MUTABLE;
    public static int PENDING_FLAG_ONE_SHOT;

    /**
     * From API 31 (S) on, each flag gets FLAG_IMMUTABLE added, except the _MUTABLE variant, which
     * gets FLAG_MUTABLE, because apps targeting that level must state mutability on every
     * PendingIntent. Below S the mutability bits are left out, so PENDING_FLAG_IMMUTABLE is 0
     * there.
     */
    static
    {
        PENDING_FLAG_IMMUTABLE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        PENDING_FLAG_UPDATE_CURRENT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT);
        PENDING_FLAG_UPDATE_CURRENT_MUTABLE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S  ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT);
        PENDING_FLAG_ONE_SHOT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S  ? (PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_ONE_SHOT);
    }
    
    /**
     * Assigned only at the end of onCreate, so it is still null while initAds runs.
     */
    public ConfigHelper configHelper;

    /**
     * The activity that showInterstitialWithDelay shows over; it is read again when the delayed
     * show fires, so it may have changed by then.
     */
    public AdsBaseActivity currentActivity = null;
    public boolean premiumChecked = false;

    /**
     * Time of the last collapsible banner request; loadBanner spaces those requests at least 2
     * seconds apart.
     */
    public long lastBannerMillis = 0;
    public long lastAdRequestMillis = 0;

    public NumberParser numberParser = new NumberParser();
    public RelativeDateFormatter relativeDateFormatter = null;
    public StringCapitalizer stringCapitalizer = new StringCapitalizer();

    /**
     * Pixels per dp, 0 until onCreate runs, so dpToPx returns 0 before that.
     */
    public float density = 0f;

    /**
     * 0 turns off trackAppInstall, 12 turns on isSpecialMode, and any of 4, 8, 9 or 12 makes
     * isSupportedType false.
     */
    public int appType = 0;
    public String storeUrl = "";
    public String productId = "";
    public String productPrice = "";
    public String productLabel = "";

    /**
     * Set to true for 500 ms after each banner load.
     */
    public boolean bannerShown = false;
    /**
     * The one ready interstitial; while it is non-null, loadInterstitial requests nothing. It is
     * cleared when the ad shows or a load fails.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Stamped on dismissal by InterstitialCallback; BillingActivity.onResume uses it within 1
     * second to offer the purchase reminder, then resets it to 0.
     */
    public long lastInterstitialDismissMillis = 0;
    public boolean adsLoading = false;

    public abstract void initAds();
    public abstract boolean isAdsEnabled();
    public abstract AppSettings getSettings();
    public void onReady(String adMode){}

    @Override
    public void onCreate() {
        super.onCreate();

        relativeDateFormatter = new RelativeDateFormatter(this);
        // Converting 1 dp gives the scale factor, e.g. 2.75 on a 440 dpi screen (440 / 160).
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        // Runs before configHelper is assigned, so initAds implementations must not use it.
        initAds();
        configHelper = ConfigHelper.getInstance(getApplicationContext());
    }

    public int dpToPx(int dp) {
        // The cast truncates: with density 2.75, 10 dp gives 27.5, stored as 27 px.
        return (int) (dp * density);
    }

    public int getColorCompat(int id) {
        return ContextCompat.getColor(this, id);
    }

    public float getDimenPx(int id) {
        return getResources().getDimension(id);
    }

    public String getStringRes(int id) {
        return getResources().getString(id);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conn =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();

        // A null active network counts as offline, the same as a network that is present but not
        // connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void forceOverflowMenu(Activity activity) {
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            // Setting the private sHasPermanentMenuKey flag on the ViewConfiguration instance to
            // false makes the action bar show its overflow button even on devices with a hardware
            // menu key. Any reflection failure is swallowed, leaving the default behaviour.
            Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(config, false);
            }
        }
        catch (Exception e) {}
    }

    public void openStoreUrl() {
        try {
            // An empty storeUrl does nothing. NEW_TASK is needed because startActivity is called
            // on the Application context, not on an activity.
            if(storeUrl.length() > 0) {
                Uri uri = Uri.parse(storeUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void grantUriPermissionsToApps(Intent intent, Uri uri) {
        try {
            // Grant read and write access to every app that can handle the intent
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            for (ResolveInfo info : resInfoList)
                grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void openPublisherPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme needs a store app to resolve it; when none does, startActivity
            // throws, and the catch swallows it.
            intent.setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void shareApp(AdsBaseActivity activity) {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            ApplicationInfo applicationInfo =getApplicationInfo();

            int stringId = applicationInfo.labelRes;
            // labelRes is 0 when the manifest label is a literal string, which is then read from
            // nonLocalizedLabel.
            String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);

            intent.putExtra(Intent.EXTRA_SUBJECT, getStringRes(R.string.shareSubject) + " - " + appName);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, getStringRes(R.string.shareChooserTitle)));

            // Logged only after the chooser has started, with the country of the current
            // configuration locale.
            Bundle params = new Bundle();
            params.putString("country_code", getResources().getConfiguration().locale.getCountry());
            FirebaseAnalytics.getInstance(this).logEvent("invite_friends", params);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void sendFeedbackEmail(Activity activity, String promoCode) {
        try {
            String subject;
            Intent emailIntent = new Intent(YBZnFVcLMbZN.zJWh);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@publisher.example"});

            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The subject joins the app label, version name, package, manufacturer, model, product
            // and Android release, and adds ", ID: " plus promoCode only when it is non-empty. A
            // null promoCode throws here and ends in the catch, so no email opens.
            subject = info.applicationInfo.loadLabel(getPackageManager()) + " " + info.versionName + " (" + info.packageName + "), " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.PRODUCT + "), Android " + Build.VERSION.RELEASE + ( promoCode.length() > 0 ? ", ID: " + promoCode : "");

            emailIntent.setData(Uri.parse(String.format("mailto:%s?subject=%s", "support@publisher.example", subject)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            activity.startActivity(emailIntent);

            // Reached only when startActivity did not throw.
            showLongToastRes(R.string.feedbackOpened);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSpecialMode() {
        return appType == 12;
    }

    /**
     * 2 forces light, 3 forces dark, and any other value follows the system. From API 31 the
     * per-app mode is set through UiModeManager; below that through AppCompat's default night
     * mode.
     */
    public void setNightMode(int themeMode) {
        int nightFlag = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        int uiModeFlag = UiModeManager.MODE_NIGHT_AUTO;

        switch (themeMode) {
            case 2:
                nightFlag = AppCompatDelegate.MODE_NIGHT_NO;
                uiModeFlag = UiModeManager.MODE_NIGHT_NO;
                break;
            case 3:
                nightFlag = AppCompatDelegate.MODE_NIGHT_YES;
                uiModeFlag = UiModeManager.MODE_NIGHT_YES;
                break;
        }
    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            uiManager.setApplicationNightMode(uiModeFlag);
        }
        else AppCompatDelegate.setDefaultNightMode(nightFlag);
    }

    public long getAdIntervalMillis() {
        // 5 × 60000 = 300000 ms, the least time loadInterstitial allows between shows.
        return 5 * 60000; // 5 minutes
    }

    public boolean isSupportedType() {
        // True for every other value, 0 included.
        return (
            appType != 4 &&
            appType != 12 &&
            appType != 8 &&
            appType != 9
        );
    }
    
    public void trackAppInstall(final AppSettings settings) {
        try {
            // Runs only while the AppInstallsDailyDone flag is unset, appType is positive and a
            // network is present, so the report repeats on later calls until the flag is written.
            if(!settings.readBoolean("AppInstallsDailyDone", false) && appType > 0 && isNetworkAvailable()) {
                final long installTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;

                // Only for installs younger than 10 days
                if ((System.currentTimeMillis() - installTime) < 86400000 * 10) {
                    // Network I/O runs on its own thread because Android rejects it on the main
                    // thread.
                    Thread trackThread = new Thread() {
                        public void run() {
                            HttpsURLConnection urlConnection = null;
                            try {
                                URL url = new URL("https://publisher.example/aid.php?a=" + appType + "&t=" + installTime);

                                urlConnection = (HttpsURLConnection) url.openConnection();
                                urlConnection.setRequestMethod("GET");

                                urlConnection.setConnectTimeout(30000);
                                urlConnection.setReadTimeout(30000);
                                urlConnection.connect();

                                // The flag is written only on HTTP 200, so a timeout or other
                                // status leaves it unset for a later retry.
                                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK)
                                    settings.writeBoolean("AppInstallsDailyDone", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (urlConnection != null)
                                    urlConnection.disconnect();
                            }
                        }
                    };

                    trackThread.start();
                }
                else settings.writeBoolean("AppInstallsDailyDone", true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAggressiveOem() {
        try {
            String[] oems = {"huawei", "xiaomi", "redmi", "oneplus", "oppo", "meizu", "asus"};
            // Lowercasing makes the substring match case-insensitive across manufacturer, model
            // and product, and any single hit returns true.
            String combined = (Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase();

            for (String name : oems) {
                if (combined.indexOf(name) >= 0)
                    return true;
            }
        }
        catch (Exception e) { e.printStackTrace(); }

        return false;
    }
    
    public interface InterstitialListener{}
    public interface BannerListener{}

    /**
     * Only starts a load, with no listener; showing is left to showInterstitialWithDelay.
     */
    public void maybeShowInterstitial(AppSettings settings) {
        loadInterstitial(settings, null);
    }

    /**
     * Returns true once the loading dialog is up and the show is scheduled. After 1600 ms the
     * activity and ad are checked again, because either may have gone by then. The show time is
     * written to memory and settings before show(), and loadInterstitial spaces loads by that
     * time.
     */
    public boolean showInterstitialWithDelay() {
        try {
            if(interstitialAd == null || currentActivity == null || currentActivity.isFinishing() || !isAdsEnabled())
                return false;

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

            View layout = currentActivity.getLayoutInflater().inflate(R.layout.interstitial_loading, null);
            builder.setView(layout);

            final AlertDialog dialog = builder.create();
            
            // A transparent window background leaves only the inflated layout visible; if it
            // fails, the dialog still shows.
            try { dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); }
            catch (Exception e) { e.printStackTrace(); }

            dialog.show();

            // new Handler() binds to the calling thread's looper, so this must be called from a
            // looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        dialog.dismiss();
                    
                        if (interstitialAd != null) {
                            AppSettings settings = getSettings();
                            settings.writeLong("LastInterstitialShowMillis", settings.lastInterstitialShowMillis = System.currentTimeMillis());
                        
                            interstitialAd.show(currentActivity);
                        }
                    }
                }
            }, 1600);

            return true;
        }
        catch (Exception e) {e.printStackTrace();}

        return false;
    }
    
    public void loadInterstitial(final AppSettings settings, final InterstitialListener listener) {
        try {
            // Loads only when more than getAdIntervalMillis has passed since the last show, ads
            // are on, a network is present, rating is complete or special mode is on, and no ad is
            // already held. The result arrives later in InterstitialLoader.
            if((System.currentTimeMillis() - settings.lastInterstitialShowMillis) > getAdIntervalMillis() && isAdsEnabled() && isNetworkAvailable() && (settings.isRatingComplete() || isSpecialMode()) && interstitialAd == null) {
                AdRequest req = new AdRequest.Builder().build();
                InterstitialAd.load(this, getResources().getString(R.string.interstitialAdUnitId), req, new InterstitialLoader(this, listener));
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private AdSize getAdaptiveBannerSize(AdsBaseActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width in pixels over density gives width in dp, e.g. 1080 / 2.75 ≈ 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
    }

    public void showBanner(String adUnitId, AdsBaseActivity activity) {
        loadBanner(adUnitId, activity, null);
    }

    public void loadBanner(String adUnitId, AdsBaseActivity activity, BannerListener listener) {
        try {
            // The container is hidden and emptied first, so an old banner goes away. It stays
            // hidden when ads are off or there is no network, and becomes visible only in
            // onAdLoaded.
            final RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.adContainer);
            container.setVisibility(View.GONE);
            container.removeAllViews();

            if (isAdsEnabled() && isNetworkAvailable()) {
                activity.adView = new AdView(activity);
                activity.adView.setAdUnitId(adUnitId);
                container.addView(activity.adView);

                final AdView adView = activity.adView;
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Checked again at load time because ads may have been turned off while
                        // the request was in flight.
                        if (isAdsEnabled()) {
                            bannerShown = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bannerShown = false;
                                }
                            }, 500);

                            container.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                AdSize size = getAdaptiveBannerSize(activity);
                activity.adView.setAdSize(size);

                AdRequest request;

                // Collapsible banner only on the main screen, some time after launch
                if (System.currentTimeMillis() > getSettings().launchMillis + 15000 && activity.getClass().getName().contains("MainActivity")
                        && System.currentTimeMillis() - lastBannerMillis > 2000) {
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");
                    extras.putString("collapsible_request_id", UUID.randomUUID().toString());

                    request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    lastBannerMillis = System.currentTimeMillis();
                }
                else request = new AdRequest.Builder().build();

                activity.adView.loadAd(request);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void showLongToastRes(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showShortToastRes(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastText(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Checks every permission and returns false if any is not granted; an empty array returns
     * true.
     */
    public boolean hasPermissions(String[] permissions) {
        boolean result = true;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                result = false;
        }

        return result;
    }

    public void requestPermissions(final String[] permissions, String title, String rationale, String message, final Activity self, final int requestCode) {
        boolean doNotAsk = true;

        // Rationale is needed if any one permission wants it; otherwise none do, which covers both
        // "never asked" and "denied for good".
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(self, permissions[i]))
                doNotAsk = false;
        }

        // No rationale to show: send the user to the app settings instead
        if (doNotAsk) {
            boolean isNotificationPermission = false;

            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS))
                    isNotificationPermission = true;
            }

            boolean isReady = true;

            // With POST_NOTIFICATIONS in the list and a local class name of exactly
            // "MainActivity", neither dialog is shown.
            if(isNotificationPermission && self.getLocalClassName().equals("MainActivity"))
                isReady = false;

            if(isReady)
                showPermissionDeniedDialog(message, self);
        }
        else showRationaleDialog(title, rationale, self, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The system request happens only after the user taps the rationale button.
                ActivityCompat.requestPermissions(self, permissions, requestCode);
            }
        });
    }

    public void showRationaleDialog(String title, String message, final Activity context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.rationaleButton, listener);

        Dialog alert = builder.create();
        // Not cancelable, so the user can leave only through the button that starts the request.
        alert.setCancelable(false);
        alert.show();
    }

    public void showPermissionDeniedDialog(String message, final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null or empty message is replaced by default text.
        if(message == null || message.length() <= 0)
            message = "Go to Settings->Permissions and grant necessary permissions to use the app.";

        builder.setTitle(kLgkbJ.QJgSHLFGq)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens this app's own details page in system settings, in a new task.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

        Dialog alert = builder.create();
        alert.show();
    }

    public void checkAndRequestPermissions(String[] permissions, AdsBaseActivity.ConsentCallbacks callbacks, Activity activity, int permissionReqCode) {

        // A null or empty array, or all permissions already granted, calls onConsentGiven at once.
        // Otherwise the system result goes to the activity under permissionReqCode, and this
        // method calls no callback on that path.
        if (permissions == null || permissions.length <= 0)
            callbacks.onConsentGiven();

        else if(hasPermissions(permissions))
            callbacks.onConsentGiven();

        else ActivityCompat.requestPermissions(activity, permissions, permissionReqCode);
    }
}
