/*
 * Holds the result of a micro-deposit validation: a status string to compare with SUCCESS or
 * FAILURE, plus a MicroDepositsStatus. It has no setters, so its fields are filled reflectively,
 * as Gson does.
 */
package com.amazon.localregister.android.request.liability;

import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus;

public class ValidateMicroDepositsResponse {
    private String validationStatus;

    private MicroDepositsStatus microDepositsStatus;

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";

    public String getValidationStatus() {
        return this.validationStatus;
    }

    public MicroDepositsStatus getMicroDepositsStatus() {
        return this.microDepositsStatus;
    }
}
