/*
 * A cash-payment screen that offers three quick-tender amounts rounded up from the cart total,
 * along with exact, typed-amount and default tender options. Each tender path disables all five
 * controls, opens the cash drawer, records a CashPayment of the tendered amount and change on the
 * cart, and starts a CashPaymentRequest. The static enableControls turns the controls back on.
 * Quick amounts, the input and its hint are recomputed in onCartChanged, which runs once in
 * onActivityCreated and again on cart changes while the fragment is resumed. A typed amount
 * enables the tender button only when it is at least the cart total.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart.CartListener;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.request.CashPaymentRequest;
import com.amazon.localregister.android.request.printer.PrinterManager;
import com.amazon.localregister.android.view.AutoAdjustTextView;

public final class CashFragment extends BaseFragment implements CartListener {
    /**
     * Step sizes that the three quick-tender amounts are rounded up to.
     */
    private static final Money ONE_DOLLAR = new Money(1.0);
    private static final Money FIVE_DOLLARS = new Money(5.0);
    private static final Money TEN_DOLLARS = new Money(10.0);
    Button tenderButton;
    EditText cashAmountInput;
    Cart cart;
    /**
     * The cart total snapshot from the last onCartChanged, used by the exact-tender button.
     */
    Money totalAmount;
    /**
     * The three computed quick amounts, offset by one from the views: tender1Amount is shown on
     * quickTender2View, and so on through quickTender4View.
     */
    Money tender1Amount;
    Money tender2Amount;
    Money tender3Amount;
    private AutoAdjustTextView quickTender1View;
    private AutoAdjustTextView quickTender2View;
    private AutoAdjustTextView quickTender3View;
    private AutoAdjustTextView quickTender4View;

    // Turns the tender controls back on.
    static void enableControls(CashFragment fragment) {
        fragment.setControlsEnabled(true);
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_cash, null);
        quickTender1View = (AutoAdjustTextView) rootView.findViewById(R.id.quick_tender1);
        quickTender1View.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Money total;
                // Records whether the input was empty before it is overwritten with the total.
                AnalyticsTracker.getInstance().trackTenderAmount(TextUtils.isEmpty(cashAmountInput.getText().toString()));
                // Setting the text fires the watcher, which can re-enable the tender button.
                // Controls are therefore disabled only after the text is set.
                cashAmountInput.setText(totalAmount.toCurrencyString());
                setControlsEnabled(false);
                PrinterManager.getInstance(context).openCashDrawer();
                // Empty input falls back to the cart total; otherwise the text just written is
                // parsed as the tendered amount.
                if (TextUtils.isEmpty(cashAmountInput.getText().toString())) {
                    total = cart.getTotal();
                } else {
                    total = Money.parse(cashAmountInput.getText().toString());
                }
                // Change is the tendered amount minus the total. For example, tendering 20.00 on
                // 12.34 gives 7.66.
                Money subtruct = total.subtruct(cart.getTotal());
                cart.setCashPayment(new CashPayment(total, subtruct));
                new CashPaymentRequest(context, cart, new CashPaymentListener(CashFragment.this, (byte) 0)).start();
            }
        });
        quickTender2View = (AutoAdjustTextView) rootView.findViewById(R.id.quick_tender2);
        quickTender2View.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Money total;

                cashAmountInput.setText(tender1Amount.toCurrencyString());
                setControlsEnabled(false);
                PrinterManager.getInstance(context).openCashDrawer();
                if (TextUtils.isEmpty(cashAmountInput.getText().toString())) {
                    total = cart.getTotal();
                } else {
                    total = Money.parse(cashAmountInput.getText().toString());
                }
                Money subtruct = total.subtruct(cart.getTotal());
                cart.setCashPayment(new CashPayment(total, subtruct));
                new CashPaymentRequest(context, cart, new CashPaymentListener(CashFragment.this, (byte) 0)).start();
                AnalyticsTracker.getInstance().trackQuickTender(1);
            }
        });
        quickTender3View = (AutoAdjustTextView) rootView.findViewById(R.id.quick_tender3);
        quickTender3View.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Money total;
                cashAmountInput.setText(tender2Amount.toCurrencyString());
                setControlsEnabled(false);
                PrinterManager.getInstance(context).openCashDrawer();
                if (TextUtils.isEmpty(cashAmountInput.getText().toString())) {
                    total = cart.getTotal();
                } else {
                    total = Money.parse(cashAmountInput.getText().toString());
                }
                Money subtruct = total.subtruct(cart.getTotal());
                cart.setCashPayment(new CashPayment(total, subtruct));
                new CashPaymentRequest(context, cart, new CashPaymentListener(CashFragment.this, (byte) 0)).start();
                AnalyticsTracker.getInstance().trackQuickTender(2);
            }
        });
        quickTender4View = (AutoAdjustTextView) rootView.findViewById(R.id.quick_tender4);
        quickTender4View.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Money total;
                cashAmountInput.setText(tender3Amount.toCurrencyString());
                setControlsEnabled(false);
                PrinterManager.getInstance(context).openCashDrawer();
                if (TextUtils.isEmpty(cashAmountInput.getText().toString())) {
                    total = cart.getTotal();
                } else {
                    total = Money.parse(cashAmountInput.getText().toString());
                }
                Money subtruct = total.subtruct(cart.getTotal());
                cart.setCashPayment(new CashPayment(total, subtruct));
                new CashPaymentRequest(context, cart, new CashPaymentListener(CashFragment.this, (byte) 0)).start();
                AnalyticsTracker.getInstance().trackQuickTender(3);
            }
        });
        cashAmountInput = (EditText) rootView.findViewById(R.id.cash_amount);
        // A tender click reads tenderButton when it happens, so assigning that field a few lines
        // later is enough.
        cashAmountInput.addTextChangedListener(new TextChangeWatcher() {
            @Override // com.amazon.localregister.android.listener.TextChangeWatcher
            public final void onTextChange(CharSequence charSequence) {
                String obj = charSequence.toString();
                // Empty input means the exact total. A lone decimal point is treated as unfinished
                // input and disables the button without being parsed.
                if (TextUtils.isEmpty(obj)) {
                    tenderButton.setEnabled(true);
                    tenderButton.setText(CashFragment.this.getString(R.string.accept_x_in_cash, new Object[]{Cart.getInstance().getTotal().toCurrencyString()}));
                } else if (obj.equals(".")) {
                    tenderButton.setEnabled(false);
                } else {
                    Money parse = Money.parse(obj);
                    // A typed amount below the total disables the button and leaves its label
                    // unchanged. For a 12.34 total, 10 disables it, while 15 enables it and shows
                    // 15 in the label.
                    if (Cart.getInstance().getTotal().compareTo(parse) > 0) {
                        tenderButton.setEnabled(false);
                        return;
                    }
                    tenderButton.setEnabled(true);
                    tenderButton.setText(CashFragment.this.getString(R.string.accept_x_in_cash, new Object[]{parse.toCurrencyString()}));
                }
            }
        });
        tenderButton = (Button) rootView.findViewById(R.id.tender);
        tenderButton.setText(getString(R.string.accept_x_in_cash, new Object[]{Cart.getInstance().getTotal().toCurrencyString()}));
        tenderButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Money total;
                // The analytics flag is true here when the cashier typed an amount.
                AnalyticsTracker.getInstance().trackTenderAmount(!TextUtils.isEmpty(cashAmountInput.getText().toString()));
                setControlsEnabled(false);
                PrinterManager.getInstance(context).openCashDrawer();
                if (TextUtils.isEmpty(cashAmountInput.getText().toString())) {
                    total = cart.getTotal();
                } else {
                    total = Money.parse(cashAmountInput.getText().toString());
                }
                Money subtruct = total.subtruct(cart.getTotal());
                cart.setCashPayment(new CashPayment(total, subtruct));
                new CashPaymentRequest(context, cart, new CashPaymentListener(CashFragment.this, (byte) 0)).start();
            }
        });
        cashAmountInput.setHint(Cart.getInstance().getTotal().toCurrencyString());
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The cart is fetched before the first computation; listening starts only in onResume.
        cart = Cart.getInstance();
        onCartChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cart.addListener(this);
    }

    @Override
    public final void onPause() {
        cart.removeListener(this);
        super.onPause();
    }

    @Override // com.amazon.localregister.android.model.cart.SimpleCart.CartListener
    public final void onCartChanged() {
        // Each quick amount adds one cent to the previous amount and then rounds up to its step.
        // The cent keeps each amount above the one before it. With a total of 12.34: 12.35 plus
        // 1.00 minus a remainder of 0.35 gives 13.00; 13.01 plus 5.00 minus 3.01 gives 15.00;
        // 15.01 plus 10.00 minus 5.01 gives 20.00.
        totalAmount = cart.getTotal();
        quickTender1View.setText(R.string.exact);
        tender1Amount = totalAmount.add(new Money(0.01d));
        if (!tender1Amount.isDivideEven(ONE_DOLLAR)) {
            tender1Amount = tender1Amount.add(ONE_DOLLAR).subtruct(tender1Amount.getRemainder(ONE_DOLLAR));
        }
        quickTender2View.setText(tender1Amount.toCurrencyString());
        tender2Amount = tender1Amount.add(new Money(0.01d));
        if (!tender2Amount.isDivideEven(FIVE_DOLLARS)) {
            tender2Amount = tender2Amount.add(FIVE_DOLLARS).subtruct(tender2Amount.getRemainder(FIVE_DOLLARS));
        }
        quickTender3View.setText(tender2Amount.toCurrencyString());
        tender3Amount = tender2Amount.add(new Money(0.01d));
        if (!tender3Amount.isDivideEven(TEN_DOLLARS)) {
            tender3Amount = tender3Amount.add(TEN_DOLLARS).subtruct(tender3Amount.getRemainder(TEN_DOLLARS));
        }
        quickTender4View.setText(tender3Amount.toCurrencyString());
        // Clearing the input fires the watcher's empty branch, so the tender button resets to
        // accept the new total and any typed amount is dropped.
        cashAmountInput.setText("");
        cashAmountInput.setHint(cart.getTotal().toCurrencyString());
    }

    /**
     * All five tender controls switch together, so no second payment can start while one is in
     * progress.
     */
    private void setControlsEnabled(boolean z) {
        tenderButton.setEnabled(z);
        quickTender1View.setEnabled(z);
        quickTender2View.setEnabled(z);
        quickTender3View.setEnabled(z);
        quickTender4View.setEnabled(z);
    }
}
