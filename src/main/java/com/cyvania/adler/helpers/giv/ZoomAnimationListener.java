package com.cyvania.adler.helpers.giv;

/**
 * Class which declares the zoom listener to receive animation steps from
 * the GestureImageView.
 */
public interface ZoomAnimationListener {

    /**
     * Each step gives the scale and the pivot it is applied around.
     */
    public void onZoom(float scale, float pivotX, float pivotY);

    public void onComplete();

}
