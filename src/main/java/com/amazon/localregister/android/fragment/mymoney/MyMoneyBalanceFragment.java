/*
 * Shows the merchant's balance. onActivityCreated looks up the views, sets up the info tip and
 * retry button, and starts a balance request, while refreshBalance draws whatever the MyMoneyModel
 * singleton holds. When the account balance and available funds differ, the available-funds
 * container is shown with the difference as reserves; when they are equal, only the account
 * balance container is shown. Retrying is delegated to the host activity, which must be a
 * MyMoneyActivity.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.MyMoneyActivity;
import com.amazon.localregister.android.MyMoneySplashActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.model.mymoney.BalanceModel;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.BalanceRequest;
import com.amazon.localregister.android.util.AppUtils;

public final class MyMoneyBalanceFragment
    extends BaseFragment
{
    private View availableBalanceContainer;
    private View accountBalanceContainer;
    private TextView availableBalance;
    private TextView accountBalance;
    private TextView accountBalanceInAvailableBalance;
    private TextView reserves;

    /**
     * Overridden to inflate our layout file
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_mymoney_balance, null);
        return rootView;
    }

    /**
     * Overridden to initialize the UI and launch the balance request
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        availableBalanceContainer = rootView.findViewById(R.id.available_balance_container);
        accountBalanceContainer = rootView.findViewById(R.id.account_balance_container);
        availableBalance = (TextView)rootView.findViewById(R.id.available_balance);
        accountBalance = (TextView)rootView.findViewById(R.id.account_balance);
        accountBalanceInAvailableBalance =
                (TextView)rootView.findViewById(R.id.account_balance_in_available_balance);

        reserves = (TextView)rootView.findViewById(R.id.reserves);

        // The green circle icon is hidden on the splash page
        final boolean isSplashPage = activity instanceof MyMoneySplashActivity;

        rootView.findViewById(R.id.cash_in_green_circle_icon)
                .setVisibility(isSplashPage ? View.GONE : View.VISIBLE);

        rootView.findViewById(R.id.reserves_info_tip)
                .setOnClickListener(new ReservesHelpClickListener(this));

        // The error box starts hidden, and its retry button calls the activity's retryFailedLoads.
        rootView.findViewById(R.id.account_balance_error_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.retry_account_balance_button)
                .setOnClickListener(new RetryClickListener(this));

        BalanceRequest balanceRequest = new BalanceRequest(context, new BalanceRequestListener(this));
        balanceRequest.start();
    }

    /**
     * With no cached balance this only starts a new request and draws nothing; with a cached
     * balance it redraws at once without any network call.
     */
    public void refreshBalance()
    {
        if (MyMoneyModel.getInstance().getBalance() == null)
        {
            BalanceRequest balanceRequest = new BalanceRequest(context, new BalanceRequestListener(this));
            balanceRequest.start();
        }
        else
        {
            BalanceModel balance = MyMoneyModel.getInstance().getBalance();
            // Show either the available or account balance based on whether or not the
            // available and account balances are equal.
            if (!balance.accountBalance.equals(balance.availableFunds))
            {
                accountBalanceContainer.setVisibility(View.GONE);
                availableBalanceContainer.setVisibility(View.VISIBLE);
                // Reserves are the account balance minus available funds; for example, an account
                // balance of 100.00 with 80.00 available shows 20.00 as reserves, 80.00 as the
                // available amount and 100.00 as the account balance inside the available
                // container.
                reserves.setText(balance.accountBalance.subtruct(balance.availableFunds).toCurrencyString());
                AppUtils.showMoneyAmount(context, balance.availableFunds,availableBalance);
                accountBalanceInAvailableBalance.setText(balance.accountBalance.toCurrencyString());
            }
            else
            {
                accountBalanceContainer.setVisibility(View.VISIBLE);
                availableBalanceContainer.setVisibility(View.GONE);
                AppUtils.showMoneyAmount(context, balance.accountBalance, accountBalance);
            }
        }
    }

    static final class ReservesHelpClickListener
        implements android.view.View.OnClickListener
    {

        ReservesHelpClickListener(MyMoneyBalanceFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // Opens an in-app web page titled with the reserves string, whose URL is the My Money
            // web pages base URL with the reserves help path appended as is.
            WebActivity.launch(fragment.context, fragment.getString(R.string.reserves), (new StringBuilder()).append(ServerUrls.getInstance(fragment.context).getMyMoneyWebPagesUrl()).append(fragment.getString(R.string.help_reserves_path)).toString());
        }

        final MyMoneyBalanceFragment fragment;
    }

    static final class RetryClickListener
        implements android.view.View.OnClickListener
    {

        RetryClickListener(MyMoneyBalanceFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Casts the host activity, so this throws ClassCastException if the fragment is hosted by
         * an activity that is not a MyMoneyActivity.
         */
        public void onClick(View view)
        {
            ((MyMoneyActivity)fragment.activity).retryFailedLoads();
        }

        final MyMoneyBalanceFragment fragment;
    }
}
