/*
 * Lists the full drawer menu with each entry's label string resource; declaration order sets the
 * row order, and NavigationDrawerAdapter uses the ordinals as row indexes.
 */
package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.R;

public enum NavigationItem {
    Catalog(R.string.item_setup),
    Transactions(R.string.transactions),
    Reports(R.string.reports),
    MyMoney(R.string.my_money),
    Settings(R.string.settings),
    Feedback(R.string.feedback),
    HelpAndSupport(R.string.help_and_support);

    public int labelRes;

    NavigationItem(int labelRes) {
        this.labelRes = labelRes;
    }
}
