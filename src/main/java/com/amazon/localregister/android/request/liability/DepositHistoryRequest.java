/*
 * Fetches one page of deposit history. The constructor stores a page size and a start token.
 * getBody serializes them with the money-object Gson as a JSON object whose keys are maxResults
 * and startToken. The class also implements the NoErrorModalRequest and NoProgressModalRequest
 * markers.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.DepositHistories;
import com.amazon.localregister.android.model.mymoney.DepositHistoryToken;
import com.amazon.localregister.android.request.NoErrorModalRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.nio.charset.Charset;

public final class DepositHistoryRequest extends BaseLiabilityRequest<DepositHistories> implements NoErrorModalRequest,
        NoProgressModalRequest {
    private DepositHistoryRequestBody requestBody;

    public DepositHistoryRequest(Context context, int maxResults, DepositHistoryToken startToken, RequestListener<DepositHistories> listener) {
        super(context,
                R.string.get_transfer_history,
                listener,
                DepositHistories.class);

        // Built once, so repeated getBody calls send the same page size and token.
        requestBody = new DepositHistoryRequestBody(maxResults, startToken);
    }

    @Override
    public final byte[] getBody() {
        // Builds a fresh Gson with the same money-object configuration that getGsonBuilder returns
        // in the base class.
        Gson gson = GsonFactory.createMoneyObjectGsonBuilder().create();
        String body = gson.toJson(requestBody);
        return body.getBytes(Charset.defaultCharset());
    }

    /**
     * Its private fields are read by Gson through reflection, so renaming a field changes the JSON
     * key sent.
     */
    static class DepositHistoryRequestBody {
        private int maxResults;
        private DepositHistoryToken startToken;

        public DepositHistoryRequestBody(int maxResults, DepositHistoryToken startToken) {
            this.maxResults = maxResults;
            this.startToken = startToken;
        }
    }
}
