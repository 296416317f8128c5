/*
 * Tests sync by playing two devices in one app. switchDevice() swaps the notes folder and the two
 * sync settings between the devices. start() must run before sync(), which runs a sync and waits
 * for it. The services write under a temporary folder named by the adler.sync.dir property, in an
 * adler@localhost folder per service.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static com.cyvania.adler.Notes.idle;
import static com.cyvania.adler.Notes.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvania.adler.sync.SynchronizerDropbox;
import com.cyvania.adler.types.AdlerNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder remote = new TemporaryFolder();

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * A device's own notes folder and sync state; the test switches the app between two.
     */
    static class Device {
        /**
         * Where this device's notes folder is kept while the other device is active.
         */
        File stash;
        /**
         * Copies of the two settings that sync keeps per device, swapped with the app's values on
         * each switch.
         */
        long lLastChangesMillisLocal = 0;
        int iSyncCounter = 0;
    }

    Device current = new Device(), other = new Device();

    @Before
    public void setUp() {
        System.setProperty("adler.sync.dir", remote.getRoot().getPath());
        // The account property is cleared so only the no-account test runs without one.
        System.clearProperty("adler.sync.account");
        current.stash = new File(app().getFilesDir(), "device_a");
        other.stash = new File(app().getFilesDir(), "device_b");
    }

    @After
    public void tearDown() {
        System.clearProperty("adler.sync.dir");
        System.clearProperty("adler.sync.account");
    }

    void switchDevice() {
        AdlerApp app = app();
        File root = new File(app.ae.strRootFolder);
        // renameTo() fails if the target exists; each switch moves the other stash back into the
        // root, so its name is free again by the next switch.
        assertTrue(root.renameTo(current.stash));
        // On the first switch there is no other stash, so the root is left missing and the second
        // device starts with no notes.
        if (other.stash.exists())
            assertTrue(other.stash.renameTo(root));
        current.lLastChangesMillisLocal = app.setts.lLastChangesMillisLocal;
        current.iSyncCounter = app.setts.iSyncCounter;
        // Each value is assigned to the field and written in one expression, so the stored and
        // in-memory settings agree.
        app.setts.writeLong(AdlerSettings.LAST_CHANGES_MILLIS_LOCAL, app.setts.lLastChangesMillisLocal = other.lLastChangesMillisLocal);
        app.setts.writeInt(AdlerSettings.SYNC_COUNTER, app.setts.iSyncCounter = other.iSyncCounter);
        Device swap = current;
        current = other;
        other = swap;
        // The same ids may have other photos or none on this device, so cached photos are dropped
        // before reloading.
        app.ae.hmPhotoCache.clear();
        app.ae.refreshData(true);
    }

    MainActivity start(int accountType) {
        app().setts.bSyncEnabled = true;
        app().setts.bAutoSyncOnWiFiOnly = true;
        app().setts.iSyncAccountType = accountType;
        app().setts.saveSetts();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return activity = controller.get();
    }

    void sync() throws Exception {
        activity.runSync();
        Notes.waitWhile(() -> activity.bSyncInProgress, 250);
        // Fails if the sync has not finished after about five seconds.
        assertFalse(activity.bSyncInProgress);
    }

    HashSet<String> remoteFiles(String service) {
        File folder = new File(new File(remote.getRoot(), service), "adler@localhost");
        HashSet<String> names = new HashSet<String>();
        // The service folder must exist, or list() returns null and the loop throws.
        for (String name : folder.list())
            names.add(name.endsWith(".last_changed") ? "marker" : name);
        return names;
    }

    /**
     * The pauses let changes stand more than the second that sync ignores (Dropbox keeps whole
     * seconds).
     */
    void twoDevices(String service) throws Exception {
        AdlerApp app = app();
        note(1, "Recipe", "flour", 0, "home");
        try (FileOutputStream out = new FileOutputStream(AdlerNote.getPhotoPath(1, app))) {
            out.write(new byte[300]);
        }
        note(2, "Song", "", 0);
        try (FileOutputStream out = new FileOutputStream(AdlerNote.getRecordingPath(2, app))) {
            out.write(new byte[400]);
        }
        app.ae.refreshData(true);

        sync();
        // The first sync uploads each note's data, photo and recording, plus tags.xml and the
        // marker.
        assertEquals(new HashSet<String>(Arrays.asList("1.xml", "1.img", "2.xml", "2.rec", "tags.xml", "marker")), remoteFiles(service));

        switchDevice();
        assertTrue(app.ae.listNotesAll.isEmpty());
        sync();
        // Both notes arrive on the empty device, note 2 first as it has the later times.
        assertEquals(Arrays.asList(2L, 1L), Notes.gridIds(activity));
        AdlerNote recipe = AdlerNote.load(1, app);
        assertTrue(recipe.bPhoto && recipe.hasTag("home") && AdlerNote.load(2, app).bRecording);

        // 2.1 s exceeds the ignored second plus up to one more second lost to whole-second times.
        Thread.sleep(2100);
        recipe.strNote = "flour and eggs";
        // The update time is set to now so this copy is newer than the remote one.
        recipe.lLastUpdateMillis = System.currentTimeMillis();
        recipe.save(app);
        sync();

        switchDevice();
        Thread.sleep(2100);
        sync();
        assertEquals("flour and eggs", AdlerNote.load(1, app).strNote);

        Thread.sleep(2100);
        AdlerNote.delete(2, app);
        app.ae.refreshData(true);
        sync();
        // Deleting a note and syncing removes its data from the remote folder.
        assertFalse(remoteFiles(service).contains("2.xml"));

        switchDevice();
        Thread.sleep(2100);
        sync();
        assertNull(app.ae.getNote(2));
        // On the other device the next sync removes the note from memory and its folder from disk.
        assertFalse(new File(AdlerNote.getNoteFolder(2, app)).exists());
        assertFalse(remoteFiles(service).contains("2.xml"));
        assertEquals(Arrays.asList(1L), Notes.gridIds(activity));
    }

    @Test
    public void dropboxLinksThenCarriesNotesBetweenTwoDevices() throws Exception {
        start(AdlerSettings.SYNC_ACCOUNT_TYPE_DROPBOX);
        sync();
        assertEquals(activity.getString(R.string.sync_not_linked), ShadowToast.getTextOfLatestToast());
        // Without a token the sync reports "not linked" and starts a linking session.
        assertNotNull(activity.sessionDropboxLinking);
        // Linking completes when the activity resumes, which sets the token to the account name.
        controller.pause().resume();
        idle();
        assertEquals("adler@localhost", app().setts.strSyncAccessToken);
        twoDevices("dropbox");
        File data = new File(AdlerNote.load(1, app()).getDataFilePath(app()));
        long length = data.length();
        // 9.xml was never uploaded, so the download fails and the local file keeps its length.
        assertFalse(new SynchronizerDropbox(app()).getFileFromDropbox("/9.xml", data, 0));
        assertEquals(length, data.length());
        assertEquals("adler@localhost", app().setts.readString(AdlerSettings.SYNC_ACCOUNT_NAME, ""));
    }

    @Test
    public void googleDriveCarriesNotesBetweenTwoDevices() throws Exception {
        start(AdlerSettings.SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE);
        twoDevices("drive");
    }

    @Test
    public void withNoNetworkOrNoAccountNothingChangesAndTheAppSaysSo() throws Exception {
        note(3, "Local only", "", 0);
        // An empty account property leaves both services without an account.
        System.setProperty("adler.sync.account", "");
        for (int type : new int[]{AdlerSettings.SYNC_ACCOUNT_TYPE_DROPBOX, AdlerSettings.SYNC_ACCOUNT_TYPE_GOOGLE_DRIVE}) {
            start(type);
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The original network is kept so it can be restored after the offline attempt.
            android.net.NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            sync();
            assertEquals(activity.getString(R.string.turn_on_internet_to_sync), ShadowToast.getTextOfLatestToast());
            shadowOf(cm).setActiveNetworkInfo(network);

            sync();
            // With the network back, Dropbox reports "not linked" and Drive "sync failed".
            assertEquals(activity.getString(type == AdlerSettings.SYNC_ACCOUNT_TYPE_DROPBOX ? R.string.sync_not_linked : R.string.sync_failed),
                    ShadowToast.getTextOfLatestToast());
            controller.pause().resume();
            idle();
        }
        // No attempt completed: the counter stays at 0, nothing was written remotely and the local
        // note remains.
        assertEquals(0, app().setts.iSyncCounter);
        assertEquals(0, remote.getRoot().list().length);
        assertEquals(Arrays.asList(3L), Notes.gridIds(activity));
    }
}
