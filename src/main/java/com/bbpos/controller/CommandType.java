package com.bbpos.controller;

/**
 * What the text given to onCommandMessage is: a request of the reader (online, advice or referral
 * processing, ID check) or data it returns.
 */
public enum CommandType {
    ONLINE_PROCESS,
    ADVICE_PROCESS,
    REFER_PROCESS,
    VERIFY_ID,
    BATCH_DATA,
    REVERSAL_DATA,
    TRANSACTION_LOG,
    EMV_REPORT,
    CARD_NUMBER,
    CAPK_LOCATION,
    APDU
}
