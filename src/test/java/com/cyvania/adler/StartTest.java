/*
 * Runs the real start on two saved notes and records each screen both as a PNG and as its printed
 * visible texts. texts() walks a view tree depth first and gathers the non-empty text of visible
 * TextViews, and show() lays out and draws the window before handing the tree to it. The native
 * graphics mode makes drawing produce real pixels.
 */
package com.cyvania.adler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app as Android does (AdlerApp, then MainActivity) on two notes, prints
 * what the screen shows and writes PNGs of it to target/screen-main.png and screen-drawer.png;
 * with -Dadler.open=note it opens the editor for a new note too (target/screen-note.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    static List<String> texts(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static List<String> show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 720 × 1280, the same size as the bitmap,
        // so the drawing fills it exactly.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; without a target folder there, opening
        // the stream throws.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = texts(decor, new ArrayList<>());
        System.out.println("Screen " + name + " (" + png.getPath() + "):");
        for (String text : texts)
            System.out.println("  " + text);
        return texts;
    }

    @Test
    public void appStartsOnTheNotesGridWithTheDrawer() throws Exception {
        Notes.note(1000, "Shopping", "Milk, bread and apples", 3);
        Notes.note(2000, "Ideas", "A notes app that keeps everything in one place", 6);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // A grid cell shows the note's title and text joined by a newline.
        assertTrue(show(activity, "main").contains("Shopping\nMilk, bread and apples"));

        // Opening without animation lets the single idle that follows leave the drawer fully open.
        activity.layDrawer.openDrawer(activity.lvDrawer, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show(activity, "drawer").contains(activity.getString(R.string.adler_app_name)));

        // -Dadler.open=note: the editor for a new note, as its add action opens it
        if ("note".equals(System.getProperty("adler.open"))) {
            shadowOf(activity).clickMenuItem(R.id.action_add_note);
            // The intent started by the add action is taken as is and used to build the editor, so
            // it opens exactly as the menu would open it.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            NoteActivity editor = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(show(editor, "note").contains(editor.getString(R.string.pick_photo)));
        }
    }
}
