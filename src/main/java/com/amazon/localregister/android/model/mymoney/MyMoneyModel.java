/*
 * Keeps the bank accounts, balance and scheduled transfer in one lazily created singleton and
 * notifies listeners when they change. Setting bank accounts or balance calls the single
 * MyMoneyModelListener, setting the scheduled transfer calls every registered
 * ScheduledTransferListener, and updateScheduledTransfer only forwards the request to whichever
 * ScheduledTransferRequester was installed. The query methods all read the current bank account
 * list and filter it by active, verified and micro-deposit state, returning null, zero or an empty
 * list when no list is loaded.
 */
package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MyMoneyModel {


    public interface MyMoneyModelListener {
        void onBalanceUpdated();
        void onBankAccountsUpdated();
    }

    public interface ScheduledTransferListener {
        void onScheduledTransferUpdated();
    }


    public interface ScheduledTransferRequester {
        void updateScheduledTransfer();
    }

    private BankAccounts bankAccounts;
    private BalanceModel balance;
    private ScheduledTransfer scheduledTransfer;
    private ScheduledTransferRequester scheduledTransferRequester;
    /**
     * Only one balance and bank-account listener is kept; setListener replaces any previous one.
     */
    private MyMoneyModelListener listener;
    /**
     * A HashSet, so adding the same listener twice still notifies it once, and the order of
     * notification is not defined.
     */
    private Set<ScheduledTransferListener> scheduledTransferListeners = new HashSet<>();

    public static synchronized MyMoneyModel getInstance() {
        if(Instance == null) {
            Instance = new MyMoneyModel();
        }

        return Instance;
    }
    private static MyMoneyModel Instance;

    private MyMoneyModel() {
    }

    public final void setListener(MyMoneyModelListener listener) {
        this.listener = listener;
    }

    public final void removeListener(MyMoneyModelListener listener) {
        // Compared by reference so that removing an old listener does not clear one that was set
        // later.
        if(this.listener == listener) {
            this.listener = null;
        }
    }

    public final void addScheduleTransferListener(ScheduledTransferListener listener) {
        scheduledTransferListeners.add(listener);
    }

    public final void removeScheduleTransferListener(ScheduledTransferListener listener) {
        scheduledTransferListeners.remove(listener);
    }

    public final BankAccounts getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(BankAccounts value) {
        // The field is assigned before notifying, so the listener can read the new value through
        // getBankAccounts.
        bankAccounts = value;
        if(listener != null)
            listener.onBankAccountsUpdated();
    }

    public final BalanceModel getBalance() {
        return balance;
    }

    public void setBalance(BalanceModel value) {
        // Assigned before notifying, so onBalanceUpdated sees the new balance through getBalance.
        balance = value;
        if(listener != null)
            listener.onBalanceUpdated();
    }

    public void setScheduledTransferRequester(ScheduledTransferRequester requester) {
        scheduledTransferRequester = requester;
    }

    public void updateScheduledTransfer() {
        // Does nothing when no requester is set; this model never fetches the transfer itself, and
        // only setScheduledTransfer changes the stored value.
        if(scheduledTransferRequester != null)
            scheduledTransferRequester.updateScheduledTransfer();
    }

    public ScheduledTransfer getScheduledTransfer() {
        return scheduledTransfer;
    }

    public void setScheduledTransfer(ScheduledTransfer value) {
        // Every registered listener is called after the new value is stored, including when the
        // value is null.
        scheduledTransfer = value;
        for(ScheduledTransferListener l : scheduledTransferListeners)
            l.onScheduledTransferUpdated();
    }

    /**
     * Find bank account based on payment instrument id.
     */
    public BankAccount findBankAccount(String id) {
        // Returns the first account in list order whose payment instrument id equals id; a null id
        // never matches and so yields null.
        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return null;
        for(BankAccount bankAccount : bankAccounts.getBankAccounts()) {
            if(bankAccount.getPaymentInstrumentId().equals(id))
                return bankAccount;
        }

        return null;
    }

    /**
     * Count active and verified accounts.
     */
    public int countActiveVerifiedBankAccounts() {
        int result = 0;

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return result;
        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            // Uses the same test as getActiveAndVerifiedAccounts, so the count equals that list's
            // size.
            if (bankAccount.isActiveAndVerified())
                result++;
        }

        return result;
    }

    public int countActiveBankAccounts() {
        int result = 0;

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return result;
        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            // Same test as getActiveAccounts, so the count equals that list's size.
            if (bankAccount.isActive())
                result++;
        }

        return result;
    }

    /**
     * Retrieves all accounts that are active.
     */
    public List<BankAccount> getActiveAccounts() {
        // A new list is built on each call, so callers can add or remove entries without changing
        // the model's accounts.
        List<BankAccount> list = new ArrayList<>();

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return list;
        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            if(bankAccount.isActive())
                list.add(bankAccount);
        }

        return list;
    }

    /**
     * Retrieves all accounts that are active and verified.
     */
    public List<BankAccount> getActiveAndVerifiedAccounts() {
        List<BankAccount> list = new ArrayList<>();

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return list;

        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            if(bankAccount.isActiveAndVerified())
                list.add(bankAccount);
        }

        return list;
    }

    /**
     * Gets verification not started or pending accounts.
     */
    public List<BankAccount> getVerificationNotStartedAccounts() {
        List<BankAccount> list = new ArrayList<>();

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return list;


        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            // Keeps only active, unverified accounts whose micro-deposit status is NOT_STARTED or
            // PENDING_VERIFICATION; a missing verification or micro-deposit status skips the
            // account, and any other status, such as INITIATED, falls through the switch unlisted.
            if(bankAccount.isActive() && !bankAccount.isVerified())  {
                BankAccountVerificationStatus verificationStatus = bankAccount.getVerificationStatus();
                if(verificationStatus == null)
                    continue;
                MicroDepositsStatus microDepositsStatus = verificationStatus.getMicroDepositsStatus();
                if((microDepositsStatus == null) || (microDepositsStatus.getVerificationStatus() == null))
                    continue;

                switch (microDepositsStatus.getVerificationStatus()) {
                    case NOT_STARTED:
                    case PENDING_VERIFICATION:
                        list.add(bankAccount);
                        break;
                }
            }
        }

        return list;
    }

    public List<BankAccount> getVerifiedOrDisbursementsAllowed() {
        List<BankAccount> list = new ArrayList<>();

        if((bankAccounts == null) || (bankAccounts.getBankAccounts() == null))
            return list;

        for(BankAccount bankAccount: bankAccounts.getBankAccounts()) {
            // An active account qualifies if verified, or if its micro-deposits are
            // PENDING_VERIFICATION or INITIATED and disbursement is allowed; a
            // PENDING_VERIFICATION account can therefore appear here and in
            // getVerificationNotStartedAccounts.
            if(bankAccount.isActive()) {
                if(bankAccount.isVerified()) {
                    list.add(bankAccount);
                }
                else {
                    MicroDepositsStatus microDepositsStatus = bankAccount.getVerificationStatus() != null ? bankAccount.getVerificationStatus().getMicroDepositsStatus() : null;
                    if (microDepositsStatus != null && (MicroDepositsStatus.VerificationStatus.PENDING_VERIFICATION == microDepositsStatus.getVerificationStatus() ||
                            MicroDepositsStatus.VerificationStatus.INITIATED == microDepositsStatus.getVerificationStatus()) &&
                            microDepositsStatus.isDisbursementAllowed()) {
                        list.add(bankAccount);
                    }
                }
            }
        }

        return list;
    }
}
