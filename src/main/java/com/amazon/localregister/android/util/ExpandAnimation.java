/*
 * Animates a view's layout height from 0 up to a fixed target, requesting a new layout on every
 * frame. On the final frame the height switches to WRAP_CONTENT, so the view settles at its
 * content size.
 */
package com.amazon.localregister.android.util;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {

    final int height;
    final View view;

    ExpandAnimation(View view, int height) {
        this.view = view;
        this.height = height;
    }

    @Override
    protected void applyTransformation(
            float interpolatedTime, Transformation transformation) {
        if (interpolatedTime == 1f) {
            view.getLayoutParams().height =
                    LayoutParams.WRAP_CONTENT;
        } else {
            // The height grows linearly with interpolated time; for example, a target of 200 at
            // 0.25 gives 50.
            view.getLayoutParams().height =
                    (int) ((float) height * interpolatedTime);
        }
        view.requestLayout();
    }

    @Override public boolean willChangeBounds() {
        return true;
    }
}
