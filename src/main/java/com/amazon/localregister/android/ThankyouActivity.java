/*
 * Final confirmation screen shown after a payment, a receipt resend or a refund. The static start
 * methods pick the phone or tablet class and pass the mode as intent extras. onCreate chooses the
 * message from those extras, records whether the cart was paid by EMV or swipe, and then clears
 * the shared cart. Back and the buttons either return to transactions or start a new sale,
 * depending on the same extras.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.merchant.Merchant;

/**
 * Activity class to thank user for paying and show payment status.
 */
public class ThankyouActivity extends BaseActivity {
  private boolean resendReceipt;
  private boolean emvOrSwipePayment;
  /**
   * Non-empty only when started via startWithRefund; an empty or missing value means a plain
   * payment or resend.
   */
  private String refundAmount;

  public static void startWithResend(Context context, boolean resendReceipt) {
    Intent i = createIntent(context);
    i.putExtra("resend_receipt", resendReceipt);
    context.startActivity(i);
  }

  public static void startWithRefund(Context context, String refundAmount) {
    Intent i = createIntent(context);
    i.putExtra("refund_amount", refundAmount);
    context.startActivity(i);
  }

  private static Intent createIntent(Context context) {
    boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
    // Tablets get the subclass so the right layout and theme apply; both classes run the same
    // code.
    Intent intent = isTablet
        ? new Intent(context, ThankyouTabletActivity.class)
        : new Intent(context, ThankyouActivity.class);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thankyou);

    View newSaleButton = findViewById(R.id.new_sale);
    View returnToTransactionsButton = findViewById(R.id.return_to_transactions);

    resendReceipt = getIntent().getBooleanExtra("resend_receipt", false);
    refundAmount = getIntent().getStringExtra("refund_amount");
    newSaleButton.setVisibility(View.VISIBLE);
    newSaleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startNewSale();
      }
    });

    // Resend and refund share the return-to-transactions path; resend wins if both are set.
    // Otherwise the paid total is shown.
    if (resendReceipt || !TextUtils.isEmpty(refundAmount)) {
      if (resendReceipt) {
        ((TextView) findViewById(R.id.payment_value)).setText(context.getString(R.string.you_receipt_has_been_sent));
      } else {
        ((TextView) findViewById(R.id.payment_value))
            .setText(context.getString(R.string.your_refund_has_been_processed,
                refundAmount));
      }
      returnToTransactionsButton.setVisibility(View.VISIBLE);
      returnToTransactionsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_return_to_transactions));
          onBackPressed();
        }
      });
    } else {
      // The total must be read here, before the cart is cleared at the end of onCreate.
      Cart cart = Cart.getInstance();
      ((TextView) findViewById(R.id.payment_value)).setText(Html.fromHtml(getResources().getString(
          R.string.your_payment_has_been_processed,
          cart.getTotal().toCurrencyString())));
      returnToTransactionsButton.setVisibility(View.GONE);
    }

    TextView merchantName = (TextView) findViewById(R.id.merchant_name);
    merchantName.setText(Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo().getDoingBusinessAs());

    SimpleCart.PaymentMethod paymentMethod = Cart.getInstance().getPaymentMethod();
    // EMV and swipe set the flag; any other method clears it, and a null method leaves the default
    // false.
    if (paymentMethod != null) {
      switch (paymentMethod) {
        case EMV:
        case SWIPE:
          emvOrSwipePayment = true;
          break;
        default:
          emvOrSwipePayment = false;
          break;
      }
    }
    // Clearing happens last, after the payment method and total have been read.
    Cart.getInstance().clear();

  }

  @Override
  public void onBackPressed() {
    if (resendReceipt || !TextUtils.isEmpty(refundAmount)) {
      // The boolean tells the transactions screen whether this was a refund.
      TransactionsActivity.launchWithHistory(context, !TextUtils.isEmpty(refundAmount));
    } else {
      startNewSale();
    }
  }

  /**
   * Records the new-sale click and opens the main screen with all three start options off.
   */
  final void startNewSale() {
    AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_new_sale));
    MainActivity.startWithOptions(context,
        false,
        false,
        false);
  }
}
