/*
 * Fetches the merchant's account info with a GET to the account-info path and parses the JSON
 * reply. getResult reads the reply into the Response wrapper and returns only its
 * merchantAccountInfo field. Instance creators make Gson fill the objects handed back by
 * Merchant.getInstance() and User.getInstance() instead of new ones.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.utils.GsonFactory;
import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Use this class to fetch and return merchant Info from Spindle.
 */
public final class AccountInfoRequest extends BaseSpindleRequest<Merchant> {

    /**
     * Class constructor.
     */
    public AccountInfoRequest(Context context, RequestListener<Merchant> l) {
        super(context, Method.GET, R.string.account_info_path, l, Merchant.class);
    }

    @Override
    public final Merchant getResult(String response) {
        Merchant info = null;
        GsonBuilder gson = GsonFactory.createBaseGsonBuilder();
        // Gson calls this creator when it reaches a Merchant, then writes the parsed fields into
        // the returned object, so the data lands in whatever getInstance supplies.
        gson.registerTypeAdapter(Merchant.class,
                new InstanceCreator<Merchant>() {
                    @Override
                    public Merchant createInstance(Type type) {
                        return Merchant.getInstance();
                    }
                });
        gson.registerTypeAdapter(User.class,
                new InstanceCreator<User>() {
                    @Override
                    public User createInstance(Type type) {
                        return User.getInstance();
                    }
                });
        Gson g = gson.create();
        Response r = g.fromJson(response, Response.class);
        info = r.merchantAccountInfo;
        return info;
    }

    /**
     * Wrapper class to get Account Info from response.
     *
     */
    final class Response {
        Merchant merchantAccountInfo;
        /**
         * No code here reads this field, but declaring it makes Gson parse identityInfo into the
         * object from User.getInstance().
         */
        @SuppressWarnings("unused")
        private User identityInfo;
    }

}
