/*
 * Defines the shared base for network error dialogs and the factory that picks a concrete handler
 * for a failed request. A caller gets a handler from getErrorHandler and then calls showDialog.
 * That returns null for a missing request or a NoErrorModalRequest, otherwise the subclass's
 * getDialog result, falling back to a DefaultNetworkErrorHandler when that result is null. The
 * five fields are set once in the constructor and read by subclasses to build dialogs and their
 * button actions. Retry buttons made by showRetryDialog call retryRequest, which restarts the
 * stored request, while cancel buttons run the stored negative listener.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.amazon.localregister.android.MainActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.CashPaymentRequest;
import com.amazon.localregister.android.request.EmvPaymentRequest;
import com.amazon.localregister.android.request.FirstTimeUpdateMerchantRequest;
import com.amazon.localregister.android.request.KeyedPaymentRequest;
import com.amazon.localregister.android.request.NoErrorModalRequest;
import com.amazon.localregister.android.request.RefundRequest;
import com.amazon.localregister.android.request.SignatureRequest;
import com.amazon.localregister.android.request.SwipePaymentRequest;
import com.amazon.localregister.android.request.liability.AddBankAccountRequest;
import com.amazon.localregister.android.request.liability.CreateTransferRequest;
import com.amazon.localregister.android.request.liability.FTEAddBankAccountRequest;
import com.amazon.localregister.android.request.liability.FTEInitiateMicroDepositsRequest;
import com.amazon.localregister.android.util.Dialogs;

/**
 * An object responsible for handling network related errors of requests.
 * <p>
 * Captures and responds to the
 * following error types:
 * <ul>
 * <li>No Internet connection
 * <li>Airplane Mode
 * <li>Timeouts
 * <li>Server error
 * <li>Retryable server error
 * </ul>
 */
public abstract class NetworkErrorHandler {

    /**
     * Hosts the dialogs and resolves their strings; some subclasses cast it to a specific activity
     * type.
     */
    protected final Activity activity;
    protected final BaseRequest request;
    /**
     * Each getDialog switches on this to pick its dialog.
     */
    protected final ErrorType errorType;
    protected final BadNetworkResponse badNetworkResponse;
    /**
     * Runs on the cancel or OK side of the dialogs; getErrorHandler passes either the caller's
     * closeActivityListener or, for first-time setup requests, a listener that returns to
     * MainActivity.
     */
    protected final OnClickListener negativeListener;

    protected NetworkErrorHandler(Activity activity, BaseRequest request, ErrorType errorType, BadNetworkResponse error, OnClickListener negativeListener ) {
        this.activity = activity;
        this.request = request;
        this.errorType = errorType;
        this.badNetworkResponse = error;
        this.negativeListener = negativeListener;
    }

    /**
     * Checks run top to bottom and the first matching instanceof decides, so a request class
     * passing two checks gets the earlier handler. Three first-time setup request types ignore
     * closeActivityListener and get a listener that restarts MainActivity through startWithOptions
     * and finishes the current activity; FTEInitiateMicroDepositsRequest gets the default handler
     * with that listener. A null request fails every instanceof and reaches the default handler,
     * whose showDialog then returns null.
     */
    public static NetworkErrorHandler getErrorHandler( Activity activity, BaseRequest request, ErrorType errorType, BadNetworkResponse error, OnClickListener closeActivityListener ) {

        // The handler is picked by the type of the request.
        if( request instanceof CashPaymentRequest ) {
            return new CashErrorHandler(activity, request, errorType, error, closeActivityListener);
        } else if( request instanceof RefundRequest ) {
            return new RefundErrorHandler(activity, request, errorType, error, closeActivityListener);
        } else if( request instanceof SwipePaymentRequest || request instanceof KeyedPaymentRequest ) {
            return new CardPaymentErrorHandler(activity, request, errorType, error, closeActivityListener);
        } else if( request instanceof EmvPaymentRequest ) {
            return new EmvAuthErrorHandler(activity, request, errorType, error, closeActivityListener);
        } else if( request instanceof SignatureRequest ) {
            return new SignatureErrorHandler(activity, request, errorType, error, closeActivityListener);
        } else if( request instanceof FirstTimeUpdateMerchantRequest ) {
            return new FTEMerchantUpdateErrorHandler(activity, request, errorType, error, new OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Go back through MainActivity and close this activity.
                    MainActivity.startWithOptions(activity, true, true, true);
                    activity.finish();
                }
            });
        } else if( request instanceof FTEAddBankAccountRequest ) {
            // FTEAddBankAccountRequest is tested before AddBankAccountRequest, so it gets the
            // MainActivity listener even if it is also an AddBankAccountRequest.
            return new AddBankAccountErrorHandler( activity, request, errorType, error, new OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    MainActivity.startWithOptions(activity, true, true, true);
                    activity.finish();
                }
                
            });
        } else if (request instanceof FTEInitiateMicroDepositsRequest) {
            return new DefaultNetworkErrorHandler( activity, request, errorType, error, new OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    MainActivity.startWithOptions(activity, true, true, true);
                    activity.finish();
                }
            });
        } else if (request instanceof AddBankAccountRequest) {
            return new AddBankAccountErrorHandler( activity, request, errorType, error, closeActivityListener);
        } else if (request instanceof CreateTransferRequest ) {
            return new CreateTransferErrorHandler( activity, request, errorType, error, closeActivityListener );
        } else {
            return new DefaultNetworkErrorHandler( activity, request, errorType, error, closeActivityListener );
        }
    }


    /**
     * Returns null if no dialog is to be shown.
     */
    public Dialog showDialog() {

        Dialog dialog;

        // The suppression check runs before getDialog, so a suppressed request builds no dialog at
        // all.
        if( suppressErrorDialog(request) ) {
            dialog = null;
        } else {
            dialog = getDialog();
            if( dialog == null ) {
                // The fallback gets the same request, error type, response and listener, so its
                // buttons act the same way; for example, FTEMerchantUpdateErrorHandler returns
                // null for NoInternet and ends up with the default no-internet dialog.
                dialog = new DefaultNetworkErrorHandler( activity, request, errorType, badNetworkResponse, negativeListener ).showDialog();
            }
        }
        return dialog;
    }

    /**
     * @return
     *      Dialog containing the error to show to the user.
     *      If null, the dialog of the default handler is used instead.
     */
    protected abstract Dialog getDialog();

    /**
     * Takes text rather than resource ids, which lets DefaultNetworkErrorHandler pass a title
     * formatted with a setting name; Retry calls retryRequest and Cancel runs negativeListener.
     */
    protected Dialog showRetryDialog(Context context, CharSequence title, CharSequence message) {
        return Dialogs.createTwoButtonDialog(context, 
                title, 
                message,
                R.string.retry, R.string.cancel,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryRequest();
                    }
                }, 
                negativeListener);
    }

    /**
     * Subclasses can override this to change what Retry does in dialogs built by showRetryDialog;
     * dialogs that call request.start() themselves are not affected.
     */
    protected void retryRequest() {
        request.start();
    }


    /**
     * The parameters list settingListener before cancelListener, but the call pairs cancelListener
     * with the OK label and settingListener with the Settings label, following the
     * label-then-listener order used by the other two-button dialogs.
     */
    protected Dialog showSettingsDialog(Context context, int titleResource, int messageResource, OnClickListener settingListener, OnClickListener cancelListener ) {
        return Dialogs.createResourceTwoButtonDialog(context, titleResource, messageResource, android.R.string.ok, R.string.settings, 
                cancelListener, settingListener );
    }

    /**
     * No error dialog is shown when there is no request or the request
     * asks for no error modal.
     *
     * @param request
     *          The failed request.
     * @return Whether the error dialog should not be shown for this request
     */
     private static boolean suppressErrorDialog(BaseRequest request ) {
         
         if( request == null ) {
             return true;
         }
         
         // The test is instanceof, so any subtype or implementation of NoErrorModalRequest is
         // suppressed as well.
         if( request instanceof NoErrorModalRequest ) {
             return true;
         }

         return false;
     }
}
