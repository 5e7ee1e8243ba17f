/*
 * Supplies the two pages of a fragment pager by mapping each position to a TotalDisplayMode
 * constant through its ordinal. ITEMS gets a new CategoryTabsFragment and AMOUNT gets a new
 * CalculatorFragment.
 */
package com.amazon.localregister.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.fragment.CalculatorFragment;
import com.amazon.localregister.android.fragment.CategoryTabsFragment;

public final class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public DetailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int getCount() {
        // Fixed at two, so only positions 0 and 1 are requested; the fragment each one gets
        // depends on the order of TotalDisplayMode's constants.
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        TotalDisplayMode totalDisplayMode = TotalDisplayMode.values()[position];

        BaseFragment fragment;
        switch (totalDisplayMode) {
            case ITEMS:
                fragment = new CategoryTabsFragment();
                break;
            case AMOUNT:
                fragment = new CalculatorFragment();
                break;
            default:
                // Any other mode yields null instead of a fragment.
                fragment = null;
                break;
        }

        return fragment;
    }
}
