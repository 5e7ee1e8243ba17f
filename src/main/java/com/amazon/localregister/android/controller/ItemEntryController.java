/*
 * Drives a keypad screen for entering one cart item at a time: a name typed on the keyboard, a
 * price built digit by digit like a cash register, and a quantity typed as text. Keypad presses go
 * to whichever container (price or quantity) is selected and rewrite that field's text; text
 * watchers on the three fields then copy the values into cartItem, add it to the Cart singleton
 * once a field has text, and remove it when all three are empty. reset() starts a fresh item after
 * Add to sale, using ignoreTextChange so clearing the fields does not take the finished item out
 * of the cart.
 */
package com.amazon.localregister.android.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.AnimationEndListener;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

public final class ItemEntryController {
    /**
     * The item the fields currently edit; after reset() a new instance replaces it only if the old
     * one is already in the cart or the cart is empty.
     */
    public CartItem cartItem;
    public EditText nameField;
    public CheckedTextView priceField;
    /**
     * Starts true. reset() sets it false before each programmatic clear; the next value watcher
     * that fires then skips its add/remove step and sets it back to true, so emptying the fields
     * does not remove the committed item.
     */
    public boolean ignoreTextChange = true;
    CheckedTextView quantityField;
    View quantityContainer;
    View priceContainer;
    /**
     * Stays within 0..2: '.' sets it to 2 and each digit typed after that lowers it by one;
     * backspace, '00' and reset() return it to 0.
     */
    int decimalDigits = 0; // remaining digits after the decimal point
    private View root;

    public ItemEntryController(View root) {
        this.root = root;

        priceField = (CheckedTextView) root.findViewById(R.id.price_value);
        nameField = (EditText) root.findViewById(R.id.item_name);
        quantityField = (CheckedTextView) root.findViewById(R.id.qty_value);
        quantityContainer = root.findViewById(R.id.qty_container);
        priceContainer = root.findViewById(R.id.price_container);

        priceContainer.setSelected(true); // price entry is selected by default

        // A blank item with zero price and quantity 1; it joins the cart only when a watcher sees
        // non-empty text.
        cartItem = new CartItem("", new Money(), 1);

        final View quantityLabel = root.findViewById(R.id.qty_label);
        final View priceLabel = root.findViewById(R.id.price_label);

        // Each label fades out while its field has text and fades back in when the field is
        // emptied.
        bindLabelVisibility(quantityLabel, quantityField);
        bindLabelVisibility(priceLabel, priceField);

        quantityContainer.findViewById(R.id.qty_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        setQuantityEditing(true);
                        priceContainer.setSelected(false);
                        AppUtils.hideKeyboard(nameField);
                        AnalyticsTracker.getInstance().trackViewClicked(
                                quantityContainer.getContext().getString(
                                        R.string.analytics_calc_qty));
                    }
                });

        priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                resetInput();
            }
        });

        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Focusing the name deselects both containers, so the next keypad press runs
                // resetInput and lands on price; any typed quantity is committed first by
                // setQuantityEditing(false).
                if (hasFocus) {
                    priceContainer.setSelected(false);
                    setQuantityEditing(false);
                    AnalyticsTracker.getInstance().trackViewClicked(
                            priceContainer.getContext().getString(R.string.analytics_calc_item_name));
                }
            }
        });

        root.findViewById(R.id.add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // reset() keeps the finished item in the cart while handing the fields a new one,
                // and only then are blank names filled in.
                reset();
                Cart.getInstance().fillInBlankNames();
                AnalyticsTracker.getInstance().trackViewClicked(root.getContext().getString(
                        R.string.analytics_add_to_sale));
            }
        });

        bindKey(R.id.zero, 0);
        bindKey(R.id.one, 1);
        bindKey(R.id.two, 2);
        bindKey(R.id.three, 3);
        bindKey(R.id.four, 4);
        bindKey(R.id.five, 5);
        bindKey(R.id.six, 6);
        bindKey(R.id.seven, 7);
        bindKey(R.id.eight, 8);
        bindKey(R.id.nine, 9);
        // Control keys use negative codes so bindKey can tell them from digits with key >= 0.
        bindKey(R.id.delete, -1);
        bindKey(R.id.zero_zero, -3);
        bindKey(R.id.point, -2);

        nameField.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence s) {
                // check if it is null or empty, remove it from array
                cartItem.setName(s.toString());
                // Any edit marks the name as typed rather than generated.
                cartItem.setGeneratedName(false);
                boolean shouldAdd = false;
                // When the flag is false (reset() clearing a field) it is restored and the cart is
                // left alone. Otherwise an empty field removes the item only if all three fields
                // are empty, and any text adds it, the contains check keeping it from being added
                // twice.
                if (!ignoreTextChange) {
                    ignoreTextChange = true;
                } else {
                    if (s.length() == 0) {
                        if (TextUtils.isEmpty(nameField.getText())
                                && TextUtils.isEmpty(priceField.getText())
                                && TextUtils.isEmpty(quantityField.getText())) {
                            Cart.getInstance().removeItem(cartItem);
                        }
                    } else {
                        shouldAdd = true;
                    }
                }

                if (shouldAdd) {
                    if (!Cart.getInstance().getItems().contains(cartItem)) {
                        Cart.getInstance().addItem(cartItem);
                    }
                }
            }
        });

        priceField.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence s) {

                // When setPrice returns false the field is rewritten with the item's current
                // price, an invalid-price error dialog is created, and the add/remove step is
                // skipped; otherwise the same add/remove rule as the name watcher applies.
                if (cartItem.setPrice(getPrice())) {
                    boolean shouldAdd = false;
                    if (!ignoreTextChange) {
                        ignoreTextChange = true;
                    } else {
                        if (s.length() == 0) {
                            if (TextUtils.isEmpty(nameField.getText())
                                    && TextUtils.isEmpty(priceField.getText())
                                    && TextUtils.isEmpty(quantityField.getText())) {
                                Cart.getInstance().removeItem(cartItem);
                            }
                        } else {
                            shouldAdd = true;
                        }
                    }

                    if (shouldAdd) {
                        if (!Cart.getInstance().getItems().contains(cartItem)) {
                            Cart.getInstance().addItem(cartItem);
                        }
                    }
                } else {
                    priceField.setText(cartItem.getPriceValue().toCurrencyString());

                    Dialogs.createResourceDialog(priceField.getContext(), R.string.error,
                            R.string.invalid_price, null);
                }

            }
        });
        quantityField.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence s) {

                // The stored quantity comes from getQuantity(), so an empty, '.' or zero text
                // still gives the item quantity 1.
                cartItem.setQuantity(getQuantity());
                boolean shouldAdd = false;
                if (!ignoreTextChange) {
                    ignoreTextChange = true;
                } else {
                    if (s.length() == 0) {
                        if (TextUtils.isEmpty(nameField.getText())
                                && TextUtils.isEmpty(priceField.getText())
                                && TextUtils.isEmpty(quantityField.getText())) {
                            Cart.getInstance().removeItem(cartItem);
                        }
                    } else {
                        shouldAdd = true;
                    }
                }

                if (shouldAdd) {
                    if (!Cart.getInstance().getItems().contains(cartItem)) {
                        Cart.getInstance().addItem(cartItem);
                    }
                }
            }
        });
    }

    private void bindLabelVisibility(final View label, TextView input) {
        input.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ViewPropertyAnimator anim = label.animate().alpha(1);
                    // immediately show the label again, since we cannot simply
                    // cancel the setting of a listener to remove the label
                    label.setVisibility(View.VISIBLE);
                    anim.setListener(new AnimationEndListener() {
                        @Override
                        public final void onAnimationFinished() {
                            label.setVisibility(View.VISIBLE);
                        }
                    });
                    anim.start();
                } else {
                    // Fading out keeps the label in the layout until the animation ends, when it
                    // is set to GONE.
                    ViewPropertyAnimator anim = label.animate().alpha(0);
                    anim.setListener(new AnimationEndListener() {
                        @Override
                        public final void onAnimationFinished() {
                            label.setVisibility(View.GONE);
                        }
                    });
                    anim.start();
                }
            }
        });
    }

    /**
     * Leaving quantity editing normalizes what was typed: a trailing point is dropped and the
     * number is rewritten by formatAmount, so '3.' goes through setQuantity(3.0). Empty text stays
     * empty, which getQuantity reads as 1.
     */
    final void setQuantityEditing(boolean selected) {
        if (!selected) {
            String text = quantityField.getText().toString();
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
            if (!TextUtils.isEmpty(text)) {
                setQuantity(Float.parseFloat(text));
            }
        }
        quantityContainer.setSelected(selected);
    }

    public final void setQuantity(float quantity) {
        // Setting the text fires the quantity watcher, which stores getQuantity() in cartItem.
        quantityField.setText(TransactionDetailFactory.formatAmount(quantity));
    }

    public final void reset() {
        // If the current item was never added and the cart is not empty, the same object is reused
        // for the next entry.
        if (Cart.getInstance().getItems().contains(cartItem) || Cart.getInstance().isEmpty()) {
            cartItem = new CartItem("", new Money(), 1);
        }
        // The flag is set false again before each field because each field's watcher sets it back
        // to true when it fires.
        ignoreTextChange = false;
        priceField.setText("");
        ignoreTextChange = false;
        quantityField.setText("");
        ignoreTextChange = false;
        nameField.setText("");
        decimalDigits = 0;

        resetInput();
    }

    public final Money getPrice() {
        Money price;
        if (TextUtils.isEmpty(priceField.getText().toString())) {
            price = new Money();
        } else {
            // substring(1) drops the first character of the text written by toCurrencyString
            // before parsing.
            price = Money.parse(priceField.getText().toString().substring(1));
        }
        return price;
    }

    public final float getQuantity() {
        float quantity;
        String quantityStr = quantityField.getText().toString();
        // Empty text, a lone '.', or a value equal to zero all read as 1: '0', '00' and '0.' give
        // 1, while '2.5' gives 2.5.
        if (TextUtils.isEmpty(quantityStr) || (quantityStr.contains(".") && quantityStr.length() == 1)
                || Float.valueOf(quantityStr) == 0) {
            quantity = 1;
        } else {
            quantity = Float.valueOf(quantityStr);
        }
        return quantity;
    }

    // key: -3 = '00', -2 = '.', -1 = backspace, all other values are digits
    private void bindKey(int id, final int key) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppUtils.hideKeyboard(nameField);
                // With neither container selected (the name field has focus), resetInput selects
                // price, so the press lands there.
                if (priceContainer.isSelected() || quantityContainer.isSelected()) {
                    // don't reset
                } else {
                    resetInput();
                }

                if (priceContainer.isSelected()) {
                    Money price = getPrice();
                    if (key >= 0) {
                        // With no cent places pending, digits enter from the right as cents: the
                        // price is multiplied by 10 and key/100 is added, so pressing 1, 2, 5 from
                        // empty shows 0.01, then 0.12, then 1.25.
                        if (decimalDigits == 0) {
                            price = price.multiply(new Money(10.0));
                            price = price.add(new Money((double) key / 100));
                        } else {
                            Money cent = (new Money((double) key / 100));
                            cent = cent.multiply(new Money(Math.pow(10d, decimalDigits - 1)));
                            price = price.add(cent);
                            decimalDigits--;
                        }
                    } else {
                        switch (key) {
                            case -1: // backspace is pressed
                                // Backspace removes the last cent digit: for 12.34, 1234 mod 10 is
                                // 4, so 0.04 is subtracted and the rest divided by 10, giving
                                // 1.23.
                                decimalDigits = 0;
                                // the last cent digit, converted back to dollars
                                Money lastDigit = new Money(price.multiply(new Money(100.0))
                                        .getRemainder(new Money(10.0))).divide(new Money(100.0));
                                // drop it and shift everything down a position
                                price = price.subtruct(lastDigit).divide(new Money(10.0));
                                break;
                            case -2: // '.' is pressed:
                                // '.' turns the digits typed so far into whole units, 0.12
                                // becoming 12.00 with two cent places left to fill; a '.' while
                                // places are still pending changes nothing.
                                if (decimalDigits == 0) {
                                    // if we are currently at a whole $ value
                                    decimalDigits = 2;
                                    // shift price into cents place
                                    price = price.multiply(new Money(100.0));
                                }
                                break;
                            case -3: // '00' is pressed:
                                // '00' also scales by 100 but leaves no cent places pending, so
                                // 0.12 becomes 12.00 and the next digit shifts in from the right
                                // again.
                                decimalDigits = 0;
                                // shift price into cents place
                                price = price.multiply(new Money(100.0));
                        }
                    }

                    // A zero price shows as an empty field, so its label fades back in and the
                    // price watcher removes the item if all three fields are empty.
                    if (new Money().equals(price)) {
                        priceField.setText("");
                    } else {
                        priceField.setText(price.toCurrencyString());
                    }

                }

                if (quantityContainer.isSelected()) {
                    // Quantity is edited as raw text: digits and '00' are appended, and backspace
                    // drops the last character when there is one.
                    StringBuilder quantityStr = new StringBuilder(quantityField.getText()
                            .toString());
                    if (key >= 0) {
                        quantityStr.append(String.valueOf(key));
                    } else {
                        switch (key) {
                            case -1: // backspace is pressed
                                if (quantityStr.length() > 0) {
                                    quantityStr.deleteCharAt(quantityStr.length() - 1);
                                }
                                break;
                            case -2:
                                if (!quantityStr.toString().contains(".")) {
                                    quantityStr.append(".");
                                    break;
                                }
                                // a second point leaves the quantity untouched
                                return;
                            case -3:
                                quantityStr.append("00");
                                break;
                        }
                    }

                    // The text is not checked here; getQuantity and setQuantityEditing interpret
                    // it later.
                    quantityField.setText(quantityStr.toString());
                }

            }
        });
    }

    /**
     * Price becomes the selected input, and any typed quantity is committed before the keyboard is
     * hidden.
     */
    final void resetInput() {
        priceContainer.setSelected(true);
        setQuantityEditing(false);
        AppUtils.hideKeyboard(nameField);
    }
}
