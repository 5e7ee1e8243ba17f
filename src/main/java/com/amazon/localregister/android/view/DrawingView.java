package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing view for a signature, takes touch pad signal and converts into bitmap.
 *
 */
public final class DrawingView extends View implements View.OnTouchListener {
    /** The active state controls whether the view will listen to touch events. */
    private boolean active;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private Resettable listener;

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Configures touch handling and the stroke paint. Automatically run after
     * inflating from XML.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This setup only happens on XML inflation. A view built in code gets no touch listener
        // and a default paint.
        setOnTouchListener(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10f);       
        paint.setColor(Color.BLACK);
    }

    /**
     * Draws lines to reflect touch events.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Controls touch behavior and connects onscreen swipes to onscreen lines.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float newX = event.getX();
        final float newY = event.getY();
        // While inactive, false is returned and nothing is drawn, so the events go on to other
        // handlers.
        boolean result = active;

        if (result) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(newX, newY);
                lastX = newX;
                lastY = newY;
                break;

            case MotionEvent.ACTION_MOVE:
                // The last point is the control point and the midpoint is the end point, which
                // smooths the line. Example: last (10,10) and new (20,30) end the curve at
                // (15,20).
                path.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
                lastX = newX;
                lastY = newY;
                invalidate();

                // The listener is called on every move once the path has content, not just once.
                if (listener != null && !path.isEmpty()) {
                    listener.reset();
                }
                break;

            // When no active touch, draw a line from the last move/down event.
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the last recorded point. The up event's own position is not
                // used.
                path.lineTo(lastX, lastY);
                invalidate();
                break;
            }
        } 
        return result;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setListener(Resettable listener) { this.listener = listener; }

    public Bitmap getBitmap() {
        // The drawing cache is null if the view has not been drawn. A 10×10 RGB_565 bitmap is then
        // returned instead.
        setDrawingCacheEnabled(true);
        Bitmap bitmap;
        if (getDrawingCache() == null) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(getDrawingCache());
        }
        return bitmap;
    }

    /**
     * Clears the signature canvas.
     */
    public void clear() {
        // lastX and lastY are kept, but the next ACTION_DOWN sets them again.
        path.reset();
        invalidate();
    }
}
