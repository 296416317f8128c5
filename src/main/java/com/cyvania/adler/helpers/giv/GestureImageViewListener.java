package com.cyvania.adler.helpers.giv;

/**
 * Class which declares a listener receiving position, scale and touch
 * events from the GestureImageView.
 */
public interface GestureImageViewListener {

    /**
     * Position and scale are pixel values, while onTouch uses screen coordinates.
     */
    public void onPosition(float pixelsX, float pixelsY);

    public void onScale(float scale);

    public void onTouch(float screenX, float screenY);

}
