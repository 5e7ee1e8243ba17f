/*
 * Shows a dialog for adding or renaming a catalog category, and for deleting an existing one.
 * newInstance packs the category id and a CategoryLayout ordinal into the arguments; a null id
 * means a new category. onCreateView picks a layout from that ordinal, and onActivityCreated reads
 * the id, fills the form and wires the buttons. Saving and deleting both go through the parent
 * fragment, which must be a CategoryListFragment, and saving also hands the category to
 * CatalogManager.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.CategoryListFragment;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.catalog.CatalogManager;

public final class CategoryEditDialog extends BaseDialog {
    /**
     * Copied from the "category_id" argument in onActivityCreated and read by the save handler; it
     * stays null when adding a new category.
     */
    String categoryId;

    public static CategoryEditDialog newInstance(String id, CategoryLayout layout) {
        final CategoryEditDialog fragment = new CategoryEditDialog();
        Bundle args = new Bundle();
        args.putString("category_id", id);
        // Stored as an ordinal, so onCreateView rebuilds the constant by indexing
        // CategoryLayout.values().
        args.putInt("layout_type", layout.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CategoryLayout layout = CategoryLayout.values()[arguments.getInt("layout_type")];
        // LEFT and RIGHT push the content below the action bar; PHONE keeps the layout's own
        // margins.
        switch(layout) {
            case LEFT:
                contentView = inflater.inflate(R.layout.dialog_edit_category_left, container, false);
                applyContentMargin();
                break;
            case RIGHT:
                contentView = inflater.inflate(R.layout.dialog_edit_category_right, container, false);
                applyContentMargin();
                break;
            case PHONE:
                contentView = inflater.inflate(R.layout.dialog_edit_category, container, false);
                break;
        }
        return contentView;
    }

    /**
     * Adds the action bar height to the content view's top margin, so the content view's layout
     * params must be LinearLayout.LayoutParams. Example: a 16px margin and a 56px bar give 72px.
     */
    private void applyContentMargin() {
        final View contentWrapper = contentView.findViewById(R.id.content);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams)contentWrapper.getLayoutParams();
        params.topMargin += activity.getActionBar().getHeight();
        contentWrapper.setLayoutParams(params);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryId = arguments.getString("category_id");
        final boolean newCategory = categoryId == null;
        final Category category = Merchant.getInstance().getCategoryById(categoryId);
        final EditText text = (EditText)contentView.findViewById(R.id.category_name);
        final View view = contentView.findViewById(R.id.accept);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_save_capital));
                // Built from the current text, a zero second argument and the dialog's categoryId,
                // so a new category passes a null id.
                final Category _category = new Category(text.getText().toString(), 0, categoryId);
                // parentFragment must be a CategoryListFragment or this cast throws
                // ClassCastException.
                CategoryListFragment fragment = (CategoryListFragment) parentFragment;
                fragment.selectedCategoryId = _category.getId();
                CatalogManager.getInstance(fragment.activity).updateCategory(_category);
                dismiss();
            }
        });
        // Accept starts disabled, and only the text watcher below turns it on once the name field
        // is non-empty.
        view.setEnabled(false);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_cancel));
                dismiss();
            }
        });

        text.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence s) {
                // Reads the field itself rather than s. An empty name disables accept again, for
                // example after the user deletes every character.
                if (text.getText().toString().isEmpty()) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
        });

        TextView title = (TextView)contentView.findViewById(R.id.title);
        if(newCategory) {
            // New categories have nothing to delete, so the delete row is removed from the layout.
            contentView.findViewById(R.id.delete_container).setVisibility(View.GONE);
            title.setText(R.string.add_category);
        } else {
            title.setText(getString(R.string.edit_x, category.getName()));

            contentView.findViewById(R.id.remove_category).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_delete_category));
                    ((CategoryListFragment) parentFragment).onItemLongClicked(category.getId());
                    dismiss();
                }
            });

            // Set after the text watcher is attached, so the watcher runs and enables accept when
            // the existing name is not empty.
            text.setText(category.getName());
        }
    }
}
