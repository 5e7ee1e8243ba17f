/*
 * Receives the result of a report send request started by ReportDownloadsFragment and updates that
 * fragment.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class ReportDownloadsListener extends RequestListener {

    final ReportDownloadsFragment fragment;

    ReportDownloadsListener(ReportDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Only when hideProgressAndError returns true does it confirm with a toast and clear both
        // selections, leaving the send button disabled until a report is chosen again.
        if (fragment.hideProgressAndError()) {
            AppUtils.showImageToast(fragment.context,
                    fragment.getString(R.string.your_report_was_sent_successfully),
                    R.drawable.toast_email);
            fragment.transactionHistoryButton.setChecked(false);
            fragment.balanceActivityButton.setChecked(false);
            fragment.updateSendButton();
            fragment.hideProgress();
        }
    }

    @Override
    public void onError() {
        fragment.hideProgress();
    }

}
