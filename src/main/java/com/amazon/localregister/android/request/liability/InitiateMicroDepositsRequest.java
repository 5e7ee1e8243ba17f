/*
 * Asks the server to start micro deposits for a payment instrument id. getBody sends a JSON object
 * with a single paymentInstrumentId key, using the money-object Gson from the base class.
 * getResult ignores the response text and returns true, so any response that reaches it counts as
 * success.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.RequestListener;
import com.google.gson.Gson;

import java.nio.charset.Charset;

public class InitiateMicroDepositsRequest extends BaseLiabilityRequest<Boolean> {

    /**
     * Set once in the constructor and read each time getBody builds the body.
     */
    private String instrumentId;

    public InitiateMicroDepositsRequest(Context context,
                                        String bpi,
                                        RequestListener<Boolean> listener) {
        super(context, R.string.initiate_micro_deposits, listener, Boolean.class);
        instrumentId = bpi;
    }

    @Override
    protected Boolean getResult(String response) {
        /**
         * The response body is not parsed; a successful response is reported as true.
         */
        return true;
    }

    @Override
    public byte[] getBody() {
        Gson gson = getGsonBuilder();
        // A new body object is built on each call from the stored id.
        InitiateMicroDepositsRequestBody body = new InitiateMicroDepositsRequestBody(instrumentId);
        String requestBody = gson.toJson(body);
        return requestBody.getBytes(Charset.defaultCharset());
    }

    /**
     * Request model for this API
     */
    class InitiateMicroDepositsRequestBody {
        /**
         * Gson writes this field under the key paymentInstrumentId, taken from the field name.
         */
        private String paymentInstrumentId;

        public InitiateMicroDepositsRequestBody(String bpi) {
            paymentInstrumentId = bpi;
        }
    }
}
