/*
 * Searches transactions by the card-number tail text from a TransactionSearchCriteria, one page at
 * a time. Instead of a request model, it overrides getUrl. getUrl puts the tail into a string
 * resource and, when a page token is given, appends it as nextPageStart.
 */
package com.amazon.localregister.android.request;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.model.TransactionSearchCriteria;
import com.amazon.localregister.android.model.transaction.TransactionList;

public final class SearchTransactionByTailRequest extends BaseSpindleRequest<TransactionList> implements NoErrorModalRequest,
        NoProgressModalRequest {
    private final String tail;
    private final String nextPageStart;

    public SearchTransactionByTailRequest(Context context,
                                          TransactionSearchCriteria searchCriteria,
                                          String nextPageStart,
                                          RequestListener<TransactionList> listener) {
        // This base constructor takes no path resource; the full URL comes from getUrl.
        super(context, 0, listener, TransactionList.class);
        this.tail = searchCriteria.getText();
        this.nextPageStart = nextPageStart;
    }

    @Override
    public final String getUrl() {
        // A null or empty nextPageStart fetches the first page. A token such as abc yields the
        // tail URL followed by &nextPageStart=abc, appended without any encoding.
        return TextUtils.isEmpty(nextPageStart) ? ServerUrls.getInstance(context).getBaseUrl() +
                context.getString(R.string.transactions_creditCardTail, tail) :
                ServerUrls.getInstance(context).getBaseUrl() +
                        context.getString(R.string.transactions_creditCardTail, tail) + "&nextPageStart="
                        + nextPageStart;
    }
}
