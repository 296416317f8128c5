/*
 * Displays an image through its own matrix. fit shows the whole image centred at the largest size
 * that fits, and a pinch or a double tap zooms around a point between that size and five times it.
 * Drags and flings pan the image only while it is zoomed in. Touches reach the gesture detector
 * only while no pinch is in progress. A fling runs frame by frame: animate stores it and posts
 * nextFrame, which reposts itself while update returns true. fit resets matrix, scale and
 * fitScale, so any size or image change discards the current zoom.
 */
package com.cyvania.adler.helpers.giv;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image, zooms it with a pinch or a double tap, moves it with a
 * drag, and lets a fling run out through FlingAnimation.
 */
public class GestureImageView extends AppCompatImageView {

    static final float MAX_SCALE = 5f;

    final Matrix matrix = new Matrix();
    /**
     * fitScale is the whole-image scale; scale is the current one, which zoom keeps between
     * fitScale and MAX_SCALE times it.
     */
    float fitScale = 1f, scale = 1f;
    /**
     * The running frame animation, or null; onDown clears it, so touching the view stops a fling
     * at its next frame.
     */
    Animation animation = null;
    long lastFrameMillis = 0;

    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                animation = null;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so negating them makes
                // the image follow the finger.
                move(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling reports per-frame offsets through onMove; move ignores them at fit
                // scale.
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onMove(float dx, float dy) {
                        move(dx, dy);
                    }
                });
                animate(fling);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float error. Above it, a double tap returns to fit;
                // otherwise it zooms 2.5 times around the tap, e.g. from fit 0.5 to 1.25.
                if (scale > fitScale * 1.01f)
                    fit();
                else
                    zoom(2.5f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Runs an animation a frame at a time until its update says it is done.
     */
    public void animate(Animation next) {
        animation = next;
        lastFrameMillis = System.currentTimeMillis();
        postOnAnimation(this::nextFrame);
    }

    void nextFrame() {
        if (animation == null)
            return;
        long now = System.currentTimeMillis();
        // The elapsed time is at least 1 ms, so update never sees zero when two frames fall in the
        // same millisecond.
        if (animation.update(this, Math.max(1, now - lastFrameMillis))) {
            lastFrameMillis = now;
            postOnAnimation(this::nextFrame);
        } else
            animation = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps the two-finger movement from also
        // panning.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /**
     * The whole image, centred.
     */
    void fit() {
        Drawable d = getDrawable();
        // There is nothing to fit before layout gives the view a width, or while the drawable has
        // no intrinsic size; in that case the old matrix stays.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
            return;
        // The smaller ratio fits both sides: a 2000x1000 image in a 1000x1000 view gives min(0.5,
        // 1.0) = 0.5, showing it at 1000x500.
        fitScale = scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // In that example the offsets are (1000-1000)/2 = 0 and (1000-500)/2 = 250.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    void zoom(float factor, float pivotX, float pivotY) {
        // Clamps to [fitScale, 5 × fitScale]; with fitScale 0.5, a zoom past 2.5 stops there.
        float next = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, scale * factor));
        // Scaling by next/scale around the pivot keeps the point under the fingers still.
        matrix.postScale(next / scale, next / scale, pivotX, pivotY);
        scale = next;
        // At the lower bound, fit recentres the image, so earlier panning leaves no offset.
        if (scale <= fitScale)
            fit();
        else
            setImageMatrix(matrix);
    }

    void move(float dx, float dy) {
        if (scale <= fitScale)
            return;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
