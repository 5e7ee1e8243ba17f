/*
 * Checks three parts of the card-reader layer under Robolectric. It covers which
 * ReaderStateMachine transitions are accepted, and how CardUtils derives brand, length, code
 * length and last four digits. It also covers how CardTransaction and DeviceStatus read the
 * reader's decoded tables. The state test drives one machine through a whole path, so each
 * assertion depends on the state left by the steps before it.
 */
package com.amazon.cardreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.utils.CardUtils;

import java.util.Arrays;
import java.util.Hashtable;

/** The card-reader layer's rules: the reader's state moves and reading card data. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    /**
     * Applies the states in order and stops at the first one transition rejects, so later states
     * are not tried.
     */
    private static boolean walk(ReaderStateMachine m, ReaderState... states) {
        for (ReaderState s : states) {
            if (!m.transition(s)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void readerMovesOnlyAlongItsStates() {
        ReaderStateMachine m = new ReaderStateMachine();
        assertFalse("OFF leads only to INIT", m.transition(ReaderState.READY));
        assertTrue(walk(m, ReaderState.INIT, ReaderState.READY, ReaderState.CHECK_CARD, ReaderState.ICC_DIPPED));
        // The walk below resumes from ICC_DIPPED, so these two refused moves must leave the state
        // unchanged.
        assertFalse("a dipped card keeps the reader on", m.transition(ReaderState.OFF));
        assertFalse("no repeated state", m.transition(ReaderState.ICC_DIPPED));
        assertTrue(walk(m, ReaderState.READING_ICC, ReaderState.ONLINE, ReaderState.ONLINE_APPROVED, ReaderState.DECLINED_BY_CARD));
        assertFalse("an end state leads only to OFF", m.transition(ReaderState.CHECK_CARD));
        // After OFF the machine accepts a second transaction; this one ends with the swipe
        // unlocked instead of a dipped card.
        assertTrue(walk(m, ReaderState.OFF, ReaderState.INIT, ReaderState.READY, ReaderState.CHECK_CARD,
                ReaderState.CHECK_CARD_SWIPE_UNLOCKED));
        assertFalse("swipe stays unlocked", m.transition(ReaderState.CHECK_CARD));
        // From the unlocked state a dip is still accepted, and a cancelled online step ends back
        // at OFF.
        assertTrue(walk(m, ReaderState.ICC_DIPPED, ReaderState.READING_ICC, ReaderState.ONLINE, ReaderState.ONLINE_CANCEL,
                ReaderState.ONLINE_CANCEL_COMPLETE, ReaderState.OFF));
    }

    @Test
    public void cardNumbersGiveBrandLengthAndCodeLength() {
        // Brand, card length and code length are joined with spaces, so one string checks all
        // three: 411111 gives VISA, 16 digits and a 3-digit code.
        assertEquals("VISA 16 3", CardUtils.getCardBrand("411111") + " " + CardUtils.getCardLength("411111") + " " + CardUtils.getCvvLength("411111"));
        assertEquals("AMEX 15 4", CardUtils.getCardBrand("341111") + " " + CardUtils.getCardLength("341111") + " " + CardUtils.getCvvLength("341111"));
        assertEquals("DISC 14 3", CardUtils.getCardBrand("361111") + " " + CardUtils.getCardLength("361111") + " " + CardUtils.getCvvLength("361111"));
        assertEquals("MC", CardUtils.getCardBrand("551111"));
        // A prefix matching no brand gives an empty brand rather than an exception.
        assertEquals("", CardUtils.getCardBrand("561111"));
        assertEquals("1111", CardUtils.getLastFour(new CardTransaction("4111111111111111", "12/30", "123", "98109")));
    }

    @Test
    public void swipeReadsKeepTheTracksTheReaderDecoded() {
        Hashtable<String, String> decoded = new Hashtable<String, String>();
        decoded.put("ksn", "FFFF9876543210E00001");
        decoded.put("encTrack1", "");
        decoded.put("encTrack2", "A1B2");
        decoded.put("encTrack3", "");
        CardTransaction swipe = new CardTransaction(decoded, "EMVSIM0001");
        assertEquals("020002", swipe.trackFlags);
        // Empty tracks stay in the list, so each track keeps its position.
        assertEquals(Arrays.asList("", "A1B2", ""), swipe.tracks);

        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("uid", "EMVSIM0001");
        info.put("batteryPercentage", "n/a");
        // Upper-case "TRUE" must still count as charging.
        info.put("isCharging", "TRUE");
        DeviceStatus status = new DeviceStatus(info);
        assertEquals("an unreadable level counts as full", 100, status.batteryPercentage);
        assertTrue(status.charging);
    }
}
