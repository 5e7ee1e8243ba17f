package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Draws a shape or background image, then the text on top, shrunk to fit by the parent class.
 */
public class CircleTextView extends AutoAdjustTextView {

    /**
     * Paint is used to draw the circle.
     */
    protected Paint paint;

    /**
     * Shape used to draw the button.
     */
    protected ButtonShape shape;

    /**
     * In case of non circle shape this variable
     * is used to specify the size of the shape.
     */
    private RectF rect;

    /**
     * Indicator is to know that the view is in attached state.
     */
    private boolean attached;

    /**
     * Optional background image to draw in button.
     */
    public Drawable backgroundImage;

    public CircleTextView(final Context context) {
        super(context);
        this.initView(context, null);
    }

    public CircleTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public CircleTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }


    /**
     * Allowed to set the color of the button.
     * This does not take affect when the background is set.
     */
    public void setColor(final int color) {
        // Ignored while backgroundImage is set, because onDraw then skips the paint.
        this.paint.setColor(color);

        // Only invalidate while the view is attached to a window.
        if (this.attached) {
            this.invalidate();
        }
    }

    /**
     * Allowed to set the background image.
     * if it is set then setColor has no affect.
     */
    public void setBackgroundImage(final Drawable image) {

        this.backgroundImage = image;

        // Only invalidate while the view is attached to a window.
        if (this.attached) {
            this.invalidate();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {

        if (this.backgroundImage != null) {

            // Both -1 means the drawable has no intrinsic size, so it fills the view. If only one
            // is -1, it is used as is.
            int h = this.backgroundImage.getIntrinsicHeight();
            int w = this.backgroundImage.getIntrinsicWidth();

            if (h == -1 && w == -1) {
                h = this.getHeight();
                w = this.getWidth();
            }

            // Centres the image. Example: a 100px view with a 60px image gives left = 20.
            final int left = (this.getWidth() - w) / 2;
            final int top = (this.getHeight() - h) / 2;


            this.backgroundImage.setBounds(left, top, left + w, top + h);
            this.backgroundImage.draw(canvas);

        } else { // No background image specified
            // rect is only needed for the non-circle shapes.
            if (!this.shape.equals(ButtonShape.circle)) {
                this.rect.left = 0;
                this.rect.right = this.getWidth();
                this.rect.top = 0;
                this.rect.bottom = this.getHeight();
            }

            switch (this.shape) {
                case circle:

                    // Drawing the inner circle
                    float radius = this.getHeight() / 2f;
                    final float width = this.getWidth() / 2f;
                    radius = Math.min(radius, width);
                    // The radius is the smaller half-dimension, so the circle fits a non-square
                    // view.
                    canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, this.paint);
                    break;
                case rect:
                    canvas.drawRect(this.rect, this.paint);
                    break;
                case roundedRect:
                    // Example: an 80px-high view gets 20px corner radii.
                    final float roundedRectRadius = this.getHeight() / 4f;
                    canvas.drawRoundRect(this.rect, roundedRectRadius,
                            roundedRectRadius, this.paint);
                    break;
            }
        }
        // Runs after the background, so the text is drawn over it.
        super.onDraw(canvas);
    }

    /**
     * Initializes the {@link #shape},{@link #rect},{@link #paint} attributes.
     *
     * @param context
     * @param attrs   - can be null
     */
    public void initView(final Context context, final AttributeSet attrs) {
        // Runs after the parent constructor. It defaults to a gray filled circle, and calling it
        // again resets the shape, rect and color.
        this.shape = ButtonShape.circle;
        this.rect = new RectF();

        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.GRAY);

    }

    @Override
    protected final void adjustTextSize(final CharSequence text, final int availableSpace) {
        // With an image, the text is fitted to the image's intrinsic width. An intrinsic width of
        // -1 fails the > 0 check, so the size stays as it is.
        if (this.backgroundImage == null) {
            super.adjustTextSize(text, availableSpace);
        } else {
            super.adjustTextSize(text, this.backgroundImage.getIntrinsicWidth());
        }
    }
}
