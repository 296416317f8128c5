package com.cyvania.adler.helpers.giv;

/**
 * Class which declares the move interface to receive animation steps
 * from the GestureImageView.
 */
public interface MoveAnimationListener {

    /**
     * Receives the position for each animation step.
     */
    public void onMove(float pX, float pY);

}
