/*
 * Circle text view that picks one of three background drawables from the sign of a change value.
 * initView builds the up, down and flat paints with defaults. It then overrides them, the drawable
 * ids and the mode from the TrendView styled attributes. setChange stores the value and swaps the
 * drawable to match.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.amazon.localregister.android.StyleableAttrs;
import com.amazon.localregister.android.view.ButtonShape;
import com.amazon.localregister.android.view.CircleTextView;

public final class TrendView extends CircleTextView
{
    protected Paint upPaint;
    protected Paint downPaint;
    protected Paint flatPaint;
    protected ButtonShape mode;
    private int upDrawableId;
    private int downDrawableId;
    private int flatDrawableId;
    private float change;

    public TrendView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context, attrs);
    }

    public TrendView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public TrendView(final Context context) {
        super(context);
        this.initView(context, null);
    }

    public final void setChange(final float change) {
        this.change = change;
        this.setTrendDrawable(this.change);
    }

    @Override
    public final void initView(final Context context, final AttributeSet attrs) {
        super.initView(context, attrs);
        (this.upPaint = new Paint()).setAntiAlias(true);
        this.upPaint.setColor(Color.BLUE);
        this.upPaint.setStyle(Paint.Style.FILL);
        this.downPaint = new Paint(this.upPaint);
        this.downPaint.setColor(-65536);
        this.flatPaint = new Paint(this.upPaint);
        this.flatPaint.setColor(-7829368);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TrendView);
        // Attribute indexes 0 to 2 are drawable ids, 3 to 5 are the up, down and flat colors, and
        // 6 is the ButtonShape ordinal.
        for (int n = 0; n < a.getIndexCount(); ++n) {
            final int attr = a.getIndex(n);
            switch (attr) {
                case 0: {
                    this.upDrawableId = a.getResourceId(attr, 0);
                    continue;
                }

                case 1: {
                    this.downDrawableId = a.getResourceId(attr, 0);
                    continue;
                }

                case 2: {
                    this.flatDrawableId = a.getResourceId(attr, 0);
                    continue;
                }

                case 3: {
                    this.upPaint.setColor(a.getColor(attr, Color.BLUE));
                    continue;
                }

                case 4: {
                    this.downPaint.setColor(a.getColor(attr, -65536));
                    continue;
                }

                case 5: {
                    this.flatPaint.setColor(a.getColor(attr, -7829368));
                    continue;
                }

                case 6: {
                    this.mode = ButtonShape.values()[a.getInteger(attr, 0)];
                    continue;
                }
            }
        }
        a.recycle();
        // The drawable is set at start only when all three ids were given; change is still 0 at
        // this point, so the flat drawable is chosen.
        if (this.upDrawableId != 0 && this.flatDrawableId != 0 && this.downDrawableId != 0) {
            this.setTrendDrawable(this.change);
        }
    }

    private void setTrendDrawable(final float trend) {
        // Positive picks the up drawable, negative the down one, and zero the flat one; NaN fails
        // both comparisons and also gets flat.
        final int drawableRef = (trend > 0.0f) ? this.upDrawableId : ((trend < 0.0f) ? this.downDrawableId : this.flatDrawableId);
        this.backgroundImage = this.getResources().getDrawable(drawableRef);
    }
}
