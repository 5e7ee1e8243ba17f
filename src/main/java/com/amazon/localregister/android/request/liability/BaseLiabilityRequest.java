/*
 * Common base for liability-management calls. The constructor formats a subclass's string resource
 * with the liability-management base string to form the endpoint. getGsonBuilder is fixed to the
 * money-object Gson configuration for every subclass.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.BaseCoralRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

public abstract class BaseLiabilityRequest<T> extends BaseCoralRequest<T> {
    public BaseLiabilityRequest(Context context,
                                int resId,
                                RequestListener<T> inListener,
                                Class<T> responseModel) {
        super(context,
                context.getString(resId, context.getString(R.string.liabilitymanagement_base)),
                inListener,
                responseModel);
    }

    @Override
    protected final Gson getGsonBuilder() {
        return GsonFactory.createMoneyObjectGsonBuilder().create();
    }
}
