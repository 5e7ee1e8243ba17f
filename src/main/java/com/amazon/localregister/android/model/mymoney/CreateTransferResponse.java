package com.amazon.localregister.android.model.mymoney;

/**
 * Response representing createTransfer API results
 */
public class CreateTransferResponse {

    /**
     * String containing the disbursement id assigned to this transfer.
     */
    private String DisbursementId;

    /**
     * The field name is capitalized, so default name-based binding expects a DisbursementId key.
     */
    public String getDisbursementId() {
        return DisbursementId;
    }
}
