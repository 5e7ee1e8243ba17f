package com.amazon.localregister.android.request;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.localregister.android.application.MainApplication;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.printer.PrinterResult;
import com.android.volley.Request;

/**
 * Abstract request to be extended by all requests. Provides basic interface for
 * cancel/execution and UiDelegate support.
 *
 *
 * @param <T>
 *            is result type
 */
public abstract class BaseRequest<T> {
    /**
     * Always the application context, set in the constructor.
     */
    public Context context;
    protected Request<T> networkRequest;
    protected AsyncTask<Void, Void, T> localTask;
    /**
     * May be null; every callback checks it before use.
     */
    public RequestListener<T> listener;

    /**
     * UI Delegate interface defines request events that need user's
     * interaction.
     *
     * This includes progress dialogs and error dialogs.
     *
     */
    public static interface UiDelegate {
        /**
         * Each showWaitDialog is paired with a hideDialog on response, timeout or local
         * completion.
         */
        public void showWaitDialog(BaseRequest<?> request);

        public void hideDialog();

        public void onNetworkError(BaseRequest<?> request, BadNetworkResponse errorResponse,
                ErrorType errorType);

        /**
         * Only Print operations.
         *
         * @param request
         * @param errorResult
         */
        public void onPrinterError(BaseLocalRequest<?> request,
                PrinterResult errorResult);

        public void onAuthorizationError(AuthResult authResult);

        public void onVersionDeprecated(long deprecateIn, boolean isSpindleRequest);
    }

    /**
     * Subclasses can override this method to return their UI delegate instance.
     */
    public UiDelegate getUiDelegate() {
        // Throws ClassCastException unless the application is a MainApplication. uiDelegate may be
        // null, and callers check.
        return ((MainApplication) context.getApplicationContext()).uiDelegate;
    }

    /**
     * Subclasses should override this.
     */
    public abstract void start();

    /**
     * Subclasses should override this.
     */
    public abstract void cancel();

    /**
     * Describes possible error request may encounter.
     *
     */
    public enum ErrorType {
        /**
         * AirplaneMode and NoInternet are reported before sending; Timeout also covers
         * authentication network failures and a null bad response.
         */
        AirplaneMode, NoInternet, Timeout, ServerError, ServerErrorRetryable
    }

    /**
     * Initialize Request.
     *
     * @param context
     * @param l
     */
    public BaseRequest(Context context, RequestListener<T> l) {
        // The application context keeps async work from holding an Activity alive.
        this.context = context.getApplicationContext();
        listener = l;
    };

}
