/*
 * Frame layout showing a cart icon with a count badge. Its children are looked up in
 * onFinishInflate, so it must be inflated from XML with icon and number_indicator children before
 * setDrawableIcon or setNumber is called. setNumber shows the badge and pulses the whole view with
 * a zoom animation when the count changes to a nonzero value.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.localregister.android.R;

public final class CartActionView extends FrameLayout {
	public ImageView icon;
	public TextView numberIndicator;

	public CartActionView(Context context) {
		super(context);
	}

	public CartActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		icon =             (ImageView) findViewById(R.id.icon);
		numberIndicator =  (TextView) findViewById(R.id.number_indicator);

		// The badge stays hidden until the first setNumber call.
		numberIndicator.setVisibility(View.INVISIBLE);
	}

	public final void setDrawableIcon(int iconId) {
		Drawable drawable = getContext().getResources().getDrawable(iconId);
		this.icon.setImageDrawable(drawable);		
	}

	public final void setNumber(int newValue) {
		// The old text is read before it is overwritten so the new value can be compared with it.
		String current = this.numberIndicator.getText().toString();

		numberIndicator.setText(String.valueOf(newValue));
		numberIndicator.setVisibility(View.VISIBLE);

		// Empty text on the first call counts as a change; e.g. badge "2" then setNumber(3)
		// animates, setNumber(3) again does not, and setNumber(0) shows "0" with no animation.
		if (newValue != 0 && (TextUtils.isEmpty(current) || Integer.parseInt(current) != newValue)) {
			Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.animator.zoom);
			// Repeat count 5 with REVERSE plays the zoom six times, alternating in and out.
			animation.setRepeatCount(5);
			animation.setRepeatMode(Animation.REVERSE);
			this.startAnimation(animation);
		}                
	}
}
