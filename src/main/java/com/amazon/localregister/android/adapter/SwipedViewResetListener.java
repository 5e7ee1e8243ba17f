package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.listener.AnimationEndListener;

/**
 * Clears the swipedView field on adapter at the end of swipe animation.
 * 
 */

public final class SwipedViewResetListener extends AnimationEndListener {

	final SwipeListAdapter adapter;
	
	final AnimationEndListener wrapped;

	public SwipedViewResetListener(SwipeListAdapter adapter, AnimationEndListener wrapped) {

		this.adapter = adapter;
		this.wrapped = wrapped;
	}

	@Override
	public final void onAnimationFinished() {

		// Cleared before delegating, so the wrapped listener already sees no swiped view.
		adapter.swipedView = null;

		if (wrapped != null) {

			wrapped.onAnimationFinished();
		}
	}
}
