/*
 * Drives backup and restore through the settings screen and the restore confirmation dialog under
 * Robolectric. The tests check the zip that is written, the notes that come back, and what happens
 * with a file that is no backup or a zip that is cut off. settings() opens the main screen on its
 * settings page, restore() goes through the two confirmations, and runLongOp() runs the service
 * the activity queued and polls app().bLongOpInProgress until it clears. The latest toast carries
 * every result: the backup path is parsed from it, and restore outcomes are compared with string
 * resources. A last test shows that refused storage permission starts neither the service nor a
 * chooser.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static com.cyvania.adler.Notes.confirm;
import static com.cyvania.adler.Notes.idle;
import static com.cyvania.adler.Notes.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.cyvania.adler.types.AdlerNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Runs the service the screen started, and waits for its end.
     */
    static void runLongOp(MainActivity activity) throws Exception {
        // Robolectric records startService calls instead of running them, so the next recorded
        // intent must name LongOpService or the test fails before any work runs.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(LongOpService.class.getName(), started.getComponent().getClassName());
        // Building the service from the recorded intent and calling startCommand (flags 0, startId
        // 1) is what actually performs the backup or restore.
        Robolectric.buildService(LongOpService.class, started).create().startCommand(0, 1);
        // The result of waitWhile is not checked here, so the assertion below is what catches a
        // run that never clears the flag within the 200 bound.
        Notes.waitWhile(() -> app().bLongOpInProgress, 200);
        assertFalse(app().bLongOpInProgress);
    }

    /**
     * Restores the file after the two confirmations; returns what the user is told.
     */
    static String restore(MainActivity activity, File file) throws Exception {
        // Starts at the confirmation with a file Uri, so the document picker used by the settings
        // preference is skipped.
        new AdlerDialog(app(), activity).getRestoreBackupConfirmation(0, Uri.fromFile(file));
        confirm();
        confirm();
        runLongOp(activity);
        // Returns the latest toast whatever it says, so callers can compare both success and
        // failure messages with resource strings.
        return ShadowToast.getTextOfLatestToast();
    }

    static MainActivity settings() {
        MainActivity activity = Notes.main();
        // Clicking the settings drawer entry switches the activity to the fragment whose
        // preferences are reached through fragSetts.
        activity.clickOnDrawerElement(activity.app.getDrawerPositionSettings(false));
        return activity;
    }

    @Test
    public void aBackupHoldsEveryNoteAndRestoresThemAfterTwoConfirmations() throws Exception {
        // Granted up front, so Backup and Restore go ahead without the permission request that the
        // last test refuses.
        shadowOf(app()).grantPermissions(MainActivity.PERMS_STORAGE);
        note(1, "Keys", "under the mat", 0, "home");
        note(2, "Wifi", "password", 0);
        // A 500-byte photo for note 2 lets the zip check below confirm that the Photo entry keeps
        // its size.
        try (FileOutputStream out = new FileOutputStream(AdlerNote.getPhotoPath(2, app()))) {
            out.write(new byte[500]);
        }
        MainActivity activity = settings();

        activity.fragSetts.findPreference("Backup").performClick();
        confirm();
        // The dialog shown after confirming must be a ProgressDialog; it is showing before the
        // service runs and hidden once it ends.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        runLongOp(activity);
        assertFalse(progress.isShowing());
        String message = ShadowToast.getTextOfLatestToast();
        // The path is whatever follows the first ": " in the toast, e.g. "Saved: /x/b.zip" gives
        // "/x/b.zip".
        File backup = new File(message.substring(message.indexOf(": ") + 2));
        try (ZipFile zip = new ZipFile(backup)) {
            // The layout checked here is adler_data/tags.xml at the top and one folder per note id
            // holding data.xml and Photo.
            assertTrue(zip.getEntry("adler_data/tags.xml") != null && zip.getEntry("adler_data/1/data.xml") != null
                    && zip.getEntry("adler_data/2/Photo").getSize() == 500);
        }

        // Note 1 is changed and note 2 deleted after the backup, so the restore must undo both for
        // the later asserts to hold.
        AdlerNote keys = AdlerNote.load(1, app());
        keys.strNote = "with the neighbour";
        keys.save(app());
        AdlerNote.delete(2, app());
        // refreshData(true) reloads the engine's lists from storage, so the screen sees the edit
        // and the deletion before the restore.
        app().ae.refreshData(true);

        activity.fragSetts.findPreference("Restore").performClick();
        // Restore asks for a file for result; answering with the backup's Uri plays the user's
        // choice of that file.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        // Lets the posted result handling show the first confirmation before confirm() presses it.
        idle();
        confirm();
        confirm();
        runLongOp(activity);
        assertEquals(activity.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
        assertEquals("under the mat", AdlerNote.load(1, app()).strNote);
        assertTrue(AdlerNote.load(2, app()).bPhoto);

        activity.clickOnDrawerElement(app().getDrawerPositionAllNotes(false));
        // Both restored notes are back on the all-notes grid, note 2 listed before note 1.
        assertEquals(Arrays.asList(2L, 1L), Notes.gridIds(activity));
    }

    @Test
    public void aFileThatIsNoBackupOrDamagedLeavesTheNotes() throws Exception {
        note(3, "Stay", "as I am", 0);
        // A plain text file is not a zip at all and must give not_a_backup with note 3 untouched.
        File notBackup = new File(app().getCacheDir(), "letter.txt");
        try (FileOutputStream out = new FileOutputStream(notBackup)) {
            out.write("Dear all".getBytes());
        }
        MainActivity activity = Notes.main();
        assertEquals(activity.getString(R.string.not_a_backup), restore(activity, notBackup));
        assertEquals("as I am", AdlerNote.load(3, app()).strNote);
        assertEquals(Arrays.asList(3L), Notes.gridIds(activity));

        // Builds a zip with the backup layout in memory; 20000 seeded random bytes barely
        // compress, so writing only the first 10000 bytes cuts inside data.xml and drops the zip's
        // central directory.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("adler_data/tags.xml"));
            zip.write("<tags/>".getBytes());
            zip.putNextEntry(new ZipEntry("adler_data/3/data.xml"));
            byte[] noise = new byte[20000];
            new Random(1).nextBytes(noise);
            zip.write(noise);
        }
        File truncated = new File(app().getCacheDir(), "truncated.zip");
        try (FileOutputStream out = new FileOutputStream(truncated)) {
            out.write(bytes.toByteArray(), 0, 10000);
        }
        // A file shaped like a backup that cannot be read through gives long_op_failed rather than
        // not_a_backup, and note 3 keeps its text.
        assertEquals(activity.getString(R.string.long_op_failed), restore(activity, truncated));
        assertEquals("as I am", AdlerNote.load(3, app()).strNote);
    }

    @Test
    public void withThePermissionRefusedNeitherRunsAndTheDeniedDialogShows() {
        MainActivity activity = settings();
        // Each preference click asks for storage permission; answering with two PERMISSION_DENIED
        // results makes the activity show its denied dialog.
        for (String key : new String[]{"Backup", "Restore"}) {
            activity.fragSetts.findPreference(key).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            idle();
            // The title is read from appcompat's alertTitle view, so the denied dialog must be an
            // appcompat alert dialog.
            assertEquals("Permission denied", ((TextView) Notes.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Dismissed so that the next pass finds the dialog raised by the other preference.
            Notes.dialog().dismiss();
        }
        // Neither click may queue a service once permission is refused.
        assertNull(shadowOf(activity).getNextStartedService());
        // Drains every started-for-result intent; none of them may be an ACTION_CHOOSER.
        for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); started != null;
             started = shadowOf(activity).getNextStartedActivityForResult())
            assertFalse(Intent.ACTION_CHOOSER.equals(started.intent.getAction()));
    }
}
