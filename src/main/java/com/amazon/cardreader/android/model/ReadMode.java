package com.amazon.cardreader.android.model;

/**
 * Records which constructor built a CardTransaction, and so which of its fields are filled.
 */
public enum ReadMode {
    SWIPED, SWIPED_WITH_MASKS, EMV, MANUAL
}
