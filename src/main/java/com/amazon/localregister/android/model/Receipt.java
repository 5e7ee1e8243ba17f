/*
 * Holds the business details shown on a receipt: phone, website, trade name, address, return
 * policy, a one-line store note and EMV card data. It is a plain mutable holder; most fields have
 * a getter and setter, while the social media list, the business address and the address id have
 * getters only.
 */
package com.amazon.localregister.android.model;

import com.amazon.localregister.android.model.payment.EmvReceiptData;

import java.util.List;

/**
 * Encapsulates the information of a receipt transaction
 */
public final class Receipt {

    private String businessPhone;
    private String website;
    private List<String> socialMediaSites;
    private String doingBusinessAs;
    /**
     * Defaults to false; BusinessAddress.getAddressString(boolean) can build the address with or
     * without its street lines.
     */
    private boolean includeStreetAddress;
    private BusinessAddress businessAddress;
    private String addressId;
    private String returnPolicy;

    /** A store information */
    private String oneLineText;
    private EmvReceiptData emvReceiptData;

    public final String getOneLineText() {
        return oneLineText;
    }

    public final void setOneLineText(final String oneLineTextParam) {
        oneLineText = oneLineTextParam;
    }

    public final String getReturnPolicy() {
        return returnPolicy;
    }

    public final void setReturnPolicy(final String returnPolicyParam) {
        returnPolicy = returnPolicyParam;
    }

    public final String getBusinessPhone() {
        return businessPhone;
    }

    public final void setBusinessPhone(final String businessPhoneParam) {
        this.businessPhone = businessPhoneParam;
    }

    public final String getAddressId() {
        return this.addressId;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public final Boolean isIncludeStreetAddress() {
        return includeStreetAddress;
    }

    /**
     * @param includeStreet
     *          Whether or not to include the street name on the receipt
     */
    public final void setInclideStreetAddress(final boolean includeStreet) {
        includeStreetAddress = includeStreet;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(final String websiteParam) {
        this.website = websiteParam;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by callers show up here;
     * it stays null unless populated.
     */
    public final List<String> getSocialMediaSites() {
        return this.socialMediaSites;
    }

    public final String getDoingBusinessAs() {
        return doingBusinessAs;
    }

    public final void setDoingBusinessAs(final String doingBusinessAsParam) {
        this.doingBusinessAs = doingBusinessAsParam;
    }

    public final BusinessAddress getBusinessAddress() {
        return businessAddress;
    }

    /**
     * Stores the given reference as it is; passing null clears the card data.
     */
    public final void setEmvReceiptData(EmvReceiptData receiptData) {
        emvReceiptData = receiptData;
    }

    public final EmvReceiptData getEmvReceiptData() {
        return emvReceiptData;
    }
}
