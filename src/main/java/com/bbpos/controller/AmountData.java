package com.bbpos.controller;

/**
 * What the reader asks the app for, reported through onAmountData.
 */
public enum AmountData {
    AMOUNT,
    PIN,
    FINAL_CONFIRM
}
