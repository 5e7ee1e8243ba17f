/*
 * Lets the user set the cart's tip as a dollar amount or as a percentage of the cart subtotal
 * before discount. onCreateDialog inflates the view and wires the two mode buttons, which switch
 * mode and call updateInputVisibility so only the matching field shows. It then builds an
 * AlertDialog whose positive button parses the visible field and writes the result into the Cart
 * singleton. onStart focuses the active field with the keyboard.
 */
package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.util.AppUtils;

public final class CustomTipDialog extends DialogFragment {
    EditText dollarsInput;
    EditText percentInput;
    /**
     * Starts in dollars. The mode buttons change it, and the positive button reads only the field
     * for the current mode.
     */
    TipMode mode = TipMode.DOLLARS;
    private View root;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        root = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_tip, null, false);
        dollarsInput = (EditText)root.findViewById(R.id.tip_dollar_value);
        percentInput = (EditText)root.findViewById(R.id.tip_percent_value);

        root.findViewById(R.id.percent).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.percent_sign));
                mode = TipMode.PERCENT;
                updateInputVisibility();
            }
        });

        root.findViewById(R.id.dollars).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.dollar_sign));
                mode = TipMode.DOLLARS;
                updateInputVisibility();
            }
        });

        // Called once here so the fields match the starting mode before the dialog is shown.
        updateInputVisibility();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(root)
                .setTitle(R.string.add_a_custom_tip)
                // Add action buttons
                .setPositiveButton(R.string.add_tip,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, final int id) {
                                String intString = mode == TipMode.DOLLARS ? dollarsInput.getText().toString() : percentInput.getText().toString();
                                // Strips everything but digits and dots, so "$12.50" becomes
                                // "12.50" and "15%" becomes "15".
                                intString = intString.replaceAll("[^0-9.]","");
                                Money tipAmount;

                                // An empty result or a lone dot sets the tip to zero instead of
                                // parsing.
                                if (!TextUtils.isEmpty(intString) && !".".equals(intString)) {
                                    switch (mode) {
                                        case DOLLARS:
                                            tipAmount = Money.parse(intString);
                                            break;
                                        case PERCENT: {
                                            final Cart cart = Cart.getInstance();
                                            final float percent;
                                            try {
                                                // Several dots survive the filter, so "1.2.3" fails
                                                // here; tipAmount stays null and the cart is not
                                                // touched.
                                                percent = Float.parseFloat(intString);
                                            } catch (NumberFormatException e) {
                                                tipAmount = null;
                                                break;
                                            }
                                            // The current tip is zeroed before the subtotal is
                                            // read and the percentage is applied.
                                            cart.setTip(new Money());
                                            // Takes a percentage of the subtotal before discount.
                                            // Example: a 40.00 subtotal and "15" give 40.00 × 15 /
                                            // 100 = 6.00.
                                            tipAmount = cart.getSubtotalBeforeDiscount().multiply(percent).divide(100.0);
                                            break;
                                        }
                                        default:
                                            tipAmount = new Money();
                                            break;
                                    }
                                } else {
                                    tipAmount = new Money();
                                }

                                // A null amount, from Money.parse or a failed float parse, leaves
                                // the cart's tip as it was.
                                if (tipAmount != null) {
                                    Cart.getInstance().setTip(tipAmount);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, null);

        return dialogBuilder.create();
    }

    final void updateInputVisibility() {
        switch (mode) {
            case DOLLARS:
                percentInput.setVisibility(View.GONE);
                dollarsInput.setVisibility(View.VISIBLE);
                break;
            case PERCENT:
                percentInput.setVisibility(View.VISIBLE);
                dollarsInput.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Chosen from the current mode, so the keyboard goes to whichever field is visible.
        // onStart runs after onCreateDialog has set both fields.
        EditText activeField = mode == TipMode.DOLLARS ? dollarsInput : percentInput;
        AppUtils.requestFocusWithKeyboard(activity, activeField);
    }
}
