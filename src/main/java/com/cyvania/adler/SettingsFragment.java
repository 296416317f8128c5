/*
 * Builds the settings screen from R.xml.settings, stored in the private "SaAppSettings"
 * preferences file, and keeps app.settings in step with it. onCreatePreferences must set activity
 * and app before setupPreferences, because bindPreference reads app.settings and the click
 * handlers call into app. bindPreference makes this fragment the change listener of each bound
 * preference. onPreferenceChange then copies each new value into app.settings, runs side effects
 * such as refreshing data or linking a sync account, and saves. Other entries get click handlers
 * for the sound picker, links, feedback, backup, restore and ad removal, and two entries are
 * removed when they don't apply.
 */
package com.cyvania.adler;

import M0.oK.wNQB;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.profileinstaller.trD.yfFNCZt;
import androidx.work.oy.kLgkbJ;

import com.google.android.gms.ads.search.constants.keouVVlRRas;

import social.SocialLinks;

public class SettingsFragment extends PreferenceFragmentCompat
                                implements Preference.OnPreferenceChangeListener {
  MainActivity activity;
  AdlerApp app;

  /**
   * Attaches the change listener and seeds the preference's default from the matching app.settings
   * field, chosen by key; keys without a branch get only the listener. The sync account and sound
   * keys also fill their summaries. VersionName shows the installed version name and logs any
   * lookup failure.
   */
  void bindPreference(Preference preference)
  {
    String key = preference.getKey();
    preference.setOnPreferenceChangeListener(this);

    if (key.equals("StatusBarEnabled_V2"))
    {
      preference.setDefaultValue(app.settings.statusBarEnabled);
    }
    else if (key.equals("SyncEnabled"))
    {
      preference.setDefaultValue(app.settings.syncEnabled);
    }
    else if (key.equals("SyncAccountType"))
    {
      preference.setDefaultValue(app.settings.syncAccountType);
      updateSyncSummary();
    }
    else if (key.equals("FavoritesOnTop"))
    {
      preference.setDefaultValue(app.settings.favoritesOnTop);
    }
    else if (key.equals("NotfVibrationEnabled"))
    {
      preference.setDefaultValue(app.settings.notfVibrationEnabled);
    }
    else if (key.equals("NotfSound"))
    {
      preference.setDefaultValue(app.settings.notfSound);
      updateSoundSummary();
    }
    else if (key.equals("VersionName"))
    {
      try
      {
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
        preference.setSummary(getResources().getString(R.string.version) + " " + info.versionName);
      }
      catch(Exception e) { e.printStackTrace(); }
    }
  }

  void setupPreferences()
  {
    bindPreference(findPreference("StatusBarEnabled_V2"));
    bindPreference(findPreference("FavoritesOnTop"));
    bindPreference(findPreference("NotfVibrationEnabled"));
    bindPreference(findPreference("NotfSound"));

    bindPreference(findPreference("VersionName"));

    bindPreference(findPreference(kLgkbJ.mvtuUkDGh));
    bindPreference(findPreference("SyncAccountType"));

    // Opens the system ringtone picker with default and silent entries, preselecting the current
    // notfSound. A null value preselects the default notification sound, an empty string passes a
    // null URI, which the picker treats as silent, and any other value is parsed as a URI. The
    // pick comes back to the activity under request code 1000.
    findPreference("NotfSound").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
          intent.putExtra(wNQB.fUchSDHyp, RingtoneManager.TYPE_NOTIFICATION);
          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
          Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
          String sound = app.settings.notfSound;

          if(sound != null)
          {
            if(sound.length() == 0)
              intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
            else
              intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sound));
          }
          else
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);

          activity.startActivityForResult(intent, 1000);
          return false;
        }
    });

    findPreference(yfFNCZt.vaGkBJNFDjrxHF).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        app.openAppLink(activity);
        return false;
      }
    });

    findPreference("SendFeedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        app.sendFeedback(activity, "S");
        return false;
      }
    });

    // More apps stays only when the app reports it enabled and a store installed. Otherwise it is
    // removed from the About category.
    Preference pref = findPreference("MoreApps");
    if(app.isMoreAppsEnabled() && app.isStoreInstalled())
    {
      pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          app.showMoreApps();
          return false;
        }
      });
    }
    else
    {
      PreferenceCategory categ = (PreferenceCategory) findPreference("AboutCategory");
      categ.removePreference(pref);
    }

    findPreference("Backup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        new DialogHelper(app, activity).showSyncDialog();
        return false;
      }
    });

    findPreference("Restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        app.showMessage(R.string.tr_restore);
        return false;
      }
    });

    // When adsRemoved equals 1, Remove ads is dropped from the General category. Any other value
    // keeps it and sends its click to activity.removeAds.
    final Preference removeAdsPref = findPreference("RemoveAds");
    if (app.settings.adsRemoved == 1) {
      PreferenceCategory categ = (PreferenceCategory) findPreference("GeneralCategory");
      categ.removePreference(removeAdsPref);
    } else {
      removeAdsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          activity.removeAds();
          return false;
        }
      });
    }

    findPreference(keouVVlRRas.GXOTk).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        SocialLinks.openProfile(activity);
        return false;
      }
    });

    findPreference("Instagram").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        SocialLinks.openInstagram(activity);
        return false;
      }
    });

    findPreference("Twitter").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        SocialLinks.openTwitter(activity);
        return false;
      }
    });
  }

  /**
   * Shows the chosen sound's title, or the none text when notfSound is empty. Any exception while
   * resolving the ringtone, such as getRingtone returning null, also falls back to the none text.
   */
  void updateSoundSummary()
  {
    Preference nsPref = findPreference("NotfSound");

    if(app.settings.notfSound.length() > 0)
    {
      try
      {
        Uri uri = Uri.parse(app.settings.notfSound);
        Ringtone ringtone = RingtoneManager.getRingtone(app.getApplicationContext(), uri);
        nsPref.setSummary(ringtone.getTitle(activity));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        nsPref.setSummary(getResources().getString(R.string.settings_sound_none));
      }
    }
    else
      nsPref.setSummary(getResources().getString(R.string.settings_sound_none));
  }

  /**
   * Maps syncAccountType to a title: 1 gives Drive, 2 gives Dropbox and any other value gives
   * none. When the type is above 0 and the account name isn't empty, ": " and the name are
   * appended. For example, type 2 with a stored name gives the Dropbox title, a colon and the
   * name, while type 0 always gives the none title.
   */
  void updateSyncSummary()
  {
    Preference syncAccountTypePref = findPreference("SyncAccountType");

    String accountTitle;

    switch(app.settings.syncAccountType)
    {
      case 1:
        accountTitle = app.getString(R.string.settings_sync_account_drive);
        break;
      case 2:
        accountTitle = app.getString(R.string.settings_sync_account_dropbox);
        break;
      default:
        accountTitle = app.getString(R.string.settings_sync_account_none);
        break;
    }

    if(app.settings.syncAccountType > 0 && app.settings.syncAccountName.length() > 0) {
      accountTitle += ": " + app.settings.syncAccountName;
    }

    syncAccountTypePref.setSummary(accountTitle);
  }

  /**
   * Copies the new value into app.settings by key, then saves on every call, including keys
   * without a branch. The switch keys cast the value to Boolean, so those keys must stay two-state
   * preferences. Returning true lets the preference store the value in its own file as well.
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    String key = preference.getKey();

    if(key.equals("StatusBarEnabled_V2"))
    {
      app.settings.statusBarEnabled = (Boolean) newValue;
      // The status bar notification is refreshed right after the flag changes, before the settings
      // are saved.
      app.data.showStatusBarNotification();
    }
    else if(key.equals("SyncEnabled"))
      app.settings.syncEnabled = (Boolean) newValue;
    else if(key.equals("SyncAccountType"))
    {
      // The list preference supplies its value as text, which is converted to an int here.
      // resetSyncState runs before the summary update and any linking below.
      app.settings.syncAccountType = app.converter.toInt(newValue.toString());
      app.settings.resetSyncState();

      updateSyncSummary();

      // Any real account type switches the activity to the sync screen (screenId 1) and reloads
      // the list before the account is linked. Type 0 only updates the summary.
      if(app.settings.syncAccountType > 0) {
        activity.screen = app.buildSyncScreen(false);
        activity.screenId = 1;
        activity.updateTitle();
        activity.reloadList(true);
      }

      if(app.settings.syncAccountType == 2) {
        activity.linkAccountType2();
      }
      else if(app.settings.syncAccountType == 1) {
        activity.linkAccountType1();
      }
    }
    else if(key.equals("FavoritesOnTop"))
    {
      app.settings.favoritesOnTop = (Boolean) newValue;
      // The data is refreshed with the new ordering flag already in memory, before the settings
      // are saved.
      app.data.refreshData(true);
    }
    else if(key.equals("NotfVibrationEnabled"))
      app.settings.notfVibrationEnabled = (Boolean) newValue;
    else if (key.equals("NotfSound"))
    {
      app.settings.notfSound = (String) newValue;
      updateSoundSummary();
    }

    app.settings.save();
    return true;
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    activity = (MainActivity) getActivity();
    activity.settingsFragment = this;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Each resume sets screenId 10 and a newly built settings screen on the activity, replacing
    // the values left by the screen shown before.
    activity.screenId = 10;
    activity.screen = app.buildSettingsScreen(false);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
  {
    activity = (MainActivity) getActivity();
    app = (AdlerApp) activity.getApplication();

    // The preference manager must point at this file before addPreferencesFromResource, because
    // the inflated preferences read and write their values through it.
    getPreferenceManager().setSharedPreferencesName("SaAppSettings");
    getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
    addPreferencesFromResource(R.xml.settings);
    setupPreferences();
  }
}
