/*
 * Saves a newly chosen time zone for the merchant account when the spinner selection changes. The
 * selected position is turned into its label through timeZoneLabels, and that label is matched
 * against the values of timeZoneEntries to recover the key stored as the time zone. A PUT request
 * then sends the changed private copy of the account info, and only after the server accepts it is
 * the shared MerchantAccount singleton's time zone updated.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;
import android.widget.AdapterView;

import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.liability.PutMerchantAccountRequest;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Listener for time zone selection
 */
final class TimeZoneSelectionListener implements AdapterView.OnItemSelectedListener {
    final MerchantAccountFragment fragment;
    private final MerchantAccount.MerchantAccountInfo accountInfo;
    /**
     * Must be indexed the same way as the spinner's items, because onItemSelected looks labels up
     * by position.
     */
    private final ArrayList<String> timeZoneLabels;
    private final Set<Map.Entry<String, String>> timeZoneEntries;

    public TimeZoneSelectionListener(final MerchantAccountFragment fragment,
                                     final MerchantAccount.MerchantAccountInfo merchantAccountInfo,
                                     final ArrayList<String> timeZoneLabels,
                                     final Set<Map.Entry<String, String>> timeZoneEntries) {
        this.fragment = fragment;
        this.timeZoneLabels = timeZoneLabels;
        this.timeZoneEntries = timeZoneEntries;

        // Deep copy of merchantAccountInfo to avoid modifying the original object
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        this.accountInfo = gson.fromJson(gson.toJson(merchantAccountInfo),
                MerchantAccount.MerchantAccountInfo.class);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        final String value = timeZoneLabels.get(position);
        // Linear search by value: the first entry whose label equals the selection wins, and a
        // label with no matching entry sends no request.
        for (final Map.Entry<String, String> entry : timeZoneEntries) {
            if (entry.getValue().equals(value)) {
                // The same copy is reused for every selection, so only its time zone differs from
                // the info passed to the constructor.
                accountInfo.setTimeZone(entry.getKey());
                new PutMerchantAccountRequest(fragment.context, accountInfo,
                        new SimpleRequestListener() {
                            @Override
                            public void onResponse(final Object response) {
                                MerchantAccount.getInstance().getMerchantAccount().setTimeZone(
                                        entry.getKey());
                            }
                        }).start();
                // Stops after the first match, so one selection sends at most one request.
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Nothing to do
    }
}
