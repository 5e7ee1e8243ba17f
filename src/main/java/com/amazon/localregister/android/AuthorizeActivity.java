/*
 * Shows the merchant name, the cart total and a masked card label, then starts a payment request
 * for the shared Cart each time the screen resumes. The request is either swipe or keyed,
 * depending on the cart's payment method, and gets an AuthorizeResponseListener built on this
 * activity. showApproved finishes the progress ring and schedules OpenNextScreen, which goes to
 * signature capture or to receipt options and then closes this activity. launch chooses the tablet
 * subclass when the isTablet resource is true.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.KeyedPaymentRequest;
import com.amazon.localregister.android.request.SwipePaymentRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.view.CircleProgress;

/**
 * The activity that handles the actual authorization process.
 */
public class AuthorizeActivity extends BaseActivity {

    /**
     * The text that displays the current status of the payment.
     */
    TextView statusView;

    /**
     * The circular progress bar that is drawn while the payment is processed.
     */
    CircleProgress circleProgress;

    /**
     * Shows the approved state, finishes the progress animation and moves on to the next screen shortly after.
     */
    void showApproved() {
        statusView.setText(getString(R.string.approved));
        circleProgress.cancelAnimation();
        // Starting from the current progress lets the ring continue from where it stopped instead
        // of jumping back to the beginning.
        circleProgress.setStartFrom(circleProgress.getProgress());
        circleProgress.setDuration(1000L);
        circleProgress.startAnimation();
        // The 1500 ms delay outlasts the 1000 ms animation, so the ring completes before the next
        // screen opens; posting through the view runs the task on the UI thread.
        circleProgress.postDelayed(new OpenNextScreen(this), 1500L);
    }

    /**
     * Helper method to kick off this activity. This method will call the correct authorize activity based on
     * the handset or tablet qualifier.
     *
     * @param context The current application context.
     */
    public static void launch(final Context context) {
        Intent intent;
        // The isTablet boolean comes from resources, so the device's resource qualifiers decide
        // which activity class is launched.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, AuthorizeTabletActivity.class);
        } else {
            intent = new Intent(context, AuthorizeActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);

        final Cart cart = Cart.getInstance();

        final TextView merchantText = (TextView) findViewById(R.id.merchant_name);
        merchantText.setText(Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo().getDoingBusinessAs());

        final TextView totalIs = (TextView) findViewById(R.id.total_due_is);
        totalIs.setText(Html.fromHtml(this.getResources().getString(R.string.total_due_is_capital,
                        Cart.getInstance().getTotal().toCurrencyString())));

        statusView = (TextView) findViewById(R.id.status);

        final StringBuilder cardMask = new StringBuilder();

        // Empty parts are skipped. A brand "Visa" with last four "1234" gives "Visa *1234"; with
        // no brand the label is " *1234"; with neither, it stays empty.
        String brand = CardUtils.getCardBrand(CardUtils.getAccountNumber(cart.getCreditCardPayment()));
        if (!StringUtils.isEmpty(brand)) {
            cardMask.append(brand);
        }

        String lastFour = CardUtils.getLastFour(cart.getCreditCardPayment());
        if (!StringUtils.isEmpty(lastFour)) {
            cardMask.append(" *");
            cardMask.append(lastFour);
        }

        final TextView creditCardText = (TextView) findViewById(R.id.card_mask);
        creditCardText.setText(cardMask.toString());

        circleProgress = (CircleProgress) findViewById(R.id.circluar_progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Cart cart = Cart.getInstance();
            // Because this runs in onResume, every resume starts a fresh request; payment methods
            // other than SWIPE and CREDIT_CARD start none.
            switch (cart.getPaymentMethod()) {
                case SWIPE:
                    new SwipePaymentRequest(context, cart, new AuthorizeResponseListener(this)).start();
                    break;
                case CREDIT_CARD:
                    new KeyedPaymentRequest(context, cart, new AuthorizeResponseListener(this)).start();
                    break;
            }
    }

    /**
     * The back button is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Holds the activity so the delayed task can open the next screen from its context and then
     * finish it.
     */
    static final class OpenNextScreen implements Runnable {

        final AuthorizeActivity activity;

        OpenNextScreen(final AuthorizeActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Whether a signature is needed is decided from the payment response stored on the
            // cart.
            if(AppUtils.isSignatureRequired(Cart.getInstance().getPaymentResponse())) {
                SignatureActivity.start(activity.context);
            } else {
                AppUtils.openReceiptOptions(activity.context, false);
            }
            // Finishing after starting the next screen removes the authorize screen from the back
            // stack.
            activity.finish();
        }
    }
}
