/*
 * Builds the request for fetching a page of transactions, choosing the endpoint from a search
 * criteria and sending a small field model as the body. Either constructor fills requestModel
 * once. getUrl then appends a path chosen by the criteria type to the base URL, and
 * getRequestModel hands that same model to BaseSpindleRequest for sending. The nextPageStart value
 * passed in is carried through unchanged, so each further page needs a new request built with its
 * own start value.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.model.TransactionSearchCriteria;
import com.amazon.localregister.android.model.TransactionSearchCriteria.SearchCriteria;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.transaction.TransactionList;

/**
 * Retrieve a list of transactions.
 *
 */
public final class TransactionListRequest extends BaseSpindleRequest<TransactionList> implements NoErrorModalRequest,
        NoProgressModalRequest {
    /**
     * Only its criteria type is read here, in getUrl; the second constructor copies its text and
     * dates into requestModel.
     */
    private final TransactionSearchCriteria searchCriteria;
    private final TransactionListRequestModel requestModel;

    public TransactionListRequest(final Context context, final String nextPageStart,
            final RequestListener<TransactionList> listener) {
        super(context, 1, listener, TransactionList.class);
        // With no criteria given, the type is fixed to All, so getUrl picks the plain transactions
        // path, and consumerTransactionId, startDate and endDate stay null.
        searchCriteria = new TransactionSearchCriteria();
        searchCriteria.setSearchCriteria(SearchCriteria.All);
        requestModel = new TransactionListRequestModel();
        requestModel.nextPageStart = nextPageStart;
        requestModel.merchantTimeZone = Merchant.getInstance().getTimezoneString();
    }

    public TransactionListRequest(final Context context, final TransactionSearchCriteria transactionSearchCriteria,
            final String nextPageStart, final RequestListener<TransactionList> listener) {
        super(context, 1, listener, TransactionList.class);
        searchCriteria = transactionSearchCriteria;
        requestModel = new TransactionListRequestModel();
        // Text and both dates are copied whatever the criteria type is, so a ById search still
        // carries whatever dates the criteria returns.
        requestModel.consumerTransactionId = transactionSearchCriteria.getText();
        requestModel.startDate = transactionSearchCriteria.getStartDate();
        requestModel.endDate = transactionSearchCriteria.getEndDate();
        requestModel.nextPageStart = nextPageStart;
        requestModel.merchantTimeZone = Merchant.getInstance().getTimezoneString();
    }

    @Override
    public final String getUrl() {
        String url = ServerUrls.getInstance(context).getBaseUrl();
        // A criteria type outside these three cases matches nothing, and the bare base URL is
        // returned.
        switch (searchCriteria.getSearchCriteria()) {
            case All:
                url += context.getString(R.string.transactions_path);
                break;
            case ByDate:
                url += context.getString(R.string.transactions_by_date_range_path);
                break;
            case ById:
                url += context.getString(R.string.transactions_by_id_path);
                break;
        }
        return url;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    /**
     * Model that holds the fields sent when retrieving the list of transactions.
     */
    static class TransactionListRequestModel {
        /**
         * Sent as 10 on every request, since nothing in this class changes it.
         */
        int fetchQty = 10;
        String consumerTransactionId;
        String startDate;
        String endDate;
        String nextPageStart;
        String merchantTimeZone;
    }
}
