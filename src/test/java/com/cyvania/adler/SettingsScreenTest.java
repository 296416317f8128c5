/*
 * Drives the settings fragment of the main screen, checking that each preference reads the stored
 * settings and writes changes back. Two-state preferences are clicked and their stored value and
 * field checked. The sound picker is answered through the activity shadow, the note colour is
 * chosen from its dialog, and choosing an account type runs a sync. That sync writes to a
 * temporary folder named by the adler.sync.dir property.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.preference.Preference;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public TemporaryFolder remote = new TemporaryFolder();

    @Test
    public void eachPreferenceIsReadFromAndWrittenToTheSettings() throws Exception {
        MainActivity activity = Notes.main();
        AdlerApp app = activity.app;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The status-bar notification is present at start, matching the default true for
        // StatusBarEnabled below.
        assertNotNull(shadowOf(nm).getNotification(AdlerEngine.STATUS_BAR_NOTF_ID));

        activity.clickOnDrawerElement(app.getDrawerPositionSettings(false));
        FragmentSettings setts = activity.fragSetts;

        String[] keys = {"StatusBarEnabled", "FavoritesOnTop", "NotfVibrationEnabled", "SyncEnabled", "AutoSyncOnWiFiOnly"};
        boolean[] before = {true, false, true, false, true};
        // keys and before are paired by index; each click must flip the preference, and reading
        // with the old value as default makes an unwritten key fail.
        for (int i = 0; i < keys.length; i++) {
            Preference pref = setts.findPreference(keys[i]);
            assertEquals(keys[i], before[i], ((androidx.preference.TwoStatePreference) pref).isChecked());
            pref.performClick();
            assertEquals(keys[i], !before[i], app.setts.readBoolean(keys[i], before[i]));
        }
        // Clicking also updates the in-memory fields at once, and turning the status bar off
        // removes its notification.
        assertFalse(app.setts.bStatusBarEnabled);
        assertNull(shadowOf(nm).getNotification(AdlerEngine.STATUS_BAR_NOTF_ID));
        assertTrue(app.setts.bFavoritesOnTop && !app.setts.bNotfVibrationEnabled && app.setts.bSyncEnabled && !app.setts.bAutoSyncOnWiFiOnly);

        setts.findPreference("NotfSound").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // receiveResult() delivers the picker's answer as if a sound had been chosen, and the URI
        // is expected to be stored as its string.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), app.setts.readString(AdlerSettings.NOTF_SOUND, ""));
        // With no sound set, the summary code must still run without throwing.
        app.setts.strNotfSound = null;
        setts.setSummaryNotfSound();

        setts.findPreference("DefaultNoteColor").performClick();
        // Tapping the fifth colour circle stores colour 5.
        Notes.dialog().findViewById(R.id.layColorCircle5).performClick();
        assertEquals(5, app.setts.readInt(AdlerSettings.DEFAULT_NOTE_COLOR, 0));

        assertTrue(setts.findPreference("VersionName").getSummary().toString().startsWith(activity.getString(R.string.version)));

        // choosing the account type starts a sync with it, against the stand-in's folder
        System.setProperty("adler.sync.dir", remote.getRoot().getPath());
        // "2" is the entry value as the list preference would pass it; it must map to Google Drive
        // and show that name as the summary.
        setts.findPreference("SyncAccountType").callChangeListener("2");
        assertEquals(AdlerSettings.SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE, app.setts.readInt(AdlerSettings.SYNC_ACCOUNT_TYPE, 0));
        assertEquals(activity.getString(R.string.google_drive), setts.findPreference("SyncAccountType").getSummary().toString());
        // The sync runs in the background; 250 rounds bound the wait at about five seconds.
        Notes.waitWhile(() -> activity.bSyncInProgress, 250);
        // The property is cleared before the checks, so a failing check does not leave it set for
        // later tests.
        System.clearProperty("adler.sync.dir");
        assertEquals(1, app.setts.iSyncCounter);
        // A completed sync leaves the counter at 1 and tags.xml in the account folder under drive.
        assertTrue(new File(remote.getRoot(), "drive/adler@localhost/tags.xml").isFile());
    }
}
