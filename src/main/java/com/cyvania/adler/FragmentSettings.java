/*
 * Shows the settings screen from an XML preference resource kept in a private shared-preferences
 * file, and mirrors each change into the in-memory settings object app.setts, which is then saved.
 * onCreatePreferences sets actMain and app, loads the preferences and calls postCreate. postCreate
 * makes this fragment the change listener for eight keys, fills their summaries, and wires click
 * handlers for the notification sound, sharing, the publisher page, the contact mail, backup and
 * restore. onPreferenceChange writes each new value into app.setts, runs side effects such as a
 * status-bar refresh, a list reload or a sync, and persists the settings. The fragment and
 * MainActivity share state both ways: the activity holds a reference to this fragment, and the
 * fragment sets the activity's current fragment, drawer position and sync flags.
 */
package com.cyvania.adler;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference fragment for app settings.
 */
public class FragmentSettings extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    /**
     * Owning activity, cast from getActivity in both onAttach and onCreatePreferences; used for
     * the sound picker, permission requests and screen switches.
     */
    MainActivity actMain;
    /**
     * Stays null until onCreatePreferences runs, which setUserVisibleHint relies on to skip
     * updates before the screen is built.
     */
    AdlerApp app;

    /**
     * Called when a pager shows or hides this page, which can happen before the preferences exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && app != null) {
            // Marks settings as the current fragment, once the screen is created.
            actMain.iFragmentCur = MainActivity.FRAGMENT_SETTINGS;
            actMain.iDrawerPositionCur = app.getDrawerPositionSettings(false);
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Registers this instance as fragSetts on the activity so MainActivity can reach the
        // current settings fragment.
        actMain = (MainActivity) getActivity();
        actMain.fragSetts = this;
    }

    /**
     * Pushes the preference list down by the translucent toolbar height so the first entry is not
     * hidden under it, keeping the root view's other paddings. app is already set here because
     * PreferenceFragmentCompat calls onCreatePreferences during onCreate, before onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // Looks for the list view that PreferenceFragmentCompat places in its layout; when
            // found, only the list is padded, otherwise the container gets the same padding.
            ViewGroup vg = (ViewGroup) v.findViewById(R.id.recycler_view);
            if (vg != null) {
                vg.setPadding(
                        v.getPaddingLeft(),
                        (int) app.getDimenPx(R.dimen.toolbar_height_status_trans),
                        v.getPaddingRight(),
                        v.getPaddingBottom()
                );
                // With clipping off, list items draw into the top padding while scrolling, so
                // content can pass under the toolbar instead of being cut at the padding edge.
                vg.setClipToPadding(false);
            } else {
                container.setPadding(
                        v.getPaddingLeft(),
                        (int) app.getDimenPx(R.dimen.toolbar_height_status_trans),
                        v.getPaddingRight(),
                        v.getPaddingBottom()
                );
            }
        }
        return v;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        actMain = (MainActivity) getActivity();
        app = (AdlerApp) actMain.getApplication();

        // Must run before addPreferencesFromResource so the preferences read and write the private
        // file named SaAppSettings instead of the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("SaAppSettings");
        getPreferenceManager().setSharedPreferencesMode(android.content.Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settings);

        // Runs after inflation because postCreate looks every preference up by key.
        postCreate();
    }

    void postCreate() {
        // Each bound key must exist in R.xml.settings, because every lookup result is used without
        // a null check.
        bindPreferenceSummaryToValue(findPreference("StatusBarEnabled"));
        bindPreferenceSummaryToValue(findPreference("FavoritesOnTop"));
        bindPreferenceSummaryToValue(findPreference("NotfVibrationEnabled"));
        bindPreferenceSummaryToValue(findPreference("NotfSound"));
        bindPreferenceSummaryToValue(findPreference("VersionName"));
        bindPreferenceSummaryToValue(findPreference("SyncEnabled"));
        bindPreferenceSummaryToValue(findPreference("SyncAccountType"));
        bindPreferenceSummaryToValue(findPreference("AutoSyncOnWiFiOnly"));

        // click listener for notification sound preference
        Preference prefNotfSound = findPreference("NotfSound");
        prefNotfSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Builds a notification-sound picker that offers Default and Silent entries, with
                // the system default notification sound as the Default choice.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                        Settings.System.DEFAULT_NOTIFICATION_URI);
                // Preselects the current choice with the same encoding as setSummaryNotfSound: an
                // empty string selects Silent through a null URI, null selects the system default,
                // and any other value is parsed as a URI.
                String existingValue = app.setts.strNotfSound;
                if (existingValue != null) {
                    if (existingValue.length() == 0) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                    } else {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
                    }
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Settings.System.DEFAULT_NOTIFICATION_URI);
                }
                // The picker is started on the activity, so the chosen sound arrives in
                // MainActivity's onActivityResult, not in this fragment.
                actMain.startActivityForResult(intent, MainActivity.REQUEST_NOTF_SOUND);
                // Returning false leaves the click unhandled here, so the preference's normal
                // click handling still continues.
                return false;
            }
        });

        // click listener for invite-friend preference
        Preference prefInviteFriends = findPreference("InviteFriends");
        // The invite entry is removed from the About category when no network is available; this
        // is checked once at creation, so it stays gone until the screen is rebuilt.
        if (!app.isNetworkAvailable()) {
            PreferenceCategory myCategory = (PreferenceCategory) findPreference("AboutCategory");
            myCategory.removePreference(prefInviteFriends);
        } else {
            prefInviteFriends.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    app.shareApp(actMain);
                    return false;
                }
            });
        }

        // click listener for developer-more-apps preference
        Preference prefMoreApps = findPreference("MoreApps");
        // Same network check as the invite entry, applied to the publisher-page entry.
        if (!app.isNetworkAvailable()) {
            PreferenceCategory myCategory = (PreferenceCategory) findPreference("AboutCategory");
            myCategory.removePreference(prefMoreApps);
        } else {
            prefMoreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    app.openPublisherPage();
                    return false;
                }
            });
        }

        // click listener for contact-us preference
        Preference prefContactUs = findPreference("ContactUs");
        prefContactUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Asks any app handling the mail MIME type to compose a message to the support
                // address, with the app name as subject, through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.adler_app_name));
                try {
                    // If no app can take the intent, the ActivityNotFoundException is swallowed
                    // and the click has no visible effect.
                    startActivity(Intent.createChooser(i, getString(R.string.contact_us)));
                } catch (ActivityNotFoundException ex) {
                }
                return false;
            }
        });

        // request storage permissions, then run backup
        Preference prefBackup = findPreference("Backup");
        prefBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Backup and restore both ask for read and write storage access with the same
                // rationale; the request code tells them apart.
                app.checkAndRequestPermissions(MainActivity.PERMS_STORAGE, actMain.sprcBackup, actMain, MainActivity.PERM_BACKUP);
                return false;
            }
        });

        // request storage permissions, then run restore
        Preference prefRestore = findPreference("Restore");
        prefRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Same permission request as for backup, but with the restore rationale and
                // request code.
                app.checkAndRequestPermissions(MainActivity.PERMS_STORAGE, actMain.sprcRestore, actMain, MainActivity.PERM_RESTORE);
                return false;
            }
        });

    }

    void setSummaryNotfSound() {
        Preference pref = findPreference("NotfSound");
        // Null means the system default sound, as for the picker, and an empty string means
        // silent. If the URI cannot be resolved to a ringtone title, the exception is caught and
        // the summary falls back to "no sound".
        if (app.setts.strNotfSound == null || app.setts.strNotfSound.length() > 0) {
            try {
                // Example: a null setting resolves to DEFAULT_NOTIFICATION_URI, so the summary
                // shows the title of the system default notification sound.
                Uri uriNotfSound = app.setts.strNotfSound != null ? Uri.parse(app.setts.strNotfSound) : Settings.System.DEFAULT_NOTIFICATION_URI;
                Ringtone ringtone = RingtoneManager.getRingtone(app.getApplicationContext(), uriNotfSound);
                pref.setSummary(ringtone.getTitle(actMain));
            } catch (Exception e) {
                e.printStackTrace();
                pref.setSummary(getResources().getString(R.string.no_sound));
            }
        } else {
            pref.setSummary(getResources().getString(R.string.no_sound));
        }
    }

    /**
     * Builds the summary from the account type's label and, for a set type with a non-empty
     * account name, appends ": " and the name; type DROPBOX with name "work" gives the dropbox
     * string followed by ": work", and any unknown type gives the not-set label.
     */
    void setSummarySyncAccountType() {
        Preference pref = findPreference("SyncAccountType");

        String strSummary;
        switch (app.setts.iSyncAccountType) {
            case AdlerSettings.SYNC_ACCOUNT_TYPE_DROPBOX:
                strSummary = app.getString(R.string.dropbox);
                break;
            case AdlerSettings.SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE:
                strSummary = app.getString(R.string.google_drive);
                break;
            default:
                strSummary = app.getString(R.string.sync_account_no_set);
                break;
        }

        // Only a positive type adds the account name, and strSyncAccountName must not be null here
        // because length() is called on it.
        if (app.setts.iSyncAccountType > 0) {
            if (app.setts.strSyncAccountName.length() > 0) {
                strSummary += ": " + app.setts.strSyncAccountName;
            }
        }

        pref.setSummary(strSummary);
    }

    /**
     * Handles every bound key: it updates app.setts and runs that key's side effects, then saves.
     * Returning true lets the preference library also store the new value in SaAppSettings.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // save changed setting to app.setts object
        String strKey = preference.getKey();
        if (strKey.equals("StatusBarEnabled")) {
            app.setts.bStatusBarEnabled = (Boolean) value;
            app.ae.setStatusBar();
        } else if (strKey.equals("SyncEnabled")) {
            app.setts.bSyncEnabled = (Boolean) value;
        } else if (strKey.equals("SyncAccountType")) {
            // The type arrives as a value whose text is parsed; a non-numeric value becomes 0,
            // which fails the > 0 checks below and starts no sync.
            app.setts.iSyncAccountType = app.numberParser.parseIntOrZero(value.toString());
            app.setts.resetHiddenSyncSetts();
            setSummarySyncAccountType();
            // Choosing an account switches to the all-notes screen before the sync
            // starts.
            if (app.setts.iSyncAccountType > 0) {
                // The current fragment and drawer position are set before syncCurFragment and
                // refreshActivity, so both calls act on the all-notes screen.
                actMain.iDrawerPositionCur = app.getDrawerPositionAllNotes(false);
                actMain.iFragmentCur = MainActivity.FRAGMENT_NOTES;
                actMain.syncCurFragment();
                actMain.refreshActivity(true);
            }
            if (app.setts.iSyncAccountType == AdlerSettings.SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE) {
                // Google Drive is flagged for account reconfiguration before its sync runs.
                actMain.bReconfigureGoogleDriveAccount = true;
                actMain.runGoogleDriveSync();
            } else if (app.setts.iSyncAccountType == AdlerSettings.SYNC_ACCOUNT_TYPE_DROPBOX) {
                // Dropbox sync runs directly, with no reconfiguration flag set.
                actMain.runDropboxSync();
            }
        } else if (strKey.equals("AutoSyncOnWiFiOnly")) {
            app.setts.bAutoSyncOnWiFiOnly = (Boolean) value;
        } else if (strKey.equals("FavoritesOnTop")) {
            app.setts.bFavoritesOnTop = (Boolean) value;
            // The note data is refreshed so the list is rebuilt with the new favorites ordering.
            app.ae.refreshData(true);
        } else if (strKey.equals("NotfVibrationEnabled")) {
            app.setts.bNotfVibrationEnabled = (Boolean) value;
        } else if (strKey.equals("NotfSound")) {
            // The value must be a String; the summary is rebuilt right after from the field just
            // set.
            app.setts.strNotfSound = (String) value;
            setSummaryNotfSound();
        }
        // Runs for every key, including keys with no branch above, so any change triggers a save.
        app.setts.saveSetts();

        return true;
    }

    /**
     * Makes this fragment the preference's change listener and passes the current app.setts value
     * to setDefaultValue for each known key. Only the sound and sync-account keys also refresh
     * their summaries here, and VersionName gets just a summary built from the version string and
     * the installed versionName.
     */
    void bindPreferenceSummaryToValue(Preference preference) {
        String strKey = preference.getKey();

        preference.setOnPreferenceChangeListener(this);
        if (strKey.equals("StatusBarEnabled")) {
            preference.setDefaultValue(app.setts.bStatusBarEnabled);
        } else if (strKey.equals("SyncEnabled")) {
            preference.setDefaultValue(app.setts.bSyncEnabled);
        } else if (strKey.equals("SyncAccountType")) {
            preference.setDefaultValue(app.setts.iSyncAccountType);
            setSummarySyncAccountType();
        } else if (strKey.equals("AutoSyncOnWiFiOnly")) {
            preference.setDefaultValue(app.setts.bAutoSyncOnWiFiOnly);
        } else if (strKey.equals("FavoritesOnTop")) {
            preference.setDefaultValue(app.setts.bFavoritesOnTop);
        } else if (strKey.equals("NotfVibrationEnabled")) {
            preference.setDefaultValue(app.setts.bNotfVibrationEnabled);
        } else if (strKey.equals("NotfSound")) {
            preference.setDefaultValue(app.setts.strNotfSound);
            setSummaryNotfSound();
        } else if (strKey.equals("VersionName")) {
            try {
                // getPackageInfo can throw when the package is not found; then the stack trace is
                // printed and the summary keeps its value from the XML.
                PackageInfo pInfo = actMain.getPackageManager().getPackageInfo(actMain.getPackageName(), 0);
                preference.setSummary(getResources().getString(R.string.version) + " " + pInfo.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
