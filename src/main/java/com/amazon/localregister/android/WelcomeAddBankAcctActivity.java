/*
 * Hosts the bank-account form step of onboarding and receives its results through
 * BankAccountFormListener. Starting micro-deposits moves on to the completion screen. The "later"
 * button skips straight to MainActivity. Failure and cancel callbacks do nothing, so the form
 * stays open, and back presses are ignored.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.amazon.localregister.android.fragment.mymoney.BankAccountFormListener;
import com.amazon.localregister.android.fragment.mymoney.WelcomeAddBankAccountFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;

public class WelcomeAddBankAcctActivity extends BaseActivity implements BankAccountFormListener {
    public static void launch(Context context) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, WelcomeAddBankAcctTabletActivity.class);
        } else {
            intent = new Intent(context, WelcomeAddBankAcctActivity.class);
        }

        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome_add_bank_account);
        this.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_skip));

                // Skipping opens MainActivity with all three options true, while the completion
                // screen passes false for the last one.
                MainActivity.startWithOptions(context, true, true, true);
                WelcomeAddBankAcctActivity.this.finish();
            }
        });

        // The form fragment is added only on first creation, since a restored activity already has
        // it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            WelcomeAddBankAccountFragment fragment = WelcomeAddBankAccountFragment.newInstance();
            transaction = transaction.add(R.id.add_bank_account_container, fragment);
            transaction.commit();
        }
    }

    /**
     * Swallows back presses, so the only ways out are skipping or finishing the form.
     */
    public void onBackPressed() {
    }

    /**
     * Finishing here removes this step, so back from the completion screen does not return to the
     * form.
     */
    public final void onMicroDepositsInitiated(BankAccount account) {
        WelcomeCompleteActivity.launch(this.context);
        this.finish();
    }

    /**
     * Empty handlers leave the user on the form to retry or skip.
     */
    public final void onMicroDepositsFailed(BankAccount account) {
    }

    public final void onCancel() {
    }
}
