/*
 * Lets the user drag a front view sideways to reveal a back view stacked beneath it in this
 * FrameLayout. A GestureDetector turns touches into down, scroll, fling and tap handling that
 * moves the front view's translation. onTouchEvent snaps the view open or closed on release.
 * animateTo runs the move and, when it ends, swaps the two views' visibility and reports the state
 * to the Collapsible callback. Behaviour comes from XML attributes gathered into TouchOptions, and
 * swiped, recorded at each touch down, decides whether a release or fling closes the view.
 */
package com.amazon.localregister.android.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.amazon.localregister.android.StyleableAttrs;
import com.amazon.localregister.android.listener.AnimationEndListener;

public final class SwipeView extends FrameLayout {
    TouchOptions config;
    Collapsible callback;
    View frontView;
    View backView;
    private GestureDetector gestureDetector;
    /**
     * True when the front view was fully open or hidden at the last touch down, so the gesture
     * that follows closes it.
     */
    boolean swiped;
    private TimeInterpolator interpolator;
    private int duration;
    /**
     * Gates scrolling and flinging only; taps and release snapping still run when it is false.
     */
    boolean swipable = true;

    public SwipeView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is the back view and index 1, drawn above it, is the front
        // view. Both must exist before any touch or setSwiped call.
        frontView = getChildAt(1);
        backView = getChildAt(0);
    }

    public final void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    private void readAttributes(Context context, AttributeSet attributes) {
        config = new TouchOptions();

        if (attributes != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attributes, StyleableAttrs.com_amazon_android_SwipeView);
            for (int index = 0; index < styledAttributes.getIndexCount(); index++) {
                int attributeIndex = styledAttributes.getIndex(index);
                switch (attributeIndex) {
                    case 0:
                        // The integer attribute is used as an index into Side.values(), so the
                        // attribute's values must follow the declaration order of Side.
                        config.side = Side.values()[styledAttributes.getInteger(attributeIndex, 0)];
                        break;

                    case 1:
                        config.enabled = styledAttributes.getBoolean(attributeIndex, true);
                        break;

                    case 2:
                        config.scrollable = styledAttributes.getBoolean(attributeIndex, true);
                        break;

                    case 3:
                        // Integer.MAX_VALUE stays as the default and makes getMaxOffset use the
                        // front view's measured width.
                        config.maxDistance = styledAttributes.getDimensionPixelSize(attributeIndex, Integer.MAX_VALUE);
                        break;
                }
            }

            styledAttributes.recycle();
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            private final SwipeView owner = SwipeView.this;

            @Override
            public final boolean onDown(MotionEvent e) {
                owner.swiped = Math.abs(owner.frontView.getTranslationX()) == owner.getMaxOffset() || owner.frontView.getVisibility() != VISIBLE;
                // Pressed feedback is shown only when the front view is closed.
                if (owner.frontView.getTranslationX() == 0.0f) {
                    owner.frontView.setSelected(false);
                    owner.frontView.setPressed(true);
                }

                return true;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are declined so the parent can scroll. With vx 100 and vy
                // 200, 100 times 1.25 is 125, which is under 200, so the fling is ignored.
                if (!owner.swipable || Math.abs(velocityX)*1.25f < Math.abs(velocityY)) {
                    return false;
                }

                // An open view closes on any accepted fling. A closed view opens toward the fling
                // direction, limited by clampOffset to the allowed side.
                if (owner.swiped) {
                    owner.animateTo(0.0f);
                } else {
                    if (velocityX < 0.0f) {
                        owner.animateTo(owner.clampOffset(-owner.frontView.getMeasuredWidth()));
                    } else {
                        owner.animateTo(owner.clampOffset(owner.frontView.getMeasuredWidth()));
                    }
                }
                return true;
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!owner.swipable || Math.abs(distanceX)*1.25f < Math.abs(distanceY)) {
                    return false;
                }

                // GestureDetector reports distanceX as the previous position minus the current
                // one, so subtracting it makes the front view follow the finger.
                float translation = owner.clampOffset(owner.frontView.getTranslationX() - distanceX);
                owner.frontView.setTranslationX(translation);
                if (owner.config.enabled) {
                    owner.frontView.setAlpha(owner.getTopViewAlpha());
                }

                return true;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                if (Math.abs(owner.frontView.getX()) <= 1.0f) {
                    owner.frontView.setPressed(false);
                    owner.frontView.setSelected(false);
                    owner.callback.collapse();
                }
                // Returning false lets onTouchEvent also run its release handling for this up
                // event.
                return false;
            }
        });
    }

    /**
     * Left limits the offset to -max..0, Right to 0..max, and Both to whichever range matches the
     * sign. With max 300 and Left, -450 becomes -300 and 50 becomes 0.
     */
    final float clampOffset(float offset) {
        float maxOffset = getMaxOffset();
        switch (config.side) {
            case Left:
                return Math.min(Math.max(offset, -maxOffset), 0.0f);

            case Right:
                return Math.min(Math.max(offset, 0.0f), maxOffset);

            case Both:
                if (offset < 0) {
                    return Math.min(Math.max(offset, -maxOffset), 0.0f);
                } else {
                    return Math.min(Math.max(offset, 0.0f), maxOffset);
                }
        }

        return offset;
    }

    final float getMaxOffset() {
        return config.maxDistance == Integer.MAX_VALUE? (float) frontView.getMeasuredWidth() : config.maxDistance;
    }

    final float getTopViewAlpha() {
        // Fades linearly with distance: moving 150 pixels on a front view 300 pixels wide gives
        // alpha 0.5.
        return 1.0f - Math.abs(frontView.getTranslationX()) / (float) frontView.getMeasuredWidth();
    }

    public final void setCallback(Collapsible collapsible) {
        callback = collapsible;
    }

    /**
     * Jumps to the state without animation. The open position is negative only for Left; it is
     * positive for Right and Both.
     */
    public final void setSwiped(boolean swiped) {
        this.swiped = swiped;
        if (swiped) {
            frontView.setTranslationX(config.side == Side.Left ? -getMaxOffset() : getMaxOffset());
            frontView.setVisibility(INVISIBLE);
            backView.setVisibility(VISIBLE);
            if (config.enabled) {
                frontView.setAlpha(0.0f);
            }
        } else {
            frontView.setTranslationX(0.0f);
            frontView.setVisibility(VISIBLE);
            backView.setVisibility(GONE);
            if (config.enabled) {
                frontView.setAlpha(1.0f);
            }
        }
    }

    public final void settle() {
        // Acts as a toggle. A front view at rest opens, toward the negative side for Left and
        // Both; otherwise the view animates closed.
        if (Math.abs(frontView.getX()) <= 1.0f) {
            float translation = getMaxOffset();
            switch (config.side) {
                case Left:
                case Both:
                    translation *= -1.0f;
                    break;
            }

            animateTo(clampOffset(translation));
        } else {
            animateTo(0.0f);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;

        // Events the detector consumes are consumed. Of the rest, only up and cancel are handled
        // here, and any other event is returned unconsumed.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (frontView.getTranslationX() == 0.0f) {
                    frontView.setSelected(false);
                    frontView.setPressed(false);
                }

                // A gesture that began on an open view always ends by closing it.
                if (swiped) {
                    animateTo(0.0f);
                    swiped = false;
                } else {
                    float maxOffset = getMaxOffset();
                    // Past a quarter of the maximum, the view snaps fully open toward its sign;
                    // otherwise it closes. With max 300, a translation of 100 exceeds 75 and goes
                    // to 300, while 50 returns to 0. An exactly full offset is left alone.
                    if (Math.abs(frontView.getTranslationX()) > (maxOffset / 4.0f) && Math.abs(frontView.getTranslationX()) != maxOffset) {
                        if (frontView.getTranslationX() > 0.0f) {
                            animateTo(maxOffset);
                        } else{
                            animateTo(-maxOffset);
                        }
                    } else if (frontView.getTranslationX() != 0.0f) {
                        animateTo(0.0f);
                    }
                }
            } else {
                consume = false;
            }
        }

        return consume;
    }

    public final void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    final void animateTo(float toX) {
        // A target within one pixel of zero counts as closing, which decides visibility, the alpha
        // target and what the end listener does.
        final boolean nearZero = Math.abs(toX) < 1.0f;

        if (nearZero) {
            frontView.setVisibility(VISIBLE);
        }

        // x() animates position, which is left plus translation, so targets here equal
        // translations only while the front view sits at left 0.
        ViewPropertyAnimator animation = frontView.animate().x(toX);
        if (config.enabled) {
            animation.alpha(!nearZero? 0.0f : 1.0f);
        }
        frontView.setSelected(false);

        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }

        // A duration of zero or less keeps the animator's default.
        if (duration > 0) {
            animation.setDuration(duration);
        }

        animation.setListener(new AnimationEndListener() {
            private final SwipeView owner = SwipeView.this;
            private final boolean hiding = nearZero;

            @Override
            public final void onAnimationFinished() {
                // With scrollable set, closing hides the back view, while opening fades the back
                // view in and hides the front view. The callback, when set, receives the new
                // expanded state either way.
                if (owner.config.scrollable) {
                    owner.backView.setVisibility(hiding? GONE : VISIBLE);
                    if (!hiding) {
                        owner.backView.setAlpha(0.0f);
                        owner.backView.animate().alpha(1.0f).start();
                        owner.frontView.setVisibility(INVISIBLE);
                    }
                }

                if (owner.callback != null) {
                    owner.callback.setExpanded(!hiding);
                }
            }
        }).start();
    }
}
