/*
 * Backs a list of past deposits that loads in pages. Its rows are the deposits fetched so far
 * plus, while more may exist, one trailing row that shows either a spinner or a tap-to-retry
 * message. Binding that trailing row calls loadNextPage, which starts a DepositHistoryRequest with
 * a DepositHistoryRequestListener. The listener writes the new page, the paging token and the
 * loading, hasMore and hasError flags straight into this adapter's package-private fields, then
 * calls notifyDataSetChanged so the list rebinds. Deposit rows show a date, bank, masked account
 * and either the amount or a status message chosen by the deposit's status string.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.DepositHistory;
import com.amazon.localregister.android.model.mymoney.DepositHistoryToken;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.DepositHistoryRequest;
import com.amazon.localregister.android.util.Dialogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter to show history of deposits.
 */
public final class DepositHistoryAdapter extends BaseAdapter {
    /**
     * Deposits received so far, in the order the pages arrived; only the listener appends to it.
     */
    List<DepositHistory> deposits;
    /**
     * Upper bound on deposits to fetch, or -1 for no bound; it limits both the page size and
     * hasMore.
     */
    int maxDeposits;
    /**
     * True while the trailing loading row should exist; it starts true so that the first bind of
     * position 0 on an empty list triggers the first load.
     */
    boolean hasMore;
    /**
     * Set while a request is in flight, so that repeated binds of the loading row don't start
     * overlapping requests.
     */
    boolean loading;
    /**
     * Set by the listener when a request fails; it switches the trailing row from spinner to
     * tap-to-retry.
     */
    boolean hasError;
    Context context;
    /**
     * Token returned with the last page and passed to the next request; it is null before the
     * first response, and a null token after a response ends paging.
     */
    DepositHistoryToken pagingToken;

    public DepositHistoryAdapter(Context context, int maxDeposits) {
        this.context = context;
        this.maxDeposits = maxDeposits;
        this.hasMore = true;
        this.loading = false;
        this.deposits = new ArrayList<>();
    }

    /**
     * Unbounded history: -1 turns off the cap both in loadNextPage and in the listener's hasMore
     * check.
     */
    public DepositHistoryAdapter(Context context) {
        this(context, -1);
    }

    @Override
    public int getCount() {
        // Adds one row for the loading/retry placeholder while hasMore is true, so an empty list
        // that still has more reports 1 row.
        return this.deposits.size() + (this.hasMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position < this.deposits.size()) {
            return this.deposits.get(position);
        } else {
            // The placeholder row has no item behind it.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is for deposit rows and 0 for the placeholder, so the list only recycles a
        // convertView inflated from the same layout and the tag casts below stay valid.
        return position < this.deposits.size() ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        if (position == this.deposits.size()) { // show a loading view
            if (convertView == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.loading_list_item, null);
                TextView errorLabel = (TextView) view.findViewById(R.id.error_message);
                // The text is set only on inflate; a recycled placeholder view keeps it.
                errorLabel.setText(R.string.there_was_a_problem_loading_your_deposit_history_list);
            } else {
                view = convertView;
            }

            View tapToRetry = view.findViewById(R.id.tap_to_retry);

            // to tap and retry
            if (this.hasError) {
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                tapToRetry.setVisibility(View.VISIBLE);
                // The retry listener calls loadNextPage, which clears hasError and rebinds this
                // row as a spinner.
                tapToRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                });
            } else { // shows loading
                view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                tapToRetry.setVisibility(View.GONE);

                // Every bind of the spinner row asks for the next page. The loading/hasMore guard
                // in loadNextPage makes repeat binds return early, including the one caused by its
                // own notifyDataSetChanged.
                loadNextPage();
            }
        } else { // show a deposit item
            final DepositHistoryViewHolder holder;
            if (convertView == null ) {
                view = LayoutInflater.from(this.context).inflate(R.layout.deposit_history_list_item, null);
                holder = new DepositHistoryViewHolder();
                holder.dateLabel = (TextView) view.findViewById(R.id.date_label);
                holder.bankNameLabel = (TextView) view.findViewById(R.id.bank_name_label);
                holder.accountLabel = (TextView) view.findViewById(R.id.account_label);
                holder.amountLabel = (TextView) view.findViewById(R.id.amount_label);
                holder.errorLabel = (TextView) view.findViewById(R.id.error);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DepositHistoryViewHolder) view.getTag();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

            DepositHistory deposit = this.deposits.get(position);

            BankAccount bankAccount = MyMoneyModel.getInstance().findBankAccount(deposit.getDestinationPaymentInstrumentId());

            // findViewById returns null when the inflated layout has no view with that id, so this
            // label is treated as optional.
            if (holder.bankNameLabel != null) {
                holder.bankNameLabel.setText(bankAccount == null? "" : bankAccount.getBankName());
            }
            // An account that MyMoneyModel cannot find leaves the bank and account labels blank
            // instead of failing.
            holder.accountLabel.setText(bankAccount == null? "" : "*" + bankAccount.getAccountNumberTail());
            holder.amountLabel.setText(deposit.getAmount() == null ? new Money().toCurrencyString() : deposit.getAmount().toCurrencyString());

            Date date = null;
            // A closed date at epoch zero counts as unset, so such deposits fall back to their
            // opened date.
            if (deposit.getClosedDate() != null && deposit.getClosedDate().getTime() != 0) {
                date = deposit.getClosedDate();
            } else {
                date = deposit.getOpenedDate();
            }

            // Clears any click listener that an UNAUTHORIZED or FAILED row left on a recycled
            // view.
            view.setOnClickListener(null);

            // if its "INSUFFICIENT_FUNDS" or "UNAUTHORIZED" or "OPEN" (Pending), show the error
            if ("INSUFFICIENT_FUNDS".equals(deposit.getStatus())) {
                // Each status branch sets the error label's text, color, icon and visibility as
                // well as the amount's visibility, because a recycled holder may carry any earlier
                // row's state.
                holder.errorLabel.setText(R.string.no_deposit);
                holder.errorLabel.setTextColor(this.context.getResources().getColor(R.color.color_text_primary));
                holder.errorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.errorLabel.setVisibility(View.VISIBLE);
                holder.amountLabel.setVisibility(View.GONE);
            } else if ("UNAUTHORIZED".equals(deposit.getStatus())) {
                holder.errorLabel.setText(R.string.unable_to_deposit);
                holder.errorLabel.setTextColor(this.context.getResources().getColor(R.color.fuse_blue));
                holder.errorLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
                holder.errorLabel.setVisibility(View.VISIBLE);
                holder.amountLabel.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.createResourceDialog(context, R.string.unable_to_deposit_title, R.string.we_are_unable_to_deposit_three_day_hold, null);
                    }
                });
            } else if ("OPEN".equals(deposit.getStatus())) {
                // Pending deposits always show their opened date, overriding the closed-date
                // choice above.
                date = deposit.getOpenedDate();
                holder.errorLabel.setText(R.string.in_progress);
                holder.errorLabel.setTextColor(this.context.getResources().getColor(R.color.color_text_primary));
                holder.errorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.errorLabel.setVisibility(View.VISIBLE);
                holder.amountLabel.setVisibility(View.GONE);
            } else if ("FAILED".equals(deposit.getStatus())) {
                holder.errorLabel.setText(R.string.unable_to_deposit);
                holder.errorLabel.setTextColor(this.context.getResources().getColor(R.color.fuse_blue));
                holder.errorLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
                holder.errorLabel.setVisibility(View.VISIBLE);
                holder.amountLabel.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.createResourceDialog(context, R.string.unable_to_deposit_title, R.string.we_are_unable_to_deposit, null);
                    }
                });
            } else {
                // Any other status, including null, shows the amount and hides the error label.
                holder.errorLabel.setVisibility(View.GONE);
                holder.amountLabel.setVisibility(View.VISIBLE);
            }

            holder.dateLabel.setText(dateFormat.format(date));

        }

        return view;
    }

    /**
     * Requests the next page unless one is already loading or no more exist.
     */
    final synchronized void loadNextPage() {
        // check if we are loading up another page
        if (this.loading || !this.hasMore) {
            return;
        }

        this.loading = true;
        this.hasError = false;
        // Rebinds the list so the trailing row shows its spinner instead of the retry message.
        this.notifyDataSetChanged();

        // start a request to load another page of deposits
        int numDeposits = this.maxDeposits != -1 ? Math.min(10, this.maxDeposits - this.deposits.size()) : 10;
        // The page size is 10, cut to the room left under maxDeposits: with maxDeposits 15 and 10
        // loaded, the request asks for min(10, 5) = 5.
        DepositHistoryRequest request = new DepositHistoryRequest(this.context, numDeposits, this.pagingToken, new DepositHistoryRequestListener(this));
        request.start();
    }

}
