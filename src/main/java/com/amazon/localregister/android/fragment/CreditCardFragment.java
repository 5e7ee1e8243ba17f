package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Manual card entry screen. The authorize button is enabled only by validateInput, and every
 * field's text watcher calls validateInput.
 */
public final class CreditCardFragment extends BaseFragment
{
    View authorizeButton;
    EditText cardNumberField;
    EditText cvvField;
    EditText expirationField;
    EditText zipField;

    /**
     * Returns the card number with spaces and other separators removed, keeping only digits.
     * For "4111 1111", the result is "41111111".
     */
    final String getCardNumber() {
        return this.cardNumberField.getText().toString().replaceAll("[^0-9]", "");
    }

    final String getCvv() {
        return this.cvvField.getText().toString().replaceAll("[^0-9]", "");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params are applied.
        this.rootView = inflater.inflate(R.layout.fragment_credit_card, null);
        this.cardNumberField = ((EditText)this.rootView.findViewById(R.id.credit_card));
        this.cardNumberField.setTextIsSelectable(false);
        this.cardNumberField.addTextChangedListener(new CreditCardFragment$1(this));
        this.expirationField = ((EditText)this.rootView.findViewById(R.id.expiration));
        this.expirationField.setTextIsSelectable(false);
        this.expirationField.addTextChangedListener(new CreditCardFragment$2(this));
        this.cvvField = ((EditText)this.rootView.findViewById(R.id.cvv));
        this.cvvField.addTextChangedListener(new CreditCardFragment$3(this));
        this.zipField = ((EditText)this.rootView.findViewById(R.id.zip));
        this.zipField.addTextChangedListener(new CreditCardFragment$4(this));
        // The card and expiry fields share one focus listener so that their container is
        // highlighted together. The CVV and ZIP fields share the other.
        CreditCardFragment$5 cardFocusListener = new CreditCardFragment$5(this);
        this.cardNumberField.setOnFocusChangeListener(cardFocusListener);
        this.expirationField.setOnFocusChangeListener(cardFocusListener);
        CreditCardFragment$6 cvvFocusListener = new CreditCardFragment$6(this);
        this.cvvField.setOnFocusChangeListener(cvvFocusListener);
        this.zipField.setOnFocusChangeListener(cvvFocusListener);
        this.authorizeButton = this.rootView.findViewById(R.id.authorize);
        this.authorizeButton.setOnClickListener(new CreditCardFragment$7(this));
        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // All four fields are wiped on every start, so card data does not survive the fragment
        // being stopped and restarted.
        TextKeyListener.clear(this.cardNumberField.getText());
        TextKeyListener.clear(this.expirationField.getText());
        TextKeyListener.clear(this.cvvField.getText());
        TextKeyListener.clear(this.zipField.getText());
        // Stays disabled until validateInput passes again for the new input.
        this.authorizeButton.setEnabled(false);
    }

    /**
     * One error view serves all fields. When hiding it, messageId is ignored. Visibility 0 is
     * VISIBLE and 8 is GONE.
     */
    void showError(boolean show, int messageId)
    {
        TextView errorView = (TextView)this.rootView.findViewById(R.id.card_error);
        if (show) {
            errorView.setText(messageId);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    // Checks all fields, moves focus to the next incomplete one and enables authorize when everything is valid.
    final void validateInput() {
        // Disabled first so that every early exit below leaves it off.
        this.authorizeButton.setEnabled(false);
        String cardNumber = getCardNumber();
        String expiration = this.expirationField.getText().toString().replaceAll("[^0-9]", "");
        // Nothing is checked until the number has exactly the length CardUtils expects for it.
        // Shorter input is silently left alone.
        if (cardNumber.length() == CardUtils.getCardLength(cardNumber)) {
            // Luhn checksum; masked digits count as zero
            String digitString = cardNumber.replaceAll("\\*", "0");
            int length = digitString.length();
            int[] digits = new int[length];
            char[] chars = digitString.toCharArray();
            for (int i = 0; i < length; i++)
                digits[i] = (chars[i] - '0');
            // Every second digit from the right, starting one left of the last, is doubled. A
            // result above 9 has 9 subtracted, which equals the sum of its digits: 8 doubles to
            // 16, then becomes 7. For "79927398713" the total is 70, which passes.
            for (int i = length - 2; i >= 0; i -= 2) {
                digits[i] *= 2;
                if (digits[i] > 9)
                    digits[i] = (-9 + digits[i]);
            }
            int sum = 0;
            for (int i = 0; i < length; i++)
                sum += digits[i];
            if (sum % 10 == 0) {
                showError(false, R.string.card_invalid);
                // With fewer than four expiry digits, focus moves to the expiry field and the
                // later fields are not checked.
                if (expiration.length() < 4) {
                    this.expirationField.requestFocus();
                }
                else {
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // Field 1 is YEAR and field 2 is the zero-based MONTH, hence the +1.
                    int currentYear = calendar.get(1);
                    int currentMonth = 1 + calendar.get(2);
                    // The expiry digits are MMYY. The two-digit year is read as 20YY. Only the
                    // first two characters after MM are used, because the watcher caps the field
                    // at four digits.
                    String month = expiration.substring(0, 2);
                    String year = expiration.substring(2);
                    if (Integer.parseInt("20" + year) < currentYear)
                        showError(true, R.string.exp_date_invalid);
                    else if ((Integer.parseInt("20" + year) == currentYear) && (Integer.parseInt(month) < currentMonth))
                        showError(true, R.string.exp_date_invalid);
                    else if ((Integer.parseInt(month) > 12) || (Integer.parseInt(month) == 0))
                        showError(true, R.string.exp_date_invalid);
                    else {
                        showError(false, R.string.exp_date_invalid);
                        int cvvLength = CardUtils.getCvvLength(getCardNumber());
                        // Focus moves to the CVV field only if it is short. While the ZIP field
                        // has focus, it moves only once the ZIP is at its 10-character cap. The
                        // ZIP check mirrors this and waits for the CVV to be complete.
                        if ((!this.cvvField.hasFocus()) && (getCvv().length() < cvvLength) && ((!this.zipField.hasFocus()) || (this.zipField.getText().toString().length() == 10)))
                            this.cvvField.requestFocus();
                        else if ((!this.zipField.hasFocus()) && (this.zipField.getText().toString().length() < 3) && ((!this.cvvField.hasFocus()) || (getCvv().length() == cvvLength)))
                            this.zipField.requestFocus();
                        // The CVV must reach the brand's length and the ZIP must have at least 3
                        // characters. Focus position does not matter here.
                        if ((getCvv().length() >= CardUtils.getCvvLength(cardNumber)) && (this.zipField.getText().toString().length() >= 3))
                            this.authorizeButton.setEnabled(true);
                    }
                }
            }
            else {
                showError(true, R.string.card_invalid);
            }
        }
    }
}
