/*
 * Collects a card number, expiration, CVV and ZIP for a card payment, reformats each field as it
 * is typed and enables the authorize button only when the input passes validation. Each field's
 * watcher reads the field's text, rewrites it (grouping card digits, adding a slash to the expiry,
 * trimming CVV and ZIP) and then calls validateInput. validateInput runs a Luhn check, compares
 * the expiry with the current month, moves focus to the next incomplete field and turns authorize
 * on. A watcher's own setText triggers the watcher again, so each watcher sets a one-shot flag
 * first; that second callback only moves the cursor to the end. The authorize click stores a
 * CardTransaction on the shared Cart and launches AuthorizeActivity; onCreateView must run before
 * onStart, which clears the fields it looked up.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.AuthorizeActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

import java.util.Calendar;
import java.util.Locale;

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

    /**
     * Keeps only the digits of the CVV field, stripped the same way as the card number.
     */
    final String getCvv() {
        return this.cvvField.getText().toString().replaceAll("[^0-9]", "");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_credit_card, null);
        this.cardNumberField = ((EditText)this.rootView.findViewById(R.id.credit_card));
        this.cardNumberField.setTextIsSelectable(false);
        this.cardNumberField.addTextChangedListener(new CardNumberWatcher(this));
        this.expirationField = ((EditText)this.rootView.findViewById(R.id.expiration));
        this.expirationField.setTextIsSelectable(false);
        this.expirationField.addTextChangedListener(new ExpirationWatcher(this));
        this.cvvField = ((EditText)this.rootView.findViewById(R.id.cvv));
        this.cvvField.addTextChangedListener(new CvvWatcher(this));
        this.zipField = ((EditText)this.rootView.findViewById(R.id.zip));
        this.zipField.addTextChangedListener(new ZipWatcher(this));
        // One listener serves both card number and expiration because both sit in the card
        // container. It checks both fields' focus rather than the view passed in.
        CardFocusListener cardFocusListener = new CardFocusListener(this);
        this.cardNumberField.setOnFocusChangeListener(cardFocusListener);
        this.expirationField.setOnFocusChangeListener(cardFocusListener);
        // Shared by CVV and ZIP for the same reason, highlighting the CVV container.
        CvvFocusListener cvvFocusListener = new CvvFocusListener(this);
        this.cvvField.setOnFocusChangeListener(cvvFocusListener);
        this.zipField.setOnFocusChangeListener(cvvFocusListener);
        this.authorizeButton = this.rootView.findViewById(R.id.authorize);
        this.authorizeButton.setOnClickListener(new AuthorizeClickListener(this));
        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every start empties all four fields and disables authorize, so returning to this screen
        // shows no earlier card data and the button waits for fresh validation.
        TextKeyListener.clear(this.cardNumberField.getText());
        TextKeyListener.clear(this.expirationField.getText());
        TextKeyListener.clear(this.cvvField.getText());
        TextKeyListener.clear(this.zipField.getText());
        this.authorizeButton.setEnabled(false);
    }

    void showError(boolean show, int messageId)
    {
        // One error line serves both card and expiry errors; messageId only matters when showing,
        // since hiding ignores it.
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
        // Disabled first so every path that stops early leaves it off. These are an incomplete
        // number, a failed checksum, a short or bad expiry, or a short CVV or ZIP.
        this.authorizeButton.setEnabled(false);
        String cardNumber = getCardNumber();
        // Expiry as digits only, so "12/25" becomes "1225".
        String expiration = this.expirationField.getText().toString().replaceAll("[^0-9]", "");
        // Nothing is checked until the number reaches the length CardUtils expects for it. Shorter
        // input keeps whatever error state the watcher set.
        if (cardNumber.length() == CardUtils.getCardLength(cardNumber)) {
            // Luhn checksum; masked digits count as zero
            String digitString = cardNumber.replaceAll("\\*", "0");
            int length = digitString.length();
            int[] digits = new int[length];
            char[] chars = digitString.toCharArray();
            for (int i = 0; i < length; i++)
                digits[i] = (chars[i] - '0');
            // Starting at the second-to-last digit and moving left, every other digit is doubled,
            // and 9 is subtracted when the result exceeds 9.
            for (int i = length - 2; i >= 0; i -= 2) {
                digits[i] *= 2;
                if (digits[i] > 9)
                    digits[i] = (-9 + digits[i]);
            }
            int sum = 0;
            for (int i = 0; i < length; i++)
                sum += digits[i];
            // For "4111111111111111" the doubled digits give 8 plus seven 2s, making 22, and the
            // other eight 1s add 8. The sum is 30, so the number passes.
            if (sum % 10 == 0) {
                showError(false, R.string.card_invalid);
                // With fewer than four expiry digits, focus goes to the expiration field and no
                // later checks run.
                if (expiration.length() < 4) {
                    this.expirationField.requestFocus();
                }
                else {
                    // get(1) and get(2) are Calendar.YEAR and Calendar.MONTH, and MONTH counts
                    // from zero, hence the +1.
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int currentYear = calendar.get(1);
                    int currentMonth = 1 + calendar.get(2);
                    // For "0327" the month is 3 and the year becomes 2027 through the "20" prefix.
                    // A card expiring in the current month still passes; month 00 or above 12
                    // fails.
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
                        // Focus goes to CVV when it is short and not focused, unless the user is
                        // in ZIP and ZIP has fewer than 10 characters. Otherwise ZIP gets focus
                        // when it has fewer than 3 characters, unless the user is in an incomplete
                        // CVV.
                        int cvvLength = CardUtils.getCvvLength(getCardNumber());
                        if ((!this.cvvField.hasFocus()) && (getCvv().length() < cvvLength) && ((!this.zipField.hasFocus()) || (this.zipField.getText().toString().length() == 10)))
                            this.cvvField.requestFocus();
                        else if ((!this.zipField.hasFocus()) && (this.zipField.getText().toString().length() < 3) && ((!this.cvvField.hasFocus()) || (getCvv().length() == cvvLength)))
                            this.zipField.requestFocus();
                        // Runs whether or not focus moved: at least the expected CVV length and at
                        // least three ZIP characters enable authorize.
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

    /**
     * Formats the card number field by brand and feeds every formatted change into validateInput.
     */
    static final class CardNumberWatcher extends TextChangeWatcher
    {
        final CreditCardFragment fragment;
        // Set before a programmatic setText so the resulting callback only moves the cursor.
        boolean suppressTextChange = false;

        CardNumberWatcher(CreditCardFragment fragment)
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
                // Digits come from the field through getCardNumber, so spaces from earlier
                // formatting are dropped, and anything past the brand's length is cut.
                String cardNumber = this.fragment.getCardNumber();
                int cardLength = CardUtils.getCardLength(cardNumber);
                if (cardNumber.length() > cardLength)
                    cardNumber = cardNumber.substring(0, cardLength);
                String brand = CardUtils.getCardBrand(cardNumber);
                // With no recognised brand, the error appears only from the fourth digit on. The
                // digits are written back unformatted, and validateInput is not called.
                if (TextUtils.isEmpty(brand)) {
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
                    if (!"AMEX".equals(brand)) {
                        // groups of four digits
                        int length = cardNumber.length();
                        // At most four groups of four. For ten digits "4111111111" the result is
                        // "4111 1111 11": a space follows a group only when more digits come after
                        // it.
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
                    // The flag makes the callback from this setText only move the cursor to the
                    // end.
                    this.suppressTextChange = true;
                    this.fragment.cardNumberField.setText(cardNumber);
                    this.fragment.validateInput();
                }
            }
        }
    }

    /**
     * Turns expiry input into MM/YY, capped at four digits, and revalidates after each change.
     */
    static final class ExpirationWatcher extends TextChangeWatcher
    {
        final CreditCardFragment fragment;
        // Set before a programmatic setText so the resulting callback only moves the cursor.
        boolean suppressTextChange = false;

        ExpirationWatcher(CreditCardFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void onTextChange(CharSequence text) {
            if (this.suppressTextChange) {
                this.suppressTextChange = false;
                this.fragment.expirationField.setSelection(text.toString().length());
            } else if (text.length() != 0) {
                String digits = text.toString().replaceAll("[^0-9]", "");
                if (digits.length() > 4)
                    digits = digits.substring(0, 4);
                // This setText sets no suppress flag, so the watcher runs again on the zero-padded
                // text. Typing "5" becomes "05" and is then formatted and validated on that pass.
                if ((digits.length() == 1) && (digits.charAt(0) > '1')) {
                    // a single month digit above 1 gets a leading zero
                    this.fragment.expirationField.setText("0" + text);
                } else {
                    // "1225" becomes "12/25" and "123" becomes "12/3". Up to two digits stay
                    // without a slash.
                    String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                    this.suppressTextChange = true;
                    this.fragment.expirationField.setText(formatted);
                    this.fragment.validateInput();
                }
            }
        }
    }

    static final class CvvWatcher extends TextChangeWatcher
    {
        final CreditCardFragment fragment;
        // Set before a programmatic setText so the resulting callback only moves the cursor.
        boolean suppressTextChange = false;

        CvvWatcher(CreditCardFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void onTextChange(CharSequence text) {
            if (this.suppressTextChange) {
                this.suppressTextChange = false;
                this.fragment.cvvField.setSelection(text.toString().length());
            } else {
                // The allowed length comes from the current card number, so the CVV is trimmed to
                // whatever the number's brand requires.
                int cvvLength = CardUtils.getCvvLength(this.fragment.getCardNumber());
                // On the trimming pass validation runs once the shortened text is set. The suppressed
                // callback that follows only moves the cursor.
                if (text.length() > cvvLength) {
                    this.suppressTextChange = true;
                    this.fragment.cvvField.setText(text.subSequence(0, cvvLength).toString());
                    this.fragment.validateInput();
                } else {
                    this.fragment.validateInput();
                }
            }
        }
    }

    static final class ZipWatcher extends TextChangeWatcher
    {
        final CreditCardFragment fragment;
        // Set before a programmatic setText so the resulting callback only moves the cursor.
        boolean suppressTextChange = false;

        ZipWatcher(CreditCardFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void onTextChange(CharSequence text) {
            if (this.suppressTextChange) {
                this.suppressTextChange = false;
                this.fragment.zipField.setSelection(text.toString().length());
            } else if (text.length() > 10) {
                this.suppressTextChange = true;
                this.fragment.zipField.setText(text.subSequence(0, 10));
            } else {
                this.fragment.validateInput();
            }
        }
    }

    /**
     * Marks the card container selected while either the card number or the expiration field holds
     * focus, whichever field fired the event.
     */
    static final class CardFocusListener implements View.OnFocusChangeListener
    {
        final CreditCardFragment fragment;

        CardFocusListener(CreditCardFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus)
        {
            if ((this.fragment.expirationField.hasFocus()) || (this.fragment.cardNumberField.hasFocus()))
                this.fragment.rootView.findViewById(R.id.card_container).setSelected(true);
            else
                this.fragment.rootView.findViewById(R.id.card_container).setSelected(false);
        }
    }

    /**
     * Marks the CVV container selected while either the CVV or the ZIP field holds focus.
     */
    static final class CvvFocusListener implements View.OnFocusChangeListener
    {
        final CreditCardFragment fragment;

        CvvFocusListener(CreditCardFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus)
        {
            if ((this.fragment.cvvField.hasFocus()) || (this.fragment.zipField.hasFocus()))
                this.fragment.rootView.findViewById(R.id.cvv_container).setSelected(true);
            else
                this.fragment.rootView.findViewById(R.id.cvv_container).setSelected(false);
        }
    }

    static final class AuthorizeClickListener implements View.OnClickListener
    {
        final CreditCardFragment fragment;

        AuthorizeClickListener(CreditCardFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view)
        {
            AnalyticsTracker.getInstance().trackViewClicked(this.fragment.getString(R.string.analytics_authorize));
            // The card number and CVV are passed as digits only. The expiry is passed as
            // displayed, slash included, and the ZIP as typed; the transaction is set on the
            // shared Cart before the next activity starts.
            Cart.getInstance().setCreditCardPayment(new CardTransaction(this.fragment.getCardNumber(), this.fragment.expirationField.getText().toString(), this.fragment.getCvv(), this.fragment.zipField.getText().toString()));
            AuthorizeActivity.launch(this.fragment.context);
        }
    }
}
