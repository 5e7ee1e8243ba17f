/*
 * Lists past transactions, optionally filtered by a TransactionSearchCriteria that travels in the
 * arguments as JSON. The call order is newInstance, then onCreateView, which builds the list and
 * its click handling. onActivityCreated then binds the host's TransactionListListener and decodes
 * the criteria, and onStart creates the adapter once, which reports back through
 * onTransactionsLoaded. Taps open a transaction through the host. Settlement failures and failed
 * refunds first show a warning dialog and then open with refunds disabled. On tablets, a single
 * loaded transaction opens on its own.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.TransactionListAdapter;
import com.amazon.localregister.android.adapter.TransactionsLoadedListener;
import com.amazon.localregister.android.model.TransactionSearchCriteria;
import com.amazon.localregister.android.model.transaction.Transaction;
import com.amazon.localregister.android.model.transaction.Transaction.NonRefundableReasonCode;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.util.List;

/**
 * A simple list fragment that shows past transactions.
 * A search criteria may be supplied to filter which transactions are shown.
 */
public final class TransactionListFragment extends BaseFragment implements
        TransactionsLoadedListener {
    /**
     * Stays null when the fragment was made with the no-argument newInstance, which selects the
     * unfiltered adapter.
     */
    private TransactionSearchCriteria searchCriteria;
    /**
     * Built once in onStart; later starts see it non-null and reuse it.
     */
    private TransactionListAdapter adapter;
    TransactionListListener listener;

    /**
     * Arguments key under which newInstance stores the criteria JSON and onActivityCreated reads
     * it back.
     */
    private static final String TEXT_SEARCH_CRITERIA = "text_search_criteria";

    ListView listView;

    public static TransactionListFragment newInstance() {
        return new TransactionListFragment();
    }

    public static TransactionListFragment newInstance(TransactionSearchCriteria searchCriteria) {
        TransactionListFragment fragment = new TransactionListFragment();
        Bundle args = new Bundle();
        // Uses the same GsonFactory builder as the decoding in onActivityCreated, so the stored
        // JSON reads back into the same type.
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        args.putString(TEXT_SEARCH_CRITERIA, gson.toJson(searchCriteria));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transaction_list, null);
        listView = (ListView) rootView.findViewById(R.id.transaction_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row_id) {
                final int pos = position;
                // A null item skips opening, but the checked-state reset below still runs.
                final Transaction transaction = (Transaction) adapterView.getItemAtPosition(position);
                if (transaction != null) {
                    // The transaction is opened only after the user confirms the dialog, and then
                    // with refunds disabled.
                    if(transaction.getNotRefundableReasonCode() == NonRefundableReasonCode.SettlementFailure) {
                        Dialogs.createDialogFromResource(context, R.string.tx_failure_after_merchant_receives_money,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        listener.openTransaction(transaction.getTransactionId(), transaction.isRefund(), true);
                                        dialogInterface.dismiss();
                                    }
                                });
                    } else if(transaction.isFailedRefund()){
                        // This dialog has a title and a message; confirming it also opens the
                        // refund with refunds disabled.
                        Dialogs.createResourceDialog(context, 
                                R.string.refund_failed_at_settle_title, 
                                R.string.we_were_unable_to_complete_this_refund,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //same as normal case except disableTapToRefund=true is passed to openTransaction.
                                            listener.openTransaction(transaction.getTransactionId(), transaction.isRefund(), true);
                                            dialog.dismiss();
                                    }
                                });
                        
                    } else {
                        // An ordinary transaction opens at once with refunds allowed.
                        listener.openTransaction(transaction.getTransactionId(), transaction.isRefund(), false);
                    }
                }
                // Without a visible detail pane, the row is unchecked so it does not stay
                // highlighted after the tap.
                if (!listener.isDetailPaneOpen()) {
                    listView.setItemChecked(pos, false);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException unless activity implements TransactionListListener.
        listener = (TransactionListListener) activity;
        // load search criteria
        if (arguments != null) {
            // If the key is missing, json is null and Gson returns null, leaving the list
            // unfiltered.
            String json = arguments.getString(TEXT_SEARCH_CRITERIA);
            Gson gson = GsonFactory.createBaseGsonBuilder().create();
            searchCriteria = gson.fromJson(json, TransactionSearchCriteria.class);
        }
        // The ListView shows this view in place of rows whenever the adapter is empty.
        listView.setEmptyView(rootView.findViewById(R.id.empty));
    }

    @Override
    public void onStart() {
        // onStart runs after onActivityCreated, so searchCriteria is already decoded when the
        // adapter constructor is chosen.
        super.onStart();
        if (adapter == null) {
            if (searchCriteria == null) {
                adapter = new TransactionListAdapter(context);
            } else {
                adapter = new TransactionListAdapter(context, searchCriteria);
            }
            // Registers this fragment to receive onTransactionsLoaded once the adapter has
            // results.
            adapter.listener = this;
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onTransactionsLoaded(List<Transaction> transactions) {
        boolean isTabletLayout = context.getResources().getBoolean(R.bool.isTablet);
        // Only exactly one result on a tablet triggers this, opening it with refunds disabled.
        // Zero or two results open nothing.
        if (isTabletLayout && transactions.size() == 1) {
            Transaction onlySale = transactions.get(0);
            listener.openTransaction(onlySale.getTransactionId(), onlySale.isRefund(), true);
        }
    }
}
