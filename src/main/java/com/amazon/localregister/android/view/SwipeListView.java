/*
 * Uses a one-pixel radial gradient from light gray to white as the list divider, unless the
 * show-divider attribute turns it off. The drawable is built once, on the first onDraw, because
 * its radius depends on the view width, which is only known after layout.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.StyleableAttrs;

public class SwipeListView extends ListView {
    private GradientDrawable dividerDrawable;
    private boolean showDivider = true;

    public SwipeListView(Context context) {
        // No attributes are read here, so the divider stays enabled.
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (dividerDrawable == null && showDivider) {
            dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {getContext().getResources().getColor(R.color.light_gray), 0xFFFFFFFF});
            dividerDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is 55 percent of the width, so a 400 pixel list gets a radius of 220.
            dividerDrawable.setGradientRadius(getWidth() * 0.55f);
            setDivider(dividerDrawable);
            setDividerHeight(1);
        }

        super.onDraw(canvas);
    }

    private void readAttributes(Context context, AttributeSet attributes) {
        if (attributes != null) {
            TypedArray styled = context.obtainStyledAttributes(attributes, StyleableAttrs.com_amazon_android_SwipeListView);

            for (int i = 0; i < styled.getIndexCount(); i++) {
                int attr = styled.getIndex(i);
                // getIndex yields only the attributes actually set, so showDivider changes only
                // when the attribute is given.
                switch (attr) {
                    // show divider
                    case 0:
                        showDivider = styled.getBoolean(attr, true);
                        break;
                }
            }

            // The TypedArray must be recycled once read, as the Android API requires.
            styled.recycle();
        }
    }
}
