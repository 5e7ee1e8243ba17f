/*
 * Reader lifecycle states. ReaderStateMachine starts at OFF and permits only the moves it lists.
 */
package com.amazon.cardreader.android;

public enum ReaderState {

    INIT,
    READY,
    CHECK_CARD,
    CHECK_CARD_SWIPE_UNLOCKED,
    ICC_DIPPED,
    READING_ICC,
    ICC_READ_FAILED,
    ONLINE,
    ONLINE_CANCEL,
    ONLINE_CANCEL_COMPLETE,
    ONLINE_APPROVED,
    APPROVED_BY_CARD,
    DECLINED_BY_CARD,
    FAILURE,
    OFF
}
