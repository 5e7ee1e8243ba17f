/*
 * Submits micro-deposit amounts for a payment instrument and expects a
 * ValidateMicroDepositsResponse back. getBody wraps the stored instrument id and deposit array in
 * a small body class, so the JSON field names differ from this request's own fields.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.RequestListener;

import java.nio.charset.Charset;

public class ValidateMicroDepositsRequest extends BaseLiabilityRequest<ValidateMicroDepositsResponse>{

    private String instrumentId;
    private int[] microDeposits;

    public ValidateMicroDepositsRequest(Context context, String instrumentId, int[] microDeposits,
                                        RequestListener<ValidateMicroDepositsResponse> listener) {
        super(context, R.string.validate_micro_deposits, listener, ValidateMicroDepositsResponse.class);
        this.instrumentId = instrumentId;
        this.microDeposits = microDeposits;
    }

    @Override
    public byte[] getBody() {
        // With Gson's default naming, id "abc" and deposits {12, 34} give
        // {"paymentInstrumentId":"abc","microDeposits":[12,34]}; the array is the caller's own and
        // is not copied.
        String request = getGsonBuilder().toJson(new ValidateMicroDepositsRequestBody(
                instrumentId, microDeposits));
        return request.getBytes(Charset.defaultCharset());
    }

    class ValidateMicroDepositsRequestBody {

        private String paymentInstrumentId;
        private int[] microDeposits;

        public ValidateMicroDepositsRequestBody(String paymentInstrumentId, int[] microDeposits) {
            this.paymentInstrumentId = paymentInstrumentId;
            this.microDeposits = microDeposits;
        }
    }
}
