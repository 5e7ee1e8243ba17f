/*
 * Runs on each edit of the item's name field. The screen title always follows the new text, while
 * the stored name changes only for items without a catalog id. The static setItemTitle call needs
 * only the root view.
 */
package com.amazon.localregister.android.controller;

import android.text.TextUtils;
import android.view.View;

import com.amazon.localregister.android.listener.TextChangeWatcher;

final class ItemNameWatcher extends TextChangeWatcher {

	final CartItemEditor controller;
	final View view;

	ItemNameWatcher(final CartItemEditor controller, final View view) {
		super();
		this.controller = controller;
		this.view = view;
	}

	@Override
	public final void onTextChange(final CharSequence s) {
		final String newName = s.toString();
		CartItemEditor.setItemTitle(view, newName);
		// Only custom items (without a catalog id) can be renamed
		if (TextUtils.isEmpty(controller.cartItem.getId())) {
			controller.cartItem.setName(newName);
		}
	}
}
