package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.utils.TransactionDetailFactory;

import java.util.regex.Pattern;

/**
 * Class defining format of transaction search queries.
 *
 */
public final class TransactionSearchQueryValidator {

    /**
     * The regex pattern to check against transaction ids.
     */
    private static final String TRANSACTION_ID_PATTERN = "^([A-Z]{4})([0-9]{8})$";

    /**
     * The length of a transaction ID.
     */
    public static final int TRANSACTION_ID_LENGTH = 12;

    /**
     * Private constructor to prevent instantiation since class contains just static check methods.
     */
    private TransactionSearchQueryValidator() {

    }

    /**
     * Returns true if the transaction id is valid.
     * @param transactionId the transaction id to test.
     * @return true if the provided transaction id matches the required pattern, false otherwise.
     */
    public static boolean isValidTransactionId(final String transactionId) {
        // Matching requires exactly four uppercase ASCII letters followed by eight digits, such as
        // "ABCD12345678", which is why TRANSACTION_ID_LENGTH is 12. A null id throws
        // NullPointerException.
        return Pattern.compile(TRANSACTION_ID_PATTERN).matcher(transactionId).matches();
    }

    /**
     * Returns true if the transaction id matches template for last4 search.
     * @param last4 the last 4 digits
     * @return true if the provided value matches the required pattern
     */
    public static boolean isValidLast4(final String last4) {
        // The length is checked first, so the call passes only if digitsOnly keeps all four
        // characters. "0123" passes and "12a4" fails.
        return last4.length() == 4 && TransactionDetailFactory.digitsOnly(last4).length()
                == last4.length();
    }
}
