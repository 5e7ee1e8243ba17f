/*
 * Drives the screen shown while a chip card is read and authorized: reader state changes update
 * three status rows, a message line and a circular progress timer. Control runs from
 * onStateChanged (a dip starts EMV on an EMV-capable reader and a 30-second progress) to
 * onTransactionResult, which lets the progress finish and then posts a PaymentRequestStarter that
 * stores the card transaction on the Cart singleton and sends an EmvPaymentRequest.
 * onOnlineStarted then reads the reader state to close the screen, route to signature, or send a
 * FinalizeEmvRequest, and it deactivates the reader. Dialog listeners set finishTarget before
 * finish() runs, and that choice decides which screen opens next. Whether the Cart already holds a
 * payment response decides whether a server-side payment must be cancelled.
 */
package com.amazon.localregister.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.EmvCardReader;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.Session;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.payment.BadPaymentResponse;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.model.payment.PaymentResponseInterface;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.CancelPaymentRequest;
import com.amazon.localregister.android.request.EmvPaymentRequest;
import com.amazon.localregister.android.request.FinalizeEmvRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.view.CircleProgress;

public class EMVAuthorizeActivity extends BaseSwipeActivity
{
    /**
     * Finalizing status row. onCreate hides it when a signature is required, because in that case
     * onOnlineStarted goes to the signature screen instead of finalizing here.
     */
    TextView statusFinalizing;
    /**
     * Screen that finish() opens before closing this one. It starts as DEFAULT, which opens
     * nothing else, and dialog listeners overwrite it just before they finish or cancel the card
     * operation.
     */
    PaymentFlowType finishTarget;
    CircleProgress circularProgress;
    private TextView statusReadingCard;
    private TextView statusAuthorizing;
    private TextView messageView;

    public EMVAuthorizeActivity()
    {
        finishTarget = PaymentFlowType.DEFAULT;
    }

    /**
     * The isTablet resource selects the tablet subclass, so tablets run this same code under their
     * own activity class.
     */
    public static void launch( Context context )
    {
        Intent intent;
        if( context.getResources().getBoolean( R.bool.isTablet ) )
        {
            intent = new Intent( context, EMVAuthorizeTabletActivity.class );
        }
        else
        {
            intent = new Intent( context, EMVAuthorizeActivity.class );
        }
        context.startActivity( intent );
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_emv_authorize );

        ((TextView) findViewById( R.id.merchant_name )).setText( Merchant.getInstance()
                .getSalesRegisterDefaults()
                .getMerchantReceiptInfo()
                .getDoingBusinessAs() );
        ((TextView) findViewById( R.id.total_due_is )).setText( Html.fromHtml( getResources().getString( R.string.total_due_is_capital, Cart.getInstance().getTotal().toCurrencyString() ) ) );

        statusReadingCard = (TextView) findViewById( R.id.status_reading_card );
        statusAuthorizing = (TextView) findViewById( R.id.status_authorizing );
        statusFinalizing = (TextView) findViewById( R.id.status_finalizing );
        // The same no-argument check in onOnlineStarted chooses between signature and finalizing,
        // so this row is hidden exactly when finalizing will not happen on this screen.
        if( AppUtils.isSignatureRequired( (PaymentResponseInterface) null ) )
        {
            statusFinalizing.setVisibility( View.GONE );
        }

        circularProgress = (CircleProgress) findViewById( R.id.circluar_progress );
        messageView = (TextView) findViewById( R.id.message );
        messageView.setVisibility( View.VISIBLE );
        messageView.setText( R.string.do_not_remove_card );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Replays the reader's current state on resume, so the rows and the message match it. If
        // the card is already dipped, this also starts EMV and the progress.
        messageView.setVisibility( View.VISIBLE );

        CardReaderManager cardReaderManager = CardReaderManager.getInstance( context );
        onStateChanged( cardReaderManager.getReaderState() );
    }

    /**
     * Left empty so that back cannot close the screen while the card is being processed.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Makes two passes over the same state. The first updates status icons and the message line,
     * and the second drives the reader and the progress animation. Example: ICC_READ_FAILED marks
     * reading as failed, prompts removal and shows the reinsert dialog, and then the second pass
     * stops the progress. A null state returns early, and states that neither switch lists change
     * nothing.
     */
    @Override
    public final void onStateChanged( ReaderState newReaderState )
    {
        if( newReaderState == null )
        {
            return;
        }

        switch( newReaderState )
        {
            case READING_ICC:
            case ICC_DIPPED:
                messageView.setText( R.string.do_not_remove_card );
                break;
            case ICC_READ_FAILED:
                setStatusIcon( false, statusReadingCard );
                showRemoveCardPrompt();
                Dialogs.createResourceDialog(
                        context,
                        R.string.emv_please_insert_your_card_again,
                        R.string.emv_card_cannot_be_read,
                        null );
                break;
            case ONLINE:
                setStatusIcon( true, statusReadingCard );
                messageView.setText( R.string.do_not_remove_card );
                break;
            case ONLINE_CANCEL_COMPLETE:
                setStatusIcon( false, statusAuthorizing );
                showRemoveCardPrompt();
                break;
            case APPROVED_BY_CARD:
                setStatusIcon( true, statusAuthorizing );
                showRemoveCardPrompt();
        }

        switch( newReaderState )
        {
            case ICC_DIPPED:
                CardReaderManager cardReaderManager = CardReaderManager.getInstance( context );
                // EMV processing has to be started explicitly on EMV capable readers
                if( cardReaderManager.reader != null && cardReaderManager.reader instanceof EmvCardReader )
                {
                    ((EmvCardReader) cardReaderManager.reader).startEmv();
                }

                // Starts the 30-second progress from zero. resetProgress later carries it to the
                // end.
                startProgress();
                break;
            case ONLINE:
                messageView.setText( R.string.do_not_remove_card );
                break;
            case APPROVED_BY_CARD:
                // Runs the progress out with no follow-up action. The approval itself is handled
                // in onOnlineStarted.
                resetProgress( null );
                break;
            case DECLINED_BY_CARD:
                circularProgress.cancelAnimation();
                // Precondition: the cart's payment response is a non-null PaymentResponse. It is
                // converted to the bad-response form that the declined dialog's receipt option
                // stores.
                PaymentResponse paymentResponse = (PaymentResponse) Cart.getInstance().getPaymentResponse();
                showDeclinedDialog( getString( R.string.emv_card_declined_message ), paymentResponse.transformToBadPaymentResponse() );
                break;
            case FAILURE:
                circularProgress.cancelAnimation();
                showRemoveCardPrompt();
                break;
            case ONLINE_CANCEL_COMPLETE:
                showRemoveCardPrompt();
                break;
            case ICC_READ_FAILED:
                circularProgress.cancelAnimation();
                break;
        }
    }

    /**
     * Sets the row to full opacity. Only a failure swaps in the error icon; on success the
     * layout's own drawable is kept. It is used for both the reading row and the authorizing row.
     */
    private static void setStatusIcon( final boolean success, final TextView status_authorizing )
    {
        status_authorizing.setAlpha( 1.0f );
        if( !success )
        {
            status_authorizing.setCompoundDrawablesWithIntrinsicBounds( R.drawable.error_circle, 0, 0, 0 );
        }
    }

    /**
     * Acts on the reader's current state rather than on any argument. Failed, cancelled or
     * declined states close the screen using the current finishTarget. An approval either routes
     * to the signature screen or sends a FinalizeEmvRequest with a listener bound to this
     * activity. For any non-null state the reader is deactivated afterward, including states that
     * no case handles.
     */
    @Override
    public final void onOnlineStarted()
    {
        CardReaderManager cardReaderManager = CardReaderManager.getInstance( context );
        ReaderState state = cardReaderManager.getReaderState();

        if( state == null )
        {
            return;
        }

        switch( state )
        {
            case ICC_READ_FAILED:
                finish();
                break;
            case ONLINE_CANCEL_COMPLETE:
                finish();
                break;
            case APPROVED_BY_CARD:
                messageView.setText( "" );

                if( AppUtils.isSignatureRequired( (PaymentResponseInterface) null ) )
                {
                    finishTarget = PaymentFlowType.SIGNATURE;
                    messageView.setText( "" );
                    finish();
                }
                else
                {
                    new FinalizeEmvRequest( context, null, new EmvAuthorizeStartListener( this ) ).start();
                }
                break;
            case DECLINED_BY_CARD:
                finish();
                break;
        }

        final CardReaderManager cardReaderManager2 = CardReaderManager.getInstance( context );
        cardReaderManager2.activateReader( false );
    }

    /**
     * Handled the same way as online start: the reader's current state decides whether to close
     * the screen, and the reader is deactivated.
     */
    @Override
    public final void onDeviceDisconnected()
    {
        onOnlineStarted();
    }

    /**
     * Uses the server's user message if there is one, otherwise a generic retryable or
     * non-retryable text. Retryable errors get Retry, which restarts the same request, and Cancel
     * sale. Non-retryable processor declines reuse the declined dialog and require the response to
     * be a BadPaymentResponse. Anything else gets a single button that cancels the card operation
     * with the DEFAULT target.
     */
    public final Dialog showRequestError( BaseRequest request, BadNetworkResponse response )
    {
        Context context = this.context;
        String userMsg;
        if( TextUtils.isEmpty( response.getUserErrorMessage() ) )
        {
            final int messageId;
            if( response.isRetryable() )
            {
                messageId = R.string.error_bad_response_retryable;
            }
            else
            {
                messageId = R.string.error_bad_response_not_retryable;
            }
            userMsg = context.getString( messageId );
        }
        else
        {
            userMsg = response.getUserErrorMessage();
        }

        if( response.isRetryable() )
        {
            return Dialogs.createTwoButtonDialog(
                    this.context,
                    getString( R.string.error ),
                    userMsg,
                    R.string.retry,
                    R.string.cancel_sale,
                    new RetryClickListener( this, request ),
                    new CancelSaleClickListener( this ) );
        }
        else if( response.getErrorType() == BadNetworkResponse.ErrorType.PROCESSOR_DECLINE )
        {
            return showDeclinedDialog( userMsg, (BadPaymentResponse) response );
        }

        return Dialogs.createMessageDialog( this.context, getString( R.string.error ), userMsg, new DismissErrorClickListener( this ) );
    }

    /**
     * If a payment was already created, it is cancelled first; then Yes leaves for receipt options
     * and No leaves for payment selection. With no payment created, a one-button dialog sends the
     * user to payment selection.
     */
    @Override
    public final void onFailure()
    {
        // unexpectedly card removed
        if( Cart.getInstance().getPaymentResponse() != null )
        {
            cancelPayment();
            Dialogs.createResourceTwoButtonDialog(
                    context,
                    R.string.card_removed_too_early,
                    R.string.card_removed_unexpectedly_while_online_with_receipt,
                    R.string.yes,
                    R.string.no,
                    new EarlyRemovalYesClickListener( this ),
                    new EarlyRemovalNoClickListener( this ) );
        }
        else
        {
            Dialogs.createResourceDialog( context, R.string.card_removed_too_early,
                    R.string.card_removed_unexpectedly_transaction_cancelled,
                    new TransactionCancelledClickListener( this ) );
        }
    }

    @Override
    public final void onTransactionResult( CardTransaction cardPayment )
    {
        // The progress finishes its 1-second run, and 200 ms after that PaymentRequestStarter
        // sends the payment carrying this card transaction.
        resetProgress( new PaymentRequestStarter( this, cardPayment ) );
    }

    /**
     * Left empty; the transaction data used here arrives through onTransactionResult.
     */
    @Override
    public final void onCardRead( Session cardReadData )
    {
    }

    /**
     * Cancels any created payment first, then hands state to the EMV reader as its online result.
     * Every caller shown passes ONLINE_CANCEL's name.
     */
    public final void cancelCardOperation( String state )
    {
        cancelPayment();
        CardReaderManager cardReaderManager = CardReaderManager.getInstance( context );
        cardReaderManager.configureBbpos( state );
    }

    /**
     * Opens the screen chosen by finishTarget and then always closes this activity. Example: after
     * No in the early-removal dialog, finishTarget is OTHER_PAYMENT, so payment selection starts
     * and this screen closes.
     */
    @Override
    public void finish()
    {
        switch( finishTarget )
        {
            case DEFAULT:
                super.finish();
                break;
            case OTHER_PAYMENT:
                PaymentSelectionActivity.start( context );
                break;
            case RECEIPT:
                AppUtils.openReceiptOptions( context, false );
                break;
            case SIGNATURE:
                SignatureActivity.start( context );
                break;
            default:
                break;
        }

        super.finish();
    }

    /**
     * Receipt options stores the decline response on the cart and cancels with the RECEIPT target.
     * Other payment cancels with the OTHER_PAYMENT target.
     */
    private Dialog showDeclinedDialog( String userErrorMessage, final BadPaymentResponse response )
    {
        return Dialogs.createTwoButtonDialog( context,
                getString( R.string.emv_card_declined ),
                userErrorMessage,
                R.string.emv_receipt_options,
                R.string.other_payment,
                new DeclinedReceiptOptionsClickListener( this, response ),
                new DeclinedOtherPaymentClickListener( this ) );
    }

    /**
     * A cancel request is sent only when the cart holds a payment response, so with no payment
     * created this makes no request.
     */
    private void cancelPayment()
    {
        if( Cart.getInstance().getPaymentResponse() != null )
        {
            CancelPaymentRequest request = new CancelPaymentRequest( this, null );
            request.start();
        }
    }

    final void startProgress()
    {
        circularProgress.setStartFrom( 0 );
        circularProgress.setDuration( 1000 * 30 );
        circularProgress.startAnimation();
    }

    /**
     * Restarts the animation from wherever it stopped and runs it for 1 second. Any follow-up is
     * posted 1200 ms later so that it runs after the animation, with 200 ms to spare.
     */
    void resetProgress( final Runnable finishAction )
    {
        circularProgress.cancelAnimation();
        circularProgress.setStartFrom( circularProgress.getProgress() );
        circularProgress.setDuration( 1000 );
        circularProgress.startAnimation();
        if( finishAction != null )
        {
            circularProgress.postDelayed( finishAction, 1000 + 200 );
        }
    }

    /**
     * Blinking prompt to remove the card, shown once the reader has finished or failed.
     */
    private void showRemoveCardPrompt()
    {
        messageView.setText( R.string.remove_you_card_now );
        AppUtils.startBlinkAnimation( messageView );
    }

    /**
     * Retry restarts the very request object that failed and leaves finishTarget and the screen
     * unchanged.
     */
    static final class RetryClickListener
        implements DialogInterface.OnClickListener
    {
        final BaseRequest request;
        final EMVAuthorizeActivity activity;

        RetryClickListener(EMVAuthorizeActivity activity, BaseRequest request)
        {
            this.activity = activity;
            this.request = request;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i)
        {
            request.start();
        }
    }

    /**
     * Cancel sale keeps the DEFAULT target, cancels any created payment and hands the
     * ONLINE_CANCEL state to the reader.
     */
    static final class CancelSaleClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        CancelSaleClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            activity.finishTarget = PaymentFlowType.DEFAULT;
            activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
        }
    }

    /**
     * Same outcome as Cancel sale, used for errors that cannot be retried.
     */
    static final class DismissErrorClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        DismissErrorClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            this.activity.finishTarget = PaymentFlowType.DEFAULT;
            EMVAuthorizeActivity emvActivity = this.activity;
            emvActivity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
        }
    }

    /**
     * Card pulled after a payment existed: Yes closes the screen directly toward receipt options.
     */
    static final class EarlyRemovalYesClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        EarlyRemovalYesClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            EMVAuthorizeActivity emvActivity = this.activity;
            PaymentFlowType flowType = PaymentFlowType.RECEIPT;
            emvActivity.finishTarget = flowType;
            this.activity.finish();
        }
    }

    /**
     * Card pulled after a payment existed: No closes the screen toward payment selection.
     */
    static final class EarlyRemovalNoClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        EarlyRemovalNoClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            EMVAuthorizeActivity emvActivity = this.activity;
            PaymentFlowType flowType = PaymentFlowType.OTHER_PAYMENT;
            emvActivity.finishTarget = flowType;
            this.activity.finish();
        }
    }

    /**
     * Acknowledging the cancelled transaction closes the screen toward payment selection.
     */
    static final class TransactionCancelledClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        TransactionCancelledClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            EMVAuthorizeActivity emvActivity = this.activity;
            PaymentFlowType flowType = PaymentFlowType.OTHER_PAYMENT;
            emvActivity.finishTarget = flowType;
            this.activity.finish();
        }
    }

    /**
     * Posted through View.postDelayed, so it runs on the UI thread. It stores the transaction on
     * the cart before building the request from that cart.
     */
    static final class PaymentRequestStarter
        implements Runnable
    {
        final CardTransaction cardPayment;
        final EMVAuthorizeActivity activity;

        PaymentRequestStarter(EMVAuthorizeActivity activity, CardTransaction cardPayment)
        {
            this.activity = activity;
            this.cardPayment = cardPayment;
        }

        @Override
        public final void run()
        {
            Cart cart = Cart.getInstance();
            cart.setCreditCardPayment(cardPayment);
            EmvPaymentRequest paymentRequest = new EmvPaymentRequest(activity.context, cart, new EmvAuthorizeResponseListener(activity));
            paymentRequest.start();
        }
    }

    /**
     * Saves the decline on the cart as the payment result before cancelling, so it is there when
     * the RECEIPT target opens receipt options.
     */
    static final class DeclinedReceiptOptionsClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;
        final BadPaymentResponse response;

        DeclinedReceiptOptionsClickListener(EMVAuthorizeActivity activity, BadPaymentResponse response)
        {
            this.activity = activity;
            this.response = response;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            activity.finishTarget = PaymentFlowType.RECEIPT;
            Cart.getInstance().setPaymentResult(response);
            activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
        }
    }

    static final class DeclinedOtherPaymentClickListener
        implements DialogInterface.OnClickListener
    {
        final EMVAuthorizeActivity activity;

        DeclinedOtherPaymentClickListener(EMVAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int i)
        {
            activity.finishTarget = PaymentFlowType.OTHER_PAYMENT;
            activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
        }
    }
}
