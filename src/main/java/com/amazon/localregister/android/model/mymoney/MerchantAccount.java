/*
 * Models the merchant's account profile as a lazily created singleton: MerchantAccount holds one
 * MerchantAccountInfo, whose business and representative contact data use the Address and Phone
 * inner classes, plus a separately set TimeZones list. Address and Phone render themselves for
 * display through the shared appendValue helper, which joins non-empty parts with a chosen
 * separator and starts fresh after a line break. Only timeZone in MerchantAccountInfo and the time
 * zone list have setters here.
 */
package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.annotations.Expose;

public final class MerchantAccount {

    public final class Address
    {
        private String addressLine1;
        private String addressLine2;
        private String city;
        private String state;
        private String postalCode;
        private String country;

        public Address() {
        }

        public final String getAdderssLine1() {
            return addressLine1;
        }

        public final String getAddressLine2() {
            return addressLine2;
        }

        public final String getCity() {
            return city;
        }

        public final String getState() {
            return state;
        }

        public final String getPostalCode() {
            return postalCode;
        }

        public final String getCountry() {
            return country;
        }

        @Override
        public final String toString() {
            // Builds up to two lines: the street lines joined by ", ", then city, state, postal
            // code and country. For "1 Main St", "Apt 2", "Springfield", "IL", "62701", "US" the
            // result is "1 Main St, Apt 2", a line break, then "Springfield, IL 62701, US".
            StringBuilder builder = new StringBuilder();

            // line 1
            appendValue(builder, addressLine1, true);
            appendValue(builder, addressLine2, true);
            // The line break is added only when a street line was written, so with both street
            // lines empty the city starts the text and no blank first line appears.
            if(builder.length() > 0)
                builder.append(System.getProperty("line.separator"));

            // line 2
            appendValue(builder, city, false);
            appendValue(builder, state, true);
            appendValue(builder, postalCode, false);
            appendValue(builder, country, true);

            return builder.toString();
        }

    }

    public final class Phone
    {
        private String number;
        private String type;

        public Phone() {
        }

        public final String getNumber() {
            return number;
        }

        public final String getType() {
            return type;
        }

        @Override
        public final String toString() {
            // An empty number yields an empty string even when a type is set.
            if(StringUtils.isEmpty(number))
                return "";

            StringBuilder builder = new StringBuilder();
            String digits = TransactionDetailFactory.digitsOnly(number);
            // Only a result of exactly ten digits is reformatted, e.g. "1234567890" becomes "(123)
            // 456-7890"; any other length is shown as digitsOnly returned it.
            if(digits.length() == 10)
                digits = String.format("(%s) %s-%s", digits.substring(0, 3), digits.substring(3, 6), digits.substring(6, 10));
            appendValue(builder, digits, true);

            // The type follows after a single space in parentheses, giving for example "(123)
            // 456-7890 (mobile)".
            if (!StringUtils.isEmpty(type)) {
                appendValue(builder, "("+type+")", false);
            }

            return builder.toString();
        }

    }

    public class MerchantAccountInfo
    {

        private String businessName;
        private Address businessAddress;
        private Phone businessPhone;
        private String businessRepresentativeName;
        private Address businessRepresentativeAddress;
        private Phone businessRepresentativePhone;
        private String merchantLegalStructure;
        private String displayMerchantLegalStructure;
        private String merchantTaxClassification;
        private String businessType;
        private String businessEstablishmentDate;
        private String timeZone;

        public MerchantAccountInfo() {
        }

        public final String getDisplayMerchantLegalStructure() {
            return displayMerchantLegalStructure;
        }

        public final String getBusinessName() {
            return businessName;
        }

        public final Address getBusinessAddress() {
            return businessAddress;
        }

        public final Phone getBusinessPhone() {
            return businessPhone;
        }

        public final String getBusinessRepresentativeName() {
            return businessRepresentativeName;
        }

        public final Address getBusinessRepresentativeAddress() {
            return businessRepresentativeAddress;
        }

        public final Phone getBusinessRepresentativePhone() {
            return businessRepresentativePhone;
        }

        public final String getMerchantLegalStructure() {
            return merchantLegalStructure;
        }

        public final String getMerchantTaxClassification() {
            return merchantTaxClassification;
        }

        public final String getBusinessType() {
            return businessType;
        }

        public final String getBusinessEstablishmentDate() {
            return businessEstablishmentDate;
        }

        public final String getTimeZone() {
            return timeZone;
        }

        public final void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }



    }

    /**
     * Sole instance, created on first use; getInstance is synchronized so concurrent first calls
     * cannot create two.
     */
    private static MerchantAccount Instance;
    private MerchantAccountInfo merchantAccount;
    /**
     * With both flags false, Gson skips this field in both directions whenever it honors Expose;
     * the list is supplied through setSupportedTimeZones.
     */
    @Expose(deserialize = false, serialize = false)
    private TimeZones timeZones;

    private MerchantAccount() {
    }

    public static synchronized MerchantAccount getInstance() {
        if(Instance == null) {
            Instance = new MerchantAccount();
        }

        return Instance;
    }

    public final MerchantAccountInfo getMerchantAccount() {
        return merchantAccount;
    }

    public final TimeZones getSupportedTimeZones() {
        return timeZones;
    }

    public final void setSupportedTimeZones(TimeZones timeZones) {
        this.timeZones = timeZones;
    }

    /**
     * Appends value only when it is non-empty. A separator goes first only if the builder already
     * has text that doesn't end with the platform line separator: ", " when comma is true,
     * otherwise one space. Empty parts thus leave no stray separators, e.g. appending "" and then
     * "WA" to "Springfield" gives "Springfield, WA".
     */
    static void appendValue(StringBuilder builder, String value, boolean comma) {
        if(!StringUtils.isEmpty(value)) {
            if(builder.length() > 0 && !builder.toString().endsWith(System.getProperty("line.separator"))) {
                if(comma)
                    builder.append(", ");
                else
                    builder.append(" ");
            }
            builder.append(value);
        }
    }

}
