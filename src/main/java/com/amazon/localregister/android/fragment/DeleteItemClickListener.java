/*
 * On tap, shows a two-button delete confirmation whose confirm action is DeleteConfirmListener;
 * the cancel button is given no listener.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.util.Dialogs;

final class DeleteItemClickListener implements View.OnClickListener{
    private final EditCatalogItemFragment fragment;

    DeleteItemClickListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int messageId;
        // Items already in the current cart, looked up by item id, get a distinct message so the
        // user is told before deleting something being sold.
        if (Cart.getInstance().hasItem(fragment.item.getId())) {
            messageId = R.string.deleteing_this_item;
        } else {
            messageId = R.string.are_you_sure_you_want_to_delete_this_item;
        }

        Dialogs.createResourceTwoButtonDialog(fragment.context, R.string.delete_item, messageId, R.string.delete_item, R.string.cancel, new DeleteConfirmListener(fragment), null);
    }
}
