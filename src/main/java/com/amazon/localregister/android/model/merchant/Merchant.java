/*
 * Keeps one lazily created merchant record holding the account id, email, time zone, account
 * status and sales-register defaults. Category lookups go through the defaults object, so that
 * field must be set before getCategoryById is called.
 */
package com.amazon.localregister.android.model.merchant;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.TimeZone;

/**
 * Merchant singleton
 */
public final class Merchant {
    private static Merchant Instance;
    private String merchantId;
    private String email;
    private String timeZone;
    private AccountStatus accountStatus;
    private SalesRegisterDefaults salesRegisterDefaults;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * their own instance; every later call returns the same object.
     */
    public static synchronized Merchant getInstance() {
        if (Instance == null) {
            Instance = new Merchant();
        }
        return Instance;
    }

    private Merchant() {
    }

    public final SalesRegisterDefaults getSalesRegisterDefaults() {
        return salesRegisterDefaults;
    }

    public final void setSalesRegisterDefaults(final SalesRegisterDefaults salesRegisterDefaults) {
        this.salesRegisterDefaults = salesRegisterDefaults;
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final String getEmail() {
        return email;
    }

    public final String getTimezoneString() {
        return timeZone;
    }

    /**
     * An unrecognized zone ID gives GMT rather than an error.
     */
    public final TimeZone getTimezone() {
        return TimeZone.getTimeZone(timeZone);
    }

    public final AccountStatus getAccountStatus() {
        return accountStatus;
    }

    /**
     * Find category by id
     */
    public final Category getCategoryById(final String categoryId) {
        // A linear scan that returns the first category whose id matches, or null if none does.
        // The categories getter sorts the list by name in place on every call, and a null
        // categoryId never matches.
        Iterator<Category> iterator = salesRegisterDefaults.getCatalogCategories().getCategories().iterator();
        while (iterator.hasNext()) {
            Category category = iterator.next();
            if (category.getId().equals(categoryId)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Status of a merchant account
     */
    public enum AccountStatus {
        @SerializedName("active")
        Active,
        @SerializedName("inactive")
        Inactive
    }

}
