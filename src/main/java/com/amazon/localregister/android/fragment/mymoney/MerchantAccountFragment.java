/*
 * Shows the merchant's personal and business details and a time zone picker, using the cached
 * account and supported time zones held by the MerchantAccount singleton. Once the activity
 * exists, loadAccountDetails either fills the rows or, if either cached object is missing, starts
 * a network request with the progress indicator shown. showLoadError hides the progress indicator
 * and wires a retry button that repeats that request. Rows with no value are hidden rather than
 * left blank, and the spinner's selection listener is attached only after a posted Runnable runs.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.model.mymoney.TimeZones;
import com.amazon.localregister.android.request.liability.GetMerchantAccountRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MerchantAccountFragment
    extends BaseFragment
{
    /**
     * Overridden to inflate our layout file
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_settings_account, null);

        return rootView;
    }

    /**
     * Overridden to init ui
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view is inflated, so every findViewById on rootView below has a view tree
        // to search.
        loadAccountDetails();
    }

	/**
	 * Fills the screen from cached data only when both the account and the time zone list are
	 * present; otherwise it starts a load and binds nothing.
	 */
	void loadAccountDetails() {
		MerchantAccount.MerchantAccountInfo merchantAccount = MerchantAccount.getInstance().getMerchantAccount();
		TimeZones timeZones = MerchantAccount.getInstance().getSupportedTimeZones();

		if ((merchantAccount == null) || (timeZones == null)) {
			loadMerchantAccount();
		} else {
			setProgressVisible(false);

			// personal info
			bindRow(R.id.legal_name, R.id.legal_name_container, merchantAccount.getBusinessRepresentativeName(), null);
			// In the phone row the business phone wins, and the representative phone is shown only
			// when the business phone's string is empty; each toString() needs a non-null phone
			// object.
			bindRow(R.id.contact_phone, R.id.contact_phone_container,
					merchantAccount.getBusinessPhone().toString(),
					merchantAccount.getBusinessRepresentativePhone().toString());
			bindRow(R.id.contact_phone, R.id.contact_phone_container,
					merchantAccount.getBusinessPhone().toString(),
					merchantAccount.getBusinessRepresentativePhone().toString());
			bindRow(R.id.address, R.id.address_container, merchantAccount.getBusinessRepresentativeAddress().toString(), null);
			bindRow(R.id.ownership, R.id.ownership_container, merchantAccount.getDisplayMerchantLegalStructure(), null);

			// business info
			bindRow(R.id.business_type, R.id.business_type_container, merchantAccount.getBusinessType(), null);
			bindRow(R.id.business_name, R.id.business_name_container, merchantAccount.getBusinessName(), null);
			bindRow(R.id.business_address, R.id.business_address_container, merchantAccount.getBusinessAddress().toString(), null);
			bindRow(R.id.tax_classification, R.id.tax_classification_container, merchantAccount.getMerchantTaxClassification(), null);

			// time zone
			if (timeZones != null) {
                // Keys are compared with the merchant's time zone below, and the values are the
                // strings listed in the spinner.
                HashMap<String, String> map = timeZones.getTimeZones();

                if ((map != null) && (map.size() != 0)) {
                    final Spinner timeZoneSpinner = (Spinner)rootView.findViewById(R.id.timezone_spinner);
                    String tzvalue = null;

                    //get the set of entries
                    Set set = map.entrySet();
                    //get an iterrator
                    Iterator i = set.iterator();
                    //find the display value of the merchant's time zone
                    while(i.hasNext())
                    {
                        // Linear scan for the entry whose key equals the merchant's time zone; if
                        // none matches, tzvalue stays null and no selection is made below.
                        Map.Entry me = (Map.Entry)i.next();
                        if (((String) me.getKey()).equals(merchantAccount.getTimeZone())) {
                            tzvalue = (String)me.getValue();
                            break;
                        }
                    }

                    // The spinner lists the values in HashMap iteration order, which the map does
                    // not define, so an entry's position is not fixed.
                    ArrayList<String> tzarray = new ArrayList<String>(map.values());

                    ArrayAdapter<String> tztadapter = new ArrayAdapter<String>(context,
                                                                               R.layout.spinner_item,
                                                                               tzarray);

                    timeZoneSpinner.setAdapter(tztadapter);

                    // There is no break, so if two display values are equal the last matching
                    // index is selected; with a null tzvalue nothing matches and the spinner keeps
                    // its default position.
                    for (int k = 0; k < tzarray.size(); k++) {
                        if (((String)tzarray.get(k)).equals(tzvalue)) {
                            timeZoneSpinner.setSelection(k);
                        }
                    }

                    // Posting defers attaching the selection listener until this Runnable runs on
                    // the UI thread, which is after the setSelection call above.
                    timeZoneSpinner.post(new AttachTimeZoneListener(this, timeZoneSpinner, merchantAccount, tzarray, set));
                }
			}
		}
	}

	/**
	 * Shows value1 if it is neither null nor empty, else value2 under the same rule, else hides
	 * the whole container; for example, value1 "" and value2 "555" shows "555", while both null
	 * hides the row.
	 */
	private void bindRow(int elementId, int containerId, String value1, String value2) {
		if (!TextUtils.isEmpty(value1)) {
			((TextView) rootView.findViewById(elementId)).setText(value1);
		} else if (!TextUtils.isEmpty(value2)) {
			((TextView) rootView.findViewById(elementId)).setText(value2);
		} else {
			rootView.findViewById(containerId).setVisibility(View.GONE);
		}
	}

	/**
     * Initiate a request to load merchant account details
     */
    void loadMerchantAccount()
    {
        // Clears any earlier error before loading so that the error and the progress indicator are
        // not visible together.
        rootView.findViewById(R.id.error_message).setVisibility(View.GONE);

        // Show the progress indicator
        setProgressVisible(true);

        GetMerchantAccountRequest request = new GetMerchantAccountRequest(context, new MerchantAccountLoadListener(this));

        request.start();
    }

    /**
     * Hides the progress indicator and shows the error message with a retry button
     */
    void showLoadError()
    {
        setProgressVisible(false);
        rootView.findViewById(R.id.error_message).setVisibility(View.VISIBLE);
        // A new listener is attached each time an error is shown, and it simply calls
        // loadMerchantAccount again.
        rootView.findViewById(R.id.retry_button).setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Sets the progress indicator visible or not
     */
    private void setProgressVisible(boolean visible)
    {
        rootView.findViewById(R.id.progress_indicator).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Static Runnable that carries the fragment, spinner, account, list and entry set explicitly
     * and hands them to the selection listener when it runs.
     */
    static final class AttachTimeZoneListener
        implements Runnable
    {
        final MerchantAccountFragment fragment;

        AttachTimeZoneListener(MerchantAccountFragment fragment, Spinner spinner, MerchantAccount.MerchantAccountInfo info, ArrayList list, Set set)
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

    static final class RetryClickListener
        implements android.view.View.OnClickListener
    {

        RetryClickListener(MerchantAccountFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            fragment.loadMerchantAccount();
        }

        final MerchantAccountFragment fragment;
    }
}
