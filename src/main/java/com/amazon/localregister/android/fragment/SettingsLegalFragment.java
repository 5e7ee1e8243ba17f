/*
 * Lists the legal documents and opens the one tapped in WebActivity, with the list label as title.
 * The URL is the server's web-pages base URL plus a per-document path resource. A row's position
 * picks the LegalDocument constant by ordinal, so the string array must keep the same order as
 * that enum's constants.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;

public final class SettingsLegalFragment extends BaseFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated without a parent; the list is filled in onActivityCreated, once context is
        // available.
        rootView = inflater.inflate(R.layout.fragment_settings_legal, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept final so the click listener can reuse the same labels as page titles.
        final String[] legalOptions =
                getResources().getStringArray(R.array.settings_legal_privacy_and_terms_options);
        final ListView legalOptionsList = (ListView) rootView
                .findViewById(R.id.legal_options_list);
        legalOptionsList.setAdapter(new ArrayAdapter<String>(context, R.layout.label_view,
                legalOptions));

        legalOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                // Indexes the enum's values by row position: row 0 takes the first constant. A row
                // beyond the constant count would throw ArrayIndexOutOfBoundsException.
                LegalDocument document = LegalDocument.values()[position];
                switch (document) {
                case UserAgreement:
                    // The web-pages base URL and agreement_path are joined by plain concatenation,
                    // so any separator must be part of one of the two strings.
                    WebActivity.launch(context, legalOptions[position], ServerUrls
                            .getInstance(context).getWebPagesBaseUrl()
                            + context.getString(R.string.agreement_path));
                    break;
                case Privacy:
                    WebActivity
                            .launch(context, legalOptions[position], ServerUrls
                                    .getInstance(context).getWebPagesBaseUrl()
                                    + context
                                            .getString(R.string.privacy_path));
                    break;
                case ThirdPartyLicensing:
                    WebActivity.launch(context, legalOptions[position],
                            ServerUrls.getInstance(context).getWebPagesBaseUrl()
                                    + context.getString(R.string.third_party_licensing_path));
                    break;
                default:
                    break;
                }
            }

        });
    }
}
