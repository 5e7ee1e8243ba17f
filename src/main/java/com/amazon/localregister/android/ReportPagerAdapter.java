/*
 * Supplies one report page per ReportQuestion constant, in declaration order. getCount returns the
 * number of constants, and getItem maps a position to its question and builds the matching
 * fragment, passing the question's name as its argument. The two selling questions share
 * WhatIsSellingFragment and differ only in the TopSellerType name they pass.
 */
package com.amazon.localregister.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.amazon.localregister.android.fragment.BottomLineReportFragment;
import com.amazon.localregister.android.fragment.BusyReportFragment;
import com.amazon.localregister.android.fragment.ReportDownloadsFragment;
import com.amazon.localregister.android.fragment.ReportGrowthFragment;
import com.amazon.localregister.android.fragment.ReportSalesFragment;
import com.amazon.localregister.android.fragment.ScoreCardFragment;
import com.amazon.localregister.android.fragment.WhatIsSellingFragment;

final class ReportPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public ReportPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        // The position indexes ReportQuestion.values(), so reordering the enum reorders the pages.
        // A position past the last constant throws ArrayIndexOutOfBoundsException.
        final ReportQuestion question = ReportQuestion.values()[position];

        Fragment fragment;

        switch (question) {
            case HowIsMyBusiness:
                fragment = ScoreCardFragment.newInstance(ReportQuestion.HowIsMyBusiness.name());
                break;

            case WhatAreMySales:
                fragment = ReportSalesFragment.newInstance(ReportQuestion.WhatAreMySales.name());
                break;

            case WhatIsMyBottomLine:
                fragment = BottomLineReportFragment.newInstance(ReportQuestion.WhatIsMyBottomLine.name());
                break;

            case AreMyTransactionsGrowing:
                fragment = ReportGrowthFragment.newInstance(ReportQuestion.AreMyTransactionsGrowing.name());
                break;

            case WhatTimeBusy:
                fragment = BusyReportFragment.newInstance(ReportQuestion.WhatTimeBusy.name());
                break;

            case WhatItemsSelling:
                fragment = WhatIsSellingFragment.newInstance(ReportQuestion.WhatItemsSelling.name(), TopSellerType.items.name());
                break;

            case WhatCategoriesSelling:
                fragment = WhatIsSellingFragment.newInstance(ReportQuestion.WhatCategoriesSelling.name(), TopSellerType.categories.name());
                break;

            case ReportDownloads:
                fragment = ReportDownloadsFragment.newInstance(ReportQuestion.ReportDownloads.name());
                break;
            // A constant added without its own case falls back to the scorecard fragment.
            default:
                fragment = ScoreCardFragment.newInstance(ReportQuestion.HowIsMyBusiness.name());
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the enum, which currently has eight questions.
        return ReportQuestion.values().length;
    }
}
