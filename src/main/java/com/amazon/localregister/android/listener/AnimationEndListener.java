/*
 * Adapts both the view Animation listener and the Animator listener to one callback.
 * onAnimationFinished runs when an animation of either kind reaches its end, and every other
 * callback is empty. All of them are final except the Animator onAnimationStart, which subclasses
 * may override.
 */
package com.amazon.localregister.android.listener;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Convenience AnimationListener implementation that requires subclasses to implement only onAnimationFinished()
 * callback.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener, Animation.AnimationListener
{
    public abstract void onAnimationFinished();

    @Override
    public final void onAnimationStart(final Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        onAnimationFinished();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation)
    {
    }

    @Override
    public void onAnimationStart(final Animator animation)
    {
    }

    @Override
    public final void onAnimationEnd(final Animator animation)
    {
        onAnimationFinished();
    }

    @Override
    public final void onAnimationCancel(final Animator animation)
    {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation)
    {
    }
}// -------------------- CLASS
