package com.amazon.localregister.android.model.cart;

import com.amazon.cardreader.android.model.CardTransaction;

/**
 * Singleton cart holding the current sale and its payment information.
 */
public final class Cart extends SimpleCart {

    /**
     * Created only on first chip use and dropped when payment info is cleared or the sale is
     * cancelled. A null context therefore means the chip was not used.
     */
    static class PaymentContext {
        boolean iccUsed;
    }

    private PaymentContext paymentContext;
    private CardTransaction creditCardPayment;

    private static Cart Instance = null;

    /**
     * Gets the store cart instance
     * @return Gets the Cart instance
     */
    public static synchronized Cart getInstance() {
        if (Instance == null) {
            Instance = new Cart();
        }

        return Instance;
    }

    private Cart() {
        super();
    }

    /**
     * Marks that the card's chip was used during this sale. Reset when the payment info is cleared.
     */
    public final void onIccUsed() {
        if (null == paymentContext) {
            paymentContext = new PaymentContext();
        }
        paymentContext.iccUsed = true;
    }

    public final boolean iccUsed() {
        return (null == paymentContext?
                false:
                paymentContext.iccUsed);
    }

    @Override
    public final void clear() {
        // Drops the card payment and the chip flag along with the base cart state.
        clearPaymentInfo();
        super.clear();
    }

    @Override
    public final void clearPaymentInfo() {
        super.clearPaymentInfo();
        creditCardPayment = null;
        paymentContext = null;
    }

    /**
     * Sets the credit card payment of the Cart
     * @param cardTransaction The new credit card
     */
    public final void setCreditCardPayment(final CardTransaction cardTransaction) {
        creditCardPayment = cardTransaction;

        // A null transaction also resets the payment method.
        if (cardTransaction == null) {
            setPaymentMethod(null);
        }
        else {
            switch (cardTransaction.readMode) {
                case EMV:
                    setPaymentMethod(PaymentMethod.EMV);
                    break;
                case SWIPED:
                case SWIPED_WITH_MASKS:
                    setPaymentMethod(PaymentMethod.SWIPE);
                    break;
                case MANUAL:
                    setPaymentMethod(PaymentMethod.CREDIT_CARD);
                    break;
                // Other read modes leave the previous payment method unchanged, while the card
                // payment is still replaced.
                default:
                    // Do nothing
                    break;
            }
        }
    }

    /**
     * Gets the credit card payment of the Cart
     * @return The current credit card
     */
    public final CardTransaction getCreditCardPayment() {
        return creditCardPayment;
    }

    @Override
    public final void setSaleCancelled(final boolean status) {
        super.setSaleCancelled(status);
        // Drops the card payment and chip flag whichever status is passed, including false.
        creditCardPayment = null;
        paymentContext = null;
    }
}
