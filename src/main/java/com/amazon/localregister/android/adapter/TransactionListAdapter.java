/*
 * Pages transactions into a list and adds one footer row while more pages may exist. Binding the
 * footer calls loadNextPage, which sends a list or tail-search request for the page after
 * nextPageStart. TransactionRequestCallback appends the results, updates hasMore, nextPageStart
 * and dateHeaderPositions, and calls notifyDataSetChanged. That binds the footer again, so pages
 * keep loading until the server stops returning a new page start. A failed request turns the
 * footer into a tap-to-retry control, and transaction rows show an optional date header, time,
 * provider icon, masked card, total and a refund warning.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.TransactionSearchCriteria;
import com.amazon.localregister.android.model.transaction.Transaction;
import com.amazon.localregister.android.request.SearchTransactionByTailRequest;
import com.amazon.localregister.android.request.TransactionListRequest;
import com.amazon.localregister.android.utils.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TransactionListAdapter extends BaseAdapter {

    /**
     * TransactionRequestCallback appends each page here; the list itself is never replaced, so
     * indices stay stable between pages.
     */
    final List<Transaction> transactions;

    /**
     * Indices where a new display date begins, rebuilt by the callback after each page; for
     * example, display dates A, A, B give [0, 2].
     */
    List<Integer> dateHeaderPositions = new ArrayList<>();

    private final Context context;

    /**
     * Built lazily from PaymentType on the first lookup.
     */
    private Map<String, Integer> providerIcons;

    /**
     * Starts true, so the first getView shows the footer at index 0, and that footer loads the
     * first page.
     */
    boolean hasMore;

    /**
     * Page token for the next request; null requests the first page.
     */
    String nextPageStart;

    /**
     * Set while a request is pending, so repeated footer binds don't send duplicate requests.
     */
    boolean loading;

    /**
     * Set by the callback's onError; makes the footer show tap-to-retry instead of progress.
     */
    boolean loadFailed;

    /**
     * Called with the full list when a response ends paging.
     */
    public TransactionsLoadedListener listener;

    private TransactionSearchCriteria searchCriteria;

    public TransactionListAdapter(Context ctx) {
        this.context = ctx;
        this.transactions = new ArrayList<>();
        this.hasMore = true;
        // By default the adapter lists all transactions.
        this.searchCriteria = new TransactionSearchCriteria();
        this.searchCriteria
                .setSearchCriteria(TransactionSearchCriteria.SearchCriteria.All);

    }

    /**
     * Looks up by exact constant name, so provider "Visa" gets cc_visa, while any other spelling
     * or an unknown provider gives null and the icon is hidden.
     */
    private Integer getProviderIcon(String provider) {

        if (providerIcons == null) {
            providerIcons = new HashMap<>(PaymentType.values().length);
            for (PaymentType type : PaymentType.values()) {
                providerIcons.put(type.name(), type.iconRes);
            }
        }

        return providerIcons.get(provider);
    }

    public TransactionListAdapter(Context ctx,
            TransactionSearchCriteria searchCriteria) {
        this(ctx);
        this.searchCriteria = searchCriteria;
        // Stays -1 in the analytics metric unless a ByDate range parses.
        int numDays = -1;
        if (this.searchCriteria.getSearchCriteria() == TransactionSearchCriteria.SearchCriteria.ByDate) {
            try {
                long startTime = DateFormatUtils.parseDate(
                        this.searchCriteria.getStartDate()).getTime();
                long endTime = DateFormatUtils.parseDate(
                        this.searchCriteria.getEndDate()).getTime();
                long difference = endTime - startTime;
                // The long division truncates to whole days before rounding, so a 36-hour range
                // gives 1.
                numDays = Math.round(difference / (1000 * 60 * 60 * 24));
            } catch (Exception e) {
                // the date range only feeds analytics; numDays stays -1
            }
        }

        // Records each search with its criteria type and day span when analytics is available.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        String searchType = this.searchCriteria.getSearchCriteria().name();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient()
                    .createEvent("transaction_search")
                    .withAttribute("type", searchType)
                    .withMetric("num_days", Double.valueOf(numDays)));
        }
    }

    public int getCount() {
        // One extra row holds the loading footer while more pages may exist.
        return transactions.size() + (hasMore ? 1 : 0);
    }

    public Object getItem(int index) {
        return getTransaction(index);
    }

    private Transaction getTransaction(int index) {
        // Returns null for the footer index, so getItem never throws there.
        return index < transactions.size() ? transactions.get(index) : null;
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        // This is the footer, whose index equals the number of loaded transactions.
        if (index == transactions.size()) {

            // A reused footer view only ever comes from another footer, since getItemViewType
            // gives the footer its own type.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.loading_list_item, null);
            }

            View retryView = convertView.findViewById(R.id.tap_to_retry);

            if (loadFailed) {
                (convertView.findViewById(R.id.progress)).setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                retryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        loadNextPage();
                    }
                });
            } else {
                (convertView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                // Binding the footer triggers the next load; loadNextPage ignores the call while a
                // request is pending or when no pages remain.
                loadNextPage();
            }
        } else {
            TransactionViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.transaction_list_item, null);
                holder = new TransactionViewHolder();
                holder.dateView = ((TextView) convertView
                        .findViewById(R.id.date));
                holder.timeView = ((TextView) convertView
                        .findViewById(R.id.time));
                holder.paymentTypeView = ((ImageView) convertView
                        .findViewById(R.id.payment_type));
                holder.cardMaskView = ((TextView) convertView
                        .findViewById(R.id.credit_card_mask));
                holder.totalView = ((TextView) convertView
                        .findViewById(R.id.total));
                holder.failedRefundView = ((ImageView) convertView
                        .findViewById(R.id.failed_refund));
                convertView.setTag(holder);
            } else {
                holder = (TransactionViewHolder) convertView.getTag();
            }

            Transaction transaction = getTransaction(index);

            // Only the first transaction of each display date shows the header, formatted as
            // weekday, short month, day and year in upper case.
            if (dateHeaderPositions.contains(index)) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        "EEEE MMM dd, yyyy");
                Date transactionDate = new Date(
                        transaction.getTransactionDate());
                holder.dateView.setText(dateFormatter.format(transactionDate)
                        .toUpperCase());
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }

            holder.timeView
                    .setText(transaction.getTransactionDisplayTime());

            Integer icon = getProviderIcon(transaction.getProvider());

            if (icon != null) {
                holder.paymentTypeView.setImageResource(icon);
                holder.paymentTypeView.setContentDescription(transaction
                        .getProvider());
                holder.paymentTypeView.setVisibility(View.VISIBLE);
            } else {
                holder.paymentTypeView.setVisibility(View.GONE);
            }

            // A suffix such as 1234 shows as *1234; an empty or null suffix clears the text.
            holder.cardMaskView
                    .setText(!TextUtils.isEmpty(transaction
                            .getCardSuffix()) ? "*"
                            + transaction.getCardSuffix() : null);

            // Refunds show the amount in red, through the dollar_in_brackets string.
            if (transaction.isRefund()) {
                holder.totalView.setText(context.getString(
                        R.string.dollar_in_brackets,
                        transaction.getTotalAmount().toCurrencyString()));
                holder.totalView.setTextColor(context.getResources()
                        .getColor(R.color.currency_text_red));
            } else {
                holder.totalView.setText(transaction.getTotalAmount()
                        .toCurrencyString());
                holder.totalView.setTextColor(context.getResources()
                        .getColor(R.color.color_text_primary));
            }

            // 8 and 0 are View.GONE and View.VISIBLE, so the warning icon hides only when there is
            // no not-refundable reason code and the refund did not fail.
            holder.failedRefundView.setVisibility((transaction
                    .getNotRefundableReasonCode() == null)
                    && (!transaction.isFailedRefund()) ? 8 : 0);
        }

        return convertView;
    }

    public synchronized void loadNextPage() {
        // Blocks a second request while one is pending and any load after the last page;
        // synchronized makes the check and the set atomic across threads.
        if ((!loading) && (hasMore)) {
            loading = true;
            loadFailed = false;
            // Redraws so the footer drops tap-to-retry and shows progress again.
            notifyDataSetChanged();

            // ByTail uses the tail search request and the other listed criteria use the plain list
            // request; each passes nextPageStart and a callback bound to this adapter.
            switch (searchCriteria.getSearchCriteria()) {
            case All:
            case ById:
            case ByDate: {
                TransactionListRequest transactionListRequest = new TransactionListRequest(
                        context, searchCriteria, nextPageStart,
                        new TransactionRequestCallback(this));
                transactionListRequest.start();
                break;
            }
            case ByTail:
                SearchTransactionByTailRequest searchTransactionByTailRequest = new SearchTransactionByTailRequest(
                        context, searchCriteria, nextPageStart,
                        new TransactionRequestCallback(this));
                searchTransactionByTailRequest.start();
                break;
            }
        }
    }
    
    public int getViewTypeCount() {
        // Type 0 is the loading footer and type 1 a transaction row, so ListView recycles each
        // layout only for its own kind.
        return 2;
    }

    public int getItemViewType(int index) {
        return index < transactions.size() ? 1 : 0;
    }
}
