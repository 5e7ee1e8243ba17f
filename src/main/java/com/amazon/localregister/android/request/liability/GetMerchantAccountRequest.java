/*
 * Fetches the merchant account and fills the shared MerchantAccount instance instead of building a
 * new object. getResult registers an InstanceCreator that gives Gson the object from
 * MerchantAccount.getInstance(). Gson then writes the parsed fields into that object and returns
 * it. Fields missing from the response keep whatever value the object already held. The class
 * implements the no-progress and no-error modal markers.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.request.BaseCoralRequest;
import com.amazon.localregister.android.request.NoErrorModalRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public final class GetMerchantAccountRequest extends BaseCoralRequest<MerchantAccount> implements NoProgressModalRequest,
        NoErrorModalRequest {

    public GetMerchantAccountRequest(Context context,
                                     RequestListener<MerchantAccount> inListener) {
        super(context,
                context.getString(R.string.get_merchant_account, context.getString(R.string.liabilitymanagement_base)),
                inListener,
                MerchantAccount.class);
    }

    /**
     * Parses the response into the shared MerchantAccount instance.
     *
     * @param response Response from service
     * @return MerchantAccount
     */
    @Override
    protected final MerchantAccount getResult(String response) {
        // Starts from the base Gson builder, not the money-object one used by BaseLiabilityRequest
        // subclasses, because the instance creator must be added before create().
        GsonBuilder gsonBuilder = GsonFactory.createBaseGsonBuilder();
        gsonBuilder.registerTypeAdapter(MerchantAccount.class, new InstanceCreator<MerchantAccount>() {
            @Override
            public MerchantAccount createInstance(Type type) {
                // Gson sets fields on the object returned here, so whatever
                // MerchantAccount.getInstance() returns is what receives the parsed values.
                return MerchantAccount.getInstance();
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.fromJson(response, MerchantAccount.class);
    }
}
