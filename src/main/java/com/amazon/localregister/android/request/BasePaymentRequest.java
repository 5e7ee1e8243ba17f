/*
 * Builds the JSON body shared by payment requests. The constructor creates one model and fills it
 * in three steps: sale data from the cart and merchant, fraud fields from DeviceInfo, then the
 * base device fields. getRequestModel returns that model, and the base getBody serializes it. The
 * fill methods are protected and run inside this constructor, so a subclass override runs before
 * the subclass's own fields are set.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.model.Receipt;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.model.transaction.Sale;
import com.amazon.localregister.android.model.transaction.TransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds model for request to MakePayment bus operation.
 *
 *
 */
public abstract class BasePaymentRequest extends BaseSpindleRequest<PaymentResponse> {
    /**
     * Extends the base model so that the device fields set by fillDeviceInfo are serialized
     * alongside the payment fields.
     */
    public static class BasePaymentRequestModel extends BaseNetworkRequestModel {
        boolean enableTips;
        String idempotencyKey;
        TransactionInfo salesTransaction;
        Receipt transactionReceiptInfo;
        String phoneNumber;
        String cellularId;
        String macAddress;
        String osVersion;
        String deviceModel;
        String mobileDeviceSerialNumber;

        @SuppressWarnings("unused")
        protected BasePaymentRequestModel() {
        }
    }

    protected static final String DIPPED_FALLBACK = "Dipped";
    /**
     * Built once in the constructor, so every getBody call serializes the same snapshot.
     */
    private final BasePaymentRequestModel requestModel;

    /**
     * @param context
     * @param method
     * @param pathResId
     * @param cart
     * @param l
     */
    public BasePaymentRequest(Context context, int method,
            int pathResId, Cart cart, RequestListener<PaymentResponse> l) {

        super(context, method, pathResId, l,
                PaymentResponse.class);
        Merchant merchant = Merchant.getInstance();
        // Must exist before the fill calls below, because each of them writes into it.
        requestModel = new BasePaymentRequestModel();
        fillInTransactionData(cart, merchant);
        fillFraudModelFields();
        fillDeviceInfo(requestModel);
    }

    protected void fillInTransactionData(Cart cart, Merchant merchant) {
        requestModel.salesTransaction = new TransactionInfo();
        Sale sale =
                new Sale(cart, merchant);
        requestModel.salesTransaction.setSale(sale);
        requestModel.enableTips = true;
        requestModel.transactionReceiptInfo = merchant.getSalesRegisterDefaults().getMerchantReceiptInfo();
        requestModel.idempotencyKey = cart.getIdempotencyKey();
        // The copy keeps later adds or removes on the cart out of the body. The item objects
        // themselves are still shared with the cart.
        List<TransactionItem> items =
                new ArrayList<TransactionItem>();
        items.addAll(cart.getItems());
        requestModel.salesTransaction.setItems(items);
    }

    protected void fillFraudModelFields() {
        // Uses the application context stored by the BaseRequest constructor, which has already
        // run.
        requestModel.phoneNumber = DeviceInfo.getPhoneNumber(context);
        requestModel.cellularId = DeviceInfo.getDeviceId(context);
        requestModel.macAddress = DeviceInfo.getMacAddress(context);
        requestModel.osVersion = DeviceInfo.getOsVersion();
        requestModel.deviceModel = DeviceInfo.getDeviceDescription();
        requestModel.mobileDeviceSerialNumber = DeviceInfo.getSerialNumber();
    }

    /**
     * Called by the base getBody, which turns this model into the JSON request body.
     */
    @Override
    protected Object getRequestModel() {
        return requestModel;
    }

}
