/*
 * Displays one bank account as a list row and drives its verification flow. The constructor
 * inflates the row layout into this view, caches its children in a BankAccountViewHolder, and
 * attaches the help link listener and one amount watcher to both deposit fields. bindAccount first
 * resets the optional elements, then picks a presentation from the account status string and, for
 * in-progress or not-started accounts, from the micro-deposit status. For the states that accept
 * input it installs click listeners holding this view and the account. Those listeners reach back
 * into the package-private holder, context, bankAccount and fragment fields, and
 * BankAccountsRefreshListener later calls bindAccount again with fresh data.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.mymoney.BankAccountListListener;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus;

public final class BankAccountView extends LinearLayout {
	/**
	 * Filled once in the constructor; bindAccount and the listener classes in this package read
	 * and change its views directly.
	 */
	BankAccountViewHolder holder;
	/**
	 * The context given to the constructor; the listener classes use it for strings, requests and
	 * toasts.
	 */
	Context context;
	
	/**
	 * The account from the most recent bindAccount; ValidateDepositsResponseListener uses it to
	 * refresh the list and to aim a default transfer.
	 */
	BankAccount bankAccount;
	/**
	 * Kept so a refresh can rebind this row with the same list listener.
	 */
	BankAccountListListener fragment;

    public BankAccountView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added to this LinearLayout and inflate
        // returns this view, so the lookups below search this row.
        View v = inflater.inflate(R.layout.bank_accounts_list_item, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        holder = new BankAccountViewHolder();
        holder.bankName = (TextView) v.findViewById(R.id.bank_name);
        holder.accountHolder = (TextView) v.findViewById(R.id.account_holder);
        holder.accountNumber = (TextView) v.findViewById(R.id.account_number);
        holder.accountStatus = (TextView) v.findViewById(R.id.account_status);
        holder.verifyButton = (Button) v.findViewById(R.id.verify_bank_account_button);
        holder.initiateDepositButton = (Button) v.findViewById(R.id.initiate_micro_deposit);
        holder.finePrint = (TextView) v.findViewById(R.id.fine_print);

        holder.verifyLayout = (LinearLayout) v.findViewById(R.id.verify_bank_account_layout);
        holder.verificationDescription = (TextView) v.findViewById(R.id.verification_description);
        holder.findDepositsLink = (TextView) v.findViewById(R.id.how_do_i_find_the_deposits);
        
        holder.depositAmount1 = (MoneyEditText) v.findViewById(R.id.deposit_amount_1);
        holder.depositAmount2 = (MoneyEditText) v.findViewById(R.id.deposit_amount_2);
        holder.warningMessage = (TextView) v.findViewById(R.id.warning_message);
        holder.errorMessage = (TextView) v.findViewById(R.id.error_message);
        
        holder.findDepositsLink.setOnClickListener(new HelpLinkClickListener(this, context));
        
        // One watcher serves both fields: after an edit to either it rechecks both, so the verify
        // button is enabled only while neither amount is empty.
        AmountTextWatcher watcher = new AmountTextWatcher(this);
        holder.depositAmount1.addTextChangedListener(watcher);
        holder.depositAmount2.addTextChangedListener(watcher);
    }
    
    public final void bindAccount(BankAccount account, BankAccountListListener fragment) {
    	this.fragment = fragment;
    	bankAccount = account;
    	// Disabled on every bind; only a later edit that leaves both amount fields filled turns it
    	// back on through AmountTextWatcher.
    	holder.verifyButton.setEnabled(false);
    	
    	// Each branch below only shows or hides what it needs, so every optional element is first
    	// returned to its default; without this a row would keep the messages of its previous
    	// binding.
    	holder.warningMessage.setVisibility(View.GONE);
    	holder.errorMessage.setVisibility(View.GONE);
    	holder.finePrint.setVisibility(View.GONE);
    	holder.initiateDepositButton.setVisibility(View.GONE);
    	holder.accountStatus.setVisibility(View.VISIBLE);
    	holder.verifyLayout.setVisibility(View.GONE);
    	
    	holder.bankName.setText(account.getBankName());
    	holder.accountHolder.setText(account.getAccountHolderName());
    	holder.accountNumber.setText(getContext().getString(R.string.ending_in, account.getAccountNumberTail()));
    	
    	// Constants are compared with equals on the literal, so a null status falls to the final
    	// branch, which hides the status line.
    	String accountStatus = account.getAccountStatus();
    	if ("Verified".equals(accountStatus)) {
    		showVerified(holder);
    	} else if ("VerificationInProgress".equals(accountStatus)
    			|| "VerificationNotStarted".equals(accountStatus)) {

    		MicroDepositsStatus microDepositsStatus = account.getVerificationStatus().getMicroDepositsStatus();
    		MicroDepositsStatus.VerificationStatus microDepositStatus = microDepositsStatus.getVerificationStatus();
	
    		// A null micro-deposit status keeps the defaults set above, and the status line keeps
    		// whatever text it already had; an enum value with no case below does the same.
    		if (microDepositStatus == null) {
    			// unexpected microdeposit state; nothing to show
    		} else {
    			switch (microDepositStatus) {
    			case NOT_STARTED:
    				holder.accountStatus.setText(R.string.unverified);
    				holder.accountStatus.setTextColor(context.getResources().getColor(R.color.amazon_orange));
    				holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
    						R.drawable.warning_orange, 0, 0, 0);
    				
    		        // A new listener bound to this account replaces any listener left by an
    		        // earlier bind of this row.
    		        holder.initiateDepositButton.setOnClickListener(new InitiateVerificationClickListener(this, account));
    		        holder.initiateDepositButton.setVisibility(View.VISIBLE);
    		        holder.verifyLayout.setVisibility(View.GONE);
    				break;
    				
    			case PENDING_VERIFICATION:
                    // When disbursement is allowed, the row shows an orange pending state and
                    // routes the verify tap through ValidateDepositsLimitClickListener, which
                    // first checks the verified-account count. Otherwise it shows a red
                    // verification-required state with an error and routes the tap through
                    // ValidateDepositsClickListener, which does not check the count.
                    if (microDepositsStatus.isDisbursementAllowed()) {
                        holder.initiateDepositButton.setVisibility(View.GONE);
                        holder.verifyLayout.setVisibility(View.VISIBLE);
                        holder.accountStatus.setText(R.string.verification_pending);
        				holder.accountStatus.setTextColor(context.getResources().getColor(R.color.amazon_orange));
        				holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
        						R.drawable.warning_orange, 0, 0, 0);
        				holder.warningMessage.setText(R.string.it_may_take_up_to_2_to_3_days);
        				holder.warningMessage.setVisibility(View.VISIBLE);
        				// Made visible but left disabled from the reset above until both amounts
        				// are entered.
        				holder.verifyButton.setVisibility(View.VISIBLE);
        				holder.verifyButton.setOnClickListener(new ValidateDepositsLimitClickListener(this, holder, account));
    				} else {
                        holder.initiateDepositButton.setVisibility(View.GONE);
                        holder.verifyLayout.setVisibility(View.VISIBLE);
                        holder.accountStatus.setText(R.string.verification_required);
                        holder.accountStatus.setTextColor(context.getResources().getColor(R.color.fuse_red));
                        holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.warning, 0, 0, 0);
                        holder.errorMessage.setText(R.string.transfers_are_not_allowed);
                        holder.errorMessage.setVisibility(View.VISIBLE);
                        holder.verifyButton.setVisibility(View.VISIBLE);
                        holder.verifyButton.setOnClickListener(new ValidateDepositsClickListener(this, holder, account));
    				}
    				
    				// getQuantityString picks the plural form from the count and also formats the
    				// count into the text, so 1 and 3 can use different wording.
    				int attemptsRemaining = microDepositsStatus.getAttemptsRemaining();
    				holder.finePrint.setText(context.getResources().getQuantityString(
    						R.plurals.number_of_attempts_remaining,
    						attemptsRemaining,
    						Integer.valueOf(attemptsRemaining)));
    				holder.finePrint.setVisibility(View.VISIBLE);
    				
    				break;
    				
    			// Neither the verify fields nor the initiate button are shown; the button stays
    			// hidden from the reset.
    			case INITIATED:
    		        holder.verifyLayout.setVisibility(View.GONE);
    				
    		        holder.accountStatus.setText(R.string.verification_pending);
    				holder.accountStatus.setTextColor(context.getResources().getColor(R.color.amazon_orange));
    				holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
    						R.drawable.warning_orange, 0, 0, 0);
    				holder.warningMessage.setText(R.string.we_are_initiating_two_small_deposits);
    				holder.warningMessage.setVisibility(View.VISIBLE);
    				break;
    			
    			case VERIFIED:
    				showVerified(holder);
    				break;
    			
    			case VERIFICATION_FAILED:
    				showVerificationError(R.string.verification_failed, R.string.the_amounts_you_entered_are_incorrect, this.holder);
    				break;
    			
    			case ACH_FAILED:
    		        showVerificationError(R.string.deposit_error, R.string.we_were_unable_to_deposit_funds, this.holder);
    				break;
    			}
    		} 
    	} else if ("VerificationFailed".equals(accountStatus)
   			|| "VerificationAttemptsExceeded".equals(accountStatus)) {
   			// These account statuses show the failure without consulting the micro-deposit status.
   			showVerificationError(R.string.verification_failed, R.string.your_bank_account_cannot_be_verified, this.holder);
    	} else if ("VerificationUserPending".equals(accountStatus)) {
    		holder.verifyLayout.setVisibility(View.GONE);
    		holder.accountStatus.setText(R.string.pending_manual_verification);
    		holder.accountStatus.setTextColor(context.getResources().getColor(R.color.amazon_orange));
			holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.warning_orange, 0, 0, 0);
    	} else {
    		// unknown status; set to hide
    		holder.verifyLayout.setVisibility(View.GONE);
    		// Unlike every other branch, this one hides the status line itself.
    		holder.accountStatus.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Shows a red title with the warning icon and a visible error text, and hides the verify
     * fields; other elements stay as the reset left them.
     */
    private void showVerificationError(int titleId, int errorMessageId, BankAccountViewHolder holder) {
        holder.verifyLayout.setVisibility(View.GONE);
        holder.accountStatus.setText(titleId);
        holder.accountStatus.setTextColor(context.getResources().getColor(R.color.fuse_red));
        holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.warning, 0, 0, 0);
        holder.errorMessage.setText(errorMessageId);
        holder.errorMessage.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows a green title with the verified icon and no verify fields; other elements keep their
     * reset state.
     */
    private void showVerified(BankAccountViewHolder holder) {
		holder.accountStatus.setText(R.string.verified);
		holder.accountStatus.setTextColor(context.getResources().getColor(R.color.currency_text_green));
		holder.accountStatus.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.verified, 0, 0, 0);
		holder.verifyLayout.setVisibility(View.GONE);
    }
}
