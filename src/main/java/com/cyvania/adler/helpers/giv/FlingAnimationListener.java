package com.cyvania.adler.helpers.giv;

/**
 * Class which declares the fling listener to receive animation steps from the
 * GestureImageView.
 */
public interface FlingAnimationListener {

    /**
     * Called once, after the final onMove, when the fling stops.
     */
    public void onComplete();

    public void onMove(float dx, float dy);

}
