/*
 * Lets the user pick how many units to refund from a list built from the REFUNDABLE_QTY argument,
 * and reports the count to listener. The list holds "refund all", then the numbers 1 up to nine,
 * then a "plus" row when more than nine can be refunded. Picking a number or "refund all" reports
 * at once. The plus row opens a second dialog with a text field, whose Save button checks the
 * entered count against the refundable amount before reporting it.
 */
package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog used to select quantity.
 *
 */
public class RefundQuantityDialog extends android.support.v4.app.DialogFragment {

    /**
     * Receives the chosen count; it must be set before a row is tapped, because every branch of
     * the click handler can call it.
     */
    public RefundQuantityListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Position of the plus row: row 0 is "refund all" and rows 1 to 9 hold the numbers, so the
        // plus row, when present, always lands at index 10.
        final int REFUNDABLE_QTY_PLUS_INDEX = 10;
        final int UI_REFUNDABLE_QTY_MAX = 9;
        int uiRefundableQtyMax;

        // The qty_plus string is formatted with 10, the plus row index, as its argument.
        final String qtyPlusLabel = getResources().getString(R.string.qty_plus, REFUNDABLE_QTY_PLUS_INDEX);
        final List<String> qtyOptions = new ArrayList<>();
        final int refundableQty = arguments.getInt("REFUNDABLE_QTY");

        qtyOptions.add(getResources().getString(R.string.refund_all));
        // Caps the numbered rows at nine. A refundable count of 4 gives the rows "refund all", 1,
        // 2, 3, 4; a count of 15 gives "refund all", 1 to 9, then the plus row.
        uiRefundableQtyMax = refundableQty > UI_REFUNDABLE_QTY_MAX ? UI_REFUNDABLE_QTY_MAX
                : refundableQty;
        for (int i = 0; i < uiRefundableQtyMax; i++) {
            qtyOptions.add(String.valueOf(i + 1));
        }
        // True only when refundableQty is above nine, since otherwise the cap equals the count; a
        // count of 0 leaves only the "refund all" row.
        if (refundableQty != uiRefundableQtyMax) {
            qtyOptions.add(qtyPlusLabel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.quantity_to_refund)
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                                qtyOptions),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Rows 1 to 9 are labelled with their own number, so the default
                                // branch passes the position itself as the quantity.
                                switch (which) {
                                    // "Refund all" reports the full refundable count, which can be
                                    // more than any number in the list.
                                    case 0:
                                        // "Refund all"
                                        listener.onQuantitySelected(refundableQty);
                                        break;
                                    case REFUNDABLE_QTY_PLUS_INDEX:
                                        final FragmentActivity activity = RefundQuantityDialog.this.activity;

                                        View dialogView = LayoutInflater.from(activity)
                                                .inflate(R.layout
                                                        .dialog_edit_custom_refund_qty, null);


                                        final EditText customQuantityInput =
                                                (EditText) dialogView.findViewById(
                                                        R.id.edittext_qty_to_refund);
                                        // The hint shows the full refundable count, which is also
                                        // the value used when Save is pressed with the field
                                        // empty.
                                        customQuantityInput.setHint(String.valueOf(
                                                refundableQty));


                                        final AlertDialog fieldDialog =
                                                new AlertDialog.Builder(activity)
                                                        .setTitle(R.string.enter_qty_to_refund)
                                                        .setView(dialogView)
                                                        .setNegativeButton(R.string.cancel,
                                                                new DialogInterface
                                                                        .OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Cancel hides the keyboard that
                                                                        // requestFocusWithKeyboard opened and closes only
                                                                        // this field dialog, reporting no quantity.
                                                                        AppUtils.hideKeyboard(
                                                                                customQuantityInput
                                                                        );
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                        .setPositiveButton(R.string.save, null)
                                                        .create();

                                        // show() must come before getButton, because AlertDialog
                                        // creates its buttons only when shown; replacing the
                                        // button's View listener also stops the dialog from
                                        // closing by itself, so it stays open after an invalid
                                        // entry.
                                        fieldDialog.show();
                                        AppUtils.requestFocusWithKeyboard(
                                                activity, customQuantityInput);
                                        fieldDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                .setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                final String qty =
                                                                        customQuantityInput.getText()
                                                                                .toString();
                                                                int quantityToRefund;
                                                                // An empty field means the full refundable count;
                                                                // with 15 refundable, pressing Save on an empty
                                                                // field reports 15.
                                                                if (qty.isEmpty()) {
                                                                    quantityToRefund =
                                                                            refundableQty;
                                                                } else {
                                                                    quantityToRefund =
                                                                            Integer.parseInt(qty);
                                                                }
                                                                // Zero passes this check and is reported as a
                                                                // quantity. With 15 refundable, 16 or -1 shows the
                                                                // invalid_qty toast formatted with 15 and keeps the
                                                                // dialog open, while 12 is reported.
                                                                if (quantityToRefund < 0 ||
                                                                        quantityToRefund >
                                                                                refundableQty) {
                                                                        Toast toast = Toast
                                                                            .makeText(activity,
                                                                            activity.getResources()
                                                                            .getString(
                                                                            R.string.invalid_qty,
                                                                            refundableQty),
                                                                            Toast.LENGTH_SHORT);
                                                                        toast.show();
                                                                } else {
                                                                    // Works out the same value as quantityToRefund from
                                                                    // the same text.
                                                                    int quantityRequested =
                                                                            qty.isEmpty() ?
                                                                                    refundableQty :
                                                                                    Integer.parseInt(
                                                                                            qty);
                                                                    listener.onQuantitySelected(
                                                                            quantityRequested);
                                                                    // The keyboard is hidden and the field dialog closed
                                                                    // only after the listener has the quantity.
                                                                    AppUtils.hideKeyboard(
                                                                            customQuantityInput);
                                                                    fieldDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                        break;
                                    default:
                                        listener.onQuantitySelected(which);
                                }
                            }
                        });
        return builder.create();
    }
}
