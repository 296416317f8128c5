package com.cyvania.adler.helpers.giv;

/**
 * Class which declares the animation interface.
 */
public interface Animation {

    /**
     * Advances one step of timeDelta milliseconds and returns whether the animation should keep
     * running.
     */
    public boolean update(GestureImageView view, long timeDelta);

}
