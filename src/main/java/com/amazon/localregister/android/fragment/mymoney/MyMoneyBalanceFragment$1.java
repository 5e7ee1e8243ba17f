package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.ServerUrls;

/**
 * Opens the reserves help page in a WebActivity. The URL is the My Money web pages base URL with
 * help_reserves_path appended directly, with no separator inserted.
 */
final class MyMoneyBalanceFragment$1
    implements android.view.View.OnClickListener
{

    MyMoneyBalanceFragment$1(MyMoneyBalanceFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        WebActivity.launch(fragment.context, fragment.getString(R.string.reserves), (new StringBuilder()).append(ServerUrls.getInstance(fragment.context).getMyMoneyWebPagesUrl()).append(fragment.getString(R.string.help_reserves_path)).toString());
    }

    final MyMoneyBalanceFragment fragment;
}
