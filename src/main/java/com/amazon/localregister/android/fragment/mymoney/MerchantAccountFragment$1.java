package com.amazon.localregister.android.fragment.mymoney;

import android.widget.Spinner;

import com.amazon.localregister.android.model.mymoney.MerchantAccount;

import java.util.ArrayList;
import java.util.Set;

/**
 * Runs through post() from loadAccountDetails, so the time zone selection listener is installed
 * only after the initial selection. The list and set carry the display values and map entries that
 * the listener receives.
 */
final class MerchantAccountFragment$1
    implements Runnable
{
    final MerchantAccountFragment fragment;

    MerchantAccountFragment$1(MerchantAccountFragment fragment, Spinner spinner, MerchantAccount.MerchantAccountInfo info, ArrayList list, Set set)
    {
        this.fragment = fragment;
	    this.spinner = spinner;
	    this.info = info;
	    this.list = list;
	    this.set = set;
    }

	final Spinner spinner;
	final MerchantAccount.MerchantAccountInfo info;
	final ArrayList<String> list;
	final Set set;

    public void run()
    {
	    spinner.setOnItemSelectedListener(new TimeZoneSelectionListener(fragment, info, list, set));
    }
}
