package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.model.transaction.BaseTransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.request.EmailReceiptRequest;
import com.amazon.localregister.android.request.ReceiptDetailRequest;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.printer.PrinterManager;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.utils.GsonFactory;

/**
 * Receipt screen at the end of a sale, a refund or a resend: the receipt is e-mailed, printed on
 * the saved printer, or skipped, and finishFlow moves on to the next screen. A prior transaction
 * given only by its id is loaded first, and the buttons stay off until it arrives. After a cash
 * sale with change, the change due is shown above.
 */
public class ReceiptOptionsActivity extends BaseActivity {
    private static final String TRANSACTION_DETAIL = "transaction_detail";
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String LAUNCH_PAYMENT_RESPONSE = "launch_payment_response";
    private static final String DECLINED_TRANSACTION = "declined_transaction";
    private static final String PRIOR_TRANSACTION = "prior_transaction";

    TransactionDetail transactionDetail;
    /**
     * Set for a cancelled sale: its receipt is marked cancelled and the sale-cancelled screen
     * follows.
     */
    boolean launchPaymentResponse;
    /**
     * Set for a processor decline: payment selection follows, so a sent e-mail is confirmed with a
     * toast.
     */
    boolean declinedTransaction;
    /**
     * Set for a transaction that was completed earlier (a refund just issued, or a resend).
     */
    boolean priorTransaction;
    /**
     * Non-null only when the transaction was given by id.
     */
    private String transactionId;
    private EditText emailField;

    /**
     * Receipt for the sale in the cart.
     *
     * @param launchPaymentResponse true for a cancelled sale
     * @param declined true for a transaction declined by the processor
     */
    public static void launchWithFlags(Context context, TransactionDetail transactionDetail,
                                       boolean launchPaymentResponse, boolean declined) {
        Intent intent = createIntent(context, transactionDetail);
        intent.putExtra(LAUNCH_PAYMENT_RESPONSE, launchPaymentResponse);
        intent.putExtra(DECLINED_TRANSACTION, declined);
        context.startActivity(intent);
    }

    /**
     * Sends the receipt of an earlier transaction again.
     */
    public static void launchPriorTransaction(Context context, TransactionDetail transactionDetail) {
        Intent intent = createIntent(context, transactionDetail);
        intent.putExtra(PRIOR_TRANSACTION, true);
        context.startActivity(intent);
    }

    /**
     * Receipt of an earlier transaction given by its short (consumer) id. A refund given this way
     * is one just issued, so the refund confirmation follows.
     */
    public static void launchPriorTransactionById(Context context, String transactionId) {
        Intent intent = new Intent(context, ReceiptOptionsActivity.class);
        intent.putExtra(TRANSACTION_ID, transactionId);
        intent.putExtra(PRIOR_TRANSACTION, true);
        context.startActivity(intent);
    }

    /**
     * The detail travels as JSON, the same round trip the print requests make.
     */
    private static Intent createIntent(Context context, TransactionDetail transactionDetail) {
        Intent intent = new Intent(context, ReceiptOptionsActivity.class);
        intent.putExtra(TRANSACTION_DETAIL,
                GsonFactory.createBaseGsonBuilder().create().toJson(transactionDetail));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_options);

        Intent intent = getIntent();
        launchPaymentResponse = intent.getBooleanExtra(LAUNCH_PAYMENT_RESPONSE, false);
        declinedTransaction = intent.getBooleanExtra(DECLINED_TRANSACTION, false);
        priorTransaction = intent.getBooleanExtra(PRIOR_TRANSACTION, false);
        transactionId = intent.getStringExtra(TRANSACTION_ID);
        String detailJson = intent.getStringExtra(TRANSACTION_DETAIL);
        if (detailJson != null) {
            transactionDetail = GsonFactory.createBaseGsonBuilder().create()
                    .fromJson(detailJson, TransactionDetail.class);
        }

        // After a cash sale the change to hand back is shown, from the cart's cash payment.
        Cart cart = Cart.getInstance();
        CashPayment cashPayment = cart.getCashPayment();
        if (!priorTransaction && cart.getPaymentMethod() == SimpleCart.PaymentMethod.CASH && cashPayment != null
                && cashPayment.getChangeReturned() != null && cashPayment.getChangeReturned().compareTo(new Money()) > 0) {
            TextView changeDue = (TextView) findViewById(R.id.change_due);
            changeDue.setText(getString(R.string.change_due, cashPayment.getChangeReturned().toCurrencyString()));
            changeDue.setVisibility(View.VISIBLE);
        }

        emailField = (EditText) findViewById(R.id.email);
        findViewById(R.id.send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                sendEmail();
            }
        });

        // Printing is offered only with a saved printer.
        View printButton = findViewById(R.id.print_receipt);
        printButton.setVisibility(localStorage.contains(PreferenceKey.Printer) ? View.VISIBLE : View.GONE);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // ReceiptOptionsListener finishes the flow once printed; a failure shows the
                // printer error dialog and leaves this screen open.
                PrinterManager.getInstance(context).printReceipt(transactionDetail,
                        launchPaymentResponse, declinedTransaction, new ReceiptOptionsListener(ReceiptOptionsActivity.this, (byte) 0));
            }
        });

        findViewById(R.id.no_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finishFlow(true);
            }
        });

        if (transactionDetail == null) {
            setButtonsEnabled(false);
            new ReceiptDetailRequest(context, transactionId, new SimpleRequestListener() {
                @Override
                public void onResponse(Object result) {
                    // A failed load shows the retry dialog; the buttons stay off until a detail
                    // arrives.
                    if (result != null) {
                        transactionDetail = (TransactionDetail) result;
                        setButtonsEnabled(true);
                    }
                }
            }).start();
        }
    }

    final void setButtonsEnabled(boolean enabled) {
        findViewById(R.id.send_email).setEnabled(enabled);
        findViewById(R.id.print_receipt).setEnabled(enabled);
    }

    /**
     * The address is checked locally first; ReceiptEmailListener finishes the flow once sent.
     */
    final void sendEmail() {
        String email = emailField.getText().toString().trim();
        TextView invalidEmailMessage = (TextView) findViewById(R.id.invalid_email_message);
        if (!AppUtils.isValidEmail(email)) {
            invalidEmailMessage.setText(R.string.the_email_address_entered_is_invalid);
            invalidEmailMessage.setVisibility(View.VISIBLE);
            return;
        }
        invalidEmailMessage.setVisibility(View.GONE);
        AppUtils.hideKeyboard(emailField);
        new EmailReceiptRequest(context, email, transactionDetail.getTransaction().getShortTransactionId(),
                launchPaymentResponse, new ReceiptEmailListener(this, (byte) 0)).start();
    }

    /**
     * Leaves for the next screen: payment selection after a decline, the sale-cancelled screen
     * after a cancelled sale, the refund confirmation after a refund just issued, the "receipt
     * sent" confirmation after a resend, and otherwise the payment confirmation. Skipping a
     * resend just returns to the transaction.
     *
     * @param noReceipt true when no receipt was sent or printed
     */
    final void finishFlow(boolean noReceipt) {
        if (declinedTransaction) {
            PaymentSelectionActivity.start(context);
        } else if (launchPaymentResponse) {
            SaleCancelledActivity.startSaleCancelledActivity(context);
        } else if (!priorTransaction) {
            ThankyouActivity.startWithResend(context, false);
        } else if (transactionId != null && isRefund()) {
            ThankyouActivity.startWithRefund(context,
                    transactionDetail.getTransaction().getSale().getTotalAmount().toCurrencyString());
        } else if (!noReceipt) {
            ThankyouActivity.startWithResend(context, true);
        }
        finish();
    }

    private boolean isRefund() {
        // Null until a detail given by id has loaded.
        if (transactionDetail == null) {
            return false;
        }
        BaseTransactionInfo.TransactionType type = transactionDetail.getTransaction().getTransactionType();
        return type == BaseTransactionInfo.TransactionType.CASH_REFUND
                || type == BaseTransactionInfo.TransactionType.CREDIT_CARD_REFUND;
    }

    @Override
    public void onBackPressed() {
        // Leaving a sale's receipt screen still ends the sale, as skipping the receipt does. A
        // prior transaction just goes back.
        if (priorTransaction) {
            super.onBackPressed();
        } else {
            finishFlow(true);
        }
    }
}
