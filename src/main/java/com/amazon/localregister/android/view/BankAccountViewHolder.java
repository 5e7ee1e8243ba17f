/*
 * Holds the row's child views, looked up once by BankAccountView's constructor and then read by
 * that view and its click and text listeners instead of repeated findViewById calls.
 */
package com.amazon.localregister.android.view;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BankAccountViewHolder {
    TextView bankName;
    TextView accountHolder;
    TextView accountNumber;
    TextView accountStatus;
    Button verifyButton;
    Button initiateDepositButton;
    TextView finePrint;
    
    LinearLayout verifyLayout;
    TextView verificationDescription;
    TextView findDepositsLink;
    TextView warningMessage;
    TextView errorMessage;
    
    MoneyEditText depositAmount1;
    MoneyEditText depositAmount2;
}
