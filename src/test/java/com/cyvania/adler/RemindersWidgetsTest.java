/*
 * Tests reminders, the status-bar shortcut and the three home-screen widgets. alarm() runs
 * HandyService's create and start command synchronously, as an alarm or notification action would.
 * thisMinute() returns the current minute's start, so reminders set to it are already due when the
 * service runs. Widget tests store each widget's choice under "WidgetConfig" plus its id, then
 * refresh the remote views and read them through the widget manager's shadow.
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

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.widgets.WidgetAddQuickNoteProvider;
import com.cyvania.adler.widgets.WidgetSingleNoteProvider;
import com.cyvania.adler.widgets.WidgetYourNotesConfigActivity;
import com.cyvania.adler.widgets.WidgetYourNotesFactory;
import com.cyvania.adler.widgets.WidgetYourNotesProvider;
import com.cyvania.kernel.tools.DateTimeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindersWidgetsTest {

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static void alarm(Intent intent) {
        // Flags 0 and start id 1; the service's onStartCommand runs here on the test thread.
        Robolectric.buildService(HandyService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /**
     * The start of the current minute, away from its end so that the minute holds for the test.
     */
    static long thisMinute() throws InterruptedException {
        // Past 55 s into a minute, the sleep moves into the next one; at 57 s, for instance, it
        // lands at about 3 s, leaving the test nearly a whole minute before the start returned
        // below goes stale.
        if (System.currentTimeMillis() % DateTimeTool.LONG_VALUE_MINUTE > 55_000)
            Thread.sleep(6_000);
        return app()._dt.getMinuteStart(System.currentTimeMillis());
    }

    @Test
    public void aDueReminderIsNotifiedRepeatedAndTheNextAlarmSet() throws Exception {
        long now = thisMinute();
        AdlerNote once = note(11, "Pay rent", "", 0);
        once.lReminderMillis = now;
        once.save(app());
        AdlerNote daily = note(12, "Pills", "", 0);
        daily.lReminderMillis = now;
        daily.iRepeatMode = AdlerNote.REPEAT_MODE_ONCE_A_DAY;
        daily.save(app());
        AdlerNote later = note(13, "Call", "", 0);
        later.lReminderMillis = now + 2 * DateTimeTool.LONG_VALUE_HOUR;
        later.save(app());

        // The extra marks this start as coming from an alarm; all three notes are saved before it
        // runs.
        alarm(new Intent(app(), HandyService.class).putExtra("FIRED_BY_ALARM", true));

        Notification notf = shadowOf(notifications()).getNotification(11);
        assertEquals("Pay rent", notf.extras.getString(Notification.EXTRA_TITLE));
        // The text is the reminder time formatted as getSmartT() formats it.
        assertEquals(app()._dt.getSmartT(now), notf.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The one-shot reminder offers two actions, the first being "in an hour"; the repeating
        // one at 290 carries none.
        assertEquals(2, notf.actions.length);
        assertEquals(app().getString(R.string.in_an_hour), notf.actions[0].title.toString());
        assertNotNull(shadowOf(notifications()).getNotification(12));
        assertNull(shadowOf(notifications()).getNotification(12).actions);
        // The daily reminder is not cleared but advanced by exactly one day from its due time.
        assertEquals(now + DateTimeTool.LONG_VALUE_DAY, AdlerNote.load(12, app()).lReminderMillis);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The past reminder of note 11 and the daily one at now plus a day are not chosen; the
        // alarm is set for note 13 at now plus two hours.
        assertEquals(now + 2 * DateTimeTool.LONG_VALUE_HOUR, shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());

        // "later" opens the editor on the reminder's date picker
        Intent intentLater = shadowOf(notf.actions[1].actionIntent).getSavedIntent();
        Robolectric.buildActivity(NoteActivity.class, intentLater).setup();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // "in an hour" moves the reminder and clears the notification
        alarm(shadowOf(notf.actions[0].actionIntent).getSavedIntent());
        assertEquals(now + DateTimeTool.LONG_VALUE_HOUR, AdlerNote.load(11, app()).lReminderMillis);
        assertNull(shadowOf(notifications()).getNotification(11));
        // Note 11 at now plus one hour now comes before note 13 at now plus two, so it takes over
        // the alarm.
        assertEquals(now + DateTimeTool.LONG_VALUE_HOUR, shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void theStatusBarShortcutFollowsTheSettingAndItsCloseButtonLeadsToTheSettings() {
        // The notification is expected right away, so the status-bar setting starts out enabled.
        app().ae.setStatusBar();
        assertNotNull(shadowOf(notifications()).getNotification(AdlerEngine.STATUS_BAR_NOTF_ID));
        // Only the in-memory field changes; setStatusBar() follows it and removes the
        // notification.
        app().setts.bStatusBarEnabled = false;
        app().ae.setStatusBar();
        assertNull(shadowOf(notifications()).getNotification(AdlerEngine.STATUS_BAR_NOTF_ID));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("SHOW_CLOSE_STATUS_BAR_TIP", true)).setup().get();
        // The extra makes the main screen open on the settings fragment and show the tip as a
        // toast.
        assertEquals(MainActivity.FRAGMENT_SETTINGS, activity.iFragmentCur);
        assertEquals(app().getString(R.string.close_status_bar_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachWidgetShowsItsContent() {
        // Note 21 is a favourite with a reminder a day ahead; 22 is tagged home; 23 is tagged home
        // but trashed.
        AdlerNote fav = note(21, "Garden", "water the roses", 0);
        fav.bFavourite = true;
        fav.lReminderMillis = System.currentTimeMillis() + DateTimeTool.LONG_VALUE_DAY;
        fav.save(app());
        note(22, "Books", "", 0, "home");
        AdlerNote old = note(23, "Old books", "", 0, "home");
        old.iStatus = AdlerNote.STATUS_TRASHED;
        old.save(app());
        app().ae.refreshData(true);
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));

        int quick = widgets.createWidget(WidgetAddQuickNoteProvider.class, R.layout.widget_add_quick_note);
        // The voice button of the quick-note widget must start NoteActivity in voice creation
        // mode.
        widgets.getViewFor(quick).findViewById(R.id.imgWidgetAddQuickNoteVoice).performClick();
        Intent voice = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(AdlerEngine.PI_ADD_NOTE_VOICE, voice.getIntExtra("PI_CREATION_MODE", 0));

        int single = widgets.createWidget(WidgetSingleNoteProvider.class, R.layout.widget_single_note);
        app().setts.writeLong("WidgetConfig" + single, 21);
        // setAlarmAndRemotes() redraws the widgets after the single-note widget is pointed at note
        // 21.
        app().ae.setAlarmAndRemotes();
        View view = widgets.getViewFor(single);
        // The widget shows the title and text joined by a newline.
        assertEquals("Garden\nwater the roses", ((TextView) view.findViewById(R.id.tvWidgetNoteText)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivWidgetNoteFavourite).getVisibility());
        assertEquals(app()._dt.getSmartDT(fav.lReminderMillis, true), ((TextView) view.findViewById(R.id.tvWidgetNoteReminder)).getText().toString());
        AdlerNote.delete(21, app());
        // Only refreshData() runs after the delete, yet the widget is expected to show its "gone"
        // label, so refreshing the data also updates this widget.
        app().ae.refreshData(true);
        assertEquals(View.VISIBLE, widgets.getViewFor(single).findViewById(R.id.tvWidgetNoteGone).getVisibility());

        int list = widgets.createWidget(WidgetYourNotesProvider.class, R.layout.widget_your_notes);
        // A list widget config starting with "#" names a tag; the header shows it as stored.
        app().setts.writeString("WidgetConfig" + list, "#home");
        app().ae.setAlarmAndRemotes();
        assertEquals("#home", ((TextView) widgets.getViewFor(list).findViewById(R.id.tvWidgetListHeaderTitle)).getText().toString());
        app().ae.S_bFavourites = true;
        app().ae.refreshDataSearch();
        WidgetYourNotesFactory factory = new WidgetYourNotesFactory(app(), new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, list));
        // The one item fits note 22, the only untrashed note tagged home, although the app-wide
        // favourites flag is set and no favourite remains; the factory follows the widget's own
        // config.
        assertEquals(1, factory.getCount());
        assertNotNull(factory.getViewAt(0));
    }

    @Test
    public void configuringTheWidgetsStoresTheChoiceAndUpdatesThem() {
        // Note 31 is plain; note 32 is the only favourite.
        note(31, "Tax", "forms", 0);
        AdlerNote fav = note(32, "Poem", "roses are red", 0);
        fav.bFavourite = true;
        fav.save(app());
        app().ae.refreshData(true);
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));

        int list = widgets.createWidget(WidgetYourNotesProvider.class, R.layout.widget_your_notes);
        WidgetYourNotesConfigActivity conf = Robolectric.buildActivity(WidgetYourNotesConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, list)).setup().get();
        android.widget.ListView lv = conf.findViewById(R.id.lvWidgetConf);
        // The entry at the tags position of the drawer list cannot be chosen.
        assertFalse(lv.getAdapter().isEnabled(app().getDrawerPositionTags(true)));
        lv.performItemClick(Notes.row(lv, 1), 1, 1);
        // The stored choice is the clicked position as a string, and the header then shows the
        // favourites title, so position 1 is the favourites entry.
        assertEquals("1", app().setts.readString("WidgetConfig" + list, ""));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(app().getString(R.string.favorites), ((TextView) widgets.getViewFor(list).findViewById(R.id.tvWidgetListHeaderTitle)).getText().toString());

        // its title opens the main screen on that filter
        MainActivity filtered = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("WIDGET_CONF", "1")).setup().get();
        // A main screen opened with WIDGET_CONF "1" shows only the favourite, note 32.
        assertEquals(java.util.Arrays.asList(32L), Notes.gridIds(filtered));

        int single = widgets.createWidget(WidgetSingleNoteProvider.class, R.layout.widget_single_note);
        MainActivity pick = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, single)).setup().get();
        idle();
        android.widget.GridView grid = pick.fragMain.gridviewMain;
        // The grid position of note 31 is looked up by id, and 31 is passed as the row id.
        int position = pick.app.ae.getNoteGridPosition(31);
        grid.performItemClick(Notes.row(grid, position), position, 31);
        assertEquals(31, app().setts.readLong("WidgetConfig" + single, 0));
        // Picking stores the note id for the widget, finishes the picker and redraws the widget
        // with that note.
        assertTrue(pick.isFinishing());
        assertEquals("Tax\nforms", ((TextView) widgets.getViewFor(single).findViewById(R.id.tvWidgetNoteText)).getText().toString());
    }
}
