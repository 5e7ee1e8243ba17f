package com.amazon.localregister.android.adapter;

import android.view.View;

/**
 * Interface used to notify listeners of swipe view events.
 * 
 */
public interface SwipeActionListener {

	/**
	 * The swipe view of an item has fired its collapse callback
	 */
	public void onItemSwiped(Object item, View itemView);

	/**
	 * The delete button on a swiped view has been clicked
	 */
	public void onItemRemoved(Object item);
}
