/*
 * Shows the default note colour from the settings as a filled circle in the preference row, and
 * opens AdlerDialog's colour chooser when the row is tapped. onBindViewHolder keeps the bound
 * ImageView in ivColor, and onClick passes that same view to the dialog. setColorImage is static,
 * so it can repaint any such view without a preference instance.
 */
package com.cyvania.adler.helpers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.AdlerDialog;
import com.cyvania.adler.MainActivity;
import com.cyvania.adler.R;
import com.cyvania.adler.types.AdlerNote;

/**
 * The default note colour in the settings: shows it as a circle and opens the colour dialog.
 */
public class ColorPreference extends Preference {

    /**
     * Stays null until the row is bound; onClick passes it on as is, and setColorImage returns
     * early for null.
     */
    ImageView ivColor = null;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_color);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ivColor = (ImageView) holder.findViewById(R.id.ivPrefColor);
        setColorImage(ivColor, (AdlerApp) getContext().getApplicationContext());
    }

    @Override
    protected void onClick() {
        // The cast requires this preference to be hosted by MainActivity, whose app field supplies
        // the AdlerApp for the dialog.
        MainActivity actMain = (MainActivity) getContext();
        new AdlerDialog(actMain.app, actMain).chooseColor(AdlerDialog.CHOOSE_COLOR_FOR_SETTS, ivColor);
    }

    public static void setColorImage(ImageView iv, AdlerApp app) {
        if (iv == null)
            return;
        // A throwaway note carries the default colour index, so AdlerNote.getColor maps it to the
        // value that getColorCompat resolves.
        AdlerNote an = new AdlerNote();
        an.iColor = app.setts.iDefaultNoteColor;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(app.getColorCompat(an.getColor()));
        // The outline is one dp wide, converted to pixels by dpToPx.
        circle.setStroke(app.dpToPx(1), app.getColorCompat(R.color.GreyTxtSort));
        iv.setImageDrawable(circle);
    }
}
