package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.adapter.DepositHistoryAdapter;
import com.amazon.localregister.android.fragment.mymoney.DepositHistoryListFragment;

/**
 * Activity that displays deposit history.
 */
public class DepositHistoryActivity extends BaseActivity {

    /**
     * Launch {@link DepositHistoryActivity}.
     *
     * @param context
     *            {@link Context} to launch activity with
     */
    public static void launch(Context context) {
        // No extras are passed. The history screen gets everything it shows from the adapter built
        // in onCreate.
        context.startActivity(new Intent(context, DepositHistoryActivity.class));
    }

    /**
     * Create {@link DepositHistoryActivity}.
     *
     * @param savedInstanceState
     *            instance state of the activity
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mymoney_deposits);

        // The fragment is looked up only after setContentView. The cast fails if
        // R.id.deposit_history_list_fragment holds a different fragment type.
        final DepositHistoryListFragment fragment =
                (DepositHistoryListFragment) fragmentManager.findFragmentById(R.id.deposit_history_list_fragment);
        // A new adapter is created on every onCreate, including after recreation, so no adapter
        // state survives rotation.
        final DepositHistoryAdapter adapter = new DepositHistoryAdapter(context);
        fragment.setAdapter(adapter);
    }
}
