/*
 * Helpers shared by the Robolectric tests in this package. note() builds a note with fixed fields
 * and saves it through the store, and main() starts MainActivity. The dialog, press, item and menu
 * helpers act on whatever was shown last, and each one that clicks drains the main looper
 * afterwards, so posted work has run before the caller asserts.
 */
package com.cyvania.adler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerTag;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Test helpers: notes made through the store, the main screen, and the dialogs it opens.
 */
public class Notes {

    static AdlerApp app() {
        return (AdlerApp) RuntimeEnvironment.getApplication();
    }

    static AdlerNote note(long id, String title, String text, int color, String... tags) {
        AdlerNote an = new AdlerNote(title, text);
        an.lID = id;
        an.iColor = color;
        an.iStatus = AdlerNote.STATUS_DEFAULT;
        // Creation and update times are both set to the id, so ids 100, 200 and 300 also order as
        // dates 100, 200 and 300.
        an.lCreatedMillis = an.lLastUpdateMillis = id;
        for (String tag : tags)
            an.listTags.add(new AdlerTag(tag));
        // A failed write stops the test here, not later as a missing note.
        assertTrue(an.save(app()));
        return an;
    }

    static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run while a background job is busy, for at most rounds × 20 ms.
     */
    static void waitWhile(java.util.function.BooleanSupplier busy, int rounds) throws InterruptedException {
        // The flag is checked before each round, so a finished job costs no sleep; idling lets the
        // job's posted callbacks run, which may clear the flag.
        for (int i = 0; i < rounds && busy.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static AlertDialog dialog() {
        // The latest dialog must exist and still be showing; the cast below fails for dialogs that
        // are not androidx AlertDialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static ArrayList<Long> gridIds(MainActivity activity) {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < activity.fragMain.gridadapterMain.getCount(); i++)
            ids.add(activity.fragMain.gridadapterMain.getItemId(i));
        return ids;
    }

    /**
     * The row view of a list or grid position, laid out.
     */
    static View row(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Without the measure and layout the list has no child views; subtracting the first
        // visible position turns an adapter position into a child index, and an off-screen
        // position gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Taps an entry of a list dialog (AlertDialog.Builder.setItems).
     */
    static void item(int position) {
        android.widget.ListView list = dialog().getListView();
        // The clicked view is built fresh from the adapter, and the position doubles as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void menu(android.app.Activity activity, int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }
}
