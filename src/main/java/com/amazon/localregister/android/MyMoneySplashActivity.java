/*
 * Shown when the user has no active bank account; its button opens the add-bank-account dialog.
 * Dismissing the dialog starts the dashboard with the accounts dialog requested and closes this
 * screen. While started, it listens to the shared MyMoneyModel, refreshing the balance fragment on
 * balance updates and ignoring account updates.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.dialog.BankAccountDialog;
import com.amazon.localregister.android.dialog.BankAccountDialogListener;
import com.amazon.localregister.android.fragment.mymoney.MyMoneyBalanceFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel.MyMoneyModelListener;

public class MyMoneySplashActivity extends BaseActivity implements BankAccountDialogListener,
        MyMoneyModelListener {

    public static void start(final Context context) {
        final Intent intent;
        // The isTablet resource picks the tablet or phone class. No flags are added, so the screen
        // opens on top of the current task.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, MyMoneySplashTabletActivity.class);
        } else {
            intent = new Intent(context, MyMoneySplashActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymoney_splash);
        findViewById(R.id.link_bank_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_link_bank_account));

                //Show add bank account dialog
                final BankAccountDialog bankAccountDialog = BankAccountDialog.newInstance(true);
                // Set before show so the dialog's dismissal reaches onDismissed below.
                bankAccountDialog.listener = MyMoneySplashActivity.this;
                bankAccountDialog.show(fragmentManager, "mymoney_bank_accounts_dialog");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyMoneyModel.getInstance().setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyMoneyModel.getInstance().removeListener(this);
    }

    @Override
    public void onBankAccountsUpdated() {

    }

    @Override
    public void onBalanceUpdated() {
        MyMoneyBalanceFragment fragment = (MyMoneyBalanceFragment)fragmentManager.findFragmentById(R.id.balance_fragment);
        fragment.refreshBalance();
    }

    @Override
    public final void onDismissed() {
        MyMoneyActivity.startShowingAccountsDialog(context);
        finish();
    }
}
