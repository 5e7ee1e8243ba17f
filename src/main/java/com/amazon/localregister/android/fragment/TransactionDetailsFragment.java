package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;

/**
 * Contains the list of items in a sale. 
 */
public abstract class TransactionDetailsFragment extends BaseFragment {
	/** The sale's ID */
	protected String transactionId;
	/**
	 *  Whether refunds are disabled for this transaction.
	 */
	protected boolean refundDisabled;
	protected View headerView;
	protected ListView itemList;
	protected TransactionDetailsListener listener;
	protected View footerView;
	protected String title;

	/**
	 * creates an instance of the correct type for the given transaction (sale or refund).
	 * @param transactionId The transaction ID to show
	 * @param isRefundTransaction whether the transaction is a refund
	 * @param disableNonPinRefunds whether refunds are disabled
	 */
	public static Fragment createDetailFragment(String transactionId, boolean isRefundTransaction, boolean disableNonPinRefunds) {
		// Refunds open RefundDetailFragment and sales open TransactionRefundFragment. The argument
		// keys must match those read in onActivityCreated(Bundle).
		Fragment fragment;
		if (isRefundTransaction) {
			fragment = new RefundDetailFragment();
		} else {
			fragment = new TransactionRefundFragment();
		}
		Bundle args = new Bundle();
		args.putString("transaction_id", transactionId);
		args.putBoolean("disable_refund", disableNonPinRefunds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No null check: instances must be created through createDetailFragment so that arguments
		// exist.
		final Bundle args = arguments;
		transactionId = args.getString("transaction_id");
		// && binds tighter than ||. Refunds are disabled when the caller asks for it, or when a
		// non-merchant user is required to enter a password for refunds.
		refundDisabled = args.getBoolean("disable_refund") || 
			    !User.getInstance().isMerchant() && Merchant.getInstance().getSalesRegisterDefaults().isRequirePasswordForRefund();
		listener = (TransactionDetailsListener) activity;
		// showProgress reads rootView, so inflateLayout must have run before this.
		showProgress();
	}

	/**
	 * populateContent runs only after rootView, itemList, headerView and footerView are all set.
	 * Header and footer are inflated but not attached to the list here.
	 */
	protected final void inflateLayout(LayoutInflater inflater, int layoutId) {
		rootView = inflater.inflate(layoutId, null);
		itemList = (ListView) rootView.findViewById(R.id.item_list);
		headerView = inflater.inflate(R.layout.transaction_details_header, null);
		footerView = inflater.inflate(R.layout.transaction_details_footer, null);
        populateContent();
	}

	protected abstract void populateContent();
	
	protected void showProgress() {		
		View progressAndError = rootView.findViewById(R.id.progress_and_error);
		progressAndError.setVisibility(View.VISIBLE);
		progressAndError.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		progressAndError.findViewById(R.id.error_message).setVisibility(View.GONE);
		
	}

	protected final void showError() {
		View progressAndError = rootView.findViewById(R.id.progress_and_error);
		progressAndError.setVisibility(View.VISIBLE);
		progressAndError.findViewById(R.id.progress).setVisibility(View.GONE);
		progressAndError.findViewById(R.id.error_message).setVisibility(View.VISIBLE);
		progressAndError.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgress();
			}
		});
	}

	protected final void hideProgressAndError() {
		rootView.findViewById(R.id.progress_and_error).setVisibility(View.GONE);
	}
	
}
