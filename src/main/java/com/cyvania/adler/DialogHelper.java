/*
 * Builds the app's confirmation, picker and menu dialogs and applies the user's choice to state
 * shared through the AdlerApp object: the current note, the note manager's notes, tags, filters
 * and selection, and the settings. Each button handler follows the same order: change that state,
 * persist it through Note, the note manager or settings, refresh the note manager's data, then
 * cast the stored host activity to the screen the caller named and ask it to redraw. The screen
 * comes from an int caller code or from the method itself, so a method must be called from the
 * host type it casts to. After each dialog is built, one of the two static tint helpers recolours
 * its title divider.
 */
package com.cyvania.adler;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvania.adler.helpers.ColorPreference;

import app.licensing.AdsBaseActivity;

import model.Note;
import model.Tag;

import app.res.TagAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogHelper {
    /**
     * Shared application object; every handler reads and writes note, tag and settings state
     * through it.
     */
    AdlerApp app;
    /**
     * Host activity used to build dialogs and inflate layouts; methods cast it to NoteActivity,
     * MainActivity or NotePhotoActivity, and the cast throws ClassCastException when the host is
     * of another type.
     */
    AdsBaseActivity activity;

    /**
     * Keeps both references for the helper's lifetime; no dialog is built until a show or confirm
     * method is called.
     */
    public DialogHelper(AdlerApp argApp, AdsBaseActivity argActivity) {
        app = argApp;
        activity = argActivity;
    }

    /**
     * Recolours the title divider of a platform AlertDialog, used here for the date and time
     * pickers; any failure is printed and swallowed so the dialog itself is unaffected.
     */
    public static void tintAlertDividerColor(AlertDialog dialog) {
        try {
            Resources resources = dialog.getContext().getResources();
            // The divider is found by name in the platform's "android" package; getIdentifier
            // returns 0 when no such id exists, and the null check below then skips tinting.
            int alertTitleId = resources.getIdentifier("titleDivider", "id", "android");
            View alertTitleDivider = dialog.getWindow().getDecorView().findViewById(alertTitleId);
            if (alertTitleDivider != null)
                alertTitleDivider.setBackgroundColor(resources.getColor(R.color.text_headline_dark));
        }
        catch (Exception e) {
            // Tinting is cosmetic, so errors are only logged and the caller carries on.
            e.printStackTrace();
        }
    }

    /**
     * Same by-name divider lookup as tintAlertDividerColor, but for the androidx AlertDialog that
     * every builder in this class produces.
     */
    public static void tintDialogDivider(androidx.appcompat.app.AlertDialog dialog) {
        try {
            Resources resources = dialog.getContext().getResources();
            int alertTitleId = resources.getIdentifier("titleDivider", "id", "android");
            View alertTitleDivider = dialog.getWindow().getDecorView().findViewById(alertTitleId);
            if (alertTitleDivider != null)
                alertTitleDivider.setBackgroundColor(resources.getColor(R.color.text_headline_dark));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles or adds one tag according to caller: 1 toggles it on app.currentNote and saves the
     * note, 3 toggles it on the selected notes of the main list, 2 changes no note. For every
     * caller the title joins the note manager's tag table if absent, tags are saved and data
     * refreshed when anything changed, the input box is emptied and the host redraws. The tag
     * editor calls it from list taps, the add icon, the keyboard action and the close button.
     */
    void handleTagInput(final String tagTitle, final EditText etNewTag, final TagAdapter cursorAdapter
            , int caller) {

        // Two flags so tags are saved and data reloaded once, whether the change touched notes,
        // the tag table, or both.
        boolean tagTableChanged = false, noteTagsChanged = false;

        if (caller == 1) { // working in NoteActivity
            // Toggle: a tag already on the note is removed, otherwise it is added, so sending the
            // same title twice flips it back.
            if (!app.currentNote.hasTag(tagTitle)) {
                app.currentNote.tags.add(new Tag(tagTitle));
                noteTagsChanged = true;
            }
            else {
                app.currentNote.removeTag(tagTitle);
                noteTagsChanged = true;
            }
            // The modified stamp is set on both paths before saving, so adding and removing a tag
            // both count as edits.
            app.currentNote.modified = System.currentTimeMillis();
            app.currentNote.save(app);
        }
        else if (caller == 3) { // working on the selection in MainActivity
            // deleteMode is chosen only when tagMatches holds the title mapped to true; an absent
            // or false entry applies the tag. Example: with tagMatches {work=true}, "work" is
            // removed from the selection while "home" is added.
            boolean deleteMode = false;
            if (app.noteManager.tagMatches.containsKey(tagTitle)) {
                boolean isTagApplied = (Boolean) app.noteManager.tagMatches.get(tagTitle);
                if (isTagApplied)
                    deleteMode = true;
            }
            app.noteManager.applyTag(tagTitle, !deleteMode);
            // A selection toggle is always treated as a note change, so the save and refresh below
            // run for caller 3.
            noteTagsChanged = true;
        }

        // A newly typed title enters the shared tag list here for every caller; for caller 2 this
        // is the only change made.
        if (!app.noteManager.isTagPresent(tagTitle)) {
            app.noteManager.tags.add(new Tag(tagTitle));
            tagTableChanged = true;
        }
        // For caller 2 with a title that already exists neither flag is set, so nothing is saved
        // or reloaded.
        if (noteTagsChanged || tagTableChanged)  {
            app.noteManager.saveTags();
            app.noteManager.refreshData(true);
        }
        if (caller == 3) {
            // Re-read after saving so the applied flags used by the next toggle match the new
            // state; without it a second tap would read the old value and repeat the same action.
            app.noteManager.refreshTagMatches(); // refresh applied values
        }
        // Clearing the box also fires the tag editor's text watcher, which sets searchQuery to the
        // empty text; the next line sets it directly as well.
        etNewTag.setText(""); // empty the textbox
        app.noteManager.searchQuery = "";
        // Redraws the tag list so it shows the unfiltered tags and the new applied state.
        cursorAdapter.notifyDataSetChanged();

        // The redraw matches the caller code; for the selection the refreshList argument is the
        // inverse of noteManager.flagPending.
        if (caller == 1)
            ((NoteActivity) activity).refreshTags();
        else if (caller == 2) {
            ((MainActivity) activity).refreshList(true);
        }
        else if (caller == 3) {
            ((MainActivity) activity).refreshList(!app.noteManager.flagPending);
        }
    } // handleTagInput

    /**
     * Short form of showColorDialog with no preview image; the preview is read only in mode 3.
     */
    public void showColorPicker(final int colorPickerMode) {
        showColorDialog(colorPickerMode, null);
    }

    /**
     * Shows eight colour swatches and applies the tapped one by colorPickerMode: 1 sets the
     * current note's colour, 2 toggles the main list's colour filter, 3 sets the default note
     * colour in settings and redraws huePreview, 4 colours every selected note. The swatch's array
     * index is the stored value, so 0 is the "none" swatch and 1 to 7 are layout_color_0 to
     * layout_color_6.
     */
    public void showColorDialog(final int colorPickerMode, final ImageView huePreview) {
        final NoteActivity noteActivity;
        final MainActivity mainActivity;

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dlg_color_picker, null);
        final androidx.appcompat.app.AlertDialog.Builder dlg_builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dlg_builder.t(dialogLayout);
        androidx.appcompat.app.AlertDialog dlg_color = dlg_builder.u();

        RelativeLayout layout_color_none = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_none);
        RelativeLayout layout_color_0 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_0);
        RelativeLayout layout_color_1 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_1);
        RelativeLayout layout_color_2 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_2);
        RelativeLayout layout_color_3 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_3);
        RelativeLayout layout_color_4 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_4);
        RelativeLayout layout_color_5 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_5);
        RelativeLayout layout_color_6 = (RelativeLayout) dialogLayout.findViewById(R.id.layout_color_6);

        // Order matters: the index is the colour value written by the click handlers, so "none"
        // must stay first and the entries must line up with colorImgArr.
        RelativeLayout[] colorLayoutArr = {
                layout_color_none, layout_color_0, layout_color_1, layout_color_2
                , layout_color_3, layout_color_4, layout_color_5, layout_color_6
        };

        ImageView imgColorNone = (ImageView) dialogLayout.findViewById(R.id.imgColorNone);
        ImageView imgColor0 = (ImageView) dialogLayout.findViewById(R.id.imgColor0);
        ImageView imgColor1 = (ImageView) dialogLayout.findViewById(R.id.imgColor1);
        ImageView imgColor2 = (ImageView) dialogLayout.findViewById(R.id.imgColor2);
        ImageView imgColor3 = (ImageView) dialogLayout.findViewById(R.id.imgColor3);
        ImageView imgColor4 = (ImageView) dialogLayout.findViewById(R.id.imgColor4);
        ImageView imgColor5 = (ImageView) dialogLayout.findViewById(R.id.imgColor5);
        ImageView imgColor6 = (ImageView) dialogLayout.findViewById(R.id.imgColor6);
        // Parallel to colorLayoutArr; the image at the current value's index gets the selected
        // mark.
        ImageView[] colorImgArr = {
                imgColorNone, imgColor0, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6
        };

        // Starts from the value being edited; mode 4 leaves it at 0 because a selection has no
        // single colour.
        int currentColor = 0;
        if (colorPickerMode == 1)
            currentColor = app.currentNote.color;
        else if (colorPickerMode == 2)
            currentColor = app.noteManager.filterColor;
        if (colorPickerMode == 3)
            currentColor = app.settings.noteColor;
        // Only the host matching the mode is cast; the other stays null and that mode's handler
        // never reads it.
        if (colorPickerMode == 1)
            noteActivity = (NoteActivity) activity;
        else
            noteActivity = null;
        if (colorPickerMode == 2
                || colorPickerMode == 3
                || colorPickerMode == 4)
            mainActivity = (MainActivity) activity;
        else
            mainActivity = null;
        // A negative value, such as the filter's -1 for no colour filter, marks nothing, and mode
        // 4 marks nothing. For a note with colour 3 the mark goes on index 3, imgColor2.
        if (currentColor > -1 && colorPickerMode != 4)
            colorImgArr[currentColor].setImageResource(R.drawable.color_selected);

        // One iteration per swatch, eight in all; each listener captures its own index.
        for (int i = 0; i < 8; i++) {
            // Anonymous classes can only capture effectively final locals, so the changing loop
            // counter and the hosts are copied into finals for each listener.
            final int finalI = i;
            final ImageView iv = huePreview;
            final NoteActivity finalNoteActivity = noteActivity;
            final MainActivity finalMainActivity = mainActivity;
            colorLayoutArr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 saves the note at once, repaints the note screen's colour bar from
                    // getColorRes and flags the screen as changed.
                    if (colorPickerMode == 1) {
                        app.currentNote.color = finalI; // set it for the current note
                        app.currentNote.save(app); // save the note
                        app.noteManager.refreshData(true);
                        finalNoteActivity.colorBar.setBackgroundColor(finalNoteActivity.getResources().getColor(app.currentNote.getColorRes())); // update the color bar
                        finalNoteActivity.isChanged = true;
                    }
                    else if (colorPickerMode == 2) {
                        // Toggle: tapping the swatch already used as filter clears it to -1,
                        // tapping another replaces it. With filterColor 2, tapping index 2 gives
                        // -1 and tapping index 5 gives 5.
                        if (app.noteManager.filterColor == finalI) {
                            app.noteManager.filterColor = -1;
                        }
                        else {
                            app.noteManager.filterColor = finalI;
                        }
                        // Filters are applied before the redraw so the list reflects the new
                        // filter.
                        app.noteManager.applyFilters();
                        finalMainActivity.refreshList(false);
                    }
                    else if (colorPickerMode == 3) {
                        // Saved to settings at once; ColorPreference then redraws the preview
                        // image from app.
                        app.settings.noteColor = finalI;
                        app.settings.save();
                        ColorPreference.updatePreview(iv, app);
                    }
                    else if (colorPickerMode == 4) {
                        // Iterates over a copy of the selected ids, looking up, recolouring and
                        // saving each note; data is reloaded once afterwards and the selection
                        // cleared.
                        ArrayList<Long> tempSelectedIds = new ArrayList<>(app.noteManager.selectedIds);
                        for (int i = 0; i < tempSelectedIds.size(); i++) {
                            Note note = app.noteManager.findNote(tempSelectedIds.get(i));
                            note.color = finalI;
                            note.save(app);
                        }
                        app.noteManager.refreshData(true);
                        app.noteManager.selectedIds.clear();
                        finalMainActivity.refreshList(!app.noteManager.flagPending);
                    }

                    // Each mode closes the dialog after one tap, so a single choice is applied per
                    // opening.
                    dlg_color.cancel();
                }
            });
        }

        tintDialogDivider(dlg_color);
    } // showColorDialog

    /**
     * Confirms a note title change: the button_save handler asks NoteActivity to apply the edited
     * title, while the button_undo handler puts oldTitle back in the title field.
     */
    public void showRenameDialog(final String oldTitle) {
        final androidx.appcompat.app.AlertDialog.Builder alert_title = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_title.h(oldTitle);
        alert_title.j(R.string.button_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((NoteActivity) activity).applyTitle();
                dialog.dismiss();
            }
        });
        alert_title.n(R.string.button_undo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                NoteActivity noteActivity = (NoteActivity) activity;
                noteActivity.titleEdit.setText(oldTitle);
                // Placing the cursor at oldTitle.length(), just past the last character, lets
                // typing continue at the end of the restored text.
                noteActivity.titleEdit.setSelection(oldTitle.length()); // set the cursor at the end
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog title_dialog = alert_title.a();
        title_dialog.show();

        tintDialogDivider(title_dialog);
    } // showRenameDialog

    /**
     * Asks for confirmation before starting a sync upload; the upload button hands the work to
     * LongOpService and shows progress on the main screen.
     */
    public void showSyncDialog() {
        final androidx.appcompat.app.AlertDialog.Builder alert_sync = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_sync.r(R.string.dlg_short_title_sync_to_gdrive);
        alert_sync.g(R.string.dlg_short_title_confirmation);
        alert_sync.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert_sync.n(R.string.dlg_menu_sync_to_gdrive_upload, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity mainActivity = (MainActivity) activity;

                // The request flags go on the shared app object before LongOpService is started,
                // so they are in place when it starts; type 1 is this upload, type 2 the import in
                // showImportDialog.
                app.longOpRequested = true;
                app.longOpType = 1;

                mainActivity.startService(new Intent(mainActivity, LongOpService.class));

                mainActivity.showLongOpProgress();

                dialog.cancel();
            }
        });

        androidx.appcompat.app.AlertDialog alert_sync_obj = alert_sync.a();
        alert_sync_obj.show();
        tintDialogDivider(alert_sync_obj);

    } // showSyncDialog

    /**
     * Lets the user set a custom repeat as a count and a unit; on OK the note's repeatType becomes
     * 6 and both picker values are stored, then the reminder display refreshes.
     */
    public void showReminderIntervalDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dlg_reminder_interval, null);

        final NoteActivity noteActivity = (NoteActivity) activity;
        final NumberPicker intervalPicker = (NumberPicker) dialogLayout.findViewById(R.id.numpicker_interval);
        // Counts run 2 to 1000 without wrapping, so scrolling stops at either end; a stored
        // interval of 0 or less starts the picker at 3.
        intervalPicker.setMinValue(2);
        intervalPicker.setMaxValue(1000);
        intervalPicker.setWrapSelectorWheel(false);
        int cnt = app.currentNote.repeatInterval;
        if (cnt <= 0)
            cnt = 3;
        intervalPicker.setValue(cnt);

        final NumberPicker mulPicker = (NumberPicker) dialogLayout.findViewById(R.id.numpicker_mul);
        mulPicker.setMinValue(1);
        // Units run 1 to 4; a stored unit of 0 or less starts at 2.
        mulPicker.setMaxValue(4);
        mulPicker.setWrapSelectorWheel(false);
        int idx = app.currentNote.repeatUnit;
        if (idx <= 0)
            idx = 2;
        mulPicker.setValue(idx);
        // Labels map to values in order, value minus the minimum giving the index: 1 minute, 2
        // hour, 3 day, 4 year. NumberPicker needs at least as many labels as values in the range,
        // four here.
        mulPicker.setDisplayedValues(new String[]{
                noteActivity.getString(R.string.label_min).toLowerCase(),
                noteActivity.getString(R.string.label_hour).toLowerCase(),
                noteActivity.getString(R.string.label_day).toLowerCase(),
                noteActivity.getString(R.string.label_year).toLowerCase(),
        });

        androidx.appcompat.app.AlertDialog.Builder dlg_builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dlg_builder.t(dialogLayout);
        dlg_builder.r(R.string.dlg_reminder_interval_title);
        dlg_builder.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        })
                .n(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Type 6 is the value the repeat menu's custom entry leads to; both
                        // numbers are read from the pickers at click time.
                        app.currentNote.repeatType = 6;
                        app.currentNote.repeatInterval = intervalPicker.getValue();
                        app.currentNote.repeatUnit = mulPicker.getValue();

                        // Only the in-memory note is changed here; refreshReminder redraws it on
                        // the note screen.
                        noteActivity.refreshReminder();

                        dialog.dismiss();
                    }
                });
        androidx.appcompat.app.AlertDialog dlg = dlg_builder.u();

        tintDialogDivider(dlg);

    } // showReminderIntervalDialog

    /**
     * Confirms deleting or trashing the notes with the given ids. foreverDelete and the count only
     * choose the message; the action depends on each note: one already trashed is deleted forever,
     * any other one gets status 2. Caller 1 then closes the note screen, caller 2 clears the main
     * list's selection.
     */
    public void confirmDeleteNotes(final int callerActivity, final ArrayList<Long> idsArr, final boolean foreverDelete) {
        androidx.appcompat.app.AlertDialog.Builder alert_del = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // More than one id uses a pattern whose "#1" is replaced by the count, so three ids show
        // "3" in its place; one id, or none, uses the fixed single-note message.
        if (idsArr.size() > 1) {
            if (foreverDelete)
                alert_del.h(activity.getResources().getString(R.string.dlg_notes_delete_confirm_msg_pattern).replaceFirst(
                        "#1",
                        "" + idsArr.size()));
            else
                alert_del.h(activity.getResources().getString(R.string.dlg_notes_trash_confirm_msg_pattern).replaceFirst(
                        "#1",
                        "" + idsArr.size()));
        }
        else {
            if (foreverDelete)
                alert_del.g(R.string.dlg_note_delete_confirm_msg);
            else
                alert_del.g(R.string.dlg_note_trash_confirm_msg);
        }
        alert_del.r(R.string.dlg_short_title_confirmation);
        alert_del.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.button_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        for (int i = 0; i < idsArr.size(); i++) {
                            Note note = app.noteManager.findNote(idsArr.get(i));
                            // Ids whose note can no longer be found are skipped.
                            if (note != null) {
                                if (note.isTrashed())
                                    Note.deleteForever(idsArr.get(i), app);
                                else {
                                    // A note not yet in the trash gets status 2 and a new modified
                                    // time before it is saved.
                                    note.status = 2;
                                    note.modified = System.currentTimeMillis();
                                    note.save(app);
                                }
                            }
                        }
                        // Data is reloaded once after the loop rather than per note.
                        app.noteManager.refreshData(true);

                        if (callerActivity == 1) {
                            NoteActivity noteActivity = (NoteActivity) activity;
                            // closeRequested is set before the current note is closed and the
                            // activity finished, so it is already true while the screen shuts
                            // down.
                            noteActivity.closeRequested = true;
                            app.closeCurrentNote();
                            noteActivity.finish();
                        }
                        else if (callerActivity == 2) {
                            MainActivity mainActivity = (MainActivity) activity;
                            // The selection is cleared because its notes may no longer be in the
                            // list.
                            mainActivity.app.noteManager.selectedIds.clear();
                            mainActivity.refreshList(true);
                        }

                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog dialog = alert_del.a();
        dialog.show();
        tintDialogDivider(dialog);
    } // confirmDeleteNotes

    /**
     * Confirms removing the photo of the note with noteId. Caller 1 is the note screen, which
     * hides its photo panel and rebuilds its options menu; caller 2 is NotePhotoActivity, which
     * marks notes as changed and closes.
     */
    public void confirmDeleteNote(final long noteId, final int callingActivity) {

        androidx.appcompat.app.AlertDialog.Builder alert_del = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_del.r(R.string.dlg_short_title_confirmation);
        alert_del.g(R.string.dlg_photo_delete_confirm_msg);
        alert_del.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.button_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Note.deletePhoto(noteId, app);
                        if (callingActivity == 1) {
                            NoteActivity noteActivity = (NoteActivity) activity;
                            noteActivity.photoPanel.setVisibility(View.GONE); // remove the controls
                            noteActivity.photoPanel.setVisibility(View.GONE);
                            // The current note is reloaded after deletePhoto so the in-memory copy
                            // matches what was stored, then the list data is refreshed.
                            app.currentNote = Note.load(noteId, app);
                            app.noteManager.refreshData(true);
                            // Asks the activity to rebuild its options menu now that the note has
                            // changed.
                            noteActivity.invalidateOptionsMenu();
                        } else if (callingActivity == 2) {
                            NotePhotoActivity photoActivity = (NotePhotoActivity) activity;
                            app.currentNote = Note.load(noteId, app);
                            app.noteManager.refreshData(true);
                            // notesChanged on the shared app object carries the change beyond this
                            // activity, which finishes next.
                            app.notesChanged = true;
                            photoActivity.finish();
                        }
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog dialog = alert_del.a();
        dialog.show();
        tintDialogDivider(dialog);

    } // confirmDeleteNote

    /**
     * Confirms deleting the content of the note open on the note screen; the note itself stays, is
     * reloaded by its id, and the media area is hidden and redrawn.
     */
    public void confirmDeleteCurrentNote() {
        androidx.appcompat.app.AlertDialog.Builder alert_del = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_del.r(R.string.dlg_short_title_confirmation);
        alert_del.g(R.string.dlg_note_forever_delete_confirm_msg);
        alert_del.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.button_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Content is deleted by id first; the reload then replaces app.currentNote
                        // so the screen reads the new state.
                        Note.deleteContent(app.currentNote.id, app);

                        app.currentNote = Note.load(app.currentNote.id, app);
                        app.noteManager.refreshData(true);

                        // refresh the UI
                        NoteActivity noteActivity = (NoteActivity) activity;
                        // mediaShown is cleared before refreshMedia so the redraw starts from a
                        // hidden media area.
                        noteActivity.mediaShown = false;
                        noteActivity.refreshMedia(-1, false);
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog dialog = alert_del.a();
        dialog.show();
        tintDialogDivider(dialog);

    } // confirmDeleteCurrentNote

    /**
     * Confirms deleting a tag from the main screen; both buttons reset the tag list's selected
     * position to -1 and refresh the list, and only the delete button calls deleteTag.
     */
    public void confirmRemoveTag(final String tagTitle) {
        final MainActivity mainActivity = (MainActivity) activity;
        androidx.appcompat.app.AlertDialog.Builder alert_tag = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_tag.r(R.string.dlg_short_title_confirmation);
        alert_tag.g(R.string.dlg_tag_delete_confirm_msg);
        alert_tag.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mainActivity.tagsAdapter.selectedPosition = -1; // discard any selected tags
                mainActivity.refreshList(true);
                dialog.cancel();
            }
        })
                .n(R.string.button_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The tag is deleted before the selection is reset and the list redrawn,
                        // so the redraw no longer shows it.
                        app.noteManager.deleteTag(tagTitle);
                        mainActivity.tagsAdapter.selectedPosition = -1; // discard any selected tags

                        mainActivity.refreshList(true);
                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog confirmDlg = alert_tag.a();
        confirmDlg.show();
        tintDialogDivider(confirmDlg);

    } // confirmRemoveTag

    /**
     * Shows a two-item menu for a tag, titled with the tag after "#": item 0 filters the main list
     * by the tag, item 1 asks to delete it.
     */
    public void showTagMenu(final String t) {
        final String tagTitle = t;

        CharSequence[] menuItems = {
                activity.getString(R.string.dlg_item_select_filter)
                , activity.getString(R.string.dlg_item_remove_the_tag)
        };

        String header = "#" + tagTitle;
        androidx.appcompat.app.AlertDialog dlg_export = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .s(header)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity mainActivity = (MainActivity) activity;
                        if (which == 0) {
                            // The list heading becomes the base title from getListTitle(false)
                            // followed by the tag's title from the note manager.
                            mainActivity.listTitle = app.getListTitle(false)
                                    +mainActivity.app.noteManager.getTagTitle(tagTitle);
                            // filterTag is set before refreshData(false) so the reload applies it;
                            // the list is then redrawn.
                            app.noteManager.filterTag = tagTitle;
                            app.noteManager.refreshData(false);
                            mainActivity.refreshList(true);
                            mainActivity.navigationDrawer.f(mainActivity.drawerView);
                        }
                        else if (which == 1) {
                            // Deleting goes through a second confirmation dialog rather than
                            // happening at once.
                            confirmRemoveTag(tagTitle);
                        }
                    }
                })
                .a();
        dlg_export.show();
        tintDialogDivider(dlg_export);

    } // showTagMenu

    /**
     * Confirms deleting forever every note that isTrashed reports, scanning the note manager's
     * full notes list.
     */
    public void confirmEmptyTrash() {
        androidx.appcompat.app.AlertDialog.Builder alert_del = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // The countArchived value chooses between the pattern message, with "#1" replaced by that
        // value, and the single-note message; it is read twice, once for the test and once for the
        // text.
        if (app.noteManager.countArchived() > 1)
            alert_del.h(activity.getResources().getString(R.string.dlg_notes_delete_confirm_msg_pattern).replaceFirst(
                    "#1",
                    "" + app.noteManager.countArchived()));
        else
            alert_del.h(activity.getResources().getString(R.string.dlg_note_delete_confirm_msg));
        alert_del.r(R.string.dlg_short_title_confirmation);
        alert_del.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.label_empty_trash, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each trashed note is deleted by id; null or untrashed entries stay. Data
                        // is reloaded once after the loop.
                        for (int i = 0; i < app.noteManager.notes.size(); i++) {
                            Note note = (Note) app.noteManager.notes.get(i);
                            if (note != null && note.isTrashed())
                                Note.deleteForever(note.id, app);
                        }
                        app.noteManager.refreshData(true);
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.refreshList(true);
                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog dialog = alert_del.a();
        dialog.show();
        tintDialogDivider(dialog);
    } // confirmEmptyTrash

    /**
     * Handles leaving the note screen: it decides whether anything was entered or changed, shows a
     * discard confirmation if so, and otherwise closes the note at once. A new note counts as
     * changed when it has title or content text, attachments or tags, or is pinned, checked or has
     * a reminder; an existing note counts as changed when checkChanges(1003) says so or isChanged
     * is set.
     */
    public void confirmDiscardNote() {
        final NoteActivity noteActivity = (NoteActivity) activity;

        androidx.appcompat.app.AlertDialog.Builder alert_drop = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_drop.r(R.string.dlg_short_title_confirmation);
        alert_drop.g(R.string.dlg_discard_note_confirm_msg);
        alert_drop.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.button_discard, new DialogInterface.OnClickListener() {
                    // Discarding commits the redo data and then clears its directory, marks the
                    // screen as discarded and closing, deletes a new note that already has an id,
                    // closes the current note and finishes.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                        app.noteManager.commitRedo();
                        app.noteManager.clearRedoDir();

                        noteActivity.isDiscarded = true;
                        noteActivity.closeRequested = true;

                        // Only a new note with a positive id is deleted; an existing note is left
                        // as stored, and isNewNote is cleared before the delete.
                        if (app.currentNote.id > 0) {
                            if (noteActivity.isNewNote) {
                                noteActivity.isNewNote = false;
                                Note.deleteForever(app.currentNote.id, app); // delete the note
                            }
                        }

                        app.closeCurrentNote();
                        app.noteManager.refreshData(true);
                        noteActivity.finish();
                    }
                });

        // The discard listener above is only attached; it runs only if this check leads to showing
        // the dialog.
        boolean isSomethingChanged = false;
        // A missing current note is replaced by an empty Note so the field reads below do not hit
        // null.
        if (app.currentNote == null)
            app.currentNote = new Note();

        if (noteActivity.isNewNote) {
            // Text is read from the edit fields, not the note, so unsaved typing counts.
            if (noteActivity.contentEdit.getText().toString().length() > 0
                    || noteActivity.titleEdit.getText().toString().length() > 0
                    || app.currentNote.attachments.size() > 0
                    || app.currentNote.tags.size() > 0
                    )
                isSomethingChanged = true;
            else if (app.currentNote.pinned
                    || app.currentNote.checked
                    || app.currentNote.hasReminder()
                    )
                isSomethingChanged = true;
        } // noteActivity.isNewNote
        else {
            // For an existing note either checkChanges(1003) or the screen's isChanged flag, which
            // the colour picker and tag editor set, is enough.
            isSomethingChanged = noteActivity.checkChanges(1003);
            if (noteActivity.isChanged)
                isSomethingChanged = true;
        }

        // isChanged is cleared here whether or not the dialog is shown next.
        if (noteActivity.isChanged)
            noteActivity.isChanged = false;

        if (isSomethingChanged) {
            androidx.appcompat.app.AlertDialog dlg_box = alert_drop.a();
            dlg_box.show();
            tintDialogDivider(dlg_box);
        }
        else
        {
            // With nothing to keep, the redo directory is cleared without committing it.
            app.noteManager.clearRedoDir();

            noteActivity.closeRequested = true;

            // new note that has content
            if (noteActivity.isNewNote && app.currentNote.hasContent()) {
                // A new note for which hasContent returns true is persisted rather than dropped
                // before closing.
                Note.persist(app.currentNote.id, app, false);
            }

            app.closeCurrentNote();
            app.noteManager.refreshData(true);
            noteActivity.finish();
        }

    } // confirmDiscardNote

    /**
     * Opens the platform date picker on the day of ts, or on today when ts is 0 or negative, and
     * reports the chosen date to callerActivity. Selectable dates run from the start of the year
     * before ts's year to the start of the year ten years after it.
     */
    public void showDatePicker(long ts, DatePickerDialog.OnDateSetListener callerActivity) {
        try {
            Calendar now = new GregorianCalendar();
            if (ts <= 0)
                ts = System.currentTimeMillis();

            // Example: for ts in year Y the dialog opens on that day, the minimum is the start of
            // Y-1 and the maximum the start of Y+10.
            now.setTimeInMillis(ts);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    activity, callerActivity
                    , now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            // Range setting has its own try so a failure there still leaves the dialog shown.
            try {
                GregorianCalendar gcal = new GregorianCalendar();
                gcal.setTimeInMillis(ts);
                gcal.add(Calendar.YEAR, -1);
                // The six-field set leaves the millisecond field as taken from ts, so each bound
                // is the start of the year plus those milliseconds.
                gcal.set(gcal.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                datePickerDialog.getDatePicker().setMinDate(gcal.getTimeInMillis());

                // gcal is reset to ts before adding ten years, undoing the earlier minus one.
                gcal.setTimeInMillis(ts);
                gcal.add(Calendar.YEAR, 10);
                gcal.set(gcal.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                datePickerDialog.getDatePicker().setMaxDate(gcal.getTimeInMillis());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            datePickerDialog.show();
            // A platform dialog, so the platform AlertDialog overload tints it, after show.
            tintAlertDividerColor(datePickerDialog);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    } // showDatePicker

    /**
     * Opens the platform time picker at the hour and minute of ts in the default time zone, in the
     * 24-hour or 12-hour format the device is set to, and reports the choice to callerActivity.
     */
    public void showTimePicker(long ts, TimePickerDialog.OnTimeSetListener callerActivity) {
        Calendar now = new GregorianCalendar();
        now.setTimeInMillis(ts);

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                activity, callerActivity, hour, minute, DateFormat.is24HourFormat(activity));
        timePickerDialog.show();
        tintAlertDividerColor(timePickerDialog);
    } // showTimePicker

    /**
     * Confirms an import from filename in two steps: mode 0 shows the zip message and on
     * confirmation reopens this dialog in mode 1, whose overwrite message must also be confirmed
     * before the import starts.
     */
    public void showImportDialog(int importMode, final Uri filename) {
        final int mode = importMode;

        int confirmMsgId = 0;

        if (mode == 0) {
            confirmMsgId = R.string.dlg_notes_import_msg_pattern_zip;
        }
        else if (mode == 1) {
            confirmMsgId = R.string.dlg_notes_import_msg_pattern_overwrite;
        }

        androidx.appcompat.app.AlertDialog.Builder alert_import = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_import.r(R.string.dlg_short_title_import);
        alert_import.g(confirmMsgId);
        alert_import.j(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        })
                .n(R.string.button_import, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mode == 0) {
                            dialog.dismiss();
                            // Dismissed first so the mode 1 dialog replaces this one instead of
                            // stacking on it.
                            showImportDialog(
                                    1
                                    , filename
                            );
                        }
                        else if (mode == 1) {
                            MainActivity mainActivity = (MainActivity) activity;
                            // The URI and request flags are stored on the app object before
                            // LongOpService is started; type 2 marks the import, as type 1 marks
                            // the upload in showSyncDialog.
                            app.importUri = filename;
                            app.longOpRequested = true;
                            app.longOpType = 2;
                            mainActivity.startService(new Intent(mainActivity, LongOpService.class));
                            mainActivity.showLongOpProgress();
                        }
                    }
                });

        androidx.appcompat.app.AlertDialog dlg_import = alert_import.a();
        dlg_import.show();
        tintDialogDivider(dlg_import);
    } // showImportDialog

    /**
     * Lets the user pick one of four themes, 0 to 3 from the radio group, and whether multiple
     * spaces are replaced; the button pressed sets themeMode, 0 for the one labelled
     * button_ok_theme_dark and 1 for button_ok_theme_light.
     */
    public void showThemeDialog() {
        final MainActivity mainActivity = (MainActivity) activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dlg_theme_dark, null);

        androidx.appcompat.app.AlertDialog.Builder alert_theme = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert_theme.t(dialogLayout);
        alert_theme.r(R.string.title_choose_theme);

        final RadioGroup themeGroup = (RadioGroup)dialogLayout.findViewById(R.id.rgChooseTheme);
        RadioButton radioButton_money = (RadioButton) dialogLayout.findViewById(R.id.rbMoney);
        // Each radio is checked when settings.theme equals its index, so the current theme starts
        // selected.
        radioButton_money.setChecked(app.settings.theme == 0);

        RadioButton radioButton_gold = (RadioButton) dialogLayout.findViewById(R.id.rbGold);
        radioButton_gold.setChecked(app.settings.theme == 1);

        RadioButton radioButton_code = (RadioButton) dialogLayout.findViewById(R.id.rbCode);
        radioButton_code.setChecked(app.settings.theme == 2);

        RadioButton radioButton_html = (RadioButton) dialogLayout.findViewById(R.id.rbHTML);
        radioButton_html.setChecked(app.settings.theme == 3);

        final CheckBox checkBox_ignoreMultipleSpaces = (CheckBox) dialogLayout.findViewById(R.id.cbReplaceMultipleSpaces);
        checkBox_ignoreMultipleSpaces.setChecked(app.settings.replaceMultipleSpaces);

        alert_theme.n(R.string.button_ok_theme_dark, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no radio checked the handler cancels and returns without touching settings.
                int sel = themeGroup.getCheckedRadioButtonId();
                if (sel == R.id.rbMoney)
                    app.settings.theme = 0;
                else if (sel == R.id.rbGold)
                    app.settings.theme = 1;
                else if (sel == R.id.rbCode)
                    app.settings.theme = 2;
                else if (sel == R.id.rbHTML)
                    app.settings.theme = 3;
                else {
                    dialog.cancel();
                    return;
                }
                // Both buttons save the same theme and checkbox values; they differ only in
                // themeMode.
                app.settings.themeMode = 0;
                app.settings.replaceMultipleSpaces = checkBox_ignoreMultipleSpaces.isChecked();
                app.settings.save();

                // Data is reloaded and the list redrawn so the list shows the new settings.
                app.noteManager.refreshData(false);
                mainActivity.refreshList(true);
                dialog.cancel();
            }
        })
                .j(R.string.button_ok_theme_light, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        int sel = themeGroup.getCheckedRadioButtonId();
                        if (sel == R.id.rbMoney)
                            app.settings.theme = 0;
                        else if (sel == R.id.rbGold)
                            app.settings.theme = 1;
                        else if (sel == R.id.rbCode)
                            app.settings.theme = 2;
                        else if (sel == R.id.rbHTML)
                            app.settings.theme = 3;
                        else {
                            dialog.cancel();
                            return;
                        }
                        app.settings.themeMode = 1;
                        app.settings.replaceMultipleSpaces = checkBox_ignoreMultipleSpaces.isChecked();
                        app.settings.save();

                        app.noteManager.refreshData(false);
                        mainActivity.refreshList(true);
                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog dlg_theme = alert_theme.a();
        // Icons and colours are applied in onShow because getButton can return the buttons only
        // once the dialog is shown.
        dlg_theme.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Drawable swift_right = ContextCompat.getDrawable(
                        app, R.drawable.ic_swap_horiz_white_24dp);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first. They shift the icon left by a tenth of its width: for an intrinsic width
                // of 24 px, left is (int)-2.4 = -2 and right (int)21.6 = 21.
                swift_right.setBounds(
                        (int) (swift_right.getIntrinsicWidth()* -0.1), 0
                        , (int) (swift_right.getIntrinsicWidth() * 0.9), swift_right.getIntrinsicHeight());

                Drawable swift_right_mark = ContextCompat.getDrawable(
                        app, R.drawable.ic_swap_horiz_blue_24dp);
                swift_right_mark.setBounds(
                        (int) (swift_right_mark.getIntrinsicWidth() * -0.1), 0
                        , (int) (swift_right_mark.getIntrinsicWidth() * 0.9), swift_right_mark.getIntrinsicHeight());

                Drawable swift_up = ContextCompat.getDrawable(
                        app, R.drawable.ic_swap_vert_white_24dp);
                swift_up.setBounds(
                        (int) (swift_up.getIntrinsicWidth() * -0.1), 0
                        , (int) (swift_up.getIntrinsicWidth() * 0.9), swift_up.getIntrinsicHeight());

                Drawable swift_up_mark = ContextCompat.getDrawable(
                        app, R.drawable.ic_swap_vert_blue_24dp);
                swift_up_mark.setBounds(
                        (int) (swift_up_mark.getIntrinsicWidth() * -0.1), 0
                        , (int) (swift_up_mark.getIntrinsicWidth() * 0.9), swift_up_mark.getIntrinsicHeight());

                TextView btnLight = dlg_theme.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnLight.setCompoundDrawables(swift_up, null, null, null);

                TextView btnDark = dlg_theme.getButton(DialogInterface.BUTTON_POSITIVE);
                btnDark.setCompoundDrawables(swift_right, null, null, null);

                // The button matching the current themeMode gets the headline text colour and the
                // blue icon; the other keeps its white icon and gets the light colour.
                if (app.settings.themeMode == 0) {
                    btnDark.setTextColor(app.getColorInt(R.color.text_headline_dark));
                    btnLight.setTextColor(app.getColorInt(R.color.text_headline_light));
                    btnDark.setCompoundDrawables(swift_right_mark, null, null, null);
                }
                else {
                    btnLight.setTextColor(app.getColorInt(R.color.text_headline_dark));
                    btnDark.setTextColor(app.getColorInt(R.color.text_headline_light));
                    btnLight.setCompoundDrawables(swift_up_mark, null, null, null);
                }

            }
        });
        dlg_theme.show();
        tintDialogDivider(dlg_theme);

    } // showThemeDialog

    /**
     * Offers today, tomorrow, next week or a date picker for the current note's reminder. The time
     * of day is kept from an existing reminder, or set to 9:00 when there is none; the quick
     * choices change only the date, counted from today.
     */
    void showReminderDateOptions() {
        final CharSequence[] menuItems = {
                activity.getString(R.string.dlg_item_today)
                , activity.getString(R.string.dlg_item_tomorrow)
                , activity.getString(R.string.dlg_item_next_week)
                , activity.getString(R.string.dlg_item_choose_reminder_date) + "\u2026"
        };

        androidx.appcompat.app.AlertDialog dlg_date = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoteActivity noteActivity = (NoteActivity) activity;

                        GregorianCalendar ts = new GregorianCalendar();
                        Calendar now = new GregorianCalendar();
                        now.setTimeInMillis(System.currentTimeMillis());
                        if (app.currentNote.hasReminder()) { // already has a reminder, start from its time
                            ts.setTimeInMillis(app.currentNote.reminderTime);
                        }
                        else {
                            // default reminder to today at 9:00
                            ts.setTimeInMillis(now.getTimeInMillis());
                            ts.set(Calendar.HOUR_OF_DAY, 9);
                            ts.set(Calendar.MINUTE, 0);
                            ts.set(Calendar.SECOND, 0);
                            ts.set(Calendar.MILLISECOND, 0);
                        }
                        // The date picker opens on the reminder's date, or today, and reports to
                        // NoteActivity as its listener.
                        if (which == 3) {
                            // Choose reminder date from the date picker
                            showDatePicker(
                                    ts.getTimeInMillis()
                                    , noteActivity
                            );
                        }
                        else {
                            // The date is reset to today before days are added, so a reminder set
                            // for next month moves to today with the same time of day.
                            ts.set(Calendar.YEAR, now.get(Calendar.YEAR));
                            ts.set(Calendar.MONTH, now.get(Calendar.MONTH));
                            ts.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                            // Example: with a reminder at 14:30, item 1 gives tomorrow at 14:30
                            // and item 2 a week from today at 14:30; adding to DAY_OF_YEAR carries
                            // into the next month and year.
                            if (which == 0) {
                                // Today
                            } else if (which == 1)
                                ts.add(Calendar.DAY_OF_YEAR, 1); // Tomorrow
                            else if (which == 2)
                                ts.add(Calendar.DAY_OF_YEAR, 7); // Next week
                            // Only the in-memory reminderTime is set; refreshReminder then redraws
                            // it.
                            app.currentNote.reminderTime = ts.getTimeInMillis();
                        }

                        noteActivity.refreshReminder();
                    }
                })
                .a();
        dlg_date.show();
        tintDialogDivider(dlg_date);
    } // showReminderDateOptions

    /**
     * Offers fixed reminder hours 9, 12, 15, 18 and 21 or a time picker; each label shows that
     * hour as app.dateUtils formats it, computed on today's date.
     */
    void showReminderTimeOptions() {
        Calendar ts = new GregorianCalendar();
        ts.setTimeInMillis(System.currentTimeMillis());
        // Minutes, seconds and milliseconds are zeroed once; each later set changes only the hour,
        // so every label formats a whole hour.
        ts.set(Calendar.MINUTE, 0);
        ts.set(Calendar.SECOND, 0);
        ts.set(Calendar.MILLISECOND, 0);
        ts.set(Calendar.HOUR_OF_DAY, 9);
        String item_nine = activity.getString(R.string.dlg_item_9am) + " (" + app.dateUtils.formatTime(ts.getTimeInMillis()) + ")";
        ts.set(Calendar.HOUR_OF_DAY, 12);
        String item_noon = activity.getString(R.string.dlg_item_noon) + " (" + app.dateUtils.formatTime(ts.getTimeInMillis()) + ")";
        ts.set(Calendar.HOUR_OF_DAY, 15);
        String item_three = activity.getString(R.string.dlg_item_3pm) + " (" + app.dateUtils.formatTime(ts.getTimeInMillis()) + ")";
        ts.set(Calendar.HOUR_OF_DAY, 18);
        String item_six = activity.getString(R.string.dlg_item_6pm) + " (" + app.dateUtils.formatTime(ts.getTimeInMillis()) + ")";
        ts.set(Calendar.HOUR_OF_DAY, 21);
        String item_nine2 = activity.getString(R.string.dlg_item_9pm) + " (" + app.dateUtils.formatTime(ts.getTimeInMillis()) + ")";
        final CharSequence[] menuItems = {
                item_nine, item_noon, item_three, item_six, item_nine2, activity.getString(R.string.dlg_item_choose_reminder_time) + "\u2026"};

        androidx.appcompat.app.AlertDialog dlg_time = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoteActivity noteActivity = (NoteActivity) activity;

                        // The chosen hour is applied to the date of the note's current
                        // reminderTime, so only the time of day changes.
                        Calendar ts = new GregorianCalendar();
                        ts.setTimeInMillis(app.currentNote.reminderTime);  // start from the note's reminder time

                        if (which == 5) {
                            // Choose time from the time picker
                            showTimePicker(
                                    ts.getTimeInMillis()
                                    , noteActivity
                            );
                        }
                        else {
                            ts.set(Calendar.MINUTE, 0);
                            ts.set(Calendar.SECOND, 0);
                            ts.set(Calendar.MILLISECOND, 0);

                            // Menu index maps to hour: 0 to 9, 1 to 12, 2 to 15, 3 to 18, 4 to 21.
                            // Example: item 2 on a reminder at 10:45 gives 15:00 on the same day.
                            if (which == 0)
                                ts.set(Calendar.HOUR_OF_DAY, 9);
                            else if (which == 1)
                                ts.set(Calendar.HOUR_OF_DAY, 12);
                            else if (which == 2)
                                ts.set(Calendar.HOUR_OF_DAY, 15);
                            else if (which == 3)
                                ts.set(Calendar.HOUR_OF_DAY, 18);
                            else if (which == 4)
                                ts.set(Calendar.HOUR_OF_DAY, 21);
                            app.currentNote.reminderTime = ts.getTimeInMillis();
                        }

                        noteActivity.refreshReminder();
                    }
                })
                .a();
        dlg_time.show();
        tintDialogDivider(dlg_time);
    } // showReminderTimeOptions

    /**
     * Sets how the current note's reminder repeats: item 0 turns repeating off, items 1 to 5 store
     * their own index as repeatType, and item 6 opens the custom interval dialog, which stores
     * type 6.
     */
    void showSortMenu() {
        final CharSequence[] menuItems = {
                activity.getString(R.string.dlg_item_manually)
                , activity.getString(R.string.dlg_item_asc_title)
                , activity.getString(R.string.dlg_item_desc_title)
                , activity.getString(R.string.dlg_item_asc_reminder_date)
                , activity.getString(R.string.dlg_item_desc_reminder_date)
                , activity.getString(R.string.dlg_item_desc_creation_date)
                , activity.getString(R.string.dlg_item_user_intervals) + "\u2026"
        };

        androidx.appcompat.app.AlertDialog dlg_list = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoteActivity noteActivity = (NoteActivity) activity;

                        if (which == 6) { // custom interval
                            showReminderIntervalDialog();
                        }
                        else {
                            // Turning repeating off also clears the custom interval and unit;
                            // items 1 to 5 leave those values as they are.
                            if (which == 0) {
                                app.currentNote.repeatType = 0;
                                app.currentNote.repeatInterval = 0; // no interval
                                app.currentNote.repeatUnit = 0; // no multiplier type
                            }
                            else if (which == 1)
                                app.currentNote.repeatType = 1;
                            else if (which == 2)
                                app.currentNote.repeatType = 2;
                            else if (which == 3)
                                app.currentNote.repeatType = 3;
                            else if (which == 4)
                                app.currentNote.repeatType = 4;
                            else if (which == 5)
                                app.currentNote.repeatType = 5;

                            // refreshReminder runs here only for direct choices; the interval
                            // dialog calls it itself on OK.
                            noteActivity.refreshReminder();
                        }

                    }
                })
                .a();
        dlg_list.show();
        tintDialogDivider(dlg_list);
    } // showSortMenu

    /**
     * Builds the tag editor for a caller code: 1 the current note on the note screen, 2 the main
     * screen's tag list, 3 the main screen's selection. Typing filters the list through
     * noteManager.searchQuery, and a tapped tag, the add icon, the keyboard's done or enter, or
     * closing with text left in the box each go through handleTagInput.
     */
    public void showTagEditor(final int caller) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dlg_tags, null);

        // Starts with an empty query so text from a previous opening does not filter the list.
        app.noteManager.searchQuery = "";

        // For caller 1 pending edits are checked first and the note marked as changed, so leaving
        // the note screen later treats it as edited.
        if (caller == 1) {
            ((NoteActivity) activity).checkChanges(1000);
            ((NoteActivity) activity).isChanged = true;
        }
        else if (caller == 2) {
            ((MainActivity) activity).tagsAdapter.selectedPosition = -1; //discard selected tag(s)
        }
        else if (caller == 3) {
            app.noteManager.refreshTagMatches(); // to be in sync with the Main
        }

        final EditText etSearchTag = (EditText) dialogLayout.findViewById(R.id.et_new_tag);
        final ImageView imgAddNewTag = (ImageView) dialogLayout.findViewById(R.id.imgAddNewTag);
        final ImageView img_clear_searchitle = (ImageView) dialogLayout.findViewById(R.id.img_clear_searchitle);
        final ListView lwTags = (ListView) dialogLayout.findViewById(R.id.lwTags);
        // The adapter gets the search box and caller code; the click handler below reads positions
        // from getFilteredTags, so both must list tags in the same filtered order.
        final TagAdapter cursorAdapter = new TagAdapter(activity, etSearchTag, caller);
        lwTags.setAdapter(cursorAdapter);
        // Caller 2 gets no item clicks; there tags are only added through the text box.
        if (caller == 1
                || caller == 3
        ) {
            lwTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView arg0, View view, int position, long id) {
                    Tag tag = (Tag) app.noteManager.getFilteredTags().get(position);
                    handleTagInput(tag.title, etSearchTag, cursorAdapter, caller);
                }
            });
        }

        imgAddNewTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon sends the box text as is; the text watcher below shows it only while
                // the box has text.
                handleTagInput(etSearchTag.getText().toString(), etSearchTag, cursorAdapter, caller);
                activity.hideKeyboard(etSearchTag);
            }
        });

        img_clear_searchitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchTag.setText("");
                activity.hideKeyboard(etSearchTag);
            }
        });

        etSearchTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                // DONE is tested first, so the key event, null for other IME actions, is only read
                // for a key.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((key != null) && (key.getAction() == KeyEvent.ACTION_DOWN) && key.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    handleTagInput(etSearchTag.getText().toString(), etSearchTag, cursorAdapter, caller);
                    return true;
                }
                return false;
            }
        });

        etSearchTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strCurrentText = s.toString();
                // setText below fires this watcher again; on that pass the text already equals its
                // normalized form, so nothing changes and the loop stops.
                String newText = Tag.normalize(strCurrentText);
                if (!strCurrentText.equals(newText)) {
                    etSearchTag.setText(newText);
                    etSearchTag.setSelection(etSearchTag.getText().toString().length()); // set the cursor at the end
                    strCurrentText = newText;
                }

                // show or hide the add and clear buttons
                if (strCurrentText.length() > 0) {
                    imgAddNewTag.setVisibility(View.VISIBLE);
                    img_clear_searchitle.setVisibility(View.VISIBLE);
                }
                else {
                    imgAddNewTag.setVisibility(View.GONE);
                    img_clear_searchitle.setVisibility(View.GONE);
                }

                // Every change, including the clear in handleTagInput, updates the query and
                // redraws the filtered list.
                app.noteManager.searchQuery = strCurrentText;
                cursorAdapter.notifyDataSetChanged();
            }
        });

        final androidx.appcompat.app.AlertDialog.Builder dlg_builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dlg_builder.t(dialogLayout);
        dlg_builder.r(R.string.dlg_title_tags);
        dlg_builder.n(R.string.button_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Text still in the box when closing is added as a tag first, so it is not lost.
                if (etSearchTag.getText().toString().length() > 0) {
                    handleTagInput(etSearchTag.getText().toString(), etSearchTag, cursorAdapter, caller);
                    activity.hideKeyboard(etSearchTag);
                }
                // For a selection the selection is then cleared and the list refreshed.
                if (caller == 3) {
                    app.noteManager.selectedIds.clear();
                    ((MainActivity) activity).refreshList(!app.noteManager.flagPending);
                }
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog dialog = dlg_builder.u();

        tintDialogDivider(dialog);
    } // showTagEditor

} // class DialogHelper
