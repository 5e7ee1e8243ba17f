/*
 * Collects the customer's signature, tip choice and final approval for the current sale, then
 * submits the signature or cancels the payment. onCreate wires every control once and fills the
 * receipt list from the shared Cart singleton. The activity registers as the cart's listener in
 * onResume and removes itself in onPause, so totals and receipt rows refresh through onCartChanged
 * only while it is in the foreground. It is also handed to the signature view and to the swipe
 * view, which call reset when drawing begins and setExpanded when the receipt drawer moves.
 * Card-swiped credit payments skip the signature pad entirely and can be accepted at once.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.adapter.CartAdapter;
import com.amazon.localregister.android.dialog.CustomTipDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.CancelPaymentRequest;
import com.amazon.localregister.android.request.SignatureRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.Collapsible;
import com.amazon.localregister.android.view.DrawingView;
import com.amazon.localregister.android.view.Resettable;
import com.amazon.localregister.android.view.SwipeView;

import java.util.List;

public final class SignatureActivity extends BaseActivity implements SimpleCart.CartListener, Resettable, Collapsible {

  /**
   * Shared cart singleton; every total, tip and payment method shown here is read from it.
   */
  Cart mCart;
  private View mReceiptSummaryView;
  private CartAdapter mItemsAdapter;
  SwipeView mSwipeView;
  DrawingView mSignatureView;
  /**
   * Cleared on the first window focus change so the drawer is settled only once per activity
   * instance.
   */
  private boolean mDragPending = true; // Whether the receipt drawer still has to be settled on the
                                       // first focus change

  public static void start(Context context) {
    Intent i = new Intent(context, SignatureActivity.class);
    context.startActivity(i);
  }

  /**
   * Order matters here: the receipt footer is inflated before updateReceiptTotals fills it, and
   * tip buttons are labelled from the cart subtotal as it stands now, so their labels are not
   * recomputed on later cart changes.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signature);

    mCart = Cart.getInstance();
    mSwipeView = (SwipeView) findViewById(R.id.container);
    // Receives setExpanded and collapse calls as the receipt drawer is dragged open or shut.
    mSwipeView.setCallback(this);
    mSwipeView.setInterpolator(new BounceInterpolator());
    mSwipeView.setDuration(800);

    TextView merchantName = (TextView) findViewById(R.id.merchant_name);
    merchantName.setText(Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo().getDoingBusinessAs());

    mSignatureView = (DrawingView) findViewById(R.id.signature);
    mSignatureView.setActive(false);
    // The signature view calls reset on this activity, which enables Accept once something has
    // been drawn.
    mSignatureView.setListener(this);

    final View acceptButton = findViewById(R.id.accept);
    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_accept));
        // Sends the drawn bitmap; for credit-card payments the view is hidden but its bitmap is
        // still what gets sent.
        new SignatureRequest(context, mSignatureView.getBitmap(),
            new SignatureEmailListener(SignatureActivity.this)).start();
      }
    });

    View cancelTransactionButton = findViewById(R.id.cancel_transaction);
    cancelTransactionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_cancel_sale));
        Dialogs.createResourceTwoButtonDialog(context,
            R.string.cancel_sale,
            R.string.are_you_sure_you_want_to_cancel_this_sale,
            R.string.yes,
            R.string.cancel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                // The cancel request is fired with no response listener, so this screen moves on
                // without waiting for its outcome.
                new CancelPaymentRequest(context, null).start();
                // EMV sales go through the shared EMV-cancel helper; every other payment method
                // opens the sale-cancelled screen directly.
                if (Cart.getInstance().getPaymentMethod() == SimpleCart.PaymentMethod.EMV) {
                  AppUtils.onEmvSaleCancelled(context, true);
                } else {
                  SaleCancelledActivity.startSaleCancelledActivity(context);
                }
                finish();
              }
            },
            null);
      }
    });

    View receiptDragPoint = findViewById(R.id.reciept_drag_point);
    receiptDragPoint.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        mSwipeView.settle();
      }
    });

    final View clearSignatureButton = findViewById(R.id.clear_signature);
    clearSignatureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_clear_signature));
        mSignatureView.clear();
        // Returns the controls to the no-signature state that onResume also sets: Clear hidden,
        // Accept disabled, prompt shown.
        clearSignatureButton.setVisibility(View.GONE);
        acceptButton.setEnabled(false);
        findViewById(R.id.signature_prompt).setVisibility(View.VISIBLE);
      }
    });

    // Display all items in the cart
    mReceiptSummaryView = getLayoutInflater().inflate(R.layout.receipt_summary, null);

    updateReceiptTotals();

    ListView list = (ListView) findViewById(R.id.items_list);
    // The summary view is appended as a list footer so subtotal, tax, discount and tip scroll
    // below the item rows.
    list.addFooterView(mReceiptSummaryView);
    mItemsAdapter = new CartAdapter(context, null, R.layout.cart_list_item_static);
    list.setAdapter(mItemsAdapter);

    updateTotalText();
    setupTipButtons();

    // A credit-card payment needs no signature, so the pad and prompt are hidden, Accept is
    // enabled immediately, and the card summary goes into a separate text view.
    if (mCart.getPaymentMethod() == SimpleCart.PaymentMethod.CREDIT_CARD) {
      mSignatureView.setVisibility(View.GONE);
      findViewById(R.id.signature_prompt).setVisibility(View.GONE);
      acceptButton.setEnabled(true);

      showCardSummary((TextView) findViewById(R.id.credit_card_no_signature));
      findViewById(R.id.card_and_clear_signature_container).setVisibility(View.GONE);
    } else {
      showCardSummary((TextView) findViewById(R.id.credit_card));
    }
  }

  /**
   * Rewrites the footer's money fields from the cart; returns early while the footer has not been
   * inflated yet.
   */
  private void updateReceiptTotals() {
    if (mReceiptSummaryView == null) {
      return;
    }
    ((TextView) mReceiptSummaryView.findViewById(R.id.subtotal_value)).setText(mCart
        .getSubtotal()
        .toCurrencyString());
    ((TextView) mReceiptSummaryView.findViewById(R.id.total_value)).setText(mCart.getTotal()
        .toCurrencyString());
    ((TextView) mReceiptSummaryView.findViewById(R.id.tax_value)).setText(mCart.getTax()
        .toCurrencyString());

    Money zeroMoney = new Money();
    // The discount row is revealed only for a nonzero discount, showing both the rate and the
    // amount in brackets.
    if (!zeroMoney.equals(mCart.getDiscount())) {
      mReceiptSummaryView.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);
      ((TextView) mReceiptSummaryView.findViewById(R.id.discount_percent_value)).setText(getResources().getString(
          R.string.percent_from_string,
          TransactionDetailFactory.formatAmount(mCart.getDiscountRate())));
      ((TextView) mReceiptSummaryView.findViewById(R.id.discount_dollar_value)).setText(getResources().getString(
          R.string.dollar_in_brackets,
          mCart.getDiscount().toCurrencyString()));
    }

    // The tip row is shown or hidden on every call, since the tip can change back to zero through
    // the no-tip button.
    if (!zeroMoney.equals(mCart.getTip())) {
      mReceiptSummaryView.findViewById(R.id.tip_container).setVisibility(View.VISIBLE);
      ((TextView) mReceiptSummaryView.findViewById(R.id.tip_value)).setText(mCart.getTip()
          .toCurrencyString());
    } else {
      mReceiptSummaryView.findViewById(R.id.tip_container).setVisibility(View.GONE);
    }
  }

  /**
   * Every resume starts with a blank pad; for signed payments the controls are reset to match,
   * while credit-card payments keep Accept enabled.
   */
  @Override
  public final void onResume() {
    super.onResume();
    mCart.addListener(this);
    mSignatureView.clear();
    if (mCart.getPaymentMethod() != SimpleCart.PaymentMethod.CREDIT_CARD) {
      findViewById(R.id.clear_signature).setVisibility(View.GONE);
      findViewById(R.id.accept).setEnabled(false);
      findViewById(R.id.signature_prompt).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    mCart.removeListener(this);
  }

  /**
   * Posted with a 500 ms delay so the drawer animates after the window is shown rather than during
   * layout.
   */
  @Override
  public final void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Settle the receipt drawer once, shortly after the first focus change
    if (mDragPending) {
      mDragPending = false;
      mSwipeView.postDelayed(new Runnable() {
        @Override
        public void run() {
          mSwipeView.settle();
        }
      }, 500);
    }
  }

  /**
   * Left empty so the back key cannot leave an unfinished sale; Cancel is the only way out.
   */
  @Override
  public final void onBackPressed() {
    // Do nothing
  }

  @Override
  protected final void onDestroy() {
    super.onDestroy();
    // Detaches the activity from the signature view so it no longer calls back into a destroyed
    // activity.
    mSignatureView.setListener(null);
  }

  /**
   * Button roles depend on position in the radio group: the first clears the tip, the last opens
   * the custom tip dialog, and button i in between uses preset i - 1. With five buttons, buttons 1
   * to 3 use presets 0 to 2.
   */
  private void setupTipButtons() {
    SalesRegisterDefaults defaults = Merchant.getInstance().getSalesRegisterDefaults();
    // With tips disabled the whole group is hidden and no listeners are attached.
    if (!defaults.getEnableTips()) {
      findViewById(R.id.tips).setVisibility(View.GONE);
      return;
    }
    List<Integer> percentages = defaults.getTipPercentages();
    List<String> amounts = defaults.getTipDollarAmounts();

    final RadioGroup tipButtons = (RadioGroup) findViewById(R.id.tips);
    int numButtons = tipButtons.getChildCount();

    for (int i = 0; i < numButtons; i++) {
      RadioButton tipButton = (RadioButton) tipButtons.getChildAt(i);
      final int index = i;
      if (i == 0) { // first option - no tip
        tipButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_no_tip));
            mCart.setTip(new Money());
          }
        });
      } else if (i == numButtons - 1) { // last button opens custom tip dialog
        tipButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_custom));
            // Any dialog already under the tag is removed before the new one is shown, so only one
            // custom tip dialog exists at a time.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("dialog");
            if (prev != null) {
              ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the dialog.
            DialogFragment newFragment = new CustomTipDialog();
            newFragment.show(ft, "dialog");
          }
        });

      } else {
        // middle buttons default to either a percentage or a fixed amount
        if (mCart.getSubtotal().compareTo(defaults.getTipThreshold()) >= 0
            && !percentages.isEmpty()) {
          final float percent = percentages.get(i - 1);
          String percentString = TransactionDetailFactory.formatAmount(percent);

          tipButton.setText(getResources().getString(R.string.percent_from_string,
              percentString));
          tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              AnalyticsTracker.getInstance().trackTipPreset(index);
              float percentage = percent;
              // Tips are calculated from the subtotal before discounts
              Money amount = mCart.getSubtotalBeforeDiscount();
              // Example: a preset of 15 and a pre-discount subtotal of 20.00 give multiply(0.15),
              // a tip of 3.00; setting the tip triggers onCartChanged.
              mCart.setTip(amount.multiply(percentage / 100f));
            }
          });
        } else { // amounts
          // Dollar presets are stored as strings and parsed once here; the same Money instance is
          // applied on every click.
          final Money amount = Money.parse(amounts.get(i - 1));
          tipButton.setText(amount.toCurrencyString());
          tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              AnalyticsTracker.getInstance().trackTipPreset(index);
              mCart.setTip(amount);
            }
          });
        }
      }
    }
  }

  /**
   * Builds brand plus masked last four, e.g. "Visa *1234"; when no brand is found the text starts
   * with a space, as in " *1234".
   */
  private void showCardSummary(final TextView textView) {
    CardTransaction cardTransaction = mCart.getCreditCardPayment();
    String lastFour = CardUtils.getLastFour(cardTransaction);
    String accountNumber = CardUtils.getAccountNumber(cardTransaction);
    String cardBrand = CardUtils.getCardBrand(accountNumber);
    String cardSummary = "";
    if (!TextUtils.isEmpty(cardBrand)) {
      cardSummary += cardBrand;
    }
    cardSummary += " *" + lastFour;
    textView.setText(cardSummary);
  }

  /**
   * Picks one of four templates: tablet or phone, with or without a tip. On tablets the total goes
   * in a header and Accept shows a fixed label; on phones the total is the Accept button's text.
   * Templates are rendered as HTML.
   */
  private void updateTotalText() {
    String total = "";
    Money tip = mCart.getTip();
    if (new Money().equals(tip)) {
      int message = getResources().getBoolean(R.bool.isTablet)
          ? R.string.total_due_is_capital
          : R.string.total_no_tip;
      total = getResources().getString(message,
          mCart.getTotal().toCurrencyString());
    } else {
      int message;
      message = getResources().getBoolean(R.bool.isTablet)
          ? R.string.total_due_is_capital_including_tip
          : R.string.total_with_tip;
      total = getResources().getString(message,
          mCart.getTotal().toCurrencyString(),
          mCart.getTip().toCurrencyString());
    }

    if (getResources().getBoolean(R.bool.isTablet)) {
      ((Button) findViewById(R.id.accept)).setText(R.string.accept_total);
      ((TextView) findViewById(R.id.total_due_header)).setText(Html.fromHtml(total));
    } else {
      ((Button) findViewById(R.id.accept)).setText(Html.fromHtml(total));
    }
  }

  @Override
  public final void onCartChanged() {
    updateTotalText();
    updateReceiptTotals();
    if (mItemsAdapter != null) {
      // The adapter drops a selected row that no longer matches the cart.
      mItemsAdapter.removeStaleSelection();
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void reset() {
    // The drawing event is recorded only when Clear is still hidden, i.e. on the first stroke
    // after a clear or resume, not on every stroke.
    if (findViewById(R.id.clear_signature).getVisibility() != View.VISIBLE) {
      AnalyticsTracker tracker = AnalyticsTracker.getInstance();
      if (tracker.analyticsManager != null) {
        tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("signature_drawing"));
      }
    }
    findViewById(R.id.accept).setEnabled(true);
    findViewById(R.id.clear_signature).setVisibility(View.VISIBLE);
    findViewById(R.id.signature_prompt).setVisibility(View.GONE);
  }

  /** {@inheritDoc} */
  @Override
  public final void setExpanded(boolean expand) {
    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    // Expanded means the signature area is open and the receipt drawer closed, so the recorded
    // open flag is the inverse.
    boolean drawerOpen = !expand;
    if (tracker.analyticsManager != null) {
      tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("receipt_drawer_opened")
          .withAttribute("open", String.valueOf(drawerOpen)));
    }
    // While the drawer covers the screen, the pad, Accept, Clear, Cancel and every tip button stop
    // responding to taps.
    mSignatureView.setActive(expand);
    findViewById(R.id.accept).setClickable(expand);
    findViewById(R.id.clear_signature).setClickable(expand);
    findViewById(R.id.cancel_transaction).setClickable(expand);
    RadioGroup rg = ((RadioGroup) findViewById(R.id.tips));
    int count = rg.getChildCount();
    for (int i = 0; i < count; i++) {
      rg.getChildAt(i).setClickable(expand);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void collapse() {
    mSwipeView.settle();
  }

}
