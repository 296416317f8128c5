package com.cyvania.adler.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A grid cell's note text: shows as many whole lines as the cell has room for and ends the last
 * one with an ellipsis.
 */
public class AdlerNoteTextView extends AppCompatTextView {

    public AdlerNoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int lines = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / Math.max(1, getLineHeight()));
        if (lines != getMaxLines())
            post(() -> setMaxLines(lines));
    }
}
