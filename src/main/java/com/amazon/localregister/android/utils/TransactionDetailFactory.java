package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.Receipt;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.cart.SimpleCart.PaymentMethod;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.payment.EmvReceiptData;
import com.amazon.localregister.android.model.payment.PaymentResponseInterface;
import com.amazon.localregister.android.model.transaction.BaseTransactionInfo;
import com.amazon.localregister.android.model.transaction.RefundableBalance.BalanceItem;
import com.amazon.localregister.android.model.transaction.RefundableBalance.BalanceItem.Balance;
import com.amazon.localregister.android.model.transaction.Sale;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.model.transaction.TransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for amounts and date ranges, and the place to create a transaction detail from a cart
 */
@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.UseUtilityClass" })
public final class TransactionDetailFactory {

    private static Money limit = Money.parse("150000");

    /**
     * Check if amount is at most 150000
     *
     * @param money the amount needed to check
     * @return true if amount does not exceed the limit: 150000
     */
    public static boolean isWithinCashLimit(Money money) {
        // An amount equal to 150000 passes; the money argument must not be null.
        return money.compareTo(limit) <= 0;
    }

    /**
     * Format a numeric amount to a string for display in ui text boxes
     *
     * @param amount number to be converted
     * @return a string with formatted number
     */
    public static String formatAmount(double amount) {
        // Zero, including -0.0, returns "0" directly without scaling.
        if (amount == 0) {
            return BigDecimal.ZERO.toPlainString();
        }
        // The shortest decimal form of the value is rounded HALF_UP to three places, then trailing
        // zeros go: 10.0 becomes 10.000, then 1E+1, printed as "10".
        BigDecimal bd = BigDecimal.valueOf(amount);
        bd = bd.setScale(3, RoundingMode.HALF_UP);
        bd = bd.stripTrailingZeros();
        return bd.toPlainString();
    }

    /**
     * Format a numeric amount to a string for display in ui text boxes
     *
     * @param numberStr The string form of a number
     * @return BigDecimal in String form or empty string
     */
    public static String formatAmountText(String numberStr) {
        // Null or empty input is returned unchanged; other text must parse as a double or
        // NumberFormatException is thrown.
        if (!StringUtils.isEmpty(numberStr)) {
            double amount = Double.parseDouble(numberStr);
            return formatAmount(amount);
        } else {
            return numberStr;
        }
    }

    /**
     * Returns String that represents a decimal value, but strips other chars.
     * Mainly used to parse the original input without using a Number parser.
     *
     * @param s Sequence to remove non-number characters from
     * @return Clean version of original input string
     */
    public static String sanitizeDecimal(String s) {
        // Keeps digits, dots and minus signs: "$1,234.50" becomes "1234.50". What remains
        // must be a valid BigDecimal, or the constructor throws.
        String result = s.replaceAll("[^0-9.-]", "");
        //Handle case starting with . and missing leading digit
        if (result.startsWith(".")) {
            // A leading dot gets a zero: ".5" becomes "0.5".
            result = "0" + result;
        } else if (StringUtils.isEmpty(result)) {
            return "";
        }
        // BigDecimal drops a trailing dot, so it is put back to keep partial input while typing:
        // "12." stays "12.", and "." becomes "0.".
        return result.endsWith(".") ?
                new BigDecimal(result).toPlainString() + "." :
                new BigDecimal(result).toPlainString();
    }

    /**
     * Removes all characters that are not 0-9 from the string
     *
     * @param s Sequence to remove non-number characters from
     * @return a string with only digits
     */
    public static String digitsOnly(String s) {
        // Signs and decimal points go too: "-1.5" becomes "15".
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * Check if the amount, rounded to three decimals, is a whole number
     * @param amount number to be checked
     */
    public static boolean hasAtMostThreeDecimals(double amount) {
        // True only when the amount rounds to a whole number at three decimals: 2.0004 gives 2000
        // against 2000, true; 2.5 gives 2500 against 2000, false.
        double rounded = Math.round(amount * 1000);
        double floored = Math.floor(amount) * 1000;
        return rounded - floored == 0;
    }

    /**
     * Convert amount into a numeric amount format.
     *
     * @param amount number to be converted
     */
    public static String formatAmountValue(double amount) {
        // String.valueOf may produce scientific notation; 1.0E7 parses back and formats as
        // "10000000".
        return formatAmountText(String.valueOf(amount));
    }

    /**
     * Returns the ordinal suffix of a number ie: "st" for 1, "rd" for 3.
     *
     * @param i number to be ordinalized
     */
    public static String ordinalSuffix(int i) {
        // 11 to 13 take "th" although they end in 1 to 3. Negative inputs get "th", since % keeps
        // the sign.
        if (i >= 11 && i <= 13) {
            return "th";
        }
        switch(i % 10){
        case 1:  return "st";
        case 2:  return "nd";
        case 3:  return "rd";
        default: return "th";
        }
    }

    /**
     * Formats a Calendar range into two Strings
     * <p/>
     * If either calendar is null, both Strings are null. Otherwise the start
     * omits the year when both calendars fall in the same year:
     * <table>
     *     <tr><th>Calendar Pair</th><th>Resulting Range Strings</th></tr>
     *     <tr><td>2014-11-11,2014-11-11</td><td>Nov 11,Nov 11, 2014</td></tr>
     *     <tr><td>2014-11-11,2014-12-11</td><td>Nov 11,Dec 11, 2014</td></tr>
     *     <tr><td>2014-11-11,2015-11-11</td><td>Nov 11, 2014,Nov 11, 2015</td></tr>
     * </table>
     *
     * @param calendarRangeStart calendar representing range start
     * @param calendarRangeEnd calendar representing range end
     * @return array of size 2 containing formatted date range Strings
     */
    public static String[] formatDateRange(Calendar calendarRangeStart,
                                           Calendar calendarRangeEnd) {
        String[] strings = new String[2];
        if (null == calendarRangeStart || null == calendarRangeEnd) {
            return strings;
        }
        if (calendarRangeStart.get(Calendar.YEAR) == calendarRangeEnd.get(Calendar.YEAR)) {
            // dd pads the day to two digits, as in "Nov 05", and Locale.US keeps month names in
            // English.
            strings[0] = new SimpleDateFormat("MMM dd", Locale.US).format(calendarRangeStart.getTime());
        } else {
            strings[0] = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(calendarRangeStart.getTime());
        }
        strings[1] = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(calendarRangeEnd.getTime());
        return strings;
    }

    public static String[] formatDateRange(Date startDate, Date endDate) {
        String[] strings = new String[2];
        if ((startDate == null) || (endDate == null)) {
            return strings;
        }

        // Both calendars use the default time zone, so the same-year test compares local years;
        // the clone gives the end the same zone.
        Calendar calendarRangeStart = Calendar.getInstance(Locale.US);
        Calendar calendarRangeEnd = (Calendar)calendarRangeStart.clone();
        if ((startDate != null) && (endDate != null)) {
            calendarRangeStart.setTime(startDate);
            calendarRangeEnd.setTime(endDate);
        }
        strings = formatDateRange(calendarRangeStart, calendarRangeEnd);
        return strings;
    }

    /**
     * Quick conversion to epoch day - days since Jan 1 1970
     * @param epochMillis System.currentTimeMillis()
     * @return epoch day - days since Jan 1 1970
     */
    public static int toEpochDay(long epochMillis) {
        // 86,400,000 ms per day: 1,400,000,000,000 gives day 16203. Negative inputs round toward
        // zero, so -1 ms gives day 0.
        return (int) Math.floor(epochMillis / (1000l * 60 * 60 * 24));
    }

    /**
     * Checks if the discount applied to a sale does not match the actual amount
     * For example, if there is a 50% discount on $2.00, this should be $1.00
     * @param item refundable item
     * @return true if the discounted total differs from the amount less the discount percent
     */
    public static boolean isDiscountMismatched(BalanceItem item) {
        final String percent = item.getDiscountPercent();
        final Balance sale = item.getSale();
        final Money undiscounted = sale.getAmount();
        final Money totalAmount = sale.getDiscountedTaxedTotal();
        // A zero amount is never reported, whatever the total.
        if (undiscounted.equals(new Money(0d))) {
            return false;
        }
        // A null or empty percent means no discount; any other value must parse as a double.
        final Money percentAmount = StringUtils.isEmpty(percent) ? new Money(0d) :
                undiscounted.multiply(BigDecimal.valueOf(Double.parseDouble(percent)).divide(new BigDecimal("100")));
        // Example: amount 2.00 and percent "50" give 2.00 - 1.00 = 1.00, mismatched unless the
        // discounted taxed total equals that.
        return !undiscounted.subtruct(percentAmount).equals(totalAmount);
    }

    /**
     * Create a transaction detail given a cart.
     *
     * @param simpleCart the base info of the sale
     * @return a transaction detail
     */
    public static TransactionDetail createTransactionDetail(SimpleCart simpleCart) {
        TransactionDetail transactionDetail = new TransactionDetail();
        {
            TransactionInfo transactionInfo = new TransactionInfo();
            Merchant merchant = Merchant.getInstance();
            Sale sale = new Sale(simpleCart, merchant);
            transactionInfo.setSale(sale);

            List<TransactionItem> transactionItemList = new ArrayList<TransactionItem>();
            // The list is new but holds the cart's item objects themselves.
            transactionItemList.addAll(simpleCart.getItems());
            transactionInfo.setItems(transactionItemList);

            /**
             * set up response information from server
             */
            PaymentResponseInterface paymentResponse = simpleCart.getPaymentResponse();
            // The cart must already hold a payment response; it is read unconditionally.
            transactionInfo.setAuthorizationCode(paymentResponse.getAuthCode());
            transactionInfo.setShortTransactionId(paymentResponse.getConsumerTransactionId());
            transactionInfo.setSoftDescriptor(paymentResponse.getSoftDescriptor());
            transactionInfo.setTransactionDateAndTime(paymentResponse.getTransactionTimeStamp());
            transactionInfo.setTransactionDesc(paymentResponse
                    .getTransactionDesc());
            transactionInfo.setCardholderName(paymentResponse.getCardHolderName());

            /**
             * set transaction type
             */
            PaymentMethod paymentMethod = simpleCart.getPaymentMethod();
            // All card methods map to a card payment; any other method leaves the type unset, and
            // a null method throws from the switch.
            switch (paymentMethod) {
                case CASH:
                    transactionInfo
                            .setTransactionType(BaseTransactionInfo.TransactionType.CASH_PAYMENT);
                    break;
                case SWIPE:
                case CREDIT_CARD:
                case EMV:
                    transactionInfo
                            .setTransactionType(BaseTransactionInfo.TransactionType.CREDIT_CARD_PAYMENT);
                    break;
                default:
            }

            transactionDetail.setTransactionInfo(transactionInfo);
        }

        // receipt settings
        {
            // clone the merchant receipt information through a json round trip
            Receipt merchantReceiptInfo = Merchant.getInstance().getSalesRegisterDefaults()
                    .getMerchantReceiptInfo();
            // The JSON round trip yields a separate Receipt, so EMV data below never touches the
            // merchant defaults. Expose fields and empty strings do not carry over.
            GsonBuilder gsonBuilder = GsonFactory.createBaseGsonBuilder();
            Gson gson = gsonBuilder.create();
            String json = gson.toJson(merchantReceiptInfo);
            Receipt receiptInfoClone = gson.fromJson(json, Receipt.class);

            PaymentResponseInterface paymentResponse = simpleCart.getPaymentResponse();
            if (paymentResponse != null) {
                EmvReceiptData emvReceiptData = paymentResponse.getEmvReceiptData();
                if (emvReceiptData != null) {
                    // Only the copy gets the EMV data; either path stores the copy on the detail.
                    receiptInfoClone.setEmvReceiptData(emvReceiptData);
                    transactionDetail.setTransactionReceiptInfo(receiptInfoClone);
                    return transactionDetail;
                }
            }
            transactionDetail.setTransactionReceiptInfo(receiptInfoClone);
        }
        return transactionDetail;
    }
}
