/*
 * Exercises the main screen over fixed data: drawer filters and their counters, search, actions on
 * a multi-note selection, tag management on the tags screen, and emptying the trash. fourNotes()
 * saves four notes covering the favourite, reminder, trashed and plain cases, and each test then
 * opens Notes.main() on them. Drawer positions mostly come from AdlerApp getters; the favourites
 * and reminders entries are clicked by the fixed indices 2 and 3. The colour action is shown to
 * empty app.ae.hsSelectedNotes, so later steps fill that set again before each action. Grid
 * contents are read back with gridIds as lists of note ids.
 */
package com.cyvania.adler;

import static com.cyvania.adler.Notes.app;
import static com.cyvania.adler.Notes.confirm;
import static com.cyvania.adler.Notes.gridIds;
import static com.cyvania.adler.Notes.menu;
import static com.cyvania.adler.Notes.note;
import static com.cyvania.adler.Notes.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import com.cyvania.adler.types.AdlerNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * 1 shopping (favourite, #work), 2 call (reminder, #home), 3 old (trashed), 4 plain.
     */
    static void fourNotes() {
        AdlerApp app = app();
        AdlerNote shopping = note(1, "Shopping", "milk and bread", 3, "work");
        shopping.bFavourite = true;
        shopping.save(app);
        AdlerNote call = note(2, "Call", "the bank", 0, "home");
        // One hour ahead, so the reminder lies in the future and the reminder filters list only
        // note 2.
        call.lReminderMillis = System.currentTimeMillis() + 3_600_000L;
        call.save(app);
        AdlerNote old = note(3, "Old", "milk receipt", 0);
        // A trashed note is left out of the all-notes grid and counter (3 of the 4 notes) and
        // appears only under Trash.
        old.iStatus = AdlerNote.STATUS_TRASHED;
        old.save(app);
        note(4, "Plain", "", 0);
    }

    static int counter(MainActivity activity, int position) {
        // listDrawer is indexed by drawer position, and iCounter is the count shown beside that
        // entry.
        return activity.app.ae.listDrawer.get(position).iCounter;
    }

    @Test
    public void theDrawerFiltersTheGridAndSearchNarrowsIt() {
        fourNotes();
        MainActivity activity = Notes.main();
        AdlerApp app = activity.app;
        // The trashed note 3 is missing; the remaining notes are listed 4, 2, 1.
        assertEquals(Arrays.asList(4L, 2L, 1L), gridIds(activity));
        assertEquals(3, counter(activity, app.getDrawerPositionAllNotes(false)));

        // Index 2 lists only the favourite (note 1) and index 3 only the note with a reminder
        // (note 2).
        activity.clickOnDrawerElement(2);
        assertEquals(Arrays.asList(1L), gridIds(activity));
        assertEquals(1, counter(activity, 2));
        activity.clickOnDrawerElement(3);
        assertEquals(Arrays.asList(2L), gridIds(activity));
        activity.clickOnDrawerElement(app.getDrawerPositionTag(false, "work"));
        assertEquals(Arrays.asList(1L), gridIds(activity));
        // A tag filter sets the screen title to the tag with a leading '#'.
        assertEquals("#work", activity.getTitle().toString());
        activity.clickOnDrawerElement(app.getDrawerPositionTrash());
        assertEquals(Arrays.asList(3L), gridIds(activity));
        assertEquals(1, counter(activity, app.getDrawerPositionTrash()));

        activity.clickOnDrawerElement(app.getDrawerPositionAllNotes(false));
        // The options menu is inflated into a hand-made MenuBuilder so the search item can be
        // expanded and given queries.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("MILK", false);
        assertEquals(Arrays.asList(1L), gridIds(activity));
        ((SearchView) search.getActionView()).setQuery("nothing like it", false);
        // A query with no match leaves the grid empty and shows layNoElements.
        assertEquals(View.VISIBLE, activity.layNoElements.getVisibility());
        search.collapseActionView();
        // Collapsing the search brings back all three untrashed notes.
        assertEquals(3, gridIds(activity).size());

        menu(activity, R.id.action_with_reminder);
        assertEquals(Arrays.asList(2L), gridIds(activity));
    }

    @Test
    public void theSelectionsActionsWorkOnTheSelectedNotes() {
        fourNotes();
        MainActivity activity = Notes.main();
        AdlerApp app = activity.app;
        GridView grid = activity.fragMain.gridviewMain;

        // A long click on row 0 (note 4) starts the selection, and the plain click on row 1 (note
        // 2) then adds to it rather than opening the note.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 4);
        grid.performItemClick(row(grid, 1), 1, 2);
        assertEquals(2, app.ae.hsSelectedNotes.size());

        menu(activity, R.id.action_sel_color);
        // Picking colour circle 6 saves colour 6 to both selected notes and empties the selection.
        Notes.dialog().findViewById(R.id.layColorCircle6).performClick();
        Notes.idle();
        assertEquals(6, AdlerNote.load(4, app).iColor);
        assertEquals(6, AdlerNote.load(2, app).iColor);
        assertTrue(app.ae.hsSelectedNotes.isEmpty());

        // Selected again, since the colour action emptied the set.
        app.ae.hsSelectedNotes.addAll(Arrays.asList(4L, 2L));
        menu(activity, R.id.action_sel_tags);
        EditText newTag = Notes.dialog().findViewById(R.id.etDlgSetTags);
        // Pressing NEXT and DONE on an empty field must not create an empty global tag.
        newTag.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        newTag.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(app.ae.existGlobalTag(""));
        newTag.setText("errands");
        // The add button takes the typed tag, and confirming applies it to every selected note and
        // to the global tag list.
        Notes.dialog().findViewById(R.id.ivDlgSetTags).performClick();
        confirm();
        assertTrue(AdlerNote.load(4, app).hasTag("errands") && AdlerNote.load(2, app).hasTag("errands"));
        assertTrue(app.ae.existGlobalTag("errands"));

        app.ae.hsSelectedNotes.addAll(Arrays.asList(4L, 2L));
        menu(activity, R.id.action_sel_favourite);
        assertTrue(AdlerNote.load(4, app).bFavourite && AdlerNote.load(2, app).bFavourite);

        app.ae.hsSelectedNotes.addAll(Arrays.asList(4L, 1L));
        // With no photos among the selection, sharing sends ACTION_SEND_MULTIPLE, each note's text
        // being title, body and #tags separated by blank lines.
        menu(activity, R.id.action_sel_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Shopping\n\nmilk and bread\n\n#work"));

        // Marking note 2 in memory as having a photo makes sharing ask for permission under
        // PERM_SHARE instead of sending at once.
        app.ae.getNote(2).bPhoto = true;
        app.ae.hsSelectedNotes.add(2L);
        menu(activity, R.id.action_sel_share);
        assertEquals(MainActivity.PERM_SHARE, shadowOf(activity).getLastRequestedPermission().requestCode);

        app.ae.hsSelectedNotes.addAll(Arrays.asList(4L, 2L));
        // Deleting from the all-notes view moves notes to the trash, leaving only note 1 on the
        // grid.
        menu(activity, R.id.action_sel_delete);
        confirm();
        assertTrue(AdlerNote.load(4, app).isTrashed() && AdlerNote.load(2, app).isTrashed());
        assertEquals(Arrays.asList(1L), gridIds(activity));

        // In the trash view restore brings note 2 back, while delete removes note 4's folder under
        // strRootFolder, leaving only note 3 in the trash.
        activity.clickOnDrawerElement(app.getDrawerPositionTrash());
        app.ae.hsSelectedNotes.add(2L);
        menu(activity, R.id.action_sel_restore);
        assertFalse(AdlerNote.load(2, app).isTrashed());
        app.ae.hsSelectedNotes.add(4L);
        menu(activity, R.id.action_sel_delete);
        confirm();
        assertFalse(new File(app.ae.strRootFolder + "/4").exists());
        assertEquals(Arrays.asList(3L), gridIds(activity));
    }

    @Test
    public void tagsAreListedRenamedDeletedAndOpenTheirNotes() {
        fourNotes();
        // Note 5 also carries "work", so the rename below must rewrite two notes.
        note(5, "Report", "", 0, "work");
        MainActivity activity = Notes.main();
        AdlerApp app = activity.app;
        // a pager may mark a screen visible before it is attached
        new FragmentMain().setUserVisibleHint(true);
        new FragmentTags().setUserVisibleHint(true);
        new FragmentSettings().setUserVisibleHint(true);
        // The tags list holds three entries before any tag is added.
        activity.clickOnDrawerElement(app.getDrawerPositionTags(false));
        ListView tags = activity.fragTags.lvTags;
        assertEquals(3, tags.getAdapter().getCount());

        // On the tags screen the add action opens the set-tags dialog; adding "garden" grows the
        // list to 4 and adds a drawer entry for it.
        menu(activity, R.id.action_add_note);
        ((EditText) Notes.dialog().findViewById(R.id.etDlgSetTags)).setText("garden");
        Notes.dialog().findViewById(R.id.ivDlgSetTags).performClick();
        confirm();
        assertEquals(4, tags.getAdapter().getCount());
        assertEquals("garden", app.ae.listDrawer.get(app.getDrawerPositionTag(false, "garden")).strName);
        // getGlobalTagPos gives the tag's row index in the tags list, used to reach that row's
        // views.
        int work = app.ae.getGlobalTagPos("work");

        // Accepting an empty name is refused: the row stays in edit mode, so iEditedTagPosition is
        // still the row of "work".
        row(tags, work).findViewById(R.id.ivTagListEdit).performClick();
        EditText name = row(tags, work).findViewById(R.id.etTagListTagName);
        name.setText("");
        row(tags, work).findViewById(R.id.ivTagListAccept).performClick();
        assertEquals(work, activity.fragTags.iEditedTagPosition);
        name.setText("office plans");
        // The field drops the space as it is typed, so "office plans" is stored as "officeplans".
        assertEquals("officeplans", name.getText().toString());
        // NEXT leaves editing open; only the accept button ends it, setting iEditedTagPosition to
        // -1.
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(work, activity.fragTags.iEditedTagPosition);
        row(tags, work).findViewById(R.id.ivTagListAccept).performClick();
        assertEquals(-1, activity.fragTags.iEditedTagPosition);
        // The rename rewrites the tag on both notes and removes "work" from the global list.
        assertTrue(AdlerNote.load(1, app).hasTag("officeplans") && AdlerNote.load(5, app).hasTag("officeplans"));
        assertFalse(app.ae.existGlobalTag("work"));

        int home = app.ae.getGlobalTagPos("home");
        // Delete is reached from the row's edit mode and needs a confirmation; it strips the tag
        // from note 2 and from the global list.
        row(tags, home).findViewById(R.id.ivTagListEdit).performClick();
        row(tags, home).findViewById(R.id.ivTagListDelete).performClick();
        confirm();
        assertFalse(AdlerNote.load(2, app).hasTag("home"));
        assertFalse(app.ae.existGlobalTag("home"));

        // Tapping a tag's counter switches to the notes screen filtered by that tag; idle() runs
        // the posted switch.
        row(tags, app.ae.getGlobalTagPos("officeplans")).findViewById(R.id.tvTagListCounter).performClick();
        Notes.idle();
        assertEquals(MainActivity.FRAGMENT_NOTES, activity.iFragmentCur);
        assertEquals(Arrays.asList(5L, 1L), gridIds(activity));
    }

    @Test
    public void emptyTrashRemovesTheTrashedNotesFolders() {
        fourNotes();
        MainActivity activity = Notes.main();
        AdlerApp app = activity.app;
        activity.clickOnDrawerElement(app.getDrawerPositionTrash());

        menu(activity, R.id.action_empty_trash);
        // The negative button cancels, so note 3's folder is still there.
        Notes.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(app.ae.strRootFolder + "/3").exists());

        menu(activity, R.id.action_empty_trash);
        confirm();
        // After confirming, the folder and the engine entry are both gone, three notes remain in
        // total and the empty trash view shows layNoElements.
        assertFalse(new File(app.ae.strRootFolder + "/3").exists());
        assertNull(app.ae.getNote(3));
        assertEquals(3, app.ae.listNotesAll.size());
        assertEquals(View.VISIBLE, activity.layNoElements.getVisibility());
    }
}
