/*
 * Drives NoteActivity with a Robolectric ActivityController through each way a note is made or
 * changed: text, to-do items, photos, voice, speech, colour, favourite, tags, reminders and the
 * trash. open() brings the activity up from an intent and keeps its controller in a field; edit()
 * points app().lEditNoteID at a saved note and opens with creation mode 0; close() finishes and
 * destroys the activity, after which the tests expect edits to be saved. The note being edited is
 * read from app().anInvasive. Results are checked by reloading with AdlerNote.load and by reading
 * the main grid. Native graphics mode lets image() write a real PNG bitmap.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static com.cyvania.adler.Notes.confirm;
import static com.cyvania.adler.Notes.idle;
import static com.cyvania.adler.Notes.item;
import static com.cyvania.adler.Notes.menu;
import static com.cyvania.adler.Notes.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerNoteRecording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditorTest {

    /**
     * Holds the controller of the latest open(), the one close() acts on; a test that opens a
     * second editor must set it back, as the first test does with first.
     */
    ActivityController<NoteActivity> controller;

    NoteActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    NoteActivity open(int creationMode) {
        // Creation mode 0 opens a plain text note; the AdlerEngine.PI_ADD_NOTE_* values open the
        // other kinds.
        return open(new Intent(app(), NoteActivity.class).putExtra("PI_CREATION_MODE", creationMode));
    }

    /**
     * Opens the editor on a saved note, as a tap on the grid does.
     */
    NoteActivity edit(long id) {
        // Reloads the engine's lists, so a note just written by note() is known before the
        // activity looks up lEditNoteID.
        app().ae.refreshData(true);
        app().lEditNoteID = id;
        return open(0);
    }

    void close() {
        // finish() comes before the lifecycle steps, so the activity knows it is finishing while
        // it pauses, stops and is destroyed.
        controller.get().finish();
        controller.pause().stop().destroy();
        idle();
    }

    static File image(File file) throws Exception {
        // A 40 by 30 red bitmap saved as PNG at quality 100 gives a real image file for the picker
        // and camera results.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aTextNoteIsCreatedEditedAndShownOnTheGrid() {
        // An editor opened and closed untouched keeps no note, so listNotesAll stays empty.
        NoteActivity editor = open(0);
        close();
        assertTrue(app().ae.listNotesAll.isEmpty());

        editor = open(0);
        long id = app().anInvasive.lID;
        editor.etNoteTitle.setText("Groceries");
        editor.etNoteNote.setText("eggs");
        close();
        assertEquals("eggs", AdlerNote.load(id, app()).strNote);

        editor = edit(id);
        assertEquals("Groceries", editor.etNoteTitle.getText().toString());
        editor.etNoteNote.setText("eggs and flour");
        // The first editor is paused while a second editor opens and closes on note 7; on resume
        // anInvasive must again be the first note, so its edits are saved under its own id.
        ActivityController<NoteActivity> first = controller.pause();
        note(7, "Other", "kept", 0);
        edit(7);
        close();
        first.resume();
        assertEquals(id, app().anInvasive.lID);
        // The field still points at the second editor; setting it back lets close() finish the
        // first one.
        controller = first;
        close();

        MainActivity main = Notes.main();
        // The edited note is listed before note 7, and its cell shows the title, a newline, then
        // the body.
        assertEquals(Arrays.asList(id, 7L), Notes.gridIds(main));
        TextView cell = Notes.row(main.fragMain.gridviewMain, 0).findViewById(R.id.tvGridElementNote);
        assertEquals("Groceries\neggs and flour", cell.getText().toString());
    }

    @Test
    public void toDoItemsAreAddedCheckedAndRemoved() {
        NoteActivity editor = open(AdlerEngine.PI_ADD_NOTE_TO_DO);
        long id = app().anInvasive.lID;
        EditText etNew = editor.findViewById(R.id.etNoteToDoNew);
        // Each add click turns the field's current text into a new to-do row.
        for (String name : new String[]{"milk", "bread", "jam"}) {
            etNew.setText(name);
            editor.findViewById(R.id.ivNoteToDoAdd).performClick();
        }
        LinearLayout rows = editor.findViewById(R.id.layNoteToDo);
        // Row 0 is ticked once, row 1 ticked and unticked, row 2 removed, which leaves milk
        // finished and bread open.
        rows.getChildAt(0).findViewById(R.id.cbNoteToDo).performClick();
        rows.getChildAt(1).findViewById(R.id.cbNoteToDo).performClick();
        rows.getChildAt(1).findViewById(R.id.cbNoteToDo).performClick();
        rows.getChildAt(2).findViewById(R.id.ivNoteToDoRemove).performClick();
        close();

        AdlerNote an = AdlerNote.load(id, app());
        assertEquals(2, an.listToDo.size());
        assertTrue(an.listToDo.get(0).bFinished);
        assertFalse(an.listToDo.get(1).bFinished);

        MainActivity main = Notes.main();
        Spanned text = (Spanned) ((TextView) Notes.row(main.fragMain.gridviewMain, 0).findViewById(R.id.tvGridElementNote)).getText();
        // The grid cell lists each item on its own line after a bullet, and the StrikethroughSpan
        // covers only the finished item's line.
        assertEquals("\u2022 milk\n\u2022 bread", text.toString());
        StrikethroughSpan strike = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        assertEquals("\u2022 milk", text.subSequence(text.getSpanStart(strike), text.getSpanEnd(strike)).toString());
    }

    @Test
    public void photosArePickedOrTakenShownFullScreenAndDeleted() throws Exception {
        NoteActivity editor = open(0);
        long id = app().anInvasive.lID;
        // With no photo, tapping the placeholder asks for an image with ACTION_GET_CONTENT; the
        // chosen file is copied to the note's photo path, as the equal lengths show.
        editor.tvNoPhotoPlaceholder.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = image(new File(app().getCacheDir(), "picked.png"));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertTrue(app().anInvasive.bPhoto);
        assertEquals(picked.length(), new File(AdlerNote.getPhotoPath(id, app())).length());
        assertEquals(View.VISIBLE, editor.layNotePhoto.getVisibility());

        menu(editor, R.id.action_note_camera);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent must carry EXTRA_OUTPUT; the test writes the image to getCameraFile()
        // itself and returns null data, so the activity has to read the file there.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File taken = image(editor.getCameraFile());
        long takenLength = taken.length();
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(takenLength, new File(AdlerNote.getPhotoPath(id, app())).length());
        // The taken image is moved into the photo path: the photo has its length and the camera
        // file is gone.
        assertFalse(taken.exists());

        editor.findViewById(R.id.ivNotePhoto).performClick();
        Intent full = shadowOf(editor).getNextStartedActivity();
        // Tapping the photo starts NotePhotoActivity, built here from that intent; deleting there
        // finishes it, removes the file and sets bNoteActNeedRefresh.
        NotePhotoActivity photo = Robolectric.buildActivity(NotePhotoActivity.class, full).setup().get();
        assertNotNull(((ImageView) photo.findViewById(R.id.ivNotePhotoFull)).getDrawable());
        menu(photo, R.id.action_note_delete);
        confirm();
        assertTrue(photo.isFinishing());
        assertFalse(new File(AdlerNote.getPhotoPath(id, app())).exists());
        assertTrue(app().bNoteActNeedRefresh);

        // Pausing and resuming the editor makes it act on that flag and show the placeholder
        // again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, editor.tvNoPhotoPlaceholder.getVisibility());
        assertEquals(View.GONE, editor.layNotePhoto.getVisibility());
    }

    @Test
    public void voiceIsRecordedPlayedAndDeleted() throws Exception {
        NoteActivity editor = open(AdlerEngine.PI_ADD_NOTE_VOICE);
        AdlerNoteRecording anr = app().ae.anr;
        long id = app().anInvasive.lID;
        // Voice mode first asks for RECORD_AUDIO and stays idle until the grant arrives.
        ShadowActivity.PermissionsRequest ask = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        assertEquals(AdlerNoteRecording.STATE_IDLE, anr.iState);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        editor.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AdlerNoteRecording.STATE_RECORDING, anr.iState);
        String path = AdlerNote.getRecordingPath(id, app());
        // Writes 2048 bytes at the recording path so a file exists there when stop is pressed.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[2048]);
        }
        editor.findViewById(R.id.ivRecorderStop).performClick();
        assertTrue(AdlerNote.load(id, app()).bRecording);
        // Stopping saves the note with bRecording set and puts it in the engine's list.
        assertEquals(id, app().ae.getNote(id).lID);

        // The media player shadow needs info registered for this path: 4000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        editor.findViewById(R.id.ivRecorderPlay).performClick();
        assertTrue(anr.isPlaying());
        editor.findViewById(R.id.ivRecorderPause).performClick();
        assertFalse(anr.isPlaying());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivRecorderPlay).getVisibility());
        // The private player field is read by reflection to check that play after pause keeps the
        // same player instead of making a new one.
        Field player = AdlerNoteRecording.class.getDeclaredField("mp");
        player.setAccessible(true);
        Object paused = player.get(anr);
        editor.findViewById(R.id.ivRecorderPlay).performClick();
        assertSame(paused, player.get(anr));
        // Advancing five seconds passes the 4000 ms end, so playback completes, the state returns
        // to idle and the play button shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(AdlerNoteRecording.STATE_IDLE, anr.iState);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivRecorderPlay).getVisibility());

        // Deleting the recording needs a confirmation; it removes the file and clears bRecording
        // on the edited note.
        editor.findViewById(R.id.ivRecorderDelete).performClick();
        confirm();
        assertFalse(new File(path).exists());
        assertFalse(app().anInvasive.bRecording);
    }

    @Test
    public void speechBecomesTheNotesText() {
        // Speech mode starts the recognizer at once; of the two results returned, the first is
        // shown in a confirmation and becomes the note text once accepted.
        NoteActivity editor = open(AdlerEngine.PI_ADD_NOTE_SPEECH_TO_TEXT);
        ShadowActivity.IntentForResult speech = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        shadowOf(editor).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("call mum at six", "call mom at six"))));
        idle();
        assertEquals("call mum at six", ((TextView) Notes.dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals("call mum at six", editor.etNoteNote.getText().toString());
    }

    @Test
    public void colourFavouriteAndTagsAreSetFromTheEditor() {
        note(5, "Trip", "", 0);
        NoteActivity editor = edit(5);

        menu(editor, R.id.action_note_color);
        // Colour circle 2 saves colour 2, and the favourite action sets bFavourite, both written
        // to storage at once.
        Notes.dialog().findViewById(R.id.layColorCircle2).performClick();
        idle();
        menu(editor, R.id.action_note_favourite);
        assertEquals(2, AdlerNote.load(5, app()).iColor);
        assertTrue(AdlerNote.load(5, app()).bFavourite);

        menu(editor, R.id.action_note_tags);
        ((EditText) Notes.dialog().findViewById(R.id.etDlgSetTags)).setText("travel");
        // Adding "travel" tags the note at once; the list's checkbox for "work" then adds that tag
        // with one click and removes it with the next.
        Notes.dialog().findViewById(R.id.ivDlgSetTags).performClick();
        idle();
        assertTrue(AdlerNote.load(5, app()).hasTag("travel"));
        ListView tags = Notes.dialog().findViewById(R.id.lvDlgSetTags);
        int work = app().ae.getGlobalTagPos("work");
        View row = Notes.row(tags, work);
        row.findViewById(R.id.cbDlgSetTagsItem).performClick();
        assertTrue(AdlerNote.load(5, app()).hasTag("work"));
        Notes.row(tags, work).findViewById(R.id.cbDlgSetTagsItem).performClick();
        assertFalse(AdlerNote.load(5, app()).hasTag("work"));
        // After "work" is removed, the editor's tag line shows only "#travel".
        assertEquals("#travel", ((TextView) editor.findViewById(R.id.tvNoteTags)).getText().toString());
    }

    @Test
    public void remindersArePickedRepeatedScheduledAndRemoved() {
        note(6, "Dentist", "", 0);
        NoteActivity editor = edit(6);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);

        menu(editor, R.id.action_note_reminder);
        // Item 1 of the reminder menu sets tomorrow at 9:00 with seconds and milliseconds zeroed.
        item(1);
        GregorianCalendar tomorrow9 = new GregorianCalendar();
        tomorrow9.add(GregorianCalendar.DAY_OF_YEAR, 1);
        tomorrow9.set(GregorianCalendar.HOUR_OF_DAY, 9);
        tomorrow9.set(GregorianCalendar.MINUTE, 0);
        tomorrow9.set(GregorianCalendar.SECOND, 0);
        tomorrow9.set(GregorianCalendar.MILLISECOND, 0);
        assertEquals(tomorrow9.getTimeInMillis(), AdlerNote.load(6, app()).lReminderMillis);

        editor.findViewById(R.id.tvNoteReminderTime).performClick();
        // Item 3 of the time menu moves the reminder to 18:00 on the same day, and an alarm is
        // scheduled for that moment.
        item(3);
        tomorrow9.set(GregorianCalendar.HOUR_OF_DAY, 18);
        assertEquals(tomorrow9.getTimeInMillis(), AdlerNote.load(6, app()).lReminderMillis);
        assertEquals(tomorrow9.getTimeInMillis(), shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());

        editor.findViewById(R.id.tvNoteReminderDate).performClick();
        // Item 3 of the date menu opens a DatePickerDialog; month 4 counts from zero, so the date
        // is 20 May 2031, and the hour 18 is kept.
        item(3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(AdlerNote.load(6, app()).lReminderMillis);
        assertEquals(Arrays.asList(2031, 4, 20, 18), Arrays.asList(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH),
                cal.get(GregorianCalendar.DAY_OF_MONTH), cal.get(GregorianCalendar.HOUR_OF_DAY)));

        editor.findViewById(R.id.tvNoteReminderRepeat).performClick();
        // Item 3 of the repeat menu sets weekly repetition; item 6 opens the custom dialog, where
        // 10 and days give REPEAT_MODE_OTHER.
        item(3);
        assertEquals(AdlerNote.REPEAT_MODE_ONCE_A_WEEK, AdlerNote.load(6, app()).iRepeatMode);
        editor.findViewById(R.id.tvNoteReminderRepeat).performClick();
        item(6);
        ((NumberPicker) Notes.dialog().findViewById(R.id.npRepeatMultiplier)).setValue(10);
        ((NumberPicker) Notes.dialog().findViewById(R.id.npRepeatPeriod)).setValue(AdlerNote.REPEAT_PERIOD_DAY);
        confirm();
        AdlerNote an = AdlerNote.load(6, app());
        assertEquals(Arrays.asList(AdlerNote.REPEAT_MODE_OTHER, 10, AdlerNote.REPEAT_PERIOD_DAY), Arrays.asList(an.iRepeatMode, an.iRepeatMultiplier, an.iRepeatPeriod));

        // Removing the reminder clears it, hides its layout, and leaves the recorded alarm with a
        // trigger time of Long.MAX_VALUE.
        editor.findViewById(R.id.ivNoteReminderRemove).performClick();
        assertFalse(AdlerNote.load(6, app()).hasReminder());
        assertEquals(View.GONE, editor.findViewById(R.id.layNoteReminder).getVisibility());
        assertEquals(Long.MAX_VALUE, shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void theEditorDeletesToTrashAndRestores() {
        note(7, "Old plan", "", 0);
        NoteActivity editor = edit(7);
        // Deleting from the editor needs a confirmation, then finishes the activity; after close()
        // the note is in the trash.
        menu(editor, R.id.action_note_delete);
        confirm();
        assertTrue(editor.isFinishing());
        close();
        assertTrue(AdlerNote.load(7, app()).isTrashed());

        // Opening by the NOTE_ID extra reaches the trashed note; restore clears the trashed state
        // both in storage and in the engine's copy.
        editor = open(new Intent(app(), NoteActivity.class).putExtra("NOTE_ID", 7L));
        menu(editor, R.id.action_note_restore);
        assertFalse(AdlerNote.load(7, app()).isTrashed());
        assertFalse(app().ae.getNote(7).isTrashed());
    }
}
