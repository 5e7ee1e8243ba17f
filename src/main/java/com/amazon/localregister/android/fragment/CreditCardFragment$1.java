package com.amazon.localregister.android.fragment;

import android.text.TextUtils;

import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;

/**
 * Reformats the card number as it is typed and trims it to the brand's length.
 */
final class CreditCardFragment$1 extends TextChangeWatcher
{
    final CreditCardFragment fragment;
    // Set before a programmatic setText so the resulting callback only moves the cursor.
    boolean suppressTextChange = false;

    CreditCardFragment$1(CreditCardFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTextChange(CharSequence text) {
        if (this.suppressTextChange) {
            this.suppressTextChange = false;
            this.fragment.cardNumberField.setSelection(text.toString().length());
        } else {
            String cardNumber = this.fragment.getCardNumber();
            int cardLength = CardUtils.getCardLength(cardNumber);
            if (cardNumber.length() > cardLength)
                cardNumber = cardNumber.substring(0, cardLength);
            String brand = CardUtils.getCardBrand(cardNumber);
            if (TextUtils.isEmpty(brand)) {
                // Below 4 digits the brand cannot be known yet, so no error is shown. The
                // unformatted, trimmed digits are written back and validation is not run.
                if (cardNumber.length() < 4)
                    this.fragment.showError(false, R.string.card_invalid);
                else
                    this.fragment.showError(true, R.string.card_invalid);
                this.suppressTextChange = true;
                this.fragment.cardNumberField.setText(cardNumber);
            }
            else {
                this.fragment.showError(false, R.string.card_invalid);
                StringBuilder builder = new StringBuilder();
                // Other brands get groups of four, with no trailing space. For example,
                // "411111111" becomes "4111 1111 1". The loop stops after four groups, so at most
                // 16 digits are shown.
                if (!"AMEX".equals(brand)) {
                    // groups of four digits
                    int length = cardNumber.length();
                    for (int group = 0; group < 4; group++) {
                        int start = 4 * group;
                        int end = start + 4;
                        if (end > length) {
                            if (start < length)
                                builder.append(cardNumber.substring(start, length));
                            break;
                        }
                        builder.append(cardNumber.substring(start, end));
                        if (end < length)
                            builder.append(" ");
                    }
                    cardNumber = builder.toString();
                }
                else if (cardNumber.length() > 4) {
                    // 4-6-5 grouping
                    builder.append(cardNumber.substring(0, 4));
                    builder.append(" ");
                    int restStart;
                    if (cardNumber.length() > 10) {
                        builder.append(cardNumber.substring(4, 10));
                        builder.append(" ");
                        restStart = 10;
                    } else {
                        restStart = 4;
                    }
                    builder.append(cardNumber.substring(restStart, cardNumber.length()));
                    cardNumber = builder.toString();
                }
                this.suppressTextChange = true;
                this.fragment.cardNumberField.setText(cardNumber);
                // This must follow setText, because validateInput reads the number back from the
                // field.
                this.fragment.validateInput();
            }
        }
    }
}
