/*
 * Maps each payment provider to its list icon; TransactionListAdapter finds icons by constant
 * name, so names must match provider strings exactly.
 */
package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.R;

enum PaymentType {

    CASH(R.drawable.cash_green), Visa(R.drawable.cc_visa), MasterCard(
            R.drawable.cc_mc), AMEX(R.drawable.cc_amex), Discover(
            R.drawable.cc_discover);

    int iconRes;

    private PaymentType(int iconRes) {

        this.iconRes = iconRes;
    }
}
