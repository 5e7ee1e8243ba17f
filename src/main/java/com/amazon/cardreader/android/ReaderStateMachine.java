/*
 * Guards the reader lifecycle by accepting only listed state moves and logging every rejected one.
 * The main path runs OFF, INIT, READY, CHECK_CARD, an optional CHECK_CARD_SWIPE_UNLOCKED,
 * ICC_DIPPED, READING_ICC, and ONLINE. From ONLINE it goes either to ONLINE_APPROVED and then a
 * card result, or to ONLINE_CANCEL and then ONLINE_CANCEL_COMPLETE. Every end state leads back
 * only to OFF. BaseReader owns one instance, and CardReaderManager reads its state field directly.
 */
package com.amazon.cardreader.android;

import com.amazon.cardreader.android.utils.DebugLogger;

public final class ReaderStateMachine {

    private final DebugLogger logger;
    /**
     * Package-private and assigned only by transition after the constructor sets OFF.
     */
    ReaderState state;

    ReaderStateMachine() {
        this.state = ReaderState.OFF;
        this.logger = DebugLogger.getInstance();
    }

    /**
     * When the move is allowed, this updates state and returns true; otherwise state is unchanged
     * and it returns false. For example, READY to CHECK_CARD succeeds, while READY to OFF fails.
     */
    final boolean transition(final ReaderState newState) {
        this.logger.log("updating state, current: " + this.state + ", new: " + newState);
        // Same-state moves are rejected first, so repeating changeState with the current state
        // never notifies anyone a second time.
        if (this.state == newState) {
            this.logger.log("new state: " + newState + " same as current. Prohibited.");
            return false;
        }

        switch (this.state) {
            case INIT:
                // INIT can only go to READY or FAILURE; there is no direct move to OFF.
                if (newState == ReaderState.READY || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case READY:
                if (newState == ReaderState.CHECK_CARD) {
                    this.state = newState;
                    return true;
                }
                break;
            case CHECK_CARD:
                // In CHECK_CARD the reader can power off, take a dipped card, unlock swipe, or
                // fail.
                if (newState == ReaderState.OFF || newState == ReaderState.ICC_DIPPED
                        || newState == ReaderState.CHECK_CARD_SWIPE_UNLOCKED
                        || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case CHECK_CARD_SWIPE_UNLOCKED:
                // Swipe unlock is one-way, with no move back to CHECK_CARD.
                if (newState == ReaderState.OFF || newState == ReaderState.ICC_DIPPED
                        || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case ICC_DIPPED:
                if (newState == ReaderState.READING_ICC || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case READING_ICC:
                // READING_ICC cannot reach OFF directly; it must pass through ICC_READ_FAILED or
                // FAILURE first.
                if (newState == ReaderState.ICC_READ_FAILED || newState == ReaderState.FAILURE
                        || newState == ReaderState.ONLINE) {
                    this.state = newState;
                    return true;
                }
                break;
            case ICC_READ_FAILED:
                if (newState == ReaderState.OFF) {
                    this.state = newState;
                    return true;
                }
                break;
            case ONLINE:
                // This is the only state from which ONLINE_CANCEL can be reached.
                if (newState == ReaderState.ONLINE_CANCEL
                        || newState == ReaderState.ONLINE_APPROVED
                        || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case ONLINE_APPROVED:
                if (newState == ReaderState.DECLINED_BY_CARD
                        || newState == ReaderState.APPROVED_BY_CARD
                        || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case ONLINE_CANCEL:
                if (newState == ReaderState.ONLINE_CANCEL_COMPLETE || newState == ReaderState.FAILURE) {
                    this.state = newState;
                    return true;
                }
                break;
            case ONLINE_CANCEL_COMPLETE:
                if (newState == ReaderState.OFF) {
                    this.state = newState;
                    return true;
                }
                break;
            case APPROVED_BY_CARD:
                if (newState == ReaderState.OFF) {
                    this.state = newState;
                    return true;
                }
                break;
            case DECLINED_BY_CARD:
                if (newState == ReaderState.OFF) {
                    this.state = newState;
                    return true;
                }
                break;
            case FAILURE:
                // FAILURE leads only to OFF, and from OFF only INIT starts a new cycle.
                if (newState == ReaderState.OFF) {
                    this.state = newState;
                    return true;
                }
                break;
            case OFF:
                if (newState == ReaderState.INIT) {
                    this.state = newState;
                    return true;
                }
                break;
            default:
                break;
        }
        // Reached through break by every disallowed move, including a null newState.
        this.logger.log("Invalid state transition: " + this.state + "->" + newState);
        return false;
    }
}
