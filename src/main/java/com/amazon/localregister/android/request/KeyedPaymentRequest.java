package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.android.volley.Request.Method;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

/**
 * Request for credit card payment type.
 */
public final class KeyedPaymentRequest extends BasePaymentRequest implements NoProgressModalRequest {

    private final CreditCardPaymentRequestModel requestModel;

    public KeyedPaymentRequest(final Context context,
                         final Cart cart,
                         final RequestListener<PaymentResponse> listener) {
        super(context, Method.POST, R.string.credit_card_payment_path, cart, listener);
        // Card fields are copied from the cart once, here; the cart must already hold a card
        // payment, or the reads below throw.
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Copy the base payment model into a CreditCardPaymentRequestModel through JSON,
        // then add the card fields.
        String json = gson.toJson((BasePaymentRequest.BasePaymentRequestModel) super.getRequestModel());
        requestModel = gson.fromJson(json, CreditCardPaymentRequestModel.class);

        requestModel.addCreditCardNumber = cart.getCreditCardPayment().accountNumber;
        requestModel.expires = cart.getCreditCardPayment().expiryDate;
        requestModel.addCreditCardVerificationNumber = cart.getCreditCardPayment().cvv;
        requestModel.postalCode = cart.getCreditCardPayment().postalCode;
        requestModel.fallbackFromCaptureSource = cart.iccUsed() ? "Dipped" : null;
    }

    @Override
    public final String getBodyContentType() {
        // Must match getBody, which form-encodes the fields instead of sending the model as a JSON
        // body.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final byte[] getBody() {
        // Form-encode each top-level field of the model's JSON.
        // E.g. "salesTransactionJSON=<URL_ENCODED_JSON_VALUES>&postalCode=<URL_ENCODED_VALUE>....."
        final String bodyJson = GsonFactory.createBaseGsonBuilder().create().toJson(requestModel);

        // A plain model class serializes to a JSON object, so the cast holds.
        final Iterator<Map.Entry<String, JsonElement>> modelEntries =
                ((JsonObject) new JsonParser().parse(bodyJson)).entrySet().iterator();

        final StringBuilder sb = new StringBuilder();

        while (modelEntries.hasNext()) {
            final Map.Entry<String, JsonElement> entry = modelEntries.next();
            final String key = entry.getKey();
            final JsonElement jsonElement = entry.getValue();
            // Primitives are sent unquoted; objects and arrays are sent as JSON text.
            final String value = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : jsonElement.toString();

            // The separator goes only between pairs, so there is no leading or trailing ampersand.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // These fields are sent as JSON under a name with the "JSON" suffix.
            if (key.equals("salesTransaction") || key.equals("transactionReceiptInfo")) {
                sb.append(key).append("JSON");
            } else {
                sb.append(key);
            }
            sb.append("=");
            try {
                // Values are percent-encoded as UTF-8: a space becomes +, é becomes %C3%A9, and
                // {"a":1} becomes %7B%22a%22%3A1%7D.
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (Exception e) {
                // If encoding fails, send the raw value.
                sb.append(value);
            }
        }
        final String clearPayload = sb.toString();
        // URL-encoded text is ASCII, so the default charset only matters for a value appended
        // without encoding.
        return clearPayload.getBytes(Charset.defaultCharset());
    }

    /**
     * Model of a Credit Card Payment.
     */
    static class CreditCardPaymentRequestModel extends BasePaymentRequest.BasePaymentRequestModel {
        String addCreditCardNumber;
        String expires;
        String addCreditCardVerificationNumber;
        // Set only when the chip was used before the card was keyed in
        String fallbackFromCaptureSource;
        String postalCode;

        private CreditCardPaymentRequestModel() {
        }
    }
}
