/*
 * Checks the note store and the main grid's ordering. The first test saves a fully filled note,
 * expects its data.xml in a folder named by the id, and reads it back three ways. The second saves
 * three notes with chosen times, then changes the sort settings and expects the grid order for
 * each.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static com.cyvania.adler.Notes.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerNoteToDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotesStoreTest {

    @Test
    public void aNoteIsWrittenToItsFolderAndReadBackEqual() {
        AdlerApp app = app();
        // Markup characters and quotes in the title and text go through the data.xml writer and
        // must come back unchanged, as the strNote comparison below requires.
        AdlerNote an = note(42, "Trip & <plans>", "Line one\nline \"two\"", 5, "work", "home");
        an.bFavourite = true;
        an.listToDo.add(new AdlerNoteToDo("tickets", true));
        an.listToDo.add(new AdlerNoteToDo("bags"));
        an.lReminderMillis = 1_900_000_000_000L;
        an.iRepeatMode = AdlerNote.REPEAT_MODE_OTHER;
        an.iRepeatMultiplier = 3;
        an.iRepeatPeriod = AdlerNote.REPEAT_PERIOD_WEEK;
        assertTrue(an.save(app));

        assertTrue(new File(app.ae.strRootFolder + "/42/data.xml").isFile());
        AdlerNote loaded = AdlerNote.load(42, app);
        assertFalse(an.isModified(app));
        // The tags were added as "work", "home" but are expected back in alphabetical order.
        assertEquals(Arrays.asList("home", "work"), Arrays.asList(loaded.listTags.get(0).strName, loaded.listTags.get(1).strName));
        assertTrue(loaded.listToDo.get(0).bFinished);
        assertFalse(loaded.listToDo.get(1).bFinished);
        assertEquals(42, loaded.lCreatedMillis);
        assertEquals(AdlerNote.STATUS_DEFAULT, loaded.iStatus);
        assertEquals(3, loaded.iRepeatMultiplier);
        // Building a note from an id must give the same content as load().
        AdlerNote built = new AdlerNote(42, app);
        assertTrue(built.lID == 42 && built.strNote.equals(an.strNote) && built.listTags.size() == 2 && built.bFavourite);

        // a note with no id is not written, and an emptied note folder is cleared away
        assertFalse(new AdlerNote("No id", "").save(app));
        assertTrue(new File(app.ae.strRootFolder + "/77").mkdirs());
        // Folder 77 holds no data.xml; refreshData(true) must remove it and leave only note 42 in
        // the list.
        app.ae.refreshData(true);
        assertFalse(new File(app.ae.strRootFolder + "/77").exists());
        assertEquals(1, app.ae.listNotes.size());
    }

    @Test
    public void theGridFollowsTheChosenOrder() {
        AdlerApp app = app();
        AdlerNote a = note(100, "banana", "", 0);
        AdlerNote b = note(200, "apple", "", 0);
        AdlerNote c = note(300, "cherry", "", 0);
        a.lLastUpdateMillis = 900;
        a.lReminderMillis = 5_000;
        a.save(app);
        b.lReminderMillis = 7_000;
        b.save(app);
        c.lReminderMillis = 6_000;
        c.bFavourite = true;
        c.save(app);

        MainActivity activity = Notes.main();
        // This order matches the last-update times 900, 300 and 200 from newest to oldest.
        assertEquals(Arrays.asList(100L, 300L, 200L), Notes.gridIds(activity));

        // the sort dialog: alphabetical, ascending
        new AdlerDialog(app, activity).getSortDialog();
        ((RadioButton) Notes.dialog().findViewById(R.id.rbAlphabetical)).setChecked(true);
        Notes.press(android.content.DialogInterface.BUTTON_POSITIVE);
        // The default of -1 makes the check fail if the dialog wrote no sort order.
        assertEquals(AdlerSettings.SORT_ORDER_ALPHABETICAL, app.setts.readInt(AdlerSettings.SORT_ORDER, -1));
        // Alphabetical ascending: apple (200), banana (100), cherry (300).
        assertEquals(Arrays.asList(200L, 100L, 300L), Notes.gridIds(activity));

        app.setts.iSortDir = AdlerSettings.SORT_DIR_DESC;
        app.setts.iSortOrder = AdlerSettings.SORT_ORDER_CREATION_DATE;
        // The fields were set without being written; refreshData(true) re-sorts the notes and
        // refreshActivity(false) rebuilds the grid from them.
        app.ae.refreshData(true);
        activity.refreshActivity(false);
        assertEquals(Arrays.asList(300L, 200L, 100L), Notes.gridIds(activity));

        app.setts.iSortOrder = AdlerSettings.SORT_ORDER_REMINDER_DATE;
        app.setts.iSortDir = AdlerSettings.SORT_DIR_ASC;
        app.setts.bFavoritesOnTop = true;
        app.ae.refreshData(true);
        activity.refreshActivity(false);
        // By reminder alone the order would be 100 (5000), 300 (6000), 200 (7000); favourites on
        // top moves note 300 to the front.
        assertEquals(Arrays.asList(300L, 100L, 200L), Notes.gridIds(activity));
    }
}
