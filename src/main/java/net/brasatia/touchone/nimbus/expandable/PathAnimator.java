/*
 * Moves a view's centre along a path over 300 ms with deceleration. A ValueAnimator runs from 0 to
 * the path's length, and each frame places the target at that distance along the path.
 */
package net.brasatia.touchone.nimbus.expandable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class PathAnimator implements ValueAnimator.AnimatorUpdateListener {

    private static final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private final ValueAnimator animator = new ValueAnimator();
    private final float[] position = new float[2];

    private View target = null;
    private PathMeasure pathMeasure = null;
    /**
     * Half the target's size, taken in setTarget, so the view's centre rather than its corner
     * follows the path.
     */
    private int halfWidth = 0;
    private int halfHeight = 0;

    PathAnimator() {
        animator.addUpdateListener(this);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
    }

    /**
     * With no target or an empty path nothing starts, so no listener callbacks fire.
     */
    public void start() {
        if (target != null && pathMeasure != null) {
            animator.start();
        }
    }

    void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    // -------------------------------------------------------------------------
    // Public interface
    //

    public void setTarget(View target, Path path) {
        this.target = target;
        halfWidth = target.getWidth() / 2;
        halfHeight = target.getHeight() / 2;

        // An empty path clears the measure, so start then does nothing.
        if (path.isEmpty()) {
            pathMeasure = null;
        } else {
            pathMeasure = new PathMeasure(path, false);
            animator.setFloatValues(0, pathMeasure.getLength());
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (float)animator.getAnimatedValue();
        // position is reused every frame.
        pathMeasure.getPosTan(value, position, null);

        target.setX(position[0] - halfWidth);
        target.setY(position[1] - halfHeight);
    }
}
