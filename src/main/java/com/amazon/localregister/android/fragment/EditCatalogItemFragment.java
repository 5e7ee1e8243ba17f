/*
 * Form for creating or editing one catalog item: the item arrives as JSON in the fragment
 * arguments, is deserialized into item, and the helper listener classes write each field change
 * straight back into that object. Price editing has two modes: a single price field bound to the
 * first variant when there are zero or one variants, and a list of per-variant rows when there are
 * more, rebuilt by refreshVariants. Saving or deleting sets pendingSave and hands the item to
 * CatalogManager; the fragment listens for catalog updates between onStart and onStop and closes
 * its activity on an update once that flag is set. A newly chosen image is kept as a local path in
 * imagePath and passed to updateItem alongside the item.
 */
package com.amazon.localregister.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.Price;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.catalog.CatalogManager;
import com.amazon.localregister.android.utils.GsonFactory;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.manager.VolleyHelper;
import com.amazon.localregister.android.util.Dialogs;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public final class EditCatalogItemFragment extends BaseFragment implements CategorySelectionListener, CatalogManager.OnCatalogUpdatedListener {
    /**
     * Working copy deserialized from the arguments; every listener mutates this object directly,
     * so there is no separate form model to sync.
     */
    CatalogItem item;
    /**
     * Raised just before a save or delete request so onCatalogUpdated knows to close the screen;
     * nothing in this class lowers it again.
     */
    boolean pendingSave;
    /**
     * Local "file:" URI of a newly captured or picked image, or null; it takes display priority
     * over the item's stored image URL and is kept across recreation through the saved state
     * bundle.
     */
    String imagePath;
    /**
     * Single-price field, visible only while the item has at most one variant; applyFormToItem and
     * PriceWatcher read it.
     */
    TextView priceView;
    private ViewGroup variationsContainer;

    private View categoriesView;

    /**
     * Serializes the item with the shared Gson setup; onCreateView deserializes it again, so the
     * fragment edits its own copy rather than the caller's instance.
     */
    public static EditCatalogItemFragment newInstance(CatalogItem item) {
        String data = GsonFactory.createBaseGsonBuilder().create().toJson(item);

        Bundle args = new Bundle();
        args.putString("catalog_item", data);

        EditCatalogItemFragment fragment = new EditCatalogItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_catalog_item, null);
        final Bundle args = this.arguments;
        String data = args.getString("catalog_item");
        // Rebuilt from the original arguments on every view creation; of the in-progress state,
        // only imagePath is carried through onSaveInstanceState.
        item = GsonFactory.createBaseGsonBuilder().create().fromJson(data, CatalogItem.class);

        variationsContainer = (ViewGroup) rootView.findViewById(R.id.variations_container);

        // Required for onCreateOptionsMenu to be called, which is where the save action is added.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bundle is null on first creation; on recreation it restores the image path written
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path", null);
        }

        // An empty name marks a new item: the title is left unchanged, the delete control is
        // hidden below, and save starts disabled in onCreateOptionsMenu.
        if (!TextUtils.isEmpty(item.getName())) {
            activity.getActionBar().setTitle(getString(R.string.edit_with_parameter, item.getName()));
        }

        final EditText nameView = (EditText) rootView.findViewById(R.id.item_name);
        nameView.setText(item.getName());
        // Attached after setText, so filling in the existing name does not run the watcher or
        // invalidate the menu.
        nameView.addTextChangedListener(new ItemNameWatcher(this));

        priceView = (TextView) rootView.findViewById(R.id.item_price);
        // Attached before refreshVariants fills the field, so that initial fill also goes through
        // PriceWatcher and writes the price back into the first variant.
        priceView.addTextChangedListener(new PriceWatcher(this));

        final EditText taxRateView = (EditText) rootView.findViewById(R.id.tax_rate);
        // Attached before the initial setText below, so filling the field also runs
        // setTaxRateOverride, whose outcome depends on the switch state at that moment.
        taxRateView.addTextChangedListener(new TaxRateWatcher(this));

        final Switch taxRateCheck = (Switch) rootView.findViewById(R.id.tax_rate_override);
        taxRateCheck.setOnCheckedChangeListener(new TaxOverrideCheckListener(this, taxRateView));

        String rate = item.getTaxRateOverride();
        // Merchant-wide default rate, formatted into the explanatory message so the user sees what
        // an override would replace.
        double defaultTaxRate = Merchant.getInstance().getSalesRegisterDefaults().getDefaultTaxRate();
        final TextView messageView = (TextView) rootView.findViewById(R.id.override_message);
        messageView.setText(getResources().getString(R.string.override_default_tax_rate, TransactionDetailFactory.formatAmount(defaultTaxRate)));
        // A stored override turns the switch on and shows the custom rate field; otherwise the
        // field is disabled and hidden and the item's override is cleared to null.
        if (!TextUtils.isEmpty(rate)) {
            taxRateView.setText(TransactionDetailFactory.formatAmountText(rate));
            taxRateCheck.setChecked(true);
            taxRateView.setEnabled(true);
            rootView.findViewById(R.id.custom_tax_container).setVisibility(View.VISIBLE);
        } else {
            taxRateCheck.setChecked(false);
            taxRateView.setEnabled(false);
            rootView.findViewById(R.id.custom_tax_container).setVisibility(View.GONE);
            setTaxRateOverride(null);
        }

        final NetworkImageView annotationImageView = (NetworkImageView) rootView.findViewById(R.id.item_image);
        // Shown by the NetworkImageView while no image URL is set.
        annotationImageView.setDefaultImageResId(R.drawable.placeholder_image);

        updateImage();

        //configure item delete button
        final View deleteView = rootView.findViewById(R.id.delete_item);
        if (TextUtils.isEmpty(item.getName())) {
            deleteView.setVisibility(View.GONE);
        } else {
            final EditCatalogItemFragment activity1 = this;
            deleteView.setOnClickListener(new DeleteItemClickListener(activity1));
        }

        // Must run after priceView is assigned above, since refreshVariants shows, hides and fills
        // that field.
        refreshVariants();

        final View variationView = rootView.findViewById(R.id.add_variation);
        final EditCatalogItemFragment activity4 = this;
        variationView.setOnClickListener(new AddVariationListener(activity4));

        categoriesView = rootView.findViewById(R.id.add_to_categories);
        // The categories control may be absent from the layout, so categoriesView is null-checked
        // here and in updateCategoriesLabel.
        if (categoriesView != null) {
            categoriesView.setOnClickListener(new AddToCategoriesListener(this));
            updateCategoriesLabel();
        }

        final View editImageButton = rootView.findViewById(R.id.edit_image);
        final EditCatalogItemFragment activity2 = this;
        editImageButton.setOnClickListener(new EditImageListener(activity2));

        final View addImageButton = rootView.findViewById(R.id.add_image);
        final EditCatalogItemFragment activity3 = this;
        addImageButton.setOnClickListener(new AddImageListener(activity3));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a catalog update that arrives while the fragment is
        // stopped will not close the screen.
        CatalogManager.getInstance(context).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CatalogManager.getInstance(context).removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("image_path", imagePath);
    }

    @Override
    public void onCatalogUpdated(List<CatalogItem> items) {
        // Any catalog update counts, not only one for this item; without a pending save the screen
        // stays open.
        if (pendingSave) {
            closeActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Editing an item that is already in the cart asks for confirmation first;
                // SaveConfirmListener then calls saveItem.
                if (Cart.getInstance().hasItem(this.item.getId())) {
                    Dialogs.createResourceTwoButtonDialog(context, R.string.warning, R.string.editing_this_item, android.R.string.ok, R.string.cancel, new SaveConfirmListener(this), null);
                } else {
                    saveItem();
                }
                break;
        }

        // Reports every menu selection as handled, not only save.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any existing save entry before inflating, so repeated calls still leave a single
        // save action.
        if (menu.findItem(R.id.action_save) != null) {
            menu.removeItem(R.id.action_save);
        }

        inflater.inflate(R.menu.edit_confirm, menu);

        // Re-evaluated on each invalidateOptionsMenu from ItemNameWatcher, so save becomes enabled
        // as soon as a name is typed and disabled if it is cleared.
        if (TextUtils.isEmpty(item.getName())) {
            menu.findItem(R.id.action_save).setEnabled(false);
        } else {
            menu.findItem(R.id.action_save).setEnabled(true);
        }
    }

    void saveItem() {
        pendingSave = true;
        // Computed before applyFormToItem; add is true when the catalog manager has no item with
        // this id, as for a brand-new item.
        boolean add = CatalogManager.getInstance(context).getCatalogItem(item.getId()) == null;
        applyFormToItem();

        CatalogManager.getInstance(context).updateItem(item, imagePath, add);
    }

    /**
     * Copies price and variant state from the form into item before a save or delete. With zero
     * variants it creates one priced from priceView; with one it reprices it from priceView and
     * blanks its description; with more it renumbers indexes from 0 and gives blank descriptions
     * the numbered hint. Example: descriptions "", "Large", "" become indexes 0, 1, 2, and the two
     * blanks get the hint with numbers 1 and 3.
     */
    void applyFormToItem() {
        Price price = item.getPrice();
        if (price != null) {
            // The item-level amount is cleared but the currency kept, since prices live on
            // variants.
            item.setPrice(new Price(null, price.getIso()));
        }

        if (item.getVariants().size() == 0) {
            Variant variant = new Variant();
            variant.setPrice(Money.parse(priceView.getText().toString()));
            item.addVariant(variant);
        } else if (item.getVariants().size() == 1) {
            final Variant variant = item.getVariants().get(0);
            variant.setPrice(Money.parse(priceView.getText().toString()));
            variant.setDesc("");
        } else {
            int index = 0;
            for (final Variant variant : item.getVariants()) {
                variant.setIndex(index);

                if (TextUtils.isEmpty(variant.getDesc())) {
                    variant.setDesc(getString(R.string.variation_hint, (index + 1)));
                }
                index++;
            }
        }

        // Upload is flagged only when a new local image was chosen; an existing remote image URL
        // alone leaves it false.
        item.setNeedsImageUpload(!TextUtils.isEmpty(imagePath));
    }

    /**
     * Stores the rate only while the override switch is on, turning an empty rate into "0.00";
     * with the switch off, the override is cleared to null whatever rate is passed.
     */
    void setTaxRateOverride(final String rate) {
        final Switch taxRateCheck = (Switch) rootView.findViewById(R.id.tax_rate_override);
        if (taxRateCheck.isChecked()) {
            if (TextUtils.isEmpty(rate)) {
                item.setTaxRateOverride("0.00");
            } else {
                item.setTaxRateOverride(rate);
            }
        } else {
            item.setTaxRateOverride(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Context context = this.context;
        // Any non-OK result, such as a cancelled camera capture, drops imagePath, including the
        // path set just before the camera was launched, and redraws from the item's stored image.
        if (resultCode != Activity.RESULT_OK) {
            imagePath = null;
            updateImage();
        } else {
            switch (requestCode) {
                // Request code 1 is the camera launch in ImageSourceSelectedListener; imagePath
                // already points at the file given as EXTRA_OUTPUT, so only a redraw is needed.
                case 1: // camera capture
                    updateImage();
                    break;

                // Request code 2 is the gallery pick; the returned content URI is resolved to a
                // file path through the MediaStore DATA column.
                case 2: // gallery pick
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = context.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath = null;
                    // A null cursor, an empty result or a missing column leaves picturePath null,
                    // and the previous image stays in place.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                picturePath = cursor.getString(columnIndex);
                            }
                        }
                        cursor.close();
                    }

                    if (picturePath != null) {
                        imagePath = "file:" + picturePath;
                        updateImage();
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows exactly one of the edit and add image controls, then loads the preview, preferring the
     * local imagePath over the item's stored URL.
     */
    void updateImage() {
        if (!hasImage()) {
            rootView.findViewById(R.id.edit_image).setVisibility(View.GONE);
            rootView.findViewById(R.id.add_image).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.edit_image).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.add_image).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(imagePath)) {
            ((NetworkImageView) rootView.findViewById(R.id.item_image)).setImageUrl(item.getImage(), VolleyHelper.getInstance(context).imageLoader);
        } else {
            ((NetworkImageView) rootView.findViewById(R.id.item_image)).setImageUrl(imagePath, VolleyHelper.getInstance(context).imageLoader);
        }
    }

    /**
     * True when either a stored image URL or a local path is present.
     */
    boolean hasImage() {
        return !TextUtils.isEmpty(item.getImage()) || !TextUtils.isEmpty(imagePath);
    }

    /**
     * Rebuilds the variant UI from item. With zero or one variants, the single price field is
     * shown and, if a variant exists, filled from it. With more, one row is inflated per variant
     * with watchers bound to that Variant object, then a second pass styles the rows by position.
     */
    void refreshVariants() {
        variationsContainer.removeAllViews();

        final boolean multipleVariants = item.getVariants().size() > 1;
        priceView.setVisibility(multipleVariants ? View.GONE : View.VISIBLE);
        variationsContainer.setVisibility(multipleVariants ? View.VISIBLE : View.GONE);
        if (!multipleVariants && !item.getVariants().isEmpty()) {
            // Setting this text runs PriceWatcher, which parses it and writes the price back into
            // the same first variant.
            priceView.setText(item.getVariants().get(0).getPrice().toCurrencyString());
        }

        if (multipleVariants) {
            final LayoutInflater inflater = LayoutInflater.from(context);

            for (final Variant variant : item.getVariants()) {
                final View variationView = inflater.inflate(R.layout.catalog_variation_view, null);

                final EditText nameView = (EditText) variationView.findViewById(R.id.variation_name);
                final EditText priceView = (EditText) variationView.findViewById(R.id.variation_price);

                // Filled before the watchers below are attached, so loading existing values does
                // not write back into the variant.
                if (variant.getDesc() != null) {
                    nameView.setText(variant.getDesc());
                }

                if (variant.getPrice() != null) {
                    priceView.setText(variant.getPrice().toCurrencyString());
                }

                //after configured, variant should be the variation it will save into
                nameView.addTextChangedListener(new VariationNameWatcher(this, variant));
                nameView.setOnFocusChangeListener(new VariationFocusListener(this, variationView));

                priceView.addTextChangedListener(new VariationPriceWatcher(this, variant, priceView));

                variationView.findViewById(R.id.remove_variation).setOnClickListener(new RemoveVariationClickListener(this, variant));

                // Appended at the end so row order matches the order of the variant list.
                variationsContainer.addView(variationView, variationsContainer.getChildCount());
            }

            final ViewGroup variationsContainer = this.variationsContainer;
            final int childCount = variationsContainer.getChildCount();

            // First row gets top-rounded backgrounds, last row bottom-rounded, and middle rows
            // square ones; with two rows, index 0 is top and index 1 is bottom. Empty names get
            // the hint numbered index + 1.
            for (int vIndex = 0; vIndex < childCount; vIndex++) {
                final View view = variationsContainer.getChildAt(vIndex);
                final View priceEditText = view.findViewById(R.id.variation_price);
                final ViewGroup nameContainer = (ViewGroup) view.findViewById(R.id.variation_name_container);

                final EditText nameEditText = (EditText) nameContainer.findViewById(R.id.variation_name);
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    nameEditText.setHint(getString(R.string.variation_hint, (vIndex + 1)));
                }

                // Padding is read before setBackgroundResource and reapplied after it, because
                // setting a background drawable can replace a view's padding; it is reapplied in
                // left, top, right, bottom order.
                int nameLPadding = priceEditText.getPaddingLeft();
                int priceRPadding = priceEditText.getPaddingRight();
                int namePadding = priceEditText.getPaddingTop();
                int priceBPadding = priceEditText.getPaddingBottom();

                if (vIndex == 0) {
                    priceEditText.setBackgroundResource(R.drawable.round_top_right_edit_text_background_selector);
                    nameContainer.setBackgroundResource(R.drawable.round_top_left_edit_text_background_selector);
                } else if (vIndex == childCount - 1) {
                    priceEditText.setBackgroundResource(R.drawable.round_bottom_right_edit_text_background_selector);
                    nameContainer.setBackgroundResource(R.drawable.round_bottom_left_variation_text_background_selector);
                } else {
                    priceEditText.setBackgroundResource(R.drawable.no_round_edit_text_background_selector);
                    nameContainer.setBackgroundResource(R.drawable.no_round_edit_text_background_selector);
                }

                priceEditText.setPadding(nameLPadding, namePadding, priceRPadding, priceBPadding);

                // negative margins let the borders of adjacent rows overlap
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // The first row keeps a zero top margin and every later row shifts up by one
                // border width; layout params are reassigned only when the value differs.
                final int topMargin = vIndex != 0 ? -getResources().getDimensionPixelSize(R.dimen.border_width) : 0;
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin;
                    view.setLayoutParams(layoutParams);
                }

                layoutParams = (LinearLayout.LayoutParams) nameContainer.getLayoutParams();
                final int rightMargin = -getResources().getDimensionPixelSize(R.dimen.border_width);
                if (layoutParams.rightMargin != rightMargin) {
                    layoutParams.rightMargin = -getResources().getDimensionPixelSize(R.dimen.border_width);
                    nameContainer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onCategoriesChanged(List<String> newCategories) {
        // Replaced in place, so item keeps the same list object.
        item.getCategories().clear();
        item.getCategories().addAll(newCategories);
        updateCategoriesLabel();
    }

    /**
     * Shows the add-to-categories prompt when the item is only in the ALL category or none of its
     * ids resolve to a named category. Otherwise it shows the resolved names joined by commas
     * without spaces; for example, ids resolving to A and B give "A,B".
     */
    private void updateCategoriesLabel() {
        if (categoriesView != null) {
            final List<String> categoryIds = item.getCategories();
            if (item.getCategories().size() == 1 && "ALL".equals(item.getCategories().get(0))) {
                ((TextView) categoriesView).setText(getString(R.string.add_to_categories));
            } else {
                final StringBuilder buffer = new StringBuilder();
                for (int index = 0; index < categoryIds.size(); index++) {
                    final String id = categoryIds.get(index);
                    // Ids unknown to the merchant, or categories with empty names, are skipped
                    // rather than shown as raw ids.
                    final Category category = Merchant.getInstance().getCategoryById(id);
                    if (category != null && !TextUtils.isEmpty(category.getName())) {
                        if (buffer.length() > 0) {
                            buffer.append(",");
                        }

                        buffer.append(category.getName());
                    }
                }

                if (buffer.length() == 0) {
                    ((TextView) categoriesView).setText(getString(R.string.add_to_categories));
                } else {
                    ((TextView) categoriesView).setText(buffer.toString());
                }
            }
        }
    }
}
