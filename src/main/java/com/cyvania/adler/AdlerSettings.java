/*
 * Holds the app's user and sync preferences as public fields, each paired with a string key, and
 * mirrors them to a SharedPreferences store through the read and write helpers of AppSettings. The
 * constructor fills every field with refresh and then writes them back with saveSetts, so any key
 * missing from storage is stored with its field default. The sync bookkeeping values (timestamps,
 * counter, account name, token) are read by refresh but are not written by saveSetts.
 * resetHiddenSyncSetts writes each of them as it clears it.
 */
package com.cyvania.adler;

import android.provider.Settings;

import app.licensing.AppSettings;

public class AdlerSettings extends AppSettings {

    public static final String SORT_ORDER = "SortOrder";
    public static final int SORT_ORDER_MODIFICATION_DATE = 0;
    public static final int SORT_ORDER_CREATION_DATE = 1;
    public static final int SORT_ORDER_REMINDER_DATE = 2;
    public static final int SORT_ORDER_ALPHABETICAL = 3;
    /**
     * Holds one of the four SORT_ORDER_ values, and getSortOrderPos turns it into a list position.
     */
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

    public static final int SYNC_ACCOUNT_TYPE_UNKNOWN = 0;
    public static final int SYNC_ACCOUNT_TYPE_DROPBOX = 1;
    public static final int SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE = 2;

    public static final String SYNC_ACCOUNT_TYPE = "SyncAccountType";
    /**
     * One of the SYNC_ACCOUNT_TYPE_ values; FragmentMain treats any value above zero, Dropbox or
     * Google Drive, as a configured account.
     */
    public int iSyncAccountType = SYNC_ACCOUNT_TYPE_UNKNOWN;


    public AdlerSettings(AdlerApp app){
        super(app);

        // Loading must come before saving, or saveSetts would overwrite the stored values with the
        // field initializers above.
        refresh(app);
        saveSetts();

        // Zero means no launch time has been set yet, so the current time is taken and written
        // under its own key.
        if (firstRegisteredLaunchMillis == 0) {
            firstRegisteredLaunchMillis = System.currentTimeMillis();
            writeLong("FirstRegisteredLaunchMillis", firstRegisteredLaunchMillis);
        }
    }

    /**
     * True only once strictly more than 172800000 ms (48 × 3600000) have passed. For example, with
     * a first launch at t=0 it is false at t=172800000 and true one millisecond later.
     */
    public boolean canShowRateDialogInsider(){
        // two days after the first registered launch
        return System.currentTimeMillis() > firstRegisteredLaunchMillis + 172800000L;
    }

    /**
     * Clears the sync bookkeeping both in memory and in storage. The enabled flag, the Wi-Fi-only
     * flag and the account type are left as they are.
     */
    public void resetHiddenSyncSetts() {
        lLastChangesMillisLocal = 0;
        writeLong(LAST_CHANGES_MILLIS_LOCAL, lLastChangesMillisLocal);

        lLastSyncMillis = 0;
        writeLong(LAST_SYNC_MILLIS, lLastSyncMillis);

        iSyncCounter = 0;
        writeInt(SYNC_COUNTER, iSyncCounter);

        strSyncAccountName = "";
        writeString(SYNC_ACCOUNT_NAME, strSyncAccountName);

        strSyncAccessToken = "";
        writeString(SYNC_ACCESS_TOKEN, strSyncAccessToken);
    }

    /**
     * Maps iSortOrder to a position from 0 to 3, in the same order as the constants. Any value
     * outside the four constants falls back to position 0, the modification-date entry.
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

    public void refresh(AdlerApp app) {

        // The store name and mode 0 (Context.MODE_PRIVATE) must stay the same for stored settings
        // to be found again.
        String STORAGE_NAME = "SaAppSettings";
        preferences = app.getSharedPreferences(STORAGE_NAME, 0);

        loadSettings();

        // Each default here matches the field initializer, so a missing key gives the same value a
        // fresh object starts with.
        iSortOrder = readInt(SORT_ORDER, SORT_ORDER_MODIFICATION_DATE);
        iSortDir = readInt(SORT_DIR, SORT_DIR_DESC);
        bSpectreFirstExec = readBoolean(SPECTRE_FIRST_EXEC, false);
        iDefaultNoteColor = readInt(DEFAULT_NOTE_COLOR, 0);
        bStatusBarEnabled = readBoolean(STATUS_BAR_ENABLED, true);
        bFavoritesOnTop = readBoolean(FAVORITES_ON_TOP, false);
        bNotfVibrationEnabled = readBoolean(NOTF_VIBRATION_ENABLED, true);
        strNotfSound = readString(NOTF_SOUND, Settings.System.DEFAULT_NOTIFICATION_URI.toString());

        lLastChangesMillisLocal = readLong(LAST_CHANGES_MILLIS_LOCAL, 0);
        lLastSyncMillis = readLong(LAST_SYNC_MILLIS, 0);
        iSyncCounter = readInt(SYNC_COUNTER, 0);
        bSyncEnabled = readBoolean(SYNC_ENABLED, false);
        bAutoSyncOnWiFiOnly = readBoolean(AUTO_SYNC_ON_WIFI_ONLY, true);

        iSyncAccountType = readInt(SYNC_ACCOUNT_TYPE, SYNC_ACCOUNT_TYPE_UNKNOWN);
        strSyncAccountName = readString(SYNC_ACCOUNT_NAME, "");
        strSyncAccessToken = readString(SYNC_ACCESS_TOKEN, "");
    }

    /**
     * Writes eleven of the fields. The sync timestamps, counter, account name and token are left
     * out, so calling this never overwrites those stored values.
     */
    public void saveSetts(){
        writeBoolean(SPECTRE_FIRST_EXEC, bSpectreFirstExec);
        writeInt(SORT_ORDER, iSortOrder);
        writeInt(SORT_DIR, iSortDir);
        writeInt(DEFAULT_NOTE_COLOR, iDefaultNoteColor);
        writeBoolean(STATUS_BAR_ENABLED, bStatusBarEnabled);
        writeBoolean(FAVORITES_ON_TOP, bFavoritesOnTop);
        writeBoolean(NOTF_VIBRATION_ENABLED, bNotfVibrationEnabled);
        writeString(NOTF_SOUND, strNotfSound);

        writeBoolean(SYNC_ENABLED, bSyncEnabled);
        writeBoolean(AUTO_SYNC_ON_WIFI_ONLY, bAutoSyncOnWiFiOnly);
        writeInt(SYNC_ACCOUNT_TYPE, iSyncAccountType);
    }
}
