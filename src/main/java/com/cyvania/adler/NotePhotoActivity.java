/*
 * Shows one note's photo full screen in a zoomable GestureImageView and adds a delete item to the
 * options menu. onCreate takes the note id from the NOTE_ID extra, builds the photo path from it
 * with AdlerNote.getPhotoPath and decodes that file into the view. The same id is then handed to
 * AdlerDialog's delete-photo confirmation, which does the actual removal.
 */
package com.cyvania.adler;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvania.adler.helpers.giv.GestureImageView;
import com.cyvania.adler.types.AdlerNote;

import app.licensing.AdsBaseActivity;

/**
 * A note's photo full screen (NOTE_ID), to zoom into or to delete.
 */
public class NotePhotoActivity extends AdsBaseActivity {

    AdlerApp app;
    long lNoteID = 0;
    GestureImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AdlerApp) getApplication();
        setContentView(R.layout.activity_note_photo);
        ivPhoto = (GestureImageView) findViewById(R.id.ivNotePhotoFull);

        // Falls back to 0 when the extra is missing; the delete item below reuses this id, so both
        // actions always refer to the same note.
        lNoteID = getIntent().getLongExtra("NOTE_ID", 0);
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(AdlerNote.getPhotoPath(lNoteID, app)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_note_delete, Menu.NONE, R.string.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_note_delete)
            return super.onOptionsItemSelected(item);
        new AdlerDialog(app, this).getDeletePhotoConfirmation(lNoteID, AdlerDialog.DELETE_PHOTO_FROM_NOTE_PHOTO_ACT);
        return true;
    }
}
