/*
 * Receives a bottom-line report for BottomLineReportFragment and fills its layout with a
 * BottomLineAdapter. On error it shows the error view with a retry button wired to
 * BottomLineRetryListener. Results are applied only when hideProgressAndError on the owner returns
 * true.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.BottomLineAdapter;
import com.amazon.localregister.android.model.report.BottomLine;
import com.amazon.localregister.android.request.RequestListener;

final class BottomLineListener extends RequestListener {
    final BottomLineReportFragment owner;

    BottomLineListener(final BottomLineReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Object result) {
        final BottomLine bottomLine = (BottomLine) result;
        if (owner.hideProgressAndError()) {
            owner.showLastRefreshed(bottomLine.getSnapshotTimeString());
            owner.bottomLineLayout.setAdapter(new BottomLineAdapter(owner.context, bottomLine));
        }
    }

    @Override
    public final void onError() {
        owner.hideProgress();
        final View errorView = owner.rootView.findViewById(R.id.error_message);
        errorView.setVisibility(View.VISIBLE);
        // Each error attaches a new retry listener, replacing the previous one on the same button.
        errorView.findViewById(R.id.retry_button).setOnClickListener(new BottomLineRetryListener(this));
    }
}
