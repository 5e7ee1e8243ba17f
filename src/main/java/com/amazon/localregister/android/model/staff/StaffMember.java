/*
 * Describes one invited staff member: names, email, a generated registration id, the merchant's
 * business name and an invitation status. The constructor reads the business name through the
 * Merchant singleton, so a null anywhere in that getter chain ends in a NullPointerException.
 * Status has no setter and starts null.
 */
package com.amazon.localregister.android.model.staff;

import com.amazon.localregister.android.model.merchant.Merchant;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public final class StaffMember {

    private static final String PREFIX = "amzn1.alr.invite.";
    private String registrationId;
    private String merchantBusinessName;
    private StaffStatus status;

    private String firstName;
    private String lastName;
    private String emailAddress;

    public StaffMember(final String firstName, final String lastName, final String emailAddress) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        // Each new member gets a fresh random id: the fixed prefix followed by a UUID string.
        registrationId = PREFIX + UUID.randomUUID().toString();
        merchantBusinessName = Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo()
            .getDoingBusinessAs();
    }

    public final String getFristName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final String getRegistrationId() {
        return registrationId;
    }

    public final StaffStatus getStatus() {
        return status;
    }

    public enum StaffStatus {
        /**
         * The serialized names are the labels written to and read from JSON in place of the
         * constant names.
         */
        @SerializedName("Invitation sent")
        InvitationSent,
        @SerializedName("Invitation accepted")
        InvitationAccepted,
        @SerializedName("Invitation expired")
        InvitationExpired
    }
}
