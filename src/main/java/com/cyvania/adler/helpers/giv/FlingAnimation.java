package com.cyvania.adler.helpers.giv;

/**
 * Fling animation
 */
public class FlingAnimation implements Animation {

    /** Speed which is reduced every update **/
    private float velocityX, velocityY;

    /** Slow-down factor **/
    private float factor = 0.95f;

    /** Minimum speed. If less than this, stop **/
    private float threshold = 10f;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long timeDelta) {

        // Figure out how much to translate based on velocity.
        float delta = timeDelta / 1000f;
        // Velocity is per second and timeDelta is in milliseconds, so a velocity of 500 over 16 ms
        // moves 8.
        float translateX = velocityX * delta;
        float translateY = velocityY * delta;

        // Slow down
        velocityX *= factor;
        // Decay is applied per update, not per unit of time. With 0.95, about 60% of the speed is
        // left after 10 updates.
        velocityY *= factor;

        // Determine if animation should continue based on resulting
        // speed.
        boolean inMotion;
        // The fling stops once either axis reaches the threshold, so a zero velocity on one axis
        // ends it after the first step.
        inMotion = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        // The last move is still sent before onComplete.
        if (listener != null) {
            listener.onMove(translateX, translateY);
            if (!inMotion) listener.onComplete();
        }

        return inMotion;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
