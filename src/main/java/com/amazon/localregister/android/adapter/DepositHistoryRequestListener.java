/*
 * Receives the result of one deposit-history page request, updates the owning
 * DepositHistoryAdapter's fields directly and then notifies it so the list rebinds. Success
 * appends the page, stores the new paging token and recomputes hasMore; failure only sets the
 * error flag.
 */
package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.model.mymoney.DepositHistories;
import com.amazon.localregister.android.request.SimpleRequestListener;

final class DepositHistoryRequestListener extends SimpleRequestListener {

    final DepositHistoryAdapter adapter;

    DepositHistoryRequestListener(DepositHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Object response) {
        DepositHistories depositHistories = (DepositHistories) response;
        adapter.pagingToken = depositHistories.getToken();
        adapter.deposits.addAll(depositHistories.getDeposits());
        adapter.loading = false;
        // Paging continues only with a non-null token and, when capped, fewer than maxDeposits
        // rows: with a cap of 15 and 15 loaded, it stops.
        adapter.hasMore = adapter.pagingToken != null && (adapter.maxDeposits == -1 || adapter.deposits.size() < adapter.maxDeposits);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        adapter.loading = false;
        // hasMore is left as it was, so the trailing row remains and shows tap-to-retry.
        adapter.hasError = true;
        adapter.notifyDataSetChanged();
    }
}
