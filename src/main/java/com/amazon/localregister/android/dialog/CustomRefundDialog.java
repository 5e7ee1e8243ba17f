/*
 * Asks for a refund amount and checks it against the refundable total before passing it to the
 * target fragment. The arguments supply "REFUNDABLE_AMOUNT" as a double and an optional
 * "ITEM_NAME". onAttach takes the target fragment as the RefundListener, and onActivityCreated
 * builds the form and the accept and cancel handlers. A rejected amount shows a RefundError
 * message and keeps the dialog open.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.util.AppUtils;

public final class CustomRefundDialog extends BaseDialog {
    /**
     * Set in onAttach from getTargetFragment(). Callers must set a target fragment that implements
     * RefundListener before showing, or the cast throws or the listener is null.
     */
    RefundListener listener;

    Money refundable;
    private String itemName;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_edit_custom_refund_amount, container, false);

        View contentWrapper = contentView.findViewById(R.id.content);
        // The content is pushed below the action bar only when the layout has a content view.
        if (contentWrapper != null) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams)contentWrapper.getLayoutParams();
            params.topMargin += activity.getActionBar().getHeight();
            contentWrapper.setLayoutParams(params);
        }

        return contentView;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RefundListener)getTargetFragment();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final EditText text = (EditText)contentView.findViewById(R.id.custom_amount_value);
        // Focus and keyboard go to the amount field as soon as the dialog is built.
        AppUtils.requestFocusWithKeyboard(activity, text);
        refundable = new Money(arguments.getDouble("REFUNDABLE_AMOUNT"));
        itemName = arguments.getString("ITEM_NAME", null);

        contentView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Money amount = Money.parse(text.getText().toString());
                RefundError error;
                // A null result from Money.parse or a negative amount is a general error, while
                // zero passes. Example: with 20.00 refundable, 25 is rejected as more than
                // refundable, while 20 and 0 are accepted.
                if (amount == null || amount.compareTo(new Money()) < 0) {
                    error = RefundError.ERROR_GENERAL;
                } else if (amount.compareTo(refundable) > 0) {
                    error = RefundError.ERROR_MORE_THAN_REFUNDABLE;
                } else {
                    error = null;
                }

                // The keyboard is hidden before dismiss() and before the listener is told, so it
                // does not linger.
                if (error == null) {
                    AppUtils.hideKeyboard(text);
                    dismiss();
                    listener.onAmountChosen(amount);
                } else {
                    TextView errorLabel = (TextView)contentView.findViewById(R.id.error);
                    errorLabel.setText(error.messageRes);
                    // Once shown, the label stays visible; a later valid amount closes the dialog
                    // instead of hiding it.
                    errorLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppUtils.hideKeyboard(text);
                dismiss();
            }
        });

        String refundableStr;
        // With no item name the title shows the tip string; otherwise it shows the item name. Both
        // branches show the refundable amount as the field hint and in the total line.
        if (TextUtils.isEmpty(itemName)) {
            refundableStr = refundable.toCurrencyString();
            ((TextView)contentView.findViewById(R.id.custom_amount_value)).setHint(refundableStr);
            ((TextView)contentView.findViewById(R.id.title)).setText(R.string.tip);
            ((TextView)contentView.findViewById(R.id.item_total))
                    .setText(getString(R.string.refundable_colon_capital, refundableStr));
        } else {
            refundableStr = refundable.toCurrencyString();
            ((TextView)contentView.findViewById(R.id.custom_amount_value)).setHint(refundableStr);
            ((TextView)contentView.findViewById(R.id.title)).setText(itemName);
            ((TextView)contentView.findViewById(R.id.item_total))
                    .setText(getString(R.string.refundable_colon_capital, refundableStr));
        }
    }
}
