/*
 * Lists error kinds, each with a numeric code, a string resource to show and a flag for whether
 * the failure concerns the customer's email and password. Only AUTHENTICATION_FAILED,
 * CUSTOMER_NOT_FOUND and NO_ACCOUNT use the email/password message and set credentialError. Every
 * other constant shares the generic try-again message. Codes run from -1 for GENERIC through 0 to
 * 16 in declaration order.
 */
package com.amazon.localregister.android.util;

import com.amazon.localregister.android.R;

public enum ErrorCode {
    GENERIC(-1, R.string.we_enountered_a_problem_please_try_again, false),
    ACCOUNT_ALREADY_EXISTS(
            0,
            R.string.we_enountered_a_problem_please_try_again, false),
    NETWORK_FAILURE(
            1,
            R.string.we_enountered_a_problem_please_try_again, false),
    AUTHENTICATION_FAILED(
            2,
            R.string.there_was_an_error_with_email_password_combination, true),
    PARSE_ERROR(
            3,
            R.string.we_enountered_a_problem_please_try_again, false),
    CUSTOMER_NOT_FOUND(
            4,
            R.string.there_was_an_error_with_email_password_combination, true),
    DEVICE_ALREADY_REGISTERED(
            5,
            R.string.we_enountered_a_problem_please_try_again, false),
    DUPLICATE_DEVICE_NAME(
            6,
            R.string.we_enountered_a_problem_please_try_again, false),
    DEREGISTER_FAILED(
            7,
            R.string.we_enountered_a_problem_please_try_again, false),
    UNRECOGNIZED(
            8,
            R.string.we_enountered_a_problem_please_try_again, false),
    REGISTER_FAILED(
            9,
            R.string.we_enountered_a_problem_please_try_again, false),
    BAD_REQUEST(
            10,
            R.string.we_enountered_a_problem_please_try_again, false),
    ALREADY_DEREGISTERED(
            11,
            R.string.we_enountered_a_problem_please_try_again, false),
    BAD_SECRET(
            12,
            R.string.we_enountered_a_problem_please_try_again, false),
    NO_ACCOUNT(
            13,
            R.string.there_was_an_error_with_email_password_combination, true),
    UI_NOT_FOUND(
            14,
            R.string.we_enountered_a_problem_please_try_again, false),
    DELEGATEE_ACCOUNT_ALREADY_DEREGISTERED(
            15,
            R.string.we_enountered_a_problem_please_try_again, false),
    AUTHENTICATION_CHALLENGED(
            16,
            R.string.we_enountered_a_problem_please_try_again, false),

    /**
     * This semicolon ends the constant list; a new constant goes above it, and every existing code
     * is distinct.
     */
    ;

    /**
     * Numeric code given to each constant; the enum itself does no lookup by it.
     */
    public final int code;
    /**
     * String resource id of the message to display; many constants share the same id.
     */
    public final int messageResId;

    /**
     * Whether / not this error is associated with username and password of customer account.
     */
    public final boolean credentialError;

    ErrorCode(final int code, final int messageResId, final boolean credentialError) {
        this.code = code;
        this.messageResId = messageResId;
        this.credentialError = credentialError;
    }
}
