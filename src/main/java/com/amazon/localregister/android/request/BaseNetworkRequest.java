package com.amazon.localregister.android.request;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.amazon.android.location.LocationProvider;
import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.auth.GetAccessTokenRequest;
import com.amazon.localregister.android.util.DeviceInfo;
import com.amazon.localregister.android.util.ErrorCode;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract request to be extended by all requests with NetworkRequest.
 *
 * This abstract request defined listener methods and common network error handling.
 * Hence UiDelegate implementation in MainApplication will handle network alerts
 *
 * @param <T>
 */
public abstract class BaseNetworkRequest<T> extends BaseRequest<T> implements SimpleVolleyListener<T> {
    /**
     * Gson serializes these fields under their own names as JSON keys; payment models extend this
     * class.
     */
    public static class BaseNetworkRequestModel {
        String appVersion;
        String deviceId;
        String geolocation;
        String ipAddress;
        String mobilePlatform;

        protected BaseNetworkRequestModel() {}
    }

    /**
     * Milliseconds. BaseNetworkRequestImpl uses this as the Volley timeout for each attempt.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Stays null until the token request succeeds; getHeaders throws while it is null.
     */
    protected String accessToken;
    protected final Class<T> type;
    protected final int method;

    /**
     * Initialize Request.
     *
     * @param context
     * @param method
     *            GET/POST etc from com.android.volley.Request.Method class
     * @param l
     * @param clazz
     *
     */
    protected BaseNetworkRequest(Context context, int method,
            RequestListener<T> l, Class<T> clazz) {
        super(context, l);
        this.context = context.getApplicationContext();
        this.type = clazz;
        this.method = method;
    }

    /**
     * Subclasses can override this method to start the request.
     */
    public void start() {
        // When this returns false it has already notified the UI delegate and listener, so no
        // token is requested.
        if (verifyNetworkConnection()) {
            GetAccessTokenRequest accessTokenRequest = new GetAccessTokenRequest(context,
                new SimpleRequestListener<AuthResult>() {
                    @Override
                    public void onResponse(AuthResult result) {
                        // An empty token means authentication failed. Any code other than -1 is
                        // used as an ErrorCode ordinal, so a code outside 0 to values().length - 1
                        // throws ArrayIndexOutOfBoundsException.
                        if (TextUtils.isEmpty(result.getToken())) {
                            ErrorCode e =
                                    result.getErrorCode() == -1 ? ErrorCode.NETWORK_FAILURE
                                            : ErrorCode.values()[result
                                                    .getErrorCode()];
                            switch (e) {
                                case NETWORK_FAILURE:
                                    onTimeout();
                                    break;
                                default:
                                    onAuthenticationError(result);
                                    break;
                            }
                            if (listener != null) {
                                listener.onError();
                            }
                        } else {
                            // The token must be stored before addToQueue, because getHeaders reads
                            // it when Volley builds the request.
                            accessToken = result.getToken();
                            addToQueue();
                        }
                    }
                });
            // Calling access token async task
            accessTokenRequest.start();
        }
    }

    final void onAuthenticationError(AuthResult result) {
        UiDelegate uiDelegate = getUiDelegate();
        if (uiDelegate != null) {
            uiDelegate.onAuthorizationError(result);
        }
    }

    /**
     * Subclasses can override this method to add further verification.
     */
    public boolean verifyNetworkConnection() {
        // Both no-network branches report through the delegate, then the listener, and return
        // false.
        boolean isConnected = true;

        if (!DeviceInfo.isNetworkAvailable(this.context)) {
            isConnected = false;
            if (DeviceInfo.isAirplaneModeOn(this.context)) {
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

        return isConnected;
    }

    protected int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * Default response callback forwards response to corresponding listener and
     * hides progress dialog.
     */
    @Override
    public void onResponse(T req) {
        // The dialog is hidden whether or not a listener is set.
        if (getUiDelegate() != null) {
            getUiDelegate().hideDialog();
        }

        if (listener != null) {
            listener.onResponse(req);
        }
    }

    @Override
    public void onTimeout() {
        if (getUiDelegate() != null) {
            getUiDelegate().hideDialog();
            getUiDelegate().onNetworkError(this, null, ErrorType.Timeout);
        }

        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * If error is not a generic network error, then it is a bad response from
     * server.
     */
    @Override
    public void onBadNetworkResponse(BadNetworkResponse badNetworkResponse) {
        // A null response is reported as a timeout; otherwise isRetryable picks between the two
        // server error types.
        if (listener != null) {
            listener.onError();
        }

        if (getUiDelegate() != null) {
            ErrorType errorType;

            if (badNetworkResponse == null) {
                errorType = ErrorType.Timeout;
            } else if (badNetworkResponse.isRetryable()) {
                errorType = ErrorType.ServerErrorRetryable;
            } else {
                errorType = ErrorType.ServerError;
            }
            getUiDelegate().onNetworkError(this, badNetworkResponse, errorType);
        }
    }

    @Override
    public void onVersionDeprecated(long deprecateIn) {
        if (getUiDelegate() != null) {
            getUiDelegate().onVersionDeprecated(deprecateIn, isSpindleRequest());
        }
    }

    /**
     * Whether this request holder is Spindle.
     *
     * @return true if the request holder is Spindle. Since this class is
     *         intended to be extended by requests being either local ops,
     *         spindle or other network and is used to identify need for version
     *         deprecation warning.
     */
    protected boolean isSpindleRequest() {
        // Also true for every subclass, such as report, payment and account info requests.
        return this instanceof BaseSpindleRequest;
    }

    /**
     * Method fills all the device fields on the requestModel.
     *
     * @param requestModel
     */
    protected final void fillDeviceInfo(BaseNetworkRequestModel requestModel) {
        String deviceId =
                AppPreferences.getInstance(this.context).getString(
                        PreferenceKey.DeviceId);
        // An empty or missing stored id is sent as "unknown". Geolocation is null when no last
        // location is known.
        if (!TextUtils.isEmpty(deviceId)) {
            requestModel.deviceId = deviceId;
        } else {
            requestModel.deviceId = "unknown";
        }

        Location loc = LocationProvider.getInstance(this.context).getLastLocation();
        if (loc != null) {
            requestModel.geolocation = DeviceInfo.getLocationString(loc);
        } else {
            requestModel.geolocation = null;
        }

        requestModel.mobilePlatform = "Android";
        requestModel.ipAddress = DeviceInfo.getLocalIpAddress();
        requestModel.appVersion = DeviceInfo.getAppVersion(this.context);
    }

    protected String getBodyContentType() {
        return "application/json";
    }

    protected Object getRequestModel() {
        // With this default, Gson serializes null as the text "null", so the body is those four
        // characters unless a subclass returns a model.
        return null;
    }

    protected byte[] getBody() {
        String s = getGsonBuilder().toJson(getRequestModel());

        // Android's default charset is UTF-8.
        return s.getBytes(Charset.defaultCharset());
    }

    protected T getResult(String response) {
        // Uses getGsonBuilder, so a subclass that overrides it parses responses with the same
        // adapters it uses for the body.
        return getGsonBuilder().fromJson(response, type);
    }

    protected Gson getGsonBuilder() {
        return GsonFactory.createBaseGsonBuilder().create();
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Throws before any header is added.
        if (accessToken == null) {
            throw new IllegalStateException("Not authorized");
        }

        headers.put("x-amz-access-token", accessToken);

        // If getAppVersion throws, the osName header is skipped too, and the request still goes
        // out with only the token header.
        try {
            headers.put("X-FUSE-appVersion", DeviceInfo.getAppVersion(this.context));

            headers.put("X-FUSE-osName", "Android");
        } catch (Exception e) {
            // The request goes out with the headers added so far.
        }

        return headers;
    }

    /**
     * Other subclasses will build and put network request to queue.
     */
    protected abstract void addToQueue();

    /**
     * Other subclasses will cancel the requests.
     */
    public abstract void cancel();

    /**
     * Subclasses will initialize the request.
     *
     * @param context
     * @param method
     * @param url
     */
    protected abstract void init(Context context, int method, String url);

    /**
     * Subclasses will disable the cache for the request.
     */
    protected abstract void disableCache();

    /**
     * Gets the request URL.
     *
     * @return request URL.
     */
    protected abstract String getUrl();
}
