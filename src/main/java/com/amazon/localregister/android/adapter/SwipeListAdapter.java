/*
 * Subclasses build rows in createView. getView then hooks each SwipeView row: expanding marks its
 * item as selectedItem, collapsing reports onItemSwiped, and the confirm_view button reports
 * onItemRemoved. Only one item is selected at a time, because expanding a second row replaces the
 * selection and redraws the list so other rows can drop their swiped state.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.AnimationEndListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.util.ViewAnimations;
import com.amazon.localregister.android.view.Collapsible;
import com.amazon.localregister.android.view.SwipeView;

/**
 * Reusable list adapter that allows swiping to remove items.
 * 
 */
public abstract class SwipeListAdapter extends BaseAdapter {

	/**
	 * Item whose row is currently swiped open, or null; subclasses compare it by reference.
	 */
	protected Object selectedItem;
	
	protected Context context;
	
	protected SwipeActionListener listener;
	
	/**
	 * Row removed through the immediate path; SwipedViewResetListener clears it when its animation
	 * ends.
	 */
	public View swipedView;

	/**
	 * When set, removal is reported without the collapse animation.
	 */
	boolean immediateActions;
	
	/**
	 * Leaves listener null until setListener supplies one.
	 */
	public SwipeListAdapter(Context ctx) {
		
		this.context = ctx;
		this.immediateActions = false;
	}

	public SwipeListAdapter(Context ctx, SwipeActionListener listener) {

		this.context = ctx;
		this.listener = listener;
		this.immediateActions = false;
	}

	public final void setListener(SwipeActionListener listener) {

		this.listener = listener;
	}

	protected abstract View createView(View convertView, int position);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The callbacks below capture position and look the item up again with getItem when their
		// event fires.
		final View itemView = createView(convertView, position);

		if (itemView instanceof SwipeView) {

			// capture swipe view open/close and notify listener
			((SwipeView) itemView).setCallback(new Collapsible() {

				@Override
				public void setExpanded(boolean expanded) {

					if (expanded) {
						
						// Records an analytics event only for cart and category adapters, and only
						// when the tracker has an analytics manager.
						if(SwipeListAdapter.this instanceof CategoryAdapter) {
							AnalyticsTracker tracker = AnalyticsTracker.getInstance();
							if (tracker.analyticsManager != null)
								tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("category_swiped_to_remove"));
						}
						else if(SwipeListAdapter.this instanceof CartAdapter) {
							AnalyticsTracker tracker = AnalyticsTracker.getInstance();
							if (tracker.analyticsManager != null)
								tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("cart_item_swiped_to_remove"));
						}
						
						// When another row was already open, the redraw lets subclasses rebind
						// rows against the new selection so the old row closes; the first
						// expansion needs no redraw.
						if (selectedItem != null) {
							selectedItem = getItem(position);							
							notifyDataSetChanged();
						} else {
							selectedItem = getItem(position);
						}
					} else if (selectedItem == getItem(position)) {
						selectedItem = null;
					}
				}

				@Override
				public void collapse() {

					if (listener != null)
						listener.onItemSwiped(getItem(position), itemView);
				}
			});

			//capture click events for remove button and notify listener.
			View confirmButton = itemView.findViewById(R.id.confirm_view);

			if (confirmButton != null) {

				confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Immediate mode reports removal at once; otherwise the row is animated
						// shut and removal is reported when the animation finishes.
						if (immediateActions) {
							
							listener.onItemRemoved(getItem(position));
							swipedView = itemView;
							
						} else {

							ViewAnimations.collapse(itemView, new AnimationEndListener() {
								
								@Override
								public void onAnimationFinished() {
	
									listener.onItemRemoved(getItem(position));
								}
							});
						}
					}
				});
			}
		}

		return itemView;
	}
}
