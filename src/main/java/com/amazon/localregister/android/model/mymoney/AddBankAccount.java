/*
 * Holds the details for adding a bank account: the holder name, the account and routing numbers,
 * and an optional driver's license number and state. The account type is stored as the enum
 * constant's name string and converted back on read, so a missing or unmatched stored name reads
 * as UNKNOWN. The shorter constructor passes null for both license fields to the full one.
 */
package com.amazon.localregister.android.model.mymoney;

public class AddBankAccount {
    /**
     * Kept as a string such as "CHECKING"; the getter maps it back through getBankAccountType.
     */
    private String addBankAccountType;
    private String accountHolderName;
    private String addBankAccountNumber;
    private String addBankAccountRoutingNumber;
    private String addBankAccountDriversLicense;
    private String addBankAccountDriversLicenseState;

    /**
     * Leaves every field null, so getAddBankAccountType returns UNKNOWN until a type is set.
     */
    public AddBankAccount() {}

    public AddBankAccount( BankAccountType bankAccountType, String accountHolderName, String addBankAccountNumber, String addBankAccountRoutingNumber, String addBankAccountDriversLicense, String addBankAccountDriversLicenseState) {
        // A null bankAccountType throws here because name() is called on it.
        this.addBankAccountType = bankAccountType.name();
        this.accountHolderName = accountHolderName;
        this.addBankAccountNumber = addBankAccountNumber;
        this.addBankAccountRoutingNumber = addBankAccountRoutingNumber;
        this.addBankAccountDriversLicense = addBankAccountDriversLicense;
        this.addBankAccountDriversLicenseState = addBankAccountDriversLicenseState;
    }

    public AddBankAccount( BankAccountType bankAccountType, String accountHolderName, String addBankAccountNumber, String addBankAccountRoutingNumber ) {
        this(bankAccountType, accountHolderName,addBankAccountNumber, addBankAccountRoutingNumber, null, null);
    }

    public BankAccountType getAddBankAccountType() {
        return getBankAccountType(this.addBankAccountType);
    }

    public void setAddBankAccountType(BankAccountType addBankAccountType) {
        // Like the constructors, this calls name() on the argument, so null is rejected.
        this.addBankAccountType = addBankAccountType.name();
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAddBankAccountNumber() {
        return addBankAccountNumber;
    }

    public void setAddBankAccountNumber(String addBankAccountNumber) {
        this.addBankAccountNumber = addBankAccountNumber;
    }

    public String getAddBankAccountRoutingNumber() {
        return addBankAccountRoutingNumber;
    }

    public void setAddBankAccountRoutingNumber(String addBankAccountRoutingNumber) {
        this.addBankAccountRoutingNumber = addBankAccountRoutingNumber;
    }

    public String getAddBankAccountDriversLicense() {
        return addBankAccountDriversLicense;
    }

    public void setAddBankAccountDriversLicense(String addBankAccountDriversLicense) {
        this.addBankAccountDriversLicense = addBankAccountDriversLicense;
    }

    public String getAddBankAccountDriversLicenseState() {
        return addBankAccountDriversLicenseState;
    }

    public void setAddBankAccountDriversLicenseState(String addBankAccountDriversLicenseState) {
        this.addBankAccountDriversLicenseState = addBankAccountDriversLicenseState;
    }

    // falls back to UNKNOWN when no type has the given name
    private BankAccountType getBankAccountType(String name) {
        // Matching is case-sensitive, so a stored "checking" also yields UNKNOWN, and a null name
        // never equals any constant.
        BankAccountType result = BankAccountType.UNKNOWN;
        for ( BankAccountType bankAccountType : BankAccountType.values() ) {
            if  ( bankAccountType.name().equals(name)) {
                result = bankAccountType;
                break;
            }
        }
        return result;
    }

    /**
     * UNKNOWN is also the fallback for unmatched names, so it can be set and stored explicitly as
     * well.
     */
    public enum BankAccountType {  BUSINESS, CHECKING, UNKNOWN }
}
