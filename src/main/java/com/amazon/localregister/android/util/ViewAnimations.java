/*
 * Collapses a view by shrinking its layout height to zero over a resource-defined duration, then
 * hiding it, with an optional listener for the animation events.
 */
package com.amazon.localregister.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

import com.amazon.localregister.android.R;

public final class ViewAnimations {

    /**
     * Animate collapsing the provided view.
     * 
     * @param view
     *            The view you want to collapse.
     * @param callback
     *            An optional callback that will be fired when the collapse
     *            animation is finished.
     */
    public static void collapse(final View view, AnimationListener callback) {
        // The measured height is captured once, at call time. An unmeasured view gives 0, so
        // nothing visibly shrinks before the view is hidden.
        final int height = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(
                    float interpolatedTime, Transformation transformation) {
                if (interpolatedTime == 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly; for example, 300 at time 0.5 gives 300 - 150 =
                    // 150. The last frame only sets GONE and leaves the layout height at the last
                    // shrunk value.
                    view.getLayoutParams().height = height
                            - (int) ((float) height * interpolatedTime);
                    view.requestLayout();
                }
            }
            @Override public boolean willChangeBounds() {
                return true;
            }
        };
        // The listener is attached before the animation starts, so it receives the start and end
        // events of this run.
        if (callback != null) {
            animation.setAnimationListener(callback);
        }

        animation.setDuration(view.getContext().getResources()
                .getInteger(R.integer.animation_duration_medium));
        view.startAnimation(animation);
    }

}
