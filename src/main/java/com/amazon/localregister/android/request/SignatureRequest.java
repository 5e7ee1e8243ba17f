/*
 * Uploads a customer signature together with the current cart's totals and its payment's
 * transaction ids. The constructor reads everything from the Cart and Merchant singletons at build
 * time. It scales the signature bitmap to the configured maximum dimension and encodes it as a
 * base64 PNG data URI. All of this goes into one model, which getRequestModel returns. Any
 * response that reaches getResult yields true.
 */
package com.amazon.localregister.android.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.io.ByteArrayOutputStream;

public class SignatureRequest extends BaseSpindleRequest<Boolean> {

    /**
     * Amounts are copied from the cart as Money objects. The discount rate and default tax rate
     * are sent as strings made by String.valueOf.
     */
    static class TotalAmounts {
        Money totalAmount;
        Money taxAmount;
        Money tipAmount;
        Money discountAmount;
        String discountPercent;
        Money subtotal;
        String defaultTaxRate;
    }

    static class SignatureRequestModel extends BaseNetworkRequest.BaseNetworkRequestModel {
        TotalAmounts totalAmounts;
        String signatureBlob;
        String transactionId;
        String shortTransactionId;
    }

    private SignatureRequestModel requestModel;

    public SignatureRequest(Context context, Bitmap sigapture, RequestListener<Boolean> listener) {
        super(context, 1, R.string.signature_path, listener, Boolean.class);
        Cart cart = Cart.getInstance();
        requestModel = new SignatureRequestModel();
        // fillDeviceInfo is applied to the model, which extends BaseNetworkRequestModel, before
        // any of the signature-specific fields are set.
        fillDeviceInfo(requestModel);
        TotalAmounts amounts = new TotalAmounts();
        requestModel.totalAmounts = amounts;

        amounts.totalAmount = cart.getTotal();
        amounts.taxAmount = cart.getTax();
        amounts.tipAmount = cart.getTip();
        amounts.discountAmount = cart.getDiscount();
        amounts.discountPercent = String.valueOf(cart.getDiscountRate());
        amounts.subtotal = cart.getSubtotal();
        amounts.defaultTaxRate = String.valueOf(Merchant.getInstance().getSalesRegisterDefaults().getDefaultTaxRate());

        // Base64.DEFAULT wraps its output with line breaks every 76 characters, so the data URI
        // can contain newlines.
        requestModel.signatureBlob =
                "data:image/png;base64," +
                        Base64.encodeToString(getBytesFromCompressedBitmap(sigapture), Base64.DEFAULT);
        // The cart must already hold a payment response, because both ids tie the signature to
        // that payment.
        requestModel.transactionId = cart.getPaymentResponse().getTransactionId();
        requestModel.shortTransactionId = cart.getPaymentResponse().getConsumerTransactionId();
    }

    @Override
    protected Object getRequestModel() {
        return requestModel;
    }

    private byte[] getBytesFromCompressedBitmap(Bitmap bitmap) {
        // A null signature becomes a blank 10x10 bitmap, so an image is still produced. A square
        // image takes the width branch below, so with maxSize 500 this blank is scaled to 500x500.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
        }
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int maxSize = context.getResources().getInteger(R.integer.max_signature_dimen);
        // The height is fitted to maxSize for a portrait image; otherwise
        // the width is. With maxSize 500: 1000x400 gives ratio 0.5, so 500x200. 300x800 gives
        // 0.625, so 188x500. 200x100 gives 2.5, so it is enlarged to 500x250.
        float scaleRatio = originalWidth < originalHeight ?
                (float) maxSize / originalHeight : (float) maxSize / originalWidth;
        int compressedWidth = Math.round(originalWidth * scaleRatio);
        int compressedHeight = Math.round(originalHeight * scaleRatio);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                compressedWidth,
                compressedHeight,
                true);
        // PNG is lossless, so the quality argument of 100 does not change the output.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    protected Boolean getResult(String resultString) {
        // ignore server response.
        return true;
    }
}
