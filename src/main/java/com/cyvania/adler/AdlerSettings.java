package com.cyvania.adler;

import android.provider.Settings;

import com.cyvania.kernel.SaAppSettings;

public class AdlerSettings extends SaAppSettings {

    /**
     * These numbers are persisted under SORT_ORDER, so renumbering them changes the meaning of
     * stored data.
     */
    public static final String SORT_ORDER = "SortOrder";
    public static final int SORT_ORDER_MODIFICATION_DATE = 0;
    public static final int SORT_ORDER_CREATION_DATE = 1;
    public static final int SORT_ORDER_REMINDER_DATE = 2;
    public static final int SORT_ORDER_ALPHABETICAL = 3;
    public int iSortOrder = SORT_ORDER_MODIFICATION_DATE;

    public static final String FAVORITES_ON_TOP = "FavoritesOnTop";
    public boolean bFavoritesOnTop = false;

    public static final String SORT_DIR = "SortDir";
    public static final int SORT_DIR_ASC = 0;
    public static final int SORT_DIR_DESC = 1;
    public int iSortDir = SORT_DIR_DESC;

    public static final String SPECTRE_FIRST_EXEC = "SpectreFirstExec";
    public boolean bSpectreFirstExec = false;

    public static final String DEFAULT_NOTE_COLOR = "DefaultNoteColor";
    public int iDefaultNoteColor = 0;

    public static final String STATUS_BAR_ENABLED = "StatusBarEnabled";
    public boolean bStatusBarEnabled = true;

    public static final String NOTF_VIBRATION_ENABLED = "NotfVibrationEnabled";
    public boolean bNotfVibrationEnabled = true;

    public static final String NOTF_SOUND = "NotfSound";
    public String strNotfSound = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    public static final String SYNC_ENABLED = "SyncEnabled";
    public boolean bSyncEnabled = false;

    public static final String AUTO_SYNC_ON_WIFI_ONLY = "AutoSyncOnWiFiOnly";
    public boolean bAutoSyncOnWiFiOnly = true;

    public static final String LAST_CHANGES_MILLIS_LOCAL = "LastChangesMillisLocal";
    public long lLastChangesMillisLocal = 0;

    public static final String LAST_SYNC_MILLIS = "LastSyncMillis";
    public long lLastSyncMillis = 0;

    public static final String SYNC_COUNTER = "SyncCounter";
    public int iSyncCounter = 0;

    public static final String SYNC_ACCOUNT_NAME = "SyncAccountName";
    public String strSyncAccountName = "";

    public static final String SYNC_ACCESS_TOKEN = "SyncAccessToken";
    public String strSyncAccessToken = "";

    /**
     * Type 0 means no account was chosen. FragmentMain enables pull-to-refresh only for a type
     * above 0.
     */
    public static final int SYNC_ACCOUNT_TYPE_UNKNOWN = 0;
    public static final int SYNC_ACCOUNT_TYPE_DROPBOX = 1;
    public static final int SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE = 2;

    public static final String SYNC_ACCOUNT_TYPE = "SyncAccountType";
    public int iSyncAccountType = SYNC_ACCOUNT_TYPE_UNKNOWN;


    /**
     * Loads stored values first, then writes them back, so any key missing from storage gets its
     * default written. Reversing the two calls would overwrite stored values with the field
     * initialisers.
     */
    public AdlerSettings(AdlerApp app){
        super(app);

        refresh(app);
        saveSetts();

        // Zero means no launch has been recorded yet. refresh has already loaded the stored value,
        // so the first timestamp is kept on later launches.
        if (lFirstRegisteredLaunchMillis == 0) {
            lFirstRegisteredLaunchMillis = System.currentTimeMillis();
            save("FirstRegisteredLaunchMillis", lFirstRegisteredLaunchMillis);
        }
    }

    public boolean canShowRateDialogInsider(){
        // two days after the first registered launch
        return System.currentTimeMillis() > lFirstRegisteredLaunchMillis + 172800000L;
    }

    /**
     * Clears sync progress and credentials, saving each value at once. SYNC_ENABLED,
     * AUTO_SYNC_ON_WIFI_ONLY and SYNC_ACCOUNT_TYPE are left unchanged.
     */
    public void resetHiddenSyncSetts() {
        lLastChangesMillisLocal = 0;
        save(LAST_CHANGES_MILLIS_LOCAL, lLastChangesMillisLocal);

        lLastSyncMillis = 0;
        save(LAST_SYNC_MILLIS, lLastSyncMillis);

        iSyncCounter = 0;
        save(SYNC_COUNTER, iSyncCounter);

        strSyncAccountName = "";
        save(SYNC_ACCOUNT_NAME, strSyncAccountName);

        strSyncAccessToken = "";
        save(SYNC_ACCESS_TOKEN, strSyncAccessToken);
    }

    /**
     * Any value outside 0..3 maps to position 0.
     */
    public int getSortOrderPos() {
        int iPos = 0;
        switch (iSortOrder) {
            case SORT_ORDER_MODIFICATION_DATE: iPos = 0; break;
            case SORT_ORDER_CREATION_DATE: iPos = 1; break;
            case SORT_ORDER_REMINDER_DATE: iPos = 2; break;
            case SORT_ORDER_ALPHABETICAL: iPos = 3; break;
        }
        return iPos;
    }

    /**
     * Mode 0 on getSharedPreferences is Context.MODE_PRIVATE. The defaults here must match the
     * field initialisers, or the constructor's save would store different values on first run.
     */
    public void refresh(AdlerApp app) {

        String STORAGE_NAME = "SaAppSettings";
        spAppSetts = app.getSharedPreferences(STORAGE_NAME, 0);

        lFirstRegisteredLaunchMillis = getLong("FirstRegisteredLaunchMillis", 0);
        bRatingConditionAppSpecific = getBoolean("RatingConditionAppSpecific", false);
        lLastAskForRateMillis = getLong("LastAskForRateMillis", 0);

        iSortOrder = getInt(SORT_ORDER, SORT_ORDER_MODIFICATION_DATE);
        iSortDir = getInt(SORT_DIR, SORT_DIR_DESC);
        bSpectreFirstExec = getBoolean(SPECTRE_FIRST_EXEC, false);
        iDefaultNoteColor = getInt(DEFAULT_NOTE_COLOR, 0);
        bStatusBarEnabled = getBoolean(STATUS_BAR_ENABLED, true);
        bFavoritesOnTop = getBoolean(FAVORITES_ON_TOP, false);
        bNotfVibrationEnabled = getBoolean(NOTF_VIBRATION_ENABLED, true);
        strNotfSound = getString(NOTF_SOUND, Settings.System.DEFAULT_NOTIFICATION_URI.toString());

        iMonetizerAdsMode = getInt("MonetizerAdsMode", 0);
        lMonetizerRemoveAdsLastCheckMillis = getLong("MonetizerRemoveAdsLastCheckMillis", 0);
        lMonetizerRemoveAdsLastRequestMillis = getLong("MonetizerRemoveAdsLastRequestMillis", 0);

        lLastChangesMillisLocal = getLong(LAST_CHANGES_MILLIS_LOCAL, 0);
        lLastSyncMillis = getLong(LAST_SYNC_MILLIS, 0);
        iSyncCounter = getInt(SYNC_COUNTER, 0);
        bSyncEnabled = getBoolean(SYNC_ENABLED, false);
        bAutoSyncOnWiFiOnly = getBoolean(AUTO_SYNC_ON_WIFI_ONLY, true);

        iSyncAccountType = getInt(SYNC_ACCOUNT_TYPE, SYNC_ACCOUNT_TYPE_UNKNOWN);
        strSyncAccountName = getString(SYNC_ACCOUNT_NAME, "");
        strSyncAccessToken = getString(SYNC_ACCESS_TOKEN, "");
    }

    /**
     * Writes only the user options, the sync flags and the account type. Sync timestamps, counter,
     * account name and token are saved individually elsewhere, never here.
     */
    public void saveSetts(){
        save(SPECTRE_FIRST_EXEC, bSpectreFirstExec);
        save(SORT_ORDER, iSortOrder);
        save(SORT_DIR, iSortDir);
        save(DEFAULT_NOTE_COLOR, iDefaultNoteColor);
        save(STATUS_BAR_ENABLED, bStatusBarEnabled);
        save(FAVORITES_ON_TOP, bFavoritesOnTop);
        save(NOTF_VIBRATION_ENABLED, bNotfVibrationEnabled);
        save(NOTF_SOUND, strNotfSound);

        save(SYNC_ENABLED, bSyncEnabled);
        save(AUTO_SYNC_ON_WIFI_ONLY, bAutoSyncOnWiFiOnly);
        save(SYNC_ACCOUNT_TYPE, iSyncAccountType);
    }
}
