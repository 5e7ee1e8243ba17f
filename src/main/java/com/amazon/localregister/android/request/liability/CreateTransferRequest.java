/*
 * Requests a transfer of a money amount to a destination payment instrument. The constructor fills
 * a request model with a random UUID idempotence key, the destination id and the amount. getBody
 * serializes that model to JSON with the base class's money-object Gson. The key is generated once
 * per object, so starting the same object again sends the same key, while a new object gets a new
 * key.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.CreateTransferResponse;
import com.amazon.localregister.android.request.RequestListener;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.UUID;

public final class CreateTransferRequest extends BaseLiabilityRequest<CreateTransferResponse> {
    public static final String ERROR_CODE_ANOTHER_DISBURSEMENT_ALREADY_IN_PROGRESS = "ANOTHER_DISBURSEMENT_ALREADY_IN_PROGRESS";
    public static final String ERROR_CODE_DISBURSEMENT_CAP_REACHED = "DISBURSMENT_CAP_REACHED";
    public static final String ERROR_CODE_VALIDATION_ERROR = "VALIDATION_ERROR";

    private final CreateTransferRequestModel requestModel;

    public CreateTransferRequest(Context context,
                                 String destinationPaymentInstrumentId,
                                 Money amount,
                                 RequestListener<CreateTransferResponse> inListener) {
        super(context,
                R.string.create_transfer,
                inListener,
                CreateTransferResponse.class);

        requestModel = new CreateTransferRequestModel();
        // Created once here, never inside getBody, so the key stays the same across repeated body
        // builds for this object.
        requestModel.idempotenceKey = UUID.randomUUID().toString();
        requestModel.destinationPaymentInstrumentId = destinationPaymentInstrumentId;
        requestModel.amount = amount;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    @Override
    public final byte[] getBody() {
        Gson gson = getGsonBuilder();
        // The JSON keys are the model's field names: idempotenceKey,
        // destinationPaymentInstrumentId and amount.
        String body = gson.toJson(getRequestModel());
        return body.getBytes(Charset.defaultCharset());
    }

    /**
     * Exposes the destination id this transfer was built for.
     */
    public final String getPaymentInstrumentId() {
        return requestModel.getDestinationPaymentInstrumentId();
    }

    /**
     * Class containing request model for this API
     */
    static class CreateTransferRequestModel {
        String idempotenceKey;
        String destinationPaymentInstrumentId;
        Money amount;

        String getDestinationPaymentInstrumentId() {
            return destinationPaymentInstrumentId;
        }
    }
}
