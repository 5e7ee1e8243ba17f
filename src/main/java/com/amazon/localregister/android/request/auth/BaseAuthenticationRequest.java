/*
 * Shared base for account requests that work through MAPAccountManager instead of sending a
 * request body. start runs a network check first and calls the subclass's execute only when the
 * device is online; otherwise the check reports the error itself. Subclasses deliver their result
 * through notifyListener, which posts onto the main looper, so listeners run on the UI thread even
 * when account callbacks arrive on another thread.
 */
package com.amazon.localregister.android.request.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.DeviceInfo;

/**
 * @param <T> The result of the request after all processing is complete.
 */
public abstract class BaseAuthenticationRequest<T> extends BaseRequest<T> {

    public final MAPAccountManager accountManager;
    private Handler handler;

    public BaseAuthenticationRequest(final Context context, final RequestListener<T> listener) {
        super(context, listener);
        accountManager = new MAPAccountManager(context);
        // Bound to the main looper at construction, so posts land on the UI thread whichever
        // thread built the request.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void start() {
        if (checkNetwork()) {
            execute();
        }
        // else callback already sent to listener by checkNetwork()
    }

    /**
     * Performs the request to Dcp.
     * IMPORTANT: you must send notification to listener via notifyListener().
     */
    protected abstract void execute();

    @Override
    public final void cancel() {
        // ignore
    }

    /**
     * Returns false when no network is available. Before returning, it tells the UI delegate
     * whether airplane mode is the cause and calls listener.onError directly on the current thread
     * rather than posting it.
     */
    private boolean checkNetwork() {
        boolean result = true;
        if (!DeviceInfo.isNetworkAvailable(context)) {
            result = false;
            if (DeviceInfo.isAirplaneModeOn(context)) {
                if (getUiDelegate() != null) {
                    getUiDelegate().onNetworkError(this, null, ErrorType.AirplaneMode);
                }
            } else {
                if (getUiDelegate() != null) {
                    getUiDelegate().onNetworkError(this, null, ErrorType.NoInternet);
                }
            }
            if (listener != null) {
                listener.onError();
            }
        }
        return result;
    }

    /**
     * Notify the listener on the main thread.
     */
    public void notifyListener(final T o) {
        // The listener is checked for null when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(o);
                }
            }
        });
    }
}
