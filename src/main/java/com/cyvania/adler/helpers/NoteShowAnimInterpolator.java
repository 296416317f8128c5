/*
 * Eases out steeply with 1 - (1 - t)^15; at t=0.5 it is already about 0.99997.
 */
package com.cyvania.adler.helpers;

import android.view.animation.Interpolator;

public class NoteShowAnimInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return 1.0f - (float)Math.pow(1-input, 15);
    }
}
