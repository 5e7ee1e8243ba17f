/*
 * Tablet dashboard that shows deposit history in a list fragment instead of the phone's preview
 * rows. The fragment is looked up after the parent's onCreate sets the layout. Each preview
 * refresh hands it a fresh adapter.
 */
package com.amazon.localregister.android;

import android.os.Bundle;

import com.amazon.localregister.android.adapter.DepositHistoryAdapter;
import com.amazon.localregister.android.fragment.mymoney.DepositHistoryListFragment;

public final class MyMoneyTabletActivity extends MyMoneyActivity {

    private DepositHistoryListFragment depositHistoryListFragment;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // This must run first, because it sets the content view the fragment is found in.
        super.onCreate(savedInstanceState);

        depositHistoryListFragment =
                (DepositHistoryListFragment) fragmentManager.findFragmentById(R.id.deposit_history_list_fragment);
    }

    @Override
    protected final void populateDepositHistoryPreview() {
        // If the layout has no such fragment, the refresh does nothing.
        if (depositHistoryListFragment != null) {
            final DepositHistoryAdapter depositHistoryAdapter =
                    new DepositHistoryAdapter(context);

            depositHistoryListFragment.setAdapter(depositHistoryAdapter);
        }
    }

}
