package com.amazon.localregister.android.view;

import com.amazon.localregister.android.listener.TextChangeWatcher;

/**
 * TextWatcher to enable the verify button only if both
 * deposit amount fields have data entered.
 */
final class AmountTextWatcher extends TextChangeWatcher {
    final BankAccountView view;

    AmountTextWatcher(BankAccountView bankAccountView) {
        view = bankAccountView;
    }

    @Override
    public final void onTextChange(CharSequence s) {
        // The changed text s is ignored; both fields are read each time. Whitespace-only text
        // counts as entered.
        if (view.holder.depositAmount1.getText().toString().isEmpty()
                || view.holder.depositAmount2.getText().toString().isEmpty()) {
            view.holder.verifyButton.setEnabled(false);
        } else {
            view.holder.verifyButton.setEnabled(true);
        }
    }
}
