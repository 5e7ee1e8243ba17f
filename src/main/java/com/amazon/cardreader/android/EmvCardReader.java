/*
 * Runs a card reader through a payment state machine kept in the inherited stateMachine.state,
 * using the shared controller, listener, callback and model fields. start() turns on the
 * controller's audio and asks for device info, and onReturnDeviceInfo then moves to READY and
 * begins polling for a card. Check-card results either report a swipe or mark a chip insertion,
 * after which startEmv sets the amount and starts EMV. onRequestOnlineProcess hands the TLV to the
 * listener, and setOnlineProcessResult returns the host's answer to the controller. Transaction
 * results move the state and usually resume polling, while stop() turns everything off.
 */
package com.amazon.cardreader.android;

import android.content.Context;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.model.Session;
import com.bbpos.emvswipe.EmvSwipeController.BatteryStatus;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardMode;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardResult;
import com.bbpos.emvswipe.EmvSwipeController.DisplayText;
import com.bbpos.emvswipe.EmvSwipeController.Error;
import com.bbpos.emvswipe.EmvSwipeController.TransactionResult;
import com.bbpos.emvswipe.EmvSwipeController.TransactionType;

import java.util.Hashtable;

/**
 * The Card reader driver implementation of EMV payment.
 *
 */
public final class EmvCardReader extends EmvSessionBase {
    /**
     * Single shared reader created lazily by getInstance and kept for the life of the process.
     */
    private static EmvCardReader instance;

    private EmvCardReader(final Context context) {
        super(context);
    }

    /**
     * @return EMV Payment reader.
     */
    static synchronized EmvCardReader getInstance(final Context context) {
        if (instance == null) {
            instance = new EmvCardReader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Polls for a swipe or chip insertion, passing the timeout as the string "600". Compare
     * restartCheckCard, which passes "0".
     */
    private void startCheckCard() {
        logger.log("EMV: startCheckCard, state: " + stateMachine.state.name());
        Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
        optionsTable.put("checkCardTimeout", "600");
        optionsTable.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
        controller.checkCard(optionsTable);
    }

    /**
     * Returns true only in one of the finished states accepted by isCardReadable, after telling
     * the listener onOnlineStarted and stopping the reader. In any other state it does nothing and
     * returns false, so callers take their fallback path.
     */
    private boolean notifyCardRemoved() {
        logger.log("notifyCardRemoved, stat: " + stateMachine.state.name());
        boolean isSuccess = false;
        if (isCardReadable()) {
            if (listener != null) {
                listener.onOnlineStarted();
            }
            stop();
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Same request as startCheckCard but with timeout "0". It is only sent when the state is one
     * where a chip flow has ended, and in every other state it does nothing.
     */
    private void restartCheckCard() {
        logger.log("EMV: startCheckCard, state: " + stateMachine.state.name());
        if (isCardReadable()) {
            Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
            optionsTable.put("checkCardTimeout", "0");
            optionsTable.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
            controller.checkCard(optionsTable);
        }
    }

    /**
     * Terminal outcomes of a chip flow, whether cancelled, declined, approved or failed, after
     * which polling may resume.
     */
    private boolean isCardReadable() {
        boolean ret;
        switch (stateMachine.state) {
        case ONLINE_CANCEL_COMPLETE:
        case DECLINED_BY_CARD:
        case APPROVED_BY_CARD:
        case ICC_READ_FAILED:
            ret = true;
            break;
        default:
            ret = false;
            break;
        }
        return ret;
    }

    private void notifyInitializationFailed() {
        logger.log("EMV: notifyInitializationFailed, state: " + stateMachine.state.name());
        // FAILURE is set before stop(), which then tries to change the state to OFF.
        changeState(ReaderState.FAILURE);
        stop();
        if (callback != null) {
            callback.onInitializationFailed();
        }
    }

    /**
     * The index is forwarded to the controller only while reading the chip. Calls in any other
     * state are silently ignored.
     */
    public final void selectApplication(final int index) {
        ReaderState oldState = stateMachine.state;
        logger.log("EMV: setPaymentApplication: " + index + " state: " + oldState.name());
        switch (oldState) {
        case READING_ICC:
            controller.selectApplication(index);
            break;
        default:
            break;
        }
    }

    @Override
    protected final boolean shouldEnterEcoMode() {
        // Eco mode is considered only in these four waiting states. Every other state returns
        // false, whatever the base class would say.
        switch (stateMachine.state) {
        case ONLINE_APPROVED:
        case ONLINE_CANCEL:
        case CHECK_CARD:
        case CHECK_CARD_SWIPE_UNLOCKED:
            return super.shouldEnterEcoMode();
        default:
            return false;
        }
    }

    @Override
    protected final void enterEcoMode() {
        // Re-checks the state filter so every entry into eco mode obeys it.
        if (shouldEnterEcoMode()) {
            super.enterEcoMode();
        }

    }

    final void setOnlineProcessResult(final String onlineResult) {
        logger.log("setOnlineProcessResult: " + onlineResult);
        // A case-insensitive match on "ONLINE_CANCEL" sends an empty result. If the cancel
        // transition is refused, or the string is anything else including null, the code tries
        // ONLINE_APPROVED and forwards the string unchanged.
        if (ReaderState.ONLINE_CANCEL.name().equalsIgnoreCase(onlineResult)
                && changeState(ReaderState.ONLINE_CANCEL)) {
            controller.sendOnlineProcessResult("");
        } else if (changeState(ReaderState.ONLINE_APPROVED)) {
            logger.log("EMV: setting online process result: " + onlineResult);
            controller.sendOnlineProcessResult(onlineResult);
        }
    }

    @Override
    final void start() {
        logger.log("EMV: turnOn, state: " + stateMachine.state.name());
        // Runs only if INIT is accepted. The saved volume is restored in stop(). If no device is
        // present yet, initialization continues from onDevicePlugged and onDeviceHere.
        if (changeState(ReaderState.INIT)) {
            saveVolumeAndMax();

            controller.setDetectDeviceChange(true);
            controller.startAudio();
            logger.log("EMV: devicePresent: " + controller.isDevicePresent());
            if (controller.isDevicePresent()) {
                controller.getDeviceInfo();
            }
        }
    }

    @Override
    final void stop() {
        logger.log("EMV: turning off, state: " + stateMachine.state.name());
        // Does nothing unless OFF is accepted. The steps undo start() in order: base stop, device
        // detection off, audio off, controller reset, then the volume saved by start() is
        // restored.
        if (changeState(ReaderState.OFF)) {
            super.stop();
            controller.setDetectDeviceChange(false);
            controller.stopAudio();
            controller.resetEmvSwipeController();
            restoreVolume();
        }
    }

    public final void cancelSelectApplication() {
        controller.cancelSelectApplication();
    }

    public final void startEmv() {
        logger.log("EMV: startEmv");
        if (changeState(ReaderState.READING_ICC)) {
            // The state is already READING_ICC here. If the amount is refused, EMV is never
            // started; the state moves to ICC_READ_FAILED and card checking resumes.
            final boolean result = controller.setAmount(amount, "0", "840", TransactionType.GOODS);
            if (!result) {
                logger.log("EMV: failed to start EMV, amount is invalid");
                changeState(ReaderState.ICC_READ_FAILED);
                restartCheckCard();
            } else {
                // INSERT mode limits this EMV run to the chip, and the terminal time comes from
                // currentTimestamp().
                Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
                optionsTable.put("terminalTime", currentTimestamp());
                optionsTable.put("checkCardTimeout", "10");
                optionsTable.put("setAmountTimeout", "60");
                optionsTable.put("selectApplicationTimeout", "60");
                optionsTable.put("finalConfirmTimeout", "60");
                optionsTable.put("onlineProcessTimeout", "60");
                optionsTable.put("pinEntryTimeout", "60");
                optionsTable.put("emvOption", "START");
                optionsTable.put("checkCardMode", CheckCardMode.INSERT);
                controller.startEmv(optionsTable);
            }
        }
    }

    /**
     *  EMV Card reader events.
     */

    @Override
    public final void onBatteryLow(BatteryStatus status) {
        logger.log("EMV: onCriticalBatteryLevel: " + status.name());
        // Only a critically low battery cancels the online flow; other levels are just logged.
        switch (status) {
        case CRITICALLY_LOW:
            listener.onOnlineCancelled();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onDeviceHere(boolean blnIsDeviceHere) {
        logger.log("EMV: onDeviceHere: " + blnIsDeviceHere);
        // A present device leads on to onReturnDeviceInfo and READY, while an absent one fails
        // initialization.
        if (blnIsDeviceHere) {
            controller.getDeviceInfo();
        } else {
            notifyInitializationFailed();
        }
    }

    @Override
    public final void onDevicePlugged() {
        logger.log("EMV: onDevicePlugged, state: " + stateMachine.state.name());
        // Asks for presence; the answer arrives through onDeviceHere.
        controller.isDeviceHere();
    }

    @Override
    public final void onDeviceUnplugged() {
        logger.log("EMV: onDeviceUnplugged, state " + stateMachine.state.name());
        // Unplugging fails and stops the reader only in mid-transaction states. In idle or
        // finished states it is ignored.
        switch (stateMachine.state) {
        case READING_ICC:
        case ONLINE:
        case CHECK_CARD_SWIPE_UNLOCKED:
        case ICC_DIPPED:
            if (changeState(ReaderState.FAILURE)) {
                stop();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onError(Error errorState) {
        logger.log("EMV: onError: " + errorState.name() + " state: " + stateMachine.state.name());
        // Errors after online approval are ignored. A chip-read error marks ICC_READ_FAILED and
        // resumes polling. An error during INIT reports failure and then falls through to the
        // default stop().
        switch (stateMachine.state) {
        case ONLINE_APPROVED:
            break;
        case READING_ICC:
            changeState(ReaderState.ICC_READ_FAILED);
            restartCheckCard();
            break;
        case INIT:
            notifyInitializationFailed();
            // falls through
        default:
            stop();
            break;
        }
    }

    @Override
    public final void onPowerDown() {
        logger.log("EMV: onPowerDown");
        stop();
    }

    @Override
    public final void onRequestDisplayText(DisplayText displayText) {
        logger.log("EMV: onRequestDisplayText: " + displayText.name());
    }

    @Override
    public final void onRequestOnlineProcess(String tlv) {
        logger.log("EMV: onRequestOnlineProcess, state: " + stateMachine.state.name());
        // Only when ONLINE is accepted: passes the TLV and device uid to the listener and cancels
        // the eco timer while the host authorizes.
        if (changeState(ReaderState.ONLINE)) {
            listener.onTransactionResult(new CardTransaction(tlv, model.uid));
            cancelEcoTimer();
        }
    }

    /*
     * Called when device returns the result of checking card.
     * @param result The checking card result is recognized.
     * @param decodeData The card data.
     */
    @Override
    public final void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
        logger.log("EMV: onReturnCheckCardResult, checkCardResult:" + result.name());

        // Captured before any state change so the MCR branch tests the state as it was when the
        // result arrived.
        ReaderState oldState = stateMachine.state;
        switch (result) {
        case NONE:
            notifyCardRemoved();
            return;
        case ICC:
            // When ICC_DIPPED is accepted, the caller is expected to follow with startEmv. When it
            // is refused, restartCheckCard resumes polling only if a chip flow has ended.
            if (!changeState(ReaderState.ICC_DIPPED)) {
                restartCheckCard();
            }
            return;
        case NOT_ICC:
            // If no finished flow consumed the event, the code tries CHECK_CARD_SWIPE_UNLOCKED,
            // reports onOnlineCompleted on success, and falls to startCheckCard below. If it was
            // consumed, the reader is already stopped, so the method returns.
            boolean cardRemoved = notifyCardRemoved();
            if (!cardRemoved) {
                boolean success = changeState(ReaderState.CHECK_CARD_SWIPE_UNLOCKED);
                if (success) {
                    listener.onOnlineCompleted();
                }
            } else {
                return;
            }
            break;
        case MAG_HEAD_FAIL:
        case BAD_SWIPE:
            // A failed swipe is reported as a Session carrying the device uid and firmware
            // version, and polling then restarts.
            Session session = new Session(model.uid, model.firmwareVersion, "020202");
            listener.onCardRead(session);
            break;
        case MCR:
            final String serviceCode = decodeData.get("serviceCode");
            // Example: service code "201" arriving in CHECK_CARD calls onIccDipped, polls again
            // and moves to CHECK_CARD_SWIPE_UNLOCKED, so a later swipe is no longer in CHECK_CARD
            // and produces a transaction. A missing code or one such as "101" goes straight to a
            // transaction.
            final boolean isIccInaccessible = serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
            if (isIccInaccessible && oldState == ReaderState.CHECK_CARD) {
                listener.onIccDipped();
                startCheckCard();
                changeState(ReaderState.CHECK_CARD_SWIPE_UNLOCKED);
                return;
            }
            final CardTransaction transaction = new CardTransaction(decodeData, model.uid);
            listener.onTransactionResult(transaction);
            return;
        default:
            return;
        }
        // Reached only after NOT_ICC, when no finished flow consumed it, and after a bad swipe or
        // magnetic head failure.
        startCheckCard();
    }

    @Override
    public final void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        logger.log("EMV: onReturnDeviceInfo");
        // The model is replaced before the state check, so the uid and firmware version are
        // updated even if READY is refused.
        model = new DeviceStatus(deviceInfo);
        if (changeState(ReaderState.READY)) {
            startCheckCard();
            logData(deviceInfo);
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    @Override
    public final void onReturnReversalData(String tlv) {
        logger.log("onReturnReversalData, state: " + stateMachine.state.name());
        // The reversal TLV is not used. Only the state changes, and ONLINE_CANCEL_COMPLETE is one
        // where notifyCardRemoved and restartCheckCard act.
        changeState(ReaderState.ONLINE_CANCEL_COMPLETE);
    }

    @Override
    public final void onReturnTransactionResult(TransactionResult result) {
       // Delegates with null data, which is safe because the two-argument handler never reads
       // decodeData.
       onReturnTransactionResult(result, null);
    }

    @Override
    public final void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> decodeData) {
        logger.log("EMV: onReturnTransactionResult, " + result.name());

        ReaderState oldState = stateMachine.state;
        // Cases that break out reach restartCheckCard at the end: an accepted approval,
        // termination after a card decline, any decline, and card removal after a completed
        // cancel.
        switch (result) {
        case APPROVED:
            if (!changeState(ReaderState.APPROVED_BY_CARD)) {
                return;
            }
            break;
        case TERMINATED:
            switch (oldState) {
            case READING_ICC:
                changeState(ReaderState.ICC_READ_FAILED);
                restartCheckCard();
                return;
            case DECLINED_BY_CARD:
                break;
            default:
                return;
            }
            break;
        case DECLINED:
            // A decline while still reading the chip counts as a read failure. Later declines are
            // recorded as DECLINED_BY_CARD.
            if (oldState == ReaderState.READING_ICC) {
                changeState(ReaderState.ICC_READ_FAILED);
            } else {
                changeState(ReaderState.DECLINED_BY_CARD);
            }
            break;
        case NOT_ICC:
            switch (oldState) {
            case READING_ICC:
                changeState(ReaderState.ICC_READ_FAILED);
                restartCheckCard();
                return;
            default:
                return;
            }

        case ICC_CARD_REMOVED:
            // Removing the card mid-flow notifies onFailure first, then fails and stops the
            // reader. After a completed cancel it only resumes polling.
            switch (oldState) {
            case ONLINE:
            case ONLINE_APPROVED:
            case ONLINE_CANCEL:
            case READING_ICC:
                listener.onFailure();
                if (changeState(ReaderState.FAILURE)) {
                    stop();
                }
                return;
            case ONLINE_CANCEL_COMPLETE:
                break;
            default:
                return;
            }
            break;
        case CARD_BLOCKED:
            switch (oldState) {
            case READING_ICC:
                changeState(ReaderState.ICC_READ_FAILED);
                restartCheckCard();
                return;
            default:
                return;
            }
        default:
            return;
        }
        restartCheckCard();
    }

    @Override
    public final void onWaitingForCard(CheckCardMode checkCardMode) {
        logger.log("EMV: onWaitingForCard, checkCardMode:" + checkCardMode.name());
        // The controller is waiting for a card, so the state becomes CHECK_CARD, one of the states
        // where eco mode is allowed and the MCR chip check applies.
        changeState(ReaderState.CHECK_CARD);
    }
}
