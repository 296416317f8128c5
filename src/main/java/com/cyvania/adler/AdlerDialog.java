/*
 * Builds and shows the app's modal dialogs for one host activity: backup and restore
 * confirmations, the voice-result choice, reminder repeat, time and date pickers, the tag picker,
 * sort order, color choice, and note, photo, recording, tag and trash deletions. Each public
 * method builds an AlertDialog, or a platform date or time picker, shows it and passes it to
 * setDivider to tint the title divider. Button and item handlers write straight into shared state
 * on app, mainly app.anInvasive, app.ae and app.setts. They then save that state and call a
 * refresh method on actActual, cast to the activity type the method expects. Mode constants tell a
 * shared method which caller it serves, and so which state to change and which screen to refresh.
 */
package com.cyvania.adler;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.adler.helpers.ColorPreference;
import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerTag;
import app.licensing.AdsBaseActivity;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Suppresses warnings for the deprecated APIs used below, such as Resources.getColor(int) and the
 * DatePicker calendar-view calls.
 */
@SuppressWarnings("deprecation")

public class AdlerDialog
{
    /**
     * Delete modes for getDeleteNoteConfirmation: they choose what happens after deletion, either
     * finishing the note screen or clearing the main screen's selection. Values repeat across the
     * groups (1 appears in every group), so a mode means something only to the method it is passed
     * to.
     */
    public static final int DELETE_NOTE_FROM_NOTE_ACT = 1;
    public static final int DELETE_NOTE_FROM_MAIN_ACT = 2;

    /**
     * Modes for getDeletePhotoConfirmation: from the note screen the photo views are updated in
     * place; from the photo screen that activity is finished instead.
     */
    public static final int DELETE_PHOTO_FROM_NOTE_ACT = 1;
    public static final int DELETE_PHOTO_FROM_NOTE_PHOTO_ACT = 2;

    /**
     * Modes for chooseColor. They choose which color is read for the tick mark and which is
     * written on a tap: the open note's, the search filter's, the settings default, or each
     * selected note's.
     */
    public static final int CHOOSE_COLOR_FOR_NOTE = 1;
    public static final int CHOOSE_COLOR_FOR_SEARCH = 2;
    public static final int CHOOSE_COLOR_FOR_SETTS = 3;
    public static final int CHOOSE_COLOR_FOR_ACTION_MODE = 4;

    /**
     * Modes for setTags and addTag. They choose whether a tag toggles on the open note or on the
     * selected notes, or is only added to the global tag list.
     */
    public static final int SET_TAGS_FROM_NOTE_ACT = 1;
    public static final int SET_TAGS_FROM_MAIN_ACT = 2;
    public static final int SET_TAGS_FROM_ACTION_MODE = 3;

    /**
     * Shared application state that every handler reads and writes; set by the constructor.
     */
    AdlerApp app = null;
    /**
     * Host activity for every dialog. Methods cast it to MainActivity, NoteActivity or
     * NotePhotoActivity, so each method must be called from the activity type it casts to, or the
     * cast throws ClassCastException when it runs.
     */
    AdsBaseActivity actActual = null;

    /**
     * Two-step restore confirmation. Stage 0 shows the first warning, and its Restore button
     * reopens this method with stage 1, so the user confirms twice. Only the Restore button at
     * stage 1 starts the restore. The uri is passed unchanged from one stage to the next.
     */
    public void getRestoreBackupConfirmation (final int stage, final Uri uri)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);

        int iMessage = 0;
        if (stage == 0)
            iMessage = R.string.restore_conf_0;
        else if (stage == 1)
            iMessage = R.string.restore_conf_1;

        builder
                .setTitle(R.string.restore_data)
                .setMessage(iMessage)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.restore, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (stage == 0)
                        {
                            // The first dialog is dismissed before the second is shown, so the two
                            // never stack.
                            dialog.dismiss();
                            getRestoreBackupConfirmation(1, uri);
                        }
                        else if (stage == 1)
                        {
                            MainActivity actMain = (MainActivity) actActual;
                            // The restore uri and the long-operation flags are assigned on app
                            // before startService is called. Restore uses iCurLongOp value 2,
                            // where backup uses 1.
                            app.uriRestore = uri;
                            app.bLongOpInProgress = true;
                            app.iCurLongOp = 2;
                            actMain.startService(new Intent(actMain, LongOpService.class));
                            actMain.start_LOH_UI();
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Single confirmation before a backup. Backup sets bLongOpInProgress, sets iCurLongOp to 1,
     * starts LongOpService and calls start_LOH_UI, so the host must be MainActivity.
     */
    public void getCreateBackupConfirmation ()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder
                .setTitle(R.string.backup_data)
                .setMessage(R.string.are_you_sure_q)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.backup, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        MainActivity actMain = (MainActivity) actActual;
                        app.bLongOpInProgress = true;
                        app.iCurLongOp = 1;
                        actMain.startService(new Intent(actMain, LongOpService.class));
                        actMain.start_LOH_UI();
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Shows a recognized sentence and lets the user accept it or try again; the host must be
     * NoteActivity. OK replaces the whole note text with the sentence rather than appending to it.
     */
    public void getChooseRecognizerSentence(final String strSentence)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder
                .setMessage(strSentence)
                .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        NoteActivity actNote = (NoteActivity) actActual;
                        // Try again hands control back to the activity's recognizer before this
                        // dialog closes.
                        actNote.runVoiceRecognizerIntent();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                NoteActivity actNote = (NoteActivity) actActual;
                actNote.etNoteNote.setText(strSentence);
                // Puts the cursor after the last character. The sentence length is a valid index
                // because the text was just set to that sentence.
                actNote.etNoteNote.setSelection(strSentence.length());
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Lists the repeat choices for the reminder of app.anInvasive. The item order must stay
     * aligned with the which checks in the handler, because the tap index alone decides the mode.
     */
    void reminderSetRepeat()
    {
        CharSequence[] csMenuItems = new CharSequence[7];
        csMenuItems[0] = actActual.getString(R.string.repeat_no_repeat);
        csMenuItems[1] = actActual.getString(R.string.repeat_once_a_day);
        csMenuItems[2] = actActual.getString(R.string.repeat_once_a_day_mon_to_fri);
        csMenuItems[3] = actActual.getString(R.string.repeat_once_a_week);
        csMenuItems[4] = actActual.getString(R.string.repeat_once_a_month);
        csMenuItems[5] = actActual.getString(R.string.repeat_once_a_year);
        // An ellipsis is appended to the item that opens another dialog instead of applying a
        // value at once.
        csMenuItems[6] = actActual.getString(R.string.repeat_customize) + "\u2026";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(actActual);
        dialogBuilder
                .setItems(csMenuItems, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final NoteActivity actNote = (NoteActivity) actActual;
                        // Customize leaves the note unchanged here. getCustomRepeat applies the
                        // values and refreshes the fields only if its Set button is pressed.
                        if (which == 6)
                            getCustomRepeat();
                        else
                        {
                            // repeat mode matches the menu item index
                            if (which == 0)
                            {
                                // No repeat also clears the multiplier and period. The fixed modes
                                // below change only iRepeatMode and leave those two values as they
                                // were, and getCustomRepeat later reads them as its starting
                                // values.
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_NO_REPEAT;
                                app.anInvasive.iRepeatMultiplier = 0;
                                app.anInvasive.iRepeatPeriod = 0;
                            }
                            else if (which == 1)
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_DAY;
                            else if (which == 2)
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_DAY_MON_FRI;
                            else if (which == 3)
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_WEEK;
                            else if (which == 4)
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_MONTH;
                            else if (which == 5)
                                app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_YEAR;
                            // Redraws the reminder fields after any choice other than Customize.
                            actNote.refreshReminderFields();
                        }
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Dialog for an interval of the form every N units, with N from 2 to 1000 and the unit taken
     * from four choices; the host must be NoteActivity.
     */
    public void getCustomRepeat()
    {
        View dialoglayout = actActual.getLayoutInflater().inflate(R.layout.dialog_other_repeat, null);
        final NoteActivity actNote = (NoteActivity) actActual;
        final NumberPicker npRepeatMultiplier, npRepeatPeriod;

        npRepeatMultiplier = (NumberPicker) dialoglayout.findViewById(R.id.npRepeatMultiplier);
        npRepeatMultiplier.setMinValue(2);
        npRepeatMultiplier.setMaxValue(1000);
        // Wrapping is turned off before setValue. Scrolling then stops at 2 and at 1000, and
        // setValue clamps an out-of-range stored value to the nearest limit instead of wrapping
        // it.
        npRepeatMultiplier.setWrapSelectorWheel(false);
        // A stored multiplier of 0 or less, as left by No repeat, starts the wheel at 3.
        npRepeatMultiplier.setValue(app.anInvasive.iRepeatMultiplier > 0 ? app.anInvasive.iRepeatMultiplier : 3);

        npRepeatPeriod = (NumberPicker) dialoglayout.findViewById(R.id.npRepeatPeriod);
        npRepeatPeriod.setMinValue(1);
        npRepeatPeriod.setMaxValue(4);
        npRepeatPeriod.setWrapSelectorWheel(false);
        // Period values run from 1 to 4 and map to the displayed names in order: 1 days, 2 weeks,
        // 3 months, 4 years. The defaults of 3 and 2 therefore open the dialog at every 3 weeks.
        npRepeatPeriod.setValue(app.anInvasive.iRepeatPeriod > 0 ? app.anInvasive.iRepeatPeriod : 2);
        // The array needs one label per selectable value, here 4 − 1 + 1 = 4. Adding a unit means
        // adding a label and raising setMaxValue together.
        npRepeatPeriod.setDisplayedValues(new String[] {
                actNote.getString(R.string.days).toLowerCase(),
                actNote.getString(R.string.weeks).toLowerCase(),
                actNote.getString(R.string.months).toLowerCase(),
                actNote.getString(R.string.years).toLowerCase()
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setView(dialoglayout);
        builder.setTitle(R.string.repeat);
        builder
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel leaves the stored repeat settings as they were.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.set, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The custom repeat is stored as multiplier × period from the two
                        // pickers.
                        app.anInvasive.iRepeatMode = AdlerNote.REPEAT_MODE_OTHER;
                        // Both wheels are read at the moment Set is pressed, so the stored values
                        // are whatever the wheels show then.
                        app.anInvasive.iRepeatMultiplier = npRepeatMultiplier.getValue();
                        app.anInvasive.iRepeatPeriod = npRepeatPeriod.getValue();
                        actNote.refreshReminderFields();
                        dialog.dismiss();
                    }
                });
        // show() creates and displays the dialog in one step and returns it for setDivider.
        AlertDialog dialog = builder.show();
        setDivider(dialog);
    }

    /**
     * Offers five preset times of day plus a custom picker for the reminder of app.anInvasive. A
     * preset changes only the time of day and keeps the reminder's existing date.
     */
    void reminderPickTime()
    {
        // This calendar only feeds the labels. It is today with minutes, seconds and milliseconds
        // zeroed, and its hour is moved to 9, 12, 15, 18 and 21 in turn so getSmartT can format
        // each preset time.
        GregorianCalendar calCS = new GregorianCalendar();
        calCS.setTimeInMillis(System.currentTimeMillis());
        calCS.set(GregorianCalendar.MINUTE, 0);
        calCS.set(GregorianCalendar.SECOND, 0);
        calCS.set(GregorianCalendar.MILLISECOND, 0);

        CharSequence[] csMenuItems = new CharSequence[6];
        calCS.set(GregorianCalendar.HOUR_OF_DAY, 9);
        csMenuItems[0] = actActual.getString(R.string.morning) + " (" + app._dt.getSmartT(calCS.getTimeInMillis()) + ")";
        calCS.set(GregorianCalendar.HOUR_OF_DAY, 12);
        csMenuItems[1] = actActual.getString(R.string.noon) + " (" + app._dt.getSmartT(calCS.getTimeInMillis()) + ")";
        calCS.set(GregorianCalendar.HOUR_OF_DAY, 15);
        csMenuItems[2] = actActual.getString(R.string.afternoon) + " (" + app._dt.getSmartT(calCS.getTimeInMillis()) + ")";
        calCS.set(GregorianCalendar.HOUR_OF_DAY, 18);
        csMenuItems[3] = actActual.getString(R.string.evening) + " (" + app._dt.getSmartT(calCS.getTimeInMillis()) + ")";
        calCS.set(GregorianCalendar.HOUR_OF_DAY, 21);
        csMenuItems[4] = actActual.getString(R.string.late_evening) + " (" + app._dt.getSmartT(calCS.getTimeInMillis()) + ")";
        csMenuItems[5] = actActual.getString(R.string.pick_time) + "\u2026";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(actActual);
        dialogBuilder
                .setItems(csMenuItems, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final NoteActivity actNote = (NoteActivity) actActual;
                        GregorianCalendar calActual = new GregorianCalendar();
                        // Starts from the stored reminder rather than from the current time, so
                        // the reminder's date survives a preset choice.
                        calActual.setTimeInMillis(app.anInvasive.lReminderMillis);
                        // The custom picker opens at the reminder's current hour and minute, with
                        // the NoteActivity passed as the TimePickerDialog.OnTimeSetListener, so
                        // the chosen time is handled by that activity.
                        if (which == 5)
                            getReminderTimeFromPicker(calActual.getTimeInMillis(), (NoteActivity) actActual);
                        else
                        {
                            // Minutes and smaller fields are zeroed so a preset lands exactly on
                            // the hour. For example, a reminder at 07:42:10 becomes 18:00:00.000
                            // on the same day when Evening is picked.
                            calActual.set(GregorianCalendar.MINUTE, 0);
                            calActual.set(GregorianCalendar.SECOND, 0);
                            calActual.set(GregorianCalendar.MILLISECOND, 0);

                            if (which == 0)
                                calActual.set(GregorianCalendar.HOUR_OF_DAY, 9);
                            else if (which == 1)
                                calActual.set(GregorianCalendar.HOUR_OF_DAY, 12);
                            else if (which == 2)
                                calActual.set(GregorianCalendar.HOUR_OF_DAY, 15);
                            else if (which == 3)
                                calActual.set(GregorianCalendar.HOUR_OF_DAY, 18);
                            else if (which == 4)
                                calActual.set(GregorianCalendar.HOUR_OF_DAY, 21);

                            app.anInvasive.lReminderMillis = calActual.getTimeInMillis();
                        }
                        // Runs for every item. For item 5 it runs right after the picker opens,
                        // before any time is chosen.
                        actNote.refreshReminderFields();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Opens the platform time picker preset to the hour and minute of lMillis in the default time
     * zone; the date part of lMillis is not used. The 12-hour or 24-hour display follows the
     * system setting, and the picked time is reported only to listener.
     */
    public void getReminderTimeFromPicker (long lMillis, TimePickerDialog.OnTimeSetListener listener)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(lMillis);

        int iHourToSet = cal.get(GregorianCalendar.HOUR_OF_DAY);
        int iMinuteToSet = cal.get(GregorianCalendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(actActual, listener, iHourToSet, iMinuteToSet, DateFormat.is24HourFormat(actActual));
        tpd.show();
        // TimePickerDialog is a platform android.app.AlertDialog, so the second setDivider
        // overload handles it.
        setDivider(tpd);
    }

    /**
     * Offers Today, Tomorrow, Next week or a custom date for the reminder. The presets change only
     * the date and keep the time of day.
     */
    void reminderPickDate()
    {
        CharSequence[] csMenuItems = new CharSequence[4];
        csMenuItems[0] = actActual.getString(R.string.today);
        csMenuItems[1] = actActual.getString(R.string.tomorrow);
        csMenuItems[2] = actActual.getString(R.string.next_week);
        csMenuItems[3] = actActual.getString(R.string.pick_date) + "\u2026";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(actActual);
        dialogBuilder
                .setItems(csMenuItems, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final NoteActivity actNote = (NoteActivity) actActual;
                        GregorianCalendar calActual = new GregorianCalendar();
                        GregorianCalendar calNow = new GregorianCalendar();
                        calNow.setTimeInMillis(System.currentTimeMillis());
                        // With no reminder yet, the base is today at 09:00:00.000, so a first
                        // preset pick gets a 9 o'clock time. With a reminder, its own time of day
                        // is kept.
                        boolean bHasReminder = app.anInvasive.hasReminder();
                        if (bHasReminder)
                            calActual.setTimeInMillis(app.anInvasive.lReminderMillis);
                        else
                        {
                            calActual.setTimeInMillis(calNow.getTimeInMillis());
                            calActual.set(GregorianCalendar.HOUR_OF_DAY, 9);
                            calActual.set(GregorianCalendar.MINUTE, 0);
                            calActual.set(GregorianCalendar.SECOND, 0);
                            calActual.set(GregorianCalendar.MILLISECOND, 0);
                        }

                        // The custom picker opens on the base date, with the NoteActivity passed
                        // as the DatePickerDialog.OnDateSetListener.
                        if (which == 3)
                            getReminderDateFromPicker(calActual.getTimeInMillis(), (NoteActivity) actActual);
                        else
                        {
                            // The base date is replaced with today's date first, so the presets
                            // count from today rather than from the old reminder date.
                            calActual.set(GregorianCalendar.YEAR, calNow.get(GregorianCalendar.YEAR));
                            calActual.set(GregorianCalendar.MONTH, calNow.get(GregorianCalendar.MONTH));
                            calActual.set(GregorianCalendar.DAY_OF_MONTH, calNow.get(GregorianCalendar.DAY_OF_MONTH));
                            // Today adds nothing. Adding to DAY_OF_YEAR carries into the next
                            // month or year, so Next week near a month's end lands in the
                            // following month. For example, a reminder at 21:00 set to Tomorrow
                            // becomes 21:00 on the day after today.
                            if (which == 0)
                                ;
                            else if (which == 1)
                                calActual.add(GregorianCalendar.DAY_OF_YEAR, 1);
                            else if (which == 2)
                                calActual.add(GregorianCalendar.DAY_OF_YEAR, 7);
                            app.anInvasive.lReminderMillis = calActual.getTimeInMillis();
                        }
                        // As in reminderPickTime, the fields are refreshed even when only the
                        // picker was opened.
                        actNote.refreshReminderFields();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Opens the platform date picker on the date of lMillis, or on today when lMillis is 0 or
     * negative (for example, no reminder set), and reports the chosen date to listener.
     */
    public void getReminderDateFromPicker (long lMillis, DatePickerDialog.OnDateSetListener listener)
    {
        // Any failure while building or showing the dialog is printed and swallowed. In that case
        // no picker appears and the caller is not told.
        try
        {
            GregorianCalendar cal = new GregorianCalendar();
            long lTimeToSetInCal = lMillis > 0 ? lMillis : System.currentTimeMillis();
            cal.setTimeInMillis(lTimeToSetInCal);

            DatePickerDialog dpd = new DatePickerDialog(actActual, listener,
                    cal.get(GregorianCalendar.YEAR),
                    cal.get(GregorianCalendar.MONTH),
                    cal.get(GregorianCalendar.DAY_OF_MONTH));

            // Failures while setting the range or the style are caught on their own, so the dialog
            // still shows without those settings.
            try
            {
                // The earliest selectable date is the start of 1 January of the year before the
                // base date's year.
                GregorianCalendar calLimit = new GregorianCalendar();
                calLimit.setTimeInMillis(lTimeToSetInCal);
                calLimit.add(GregorianCalendar.YEAR, -1);
                // Month 0 is January in Calendar, and hour, minute and second are set to 0.
                calLimit.set(calLimit.get(GregorianCalendar.YEAR), 0, 1, 0, 0, 0);
                dpd.getDatePicker().setMinDate(calLimit.getTimeInMillis());

                // The same calendar is reset to the base date before the upper limit is computed.
                // The latest selectable date is 1 January ten years on, so a base in year Y allows
                // dates from the start of Y−1 to the start of Y+10.
                calLimit.setTimeInMillis(lTimeToSetInCal);
                calLimit.add(GregorianCalendar.YEAR, 10);
                calLimit.set(calLimit.get(GregorianCalendar.YEAR), 0, 1, 0, 0, 0);
                dpd.getDatePicker().setMaxDate(calLimit.getTimeInMillis());

                // Before Lollipop, the picker switches from spinners to its calendar view, with
                // weeks starting on the locale's first day and no week numbers.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    dpd.getDatePicker().setCalendarViewShown(true);
                    dpd.getDatePicker().getCalendarView().setFirstDayOfWeek(GregorianCalendar.getInstance().getFirstDayOfWeek());
                    dpd.getDatePicker().getCalendarView().setShowWeekNumber(false);
                    dpd.getDatePicker().setSpinnersShown(false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Shown even when the range setup above failed.
            dpd.show();
            setDivider(dpd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Toggles or adds one tag for the given mode, then saves, refreshes and clears the input. From
     * the note screen the tag is added to or removed from app.anInvasive, which is then saved with
     * a new update time. From action mode it is set or cleared on the selected notes; from the
     * main screen only the global list can change. In every mode an unknown tag is added to
     * app.ae.listTags.
     */
    void addTag (final String tag, final EditText etClear, final SetTagsDialogListAdapter stdla, int mode)
    {
        boolean bTagChanged = false;
        if (mode == SET_TAGS_FROM_NOTE_ACT)
        {
            if (!app.anInvasive.hasTag(tag))
                app.anInvasive.listTags.add(new AdlerTag(tag));
            else
                app.anInvasive.deleteTag(tag);

            app.anInvasive.lLastUpdateMillis = System.currentTimeMillis();
            app.anInvasive.save(app);
            bTagChanged = true;
        }
        else if (mode == SET_TAGS_FROM_ACTION_MODE)
        {
            // A tag counts as checked only if the map holds it with the value true; the
            // containsKey check keeps a missing key from unboxing null. A checked tag is then
            // cleared from the selected notes, and an unchecked one is set.
            boolean bTagIsChecked = false;
            if (app.ae.hmActionModeTags.containsKey(tag) && app.ae.hmActionModeTags.get(tag))
                bTagIsChecked = true;
            app.ae.setTagInSelectedNotes(tag, !bTagIsChecked);
            bTagChanged = true;
        }

        // Runs in every mode, after any per-note change.
        if (!app.ae.existGlobalTag(tag))
        {
            app.ae.listTags.add(new AdlerTag(tag));
            bTagChanged = true;
        }

        // Tags are saved and data refreshed only when something changed. For the main screen with
        // a tag that already exists, nothing is saved.
        if (bTagChanged)
        {
            app.ae.saveTags();
            app.ae.refreshData(true);
        }

        // The action-mode tag states are recomputed after the change so the list shows the new
        // checked state.
        if (mode == SET_TAGS_FROM_ACTION_MODE)
            app.ae.setActionModeTags();

        // setText on the dialog's field also fires its TextWatcher, which runs on the empty text,
        // resets the filter and notifies the adapter. The two lines below do those last two steps
        // directly as well.
        etClear.setText("");
        app.ae.strTagsFilter = "";
        stdla.notifyDataSetChanged();

        // The caller's screen is redrawn last. In action mode the argument is the negation of
        // app.ae.S_bPanelVisible.
        if (mode == SET_TAGS_FROM_NOTE_ACT)
            ((NoteActivity)actActual).refreshTagsFields();
        else if (mode == SET_TAGS_FROM_MAIN_ACT)
            ((MainActivity)actActual).refreshActivity(true);
        else if (mode == SET_TAGS_FROM_ACTION_MODE)
            ((MainActivity)actActual).refreshActivity(!app.ae.S_bPanelVisible);
    }

    /**
     * Shows the tag dialog: a text field that both filters the list and names a new tag, an add
     * button, and the tag list. The per-mode steps run before the adapter is built, so the note is
     * saved, or the action-mode tag states are computed, before the list first draws.
     */
    public void setTags (final int mode)
    {
        View dialoglayout = actActual.getLayoutInflater().inflate(R.layout.dialog_set_tags, null);
        // The filter starts empty so the whole tag list shows when the dialog opens.
        app.ae.strTagsFilter = "";
        if (mode == SET_TAGS_FROM_NOTE_ACT)
            ((NoteActivity)actActual).saveCurrentNote(1000);
        else if (mode == SET_TAGS_FROM_MAIN_ACT)
            ((MainActivity)actActual).fragTags.iEditedTagPosition = -1;
        else if (mode == SET_TAGS_FROM_ACTION_MODE)
            app.ae.setActionModeTags();

        final EditText etNewTag = (EditText) dialoglayout.findViewById(R.id.etDlgSetTags);
        final ImageView btnAdd = (ImageView) dialoglayout.findViewById(R.id.ivDlgSetTags);
        ListView lvTags = (ListView) dialoglayout.findViewById(R.id.lvDlgSetTags);

        // The adapter is given the input field and the mode, along with the host activity.
        final SetTagsDialogListAdapter adapterTags = new SetTagsDialogListAdapter(actActual, etNewTag, mode);
        lvTags.setAdapter(adapterTags);

        // Rows toggle a tag only for the note screen and action mode. From the main screen this
        // method sets no row click handler.
        if (mode == SET_TAGS_FROM_NOTE_ACT || mode == SET_TAGS_FROM_ACTION_MODE)
        {
            lvTags.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // position indexes app.ae.getFilteredTags(), so the adapter's rows must come
                    // from that same filtered list in the same order.
                    AdlerTag at = (AdlerTag) app.ae.getFilteredTags().get(position);
                    addTag(at.strName, etNewTag, adapterTags, mode);
                }
            });
        }

        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button is visible only while the field is non-empty, so an empty name never
                // reaches addTag from here. The keyboard is hidden afterwards.
                addTag(etNewTag.getText().toString(), etNewTag, adapterTags, mode);
                actActual.hideKeyboard(etNewTag);
            }
        });

        etNewTag.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean bHandled = false;
                // event is read only when the action is not DONE, and is null for other IME actions.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        )
                {
                    // Like the add button, which shows only for a non-empty name.
                    if (etNewTag.getText().length() > 0)
                        addTag(etNewTag.getText().toString(), etNewTag, adapterTags, mode);
                    // Done or Enter is reported as handled even with an empty field, so that key
                    // press has no further effect.
                    bHandled = true;
                }
                return bHandled;
            }
        });

        etNewTag.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                // Typed text is normalized by AdlerTag.fix. When that changes it, setText
                // re-enters this method with the normalized text, and the nesting stops once
                // AdlerTag.fix returns its input unchanged.
                String strOK = AdlerTag.fix(str);
                if (!str.equals(strOK))
                {
                    str = strOK;
                    etNewTag.setText(str);
                    // The cursor moves to the end so typing continues after the normalized text.
                    etNewTag.setSelection(etNewTag.getText().toString().length());
                }
                // The filter and the list follow every edit, so the list narrows while the user
                // types.
                btnAdd.setVisibility(str.length() > 0 ? View.VISIBLE : View.GONE);
                app.ae.strTagsFilter = str;
                adapterTags.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setView(dialoglayout);
        builder.setTitle(R.string.tags);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // In action mode, Done ends the selection and redraws. The other modes already
                // redrew in addTag, so they simply close.
                if (mode == SET_TAGS_FROM_ACTION_MODE)
                {
                    app.ae.hsSelectedNotes.clear();
                    ((MainActivity)actActual).refreshActivity(!app.ae.S_bPanelVisible);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialogAlert = builder.show();
        setDivider(dialogAlert);
    }

    /**
     * Sort dialog for the main screen. Radio buttons choose the sort key and a checkbox keeps
     * favorites first; both buttons apply the choice, one ascending and one descending.
     */
    public void getSortDialog()
    {
        final MainActivity actMainFinal = (MainActivity) actActual;
        View dialoglayout = actActual.getLayoutInflater().inflate(R.layout.dialog_sort, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setView(dialoglayout);
        builder.setTitle(R.string.sort_notes);

        final RadioGroup rgSortOrders = (RadioGroup) dialoglayout.findViewById(R.id.rgSortOrders);
        // Each radio is checked when it matches the stored order. A stored order that matches none
        // leaves all four unchecked.
        RadioButton rbModificationDate = (RadioButton) dialoglayout.findViewById(R.id.rbModificationDate);
            rbModificationDate.setChecked(app.setts.iSortOrder == AdlerSettings.SORT_ORDER_MODIFICATION_DATE);
        RadioButton rbCreationDate = (RadioButton) dialoglayout.findViewById(R.id.rbCreationDate);
            rbCreationDate.setChecked(app.setts.iSortOrder == AdlerSettings.SORT_ORDER_CREATION_DATE);
        RadioButton rbReminderDate = (RadioButton) dialoglayout.findViewById(R.id.rbReminderDate);
            rbReminderDate.setChecked(app.setts.iSortOrder == AdlerSettings.SORT_ORDER_REMINDER_DATE);
        RadioButton rbAlphabetical = (RadioButton) dialoglayout.findViewById(R.id.rbAlphabetical);
            rbAlphabetical.setChecked(app.setts.iSortOrder == AdlerSettings.SORT_ORDER_ALPHABETICAL);

        final CheckBox cbFavoritesOnTop = (CheckBox)dialoglayout.findViewById(R.id.cbFavoritesOnTop);
        cbFavoritesOnTop.setChecked(app.setts.bFavoritesOnTop);

        builder
                .setPositiveButton(R.string.ascending, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // With no radio checked nothing is changed, not even the favorites
                        // setting, and the dialog just closes.
                        int iCheckedRadioID = rgSortOrders.getCheckedRadioButtonId();
                        if (iCheckedRadioID == R.id.rbModificationDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_MODIFICATION_DATE;
                        else if (iCheckedRadioID == R.id.rbCreationDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_CREATION_DATE;
                        else if (iCheckedRadioID == R.id.rbReminderDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_REMINDER_DATE;
                        else if (iCheckedRadioID == R.id.rbAlphabetical)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_ALPHABETICAL;
                        else
                        {
                            dialog.cancel();
                            return;
                        }
                        // The button pressed sets the direction: ascending (positive) or
                        // descending (negative). The sort order mapping is the same in both
                        // handlers.
                        app.setts.iSortDir = AdlerSettings.SORT_DIR_ASC;
                        app.setts.bFavoritesOnTop = cbFavoritesOnTop.isChecked();
                        // Settings are saved before app.ae.refreshData(false) runs and the screen
                        // is redrawn.
                        app.setts.saveSetts();
                        app.ae.refreshData(false);
                        actMainFinal.refreshActivity(true);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.descending, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Uses the same key mapping as the ascending handler, so a change to one
                        // handler must be made in both.
                        int iCheckedRadioID = rgSortOrders.getCheckedRadioButtonId();
                        if (iCheckedRadioID == R.id.rbModificationDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_MODIFICATION_DATE;
                        else if (iCheckedRadioID == R.id.rbCreationDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_CREATION_DATE;
                        else if (iCheckedRadioID == R.id.rbReminderDate)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_REMINDER_DATE;
                        else if (iCheckedRadioID == R.id.rbAlphabetical)
                            app.setts.iSortOrder = AdlerSettings.SORT_ORDER_ALPHABETICAL;
                        else
                        {
                            dialog.cancel();
                            return;
                        }
                        app.setts.iSortDir = AdlerSettings.SORT_DIR_DESC;
                        app.setts.bFavoritesOnTop = cbFavoritesOnTop.isChecked();
                        app.setts.saveSetts();
                        app.ae.refreshData(false);
                        actMainFinal.refreshActivity(true);
                        dialog.cancel();
                    }
                });

        // The buttons exist only once the dialog is shown, so their icons and colors are set in an
        // OnShowListener rather than before show().
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // Each icon keeps about its width but is shifted left by a tenth of it. For a
                // 24-pixel icon, int truncation gives bounds from −2 to 21. setCompoundDrawables
                // needs these bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
                Drawable drawableAsc = ContextCompat.getDrawable(app, R.drawable.ic_asc);
                drawableAsc.setBounds((int)(drawableAsc.getIntrinsicWidth() * -0.1), 0, (int)(drawableAsc.getIntrinsicWidth() * 0.9), drawableAsc.getIntrinsicHeight());
                Drawable drawableAscOn = ContextCompat.getDrawable(app, R.drawable.ic_asc_on);
                drawableAscOn.setBounds((int)(drawableAscOn.getIntrinsicWidth() * -0.1), 0, (int)(drawableAscOn.getIntrinsicWidth() * 0.9), drawableAscOn.getIntrinsicHeight());

                Drawable drawableDesc = ContextCompat.getDrawable(app, R.drawable.ic_desc);
                drawableDesc.setBounds((int)(drawableDesc.getIntrinsicWidth() * -0.1), 0, (int)(drawableDesc.getIntrinsicWidth() * 0.9), drawableDesc.getIntrinsicHeight());
                Drawable drawableDescOn = ContextCompat.getDrawable(app, R.drawable.ic_desc_on);
                drawableDescOn.setBounds((int)(drawableDescOn.getIntrinsicWidth() * -0.1), 0, (int)(drawableDescOn.getIntrinsicWidth() * 0.9), drawableDescOn.getIntrinsicHeight());

                Button btnDesc = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnDesc.setCompoundDrawables(drawableDesc, null, null, null);

                Button btnAsc = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnAsc.setCompoundDrawables(drawableAsc, null, null, null);

                // The stored direction gets the accent color and its "on" icon, and the other
                // button is grey. Both are set again each time the dialog shows.
                if (app.setts.iSortDir == AdlerSettings.SORT_DIR_ASC)
                {
                    btnAsc.setTextColor(app.getColorCompat(R.color.AdlerBlueAccent));
                    btnDesc.setTextColor(app.getColorCompat(R.color.GreyTxtSort));
                    btnAsc.setCompoundDrawables(drawableAscOn, null, null, null);
                }
                else
                {
                    btnDesc.setTextColor(app.getColorCompat(R.color.AdlerBlueAccent));
                    btnAsc.setTextColor(app.getColorCompat(R.color.GreyTxtSort));
                    btnDesc.setCompoundDrawables(drawableDescOn, null, null, null);
                }
            }
        });
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Color choice without a preview image. The ImageView is used only in CHOOSE_COLOR_FOR_SETTS
     * mode, so the other modes can come through here with null.
     */
    public void chooseColor (int mode)
    {
        chooseColor(mode, null);
    }

    /**
     * Eight color circles with indexes 0 to 7, where the index is the stored color value. A tap
     * writes that index according to mode and then closes the dialog.
     */
    public void chooseColor (final int mode, final ImageView iv)
    {
        View dialoglayout = actActual.getLayoutInflater().inflate(R.layout.dialog_choose_color, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setView(dialoglayout);
        // The dialog is shown before the circles are looked up; the views already exist in the
        // inflated layout. dialog is final so the tap handlers can cancel it.
        final AlertDialog dialog = builder.show();

        RelativeLayout [] circleLays = {
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle0),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle1),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle2),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle3),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle4),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle5),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle6),
                (RelativeLayout) dialoglayout.findViewById(R.id.layColorCircle7)
        };

        ImageView [] circleTicks = {
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle0),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle1),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle2),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle3),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle4),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle5),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle6),
                (ImageView) dialoglayout.findViewById(R.id.ivColorCircle7)
        };

        // Action mode reads no current color and leaves the value at 0; the tick is skipped for it
        // below.
        int iCurColor = 0;
        if (mode == CHOOSE_COLOR_FOR_NOTE)
            iCurColor = app.anInvasive.iColor;
        else if (mode == CHOOSE_COLOR_FOR_SEARCH)
            iCurColor = app.ae.S_iColor;
        if (mode == CHOOSE_COLOR_FOR_SETTS)
            iCurColor = app.setts.iDefaultNoteColor;

        final NoteActivity actNote = mode == CHOOSE_COLOR_FOR_NOTE ? (NoteActivity) actActual : null;
        final MainActivity actMain = (mode == CHOOSE_COLOR_FOR_SEARCH || mode == CHOOSE_COLOR_FOR_SETTS || mode == CHOOSE_COLOR_FOR_ACTION_MODE) ? (MainActivity) actActual : null;

        // A value of −1 means no color, as used by the search filter, so no tick is shown then.
        if (iCurColor > -1 && mode != CHOOSE_COLOR_FOR_ACTION_MODE)
            circleTicks[iCurColor].setImageResource(R.drawable.ic_accept_transer);

        for (int i = 0; i < 8; i++)
        {
            final int iColorIndex = i;
            circleLays[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mode == CHOOSE_COLOR_FOR_NOTE)
                    {
                        app.anInvasive.iColor = iColorIndex;
                        app.anInvasive.save(app);
                        app.ae.refreshData(true);
                        // getColor() on the note is passed to getResources().getColor, which turns
                        // it into the background color.
                        actNote.layNote.setBackgroundColor(actNote.getResources().getColor(app.anInvasive.getColor()));
                    }
                    else if (mode == CHOOSE_COLOR_FOR_SEARCH)
                    {
                        // In search mode, tapping the color already chosen turns the filter off by
                        // setting −1. For example, with S_iColor at 3, tapping circle 3 gives −1
                        // and tapping circle 5 gives 5.
                        if (app.ae.S_iColor == iColorIndex)
                            app.ae.S_iColor = -1;
                        else
                            app.ae.S_iColor = iColorIndex;
                        app.ae.refreshDataSearch();
                        actMain.refreshActivity(false);
                    }
                    else if (mode == CHOOSE_COLOR_FOR_SETTS)
                    {
                        app.setts.iDefaultNoteColor = iColorIndex;
                        app.setts.saveSetts();
                        ColorPreference.setColorImage(iv, app);
                    }
                    else if (mode == CHOOSE_COLOR_FOR_ACTION_MODE)
                    {
                        // The selection is copied to a list first. It is cleared only after every
                        // note has been saved and the data refreshed.
                        ArrayList<Long> list = new ArrayList<>(app.ae.hsSelectedNotes);
                        for (int i = 0; i < list.size(); i++)
                        {
                            AdlerNote an = app.ae.getNote(list.get(i));
                            an.iColor = iColorIndex;
                            an.save(app);
                        }
                        app.ae.refreshData(true);
                        app.ae.hsSelectedNotes.clear();
                        actMain.refreshActivity(!app.ae.S_bPanelVisible);
                    }
                    dialog.cancel();
                }
            });
        }
        setDivider(dialog);
    }

    /**
     * Confirms emptying the trash. The message uses the plural text with the count when more than
     * one note is trashed, and the singular text otherwise, including for zero.
     */
    public void getEmptyTrashConfirmation ()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        // replaceFirst takes a regex, but "#1" has no special characters, and a decimal count
        // contains no $ or backslash, so the count goes in literally. With 5 trashed notes, the
        // first #1 becomes 5.
        if (app.ae.getCounterTrash() > 1)
            builder.setMessage(actActual.getResources().getString(R.string.notes_perm_delete_warn).replaceFirst("#1", "" + app.ae.getCounterTrash()));
        else
            builder.setMessage(actActual.getResources().getString(R.string.note_perm_delete_warn));

        builder
                .setTitle(R.string.are_you_sure_q)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.empty_trash, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Every trashed note in listNotesAll is deleted by its lID, and null
                        // entries are skipped.
                        for (int i = 0; i < app.ae.listNotesAll.size(); i++)
                        {
                            AdlerNote an = app.ae.listNotesAll.get(i);
                            if (an != null && an.isTrashed())
                                AdlerNote.delete(an.lID, app);
                        }
                        // Data and screen are refreshed once, after all the deletions.
                        app.ae.refreshData(true);
                        ((MainActivity) actActual).refreshActivity(true);
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Confirms deleting the notes whose ids are in list. The trashed flag only selects the message
     * text. In the handler each note's own status decides what happens to it, so a mix of trashed
     * and untrashed notes is handled note by note.
     */
    public void getDeleteNoteConfirmation (final int mode, final ArrayList<Long> list, final boolean trashed)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        // Above one note, the plural texts are used with the count put in for the first #1.
        if (list.size() > 1)
        {
            if (trashed)
                builder.setMessage(actActual.getResources().getString(R.string.notes_perm_delete_warn).replaceFirst("#1", "" + list.size()));
            else
                builder.setMessage(actActual.getResources().getString(R.string.delete_x_notes_q).replaceFirst("#1", "" + list.size()));
        }
        else
        {
            if (trashed)
                builder.setMessage(R.string.note_perm_delete_warn);
            else
                builder.setMessage(R.string.delete_note_q);
        }

        builder
                .setTitle(R.string.are_you_sure_q)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            AdlerNote an = app.ae.getNote(list.get(i));
                            // Ids whose note is not found are skipped.
                            if (an != null)
                            {
                                // trashed notes are deleted for good, others are moved to trash
                                if (an.isTrashed())
                                    AdlerNote.delete(list.get(i), app);
                                else
                                {
                                    // The update time is stamped so the change is saved as a new
                                    // edit.
                                    an.iStatus = AdlerNote.STATUS_TRASHED;
                                    an.lLastUpdateMillis = System.currentTimeMillis();
                                    an.save(app);
                                }
                            }
                        }
                        // After the loop, depending on mode, the note screen is finished or the
                        // main screen's selection is cleared and redrawn. An empty list still
                        // reaches this step.
                        app.ae.refreshData(true);
                        if (mode == DELETE_NOTE_FROM_NOTE_ACT)
                        {
                            NoteActivity actNote = (NoteActivity) actActual;
                            actNote.finish();
                        }
                        else if (mode == DELETE_NOTE_FROM_MAIN_ACT)
                        {
                            MainActivity actMain = (MainActivity) actActual;
                            actMain.app.ae.hsSelectedNotes.clear();
                            actMain.refreshActivity(true);
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Confirms removing the photo of note note_id. After deletion, the shared note is reloaded and
     * the caller's screen is updated according to mode.
     */
    public void getDeletePhotoConfirmation (final long note_id, final int mode)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder
                .setTitle(R.string.are_you_sure_q)
                .setMessage(R.string.delete_photo_q)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The photo is deleted by note id before anything is reloaded.
                        AdlerNote.deletePhoto (note_id, app);
                        if (mode == DELETE_PHOTO_FROM_NOTE_ACT)
                        {
                            NoteActivity actNote = (NoteActivity) actActual;
                            actNote.tvNoPhotoPlaceholder.setVisibility(View.VISIBLE);
                            actNote.layNotePhoto.setVisibility(View.GONE);
                            actNote.layNotePhoto.setVisibility(View.GONE);

                            // app.anInvasive is reloaded from storage after the deletion and
                            // before refreshData runs. invalidateOptionsMenu then asks the
                            // activity to rebuild its menu.
                            app.anInvasive = AdlerNote.load (note_id, app);
                            app.ae.refreshData(true);
                            actNote.invalidateOptionsMenu();
                        }
                        else if (mode == DELETE_PHOTO_FROM_NOTE_PHOTO_ACT)
                        {
                            NotePhotoActivity actNotePhoto = (NotePhotoActivity) actActual;
                            app.anInvasive = AdlerNote.load (note_id, app);
                            app.ae.refreshData(true);
                            // Instead of redrawing the note screen, this branch sets
                            // bNoteActNeedRefresh on app and finishes the photo screen.
                            app.bNoteActNeedRefresh = true;
                            actNotePhoto.finish();
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Confirms deleting the recording of app.anInvasive; it must be called from NoteActivity.
     */
    public void getDeleteRecordingConfirmation ()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder
                .setTitle(R.string.are_you_sure_q)
                .setMessage(R.string.delete_recording_q)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        AdlerNote.deleteRecording(app.anInvasive.lID, app);
                        // The note is reloaded by its own id after the delete and replaces
                        // app.anInvasive. The recorder is then hidden and the screen redrawn.
                        app.anInvasive = AdlerNote.load(app.anInvasive.lID, app);
                        app.ae.refreshData(true);
                        final NoteActivity actNote = (NoteActivity) actActual;

                        actNote.bRecorderVisible = false;
                        actNote.refreshActivity(-1, false);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Confirms removing a tag, shown from the main screen. Both buttons end any tag edit by
     * setting fragTags.iEditedTagPosition to −1 and redrawing.
     */
    public void getDeleteTagConfirmation (final String tag)
    {
        final MainActivity actMain = (MainActivity) actActual;

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder
                .setTitle(R.string.are_you_sure_q)
                .setMessage(R.string.tag_will_be_removed_from_all_notes)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        actMain.fragTags.iEditedTagPosition = -1;
                        actMain.refreshActivity(true);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        app.ae.deleteTag(tag);
                        actMain.fragTags.iEditedTagPosition = -1;
                        actMain.refreshActivity(true);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Menu for a tag tapped in the drawer, titled with the tag after a #, offering to show its
     * notes or delete it.
     */
    public void getDrawerTagMenu(final String strTag)
    {
        CharSequence[] csMenuItems = new CharSequence[2];
        csMenuItems[0] = actActual.getString(R.string.show_notes);
        csMenuItems[1] = actActual.getString(R.string.delete_tag);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(actActual);
        dialogBuilder
                .setTitle("#" + strTag)
                .setItems(csMenuItems, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final MainActivity actMain = (MainActivity) actActual;
                        if (which == 0)
                        {
                            // The drawer row is the first possible tag row plus the tag's index in
                            // the global list. With the first tag row at 5 and the tag at index 2,
                            // row 7 becomes current.
                            actMain.iDrawerPositionCur = app.getDrawerFirstPossibleTagPos(false) + actMain.app.ae.getGlobalTagPos(strTag);
                            // S_strTag is set before refreshData(false) and the redraw, and the
                            // drawer is closed last.
                            app.ae.S_strTag = strTag;
                            app.ae.refreshData(false);
                            actMain.refreshActivity(true);
                            actMain.layDrawer.closeDrawer(actMain.lvDrawer);
                        }
                        else if (which == 1)
                            getDeleteTagConfirmation (strTag);
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Colors the platform title divider of an androidx AlertDialog. The view is looked up by the
     * name titleDivider through getIdentifier in the android package; when no view is found,
     * nothing changes. Any exception is printed and ignored, so the divider styling never stops a
     * dialog from showing. Every caller here runs it after show().
     */
    public static void setDivider (AlertDialog dialog)
    {
        try
        {
            Resources resources = dialog.getContext().getResources();
            int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
            View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
            if (titleDivider != null)
                titleDivider.setBackgroundColor(resources.getColor(R.color.AdlerBlue));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the overload above, for a platform android.app.AlertDialog. TimePickerDialog
     * and DatePickerDialog come through here.
     */
    public static void setDivider (android.app.AlertDialog dialog)
    {
        try
        {
            Resources resources = dialog.getContext().getResources();
            int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
            View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
            if (titleDivider != null)
                titleDivider.setBackgroundColor(resources.getColor(R.color.AdlerBlue));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds the dialogs to one app state and one host activity. Within this class actActual is
     * assigned only here, so dialogs for another activity need another instance.
     */
    public AdlerDialog (AdlerApp adlerApp, AdsBaseActivity activity)
    {
        app = adlerApp;
        actActual = activity;
    }
}
