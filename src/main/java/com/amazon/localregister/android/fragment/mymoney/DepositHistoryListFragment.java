/*
 * Shows deposit history in a list inflated from a layout, and the list displays a separate empty
 * view whenever its adapter holds no rows; the caller supplies the adapter through setAdapter.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.DepositHistoryAdapter;
import com.amazon.localregister.android.fragment.BaseFragment;

public class DepositHistoryListFragment
    extends BaseFragment
{
    private ListView listView;

    /**
     * Overridden to inflate our layout file
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_deposit_history, null);

        listView = (ListView)rootView.findViewById(R.id.deposit_history_list);
        listView.setEmptyView(rootView.findViewById(R.id.empty));

        return rootView;
    }

    /**
     * Call this only after onCreateView has run, because listView is assigned there and is null
     * before that.
     */
    public void setAdapter(DepositHistoryAdapter adapter)
    {
        listView.setAdapter(adapter);
    }
}
