package com.amazon.localregister.android.model;

import com.amazon.localregister.android.utils.StringUtils;

/**
 * A POJO class for bad network response.
 */
public class BadNetworkResponse {

    private String errorCode;
    private String retryable;
    private String message;
    private String userErrorMessage;
    private String retryability;
    private String errorType;
    private String httpStatusCode;
    private boolean isDeprecated;

    /**
     * Values of the "retryable" field.
     */
    public enum Retryable {
        NOW,
        AFTER_DELAY,
        NEVER,
        UNKNOWN
    }

    /**
     * Values of the "retryability" field.
     */
    public enum Retryability {
        NONRETRYABLE
    }

    /**
     * Error types.
     */
    public enum ErrorType {
        BAD_DATA,
        SERVICE_FAILURE,
        PROCESSOR_DECLINE,
        AUTHENTICATION,
        UNKNOWN
    }

    /**
     * @return user-facing error message. This method returns "message" field if
     * "userErrorMessage" field is not set.
     */
    public String getUserErrorMessage() {
        // Falls back to "message" only when userErrorMessage is null. An empty userErrorMessage is
        // returned as it is.
        return userErrorMessage != null ? userErrorMessage : message;
    }

    /**
     * @return true if request is retryable, false otherwise.
     */
    public boolean isRetryable() {
        // Only NEVER or UNKNOWN in "retryable", or NONRETRYABLE in "retryability", blocks a retry.
        // A null or unrecognised value counts as retryable. Matching is case-sensitive against the
        // enum names.
        return !(Retryable.NEVER.toString().equals(retryable)
                || Retryable.UNKNOWN.toString().equals(retryable))
                && !Retryability.NONRETRYABLE.toString().equals(retryability);
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets HTTP status code.
     * @param code The status code from the response.
     */
    public void setHttpStatusCode(final String code) {
        httpStatusCode = code;
    }

    /**
     *
     * @return The status code from the response.
     */
    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Sets "is deprecated"
     * @param deprecated "is deprecated" flag from server response.
     */
    public void setIsDeprecated(final boolean deprecated) {
        isDeprecated = deprecated;
    }

    /**
     *
     * @return true if "is_deprecated" is set, false otherwise.
     */
    public boolean isDeprecated() {
        return isDeprecated;
    }

    /**
     * Sets error type from server response.
     * @param type Error type string from server response.
     */
    public void setErrorType(final String type) {
        errorType = type;
    }

    /**
     * @return The error type, translated to the enum ErrorType value, that
     *         occurred. A default value of UNKNOWN is returned if the error type
     *         doesn't match what's in the ErrorType enumeration.
     */
    public ErrorType getErrorType() {
        // Returns UNKNOWN for null, empty or any string that does not exactly match an enum name.
        // For example, "bad_data" gives UNKNOWN.
        ErrorType type = ErrorType.UNKNOWN;

        if (StringUtils.isEmpty(errorType)) {
            return type;
        }
        else {
            for (ErrorType t : ErrorType.values()) {
                if (t.name().equals(errorType)) {
                    type = t;
                    break;
                }
            }
        }
        return type;
    }
}
