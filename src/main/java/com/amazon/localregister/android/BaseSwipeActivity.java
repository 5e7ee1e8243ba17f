/*
 * Base activity that links the card reader to the shared cart while the screen is in the
 * foreground. onResume registers for cart changes and arms the reader through cancelLongPress;
 * onPause undoes both through releaseReader. cancelLongPress resets the reader timeout, makes this
 * activity the reader listener, activates the reader only when the cart has items, and pushes the
 * cart total as the amount. It runs again on resume, on each touch-down, on device connection,
 * when the eco-mode dialog closes and when the cart changes while non-empty. Reader callbacks show
 * toasts or dialogs and record analytics. A finished transaction saves the reader state, attaches
 * the payment to a non-empty cart and opens authorization.
 */
package com.amazon.localregister.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.EmvCardReader;
import com.amazon.cardreader.android.ReaderListener;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.cardreader.android.ReaderType;
import com.amazon.cardreader.android.magtek.config.AudioConfigOption;
import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.model.Session;
import com.amazon.localregister.android.dialog.EcoModeDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart.CartListener;
import com.amazon.localregister.android.model.tracking.CardReaderState;
import com.amazon.localregister.android.util.AppStatePrefs;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;

import java.util.ArrayList;

public abstract class BaseSwipeActivity extends BaseActivity implements ReaderListener, CartListener {

    /**
     * Holds the eco-mode dialog, which is dismissed when the device connects or disconnects and
     * cleared only on disconnect. Other dialogs go in the inherited currentDialog.
     */
    private Dialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        Cart.getInstance().addListener(this);

        cancelLongPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        Cart.getInstance().removeListener(this);
        // Detaches the reader listener and deactivates the reader, so reader events are not
        // delivered to a paused screen.
        releaseReader();
    }

    @Override
    public final void onDeviceConnected() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        AppUtils.showImageToast(this.context,
            getString(R.string.card_reader_connected), R.drawable.emv_reader);

        cancelLongPress();

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("swiper_plugged_in"));
        }
    }

    @Override
    public void onDeviceDisconnected() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        AppUtils.showImageToast(this.context,
            getString(R.string.card_reader_unplugged), R.drawable.emv_reader_error);

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("swiper_unplugged"));
        }
    }

    @Override
    public final void onCardCheckStarted() {
        // On Configure, the reader configuration screen opens. On Cancel, an audio configuration
        // is built with the sample-rate option and applied to the reader as a manual
        // configuration.
        this.currentDialog = Dialogs.createResourceTwoButtonDialog(this.context,
            R.string.configure_card_reader, R.string.card_reader_not_configured, R.string.configure,
            R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    CardReaderConfigActivity.start(context);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    final String volume = MagtekConfigManager.getInstance(context)
                        .buildAudioConfig(AudioConfigOption.SAMPLE_RATE);
                    CardReaderManager.getInstance(context).setManualConfig(volume);
                }
            });
    }

    @Override
    public final void onConnectionFailed() {
        // The earlier dialog is dismissed before its reference is replaced, so it does not stay on
        // screen.
        if (this.currentDialog != null) {
            this.currentDialog.dismiss();
        }

        this.currentDialog = Dialogs.createResourceDialog(this.context,
            R.string.there_was_a_problem_connecting_to_the_card_reader,
            R.string.make_sure_the_card_reader_is_correctly_plugged, null);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("swiper_connection_error"));
        }
    }

    @Override
    public void onOnlineStarted() {

    }

    @Override
    public void onTransactionResult(final CardTransaction transaction) {
        // The device status is read before the reader is released, and the battery level and
        // serial used below come from it.
        final DeviceStatus deviceStatus =
            CardReaderManager.getInstance(this.context).getModel();
        final int batteryPercentage = deviceStatus.batteryPercentage;
        final String serial = deviceStatus.uid;
        releaseReader();
        // Cart events stop here, so cart changes made while the payment is attached do not re-arm
        // the reader.
        Cart.getInstance().removeListener(this);

        CardReaderState state = AppStatePrefs.getCardReaderState(this.context);
        ReaderType readerType = CardReaderManager.getInstance(this.context).getReaderType();
        // The saved state is updated only for the two reader types handled below. For any other
        // type it is saved back unchanged.
        switch (readerType) {
        case MAGTEK:
            state.updateState(deviceStatus.uid, CardReaderState.ReaderType.MAGTEK,
                batteryPercentage);
            break;
        case BBPOS:
            state.updateState(deviceStatus.uid, CardReaderState.ReaderType.BBPOS,
                batteryPercentage);
            break;
        default:
            break;
        }

        AppStatePrefs.saveCardReaderState(this.context, state);

        final Cart cart = Cart.getInstance();
        // The transaction is attached and authorization opened only when the cart has items. With
        // an empty cart, only the reader state is kept.
        if (!cart.isEmpty()) {
            cart.setCreditCardPayment(transaction);

            AnalyticsTracker.getInstance().trackCardSwiped(true, null, serial,
                (double) batteryPercentage);

            AuthorizeActivity.launch(this.context);
        }
    }

    @Override
    public void onCardRead(final Session session) {
        final DeviceStatus deviceStatus =
            CardReaderManager.getInstance(this.context).getModel();
        final int batteryPercentage = deviceStatus.batteryPercentage;
        final String serial = deviceStatus.uid;
        AppUtils.showImageToast(this.context,
            getString(R.string.this_swipe_was_not_successful), R.drawable.toast_warning);

        // Records a failed swipe with the session's label and key in the places where the success
        // path passes null and the reader serial.
        AnalyticsTracker.getInstance().trackCardSwiped(false, session.label, session.key,
            (double) CardReaderManager.getInstance(this.context).getModel().batteryPercentage);
    }

    @Override
    public void onCartChanged() {
        // An empty cart deactivates the reader. Otherwise cancelLongPress re-sends the updated
        // total, so adding an item changes the amount the reader charges.
        if (Cart.getInstance().isEmpty()) {
            CardReaderManager.getInstance(this.context).activateReader(false);
        } else {
            cancelLongPress();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The event is dispatched first and its result returned unchanged. Each touch-down then
        // also restarts the reader timeout.
        final boolean handled = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            cancelLongPress();
        }
        return handled;
    }

    public final void cancelLongPress() {
        // Order matters: the timeout is reset and this activity registered as listener before the
        // reader is activated. Activation happens only when the cart holds items.
        CardReaderManager.getInstance(this.context).resetTimeout();
        CardReaderManager.getInstance(this.context).setListener((ReaderListener) this);
        CardReaderManager.getInstance(this.context).activateReader(!Cart.getInstance().isEmpty());
        final CardReaderManager cardReaderManager = CardReaderManager.getInstance(this.context);
        final String total = Cart.getInstance().getTotal().toNumberString();
        // The amount is set only when a reader object exists, using the cart total in plain number
        // form.
        if (cardReaderManager.reader != null) {
            cardReaderManager.reader.setAmount(total);
        }
    }

    private void releaseReader() {
        CardReaderManager.getInstance(this.context).setListener((ReaderListener) null);
        CardReaderManager.getInstance(this.context).activateReader(false);
    }

    @Override
    public final void onEcoMode() {
        // Skipped while the activity is finishing or destroyed, since the dialog needs a live
        // window.
        if (!this.isFinishing() && !this.destroyed) {
            this.dialog = new EcoModeDialog(this.context);
            AnalyticsTracker.getInstance().trackEcoMode();

            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(final DialogInterface dialog) {
                    // Closing the eco-mode dialog re-arms the reader and restarts its timeout.
                    cancelLongPress();
                }
            });

            this.dialog.show();
        }
    }

    @Override
    public final void onOnlineCompleted() {
        // Marks the cart as having used a chip card, then replaces any open dialog with the
        // not-supported message.
        Cart.getInstance().onIccUsed();
        Dialogs.dismissSafely(this.currentDialog);

        this.currentDialog =
            Dialogs.createResourceDialog(this.context, R.string.emv_not_supported,
                R.string.card_does_not_support_emv, null);
    }

    @Override
    public final void onIccDipped() {
        Cart.getInstance().onIccUsed();
        Dialogs.dismissSafely(this.currentDialog);

        this.currentDialog =
            Dialogs.createResourceDialog(this.context, R.string.emv_detected,
                R.string.insert_card_into_emv, null);
    }

    @Override
    public final void onOnlineCancelled() {
        // The open dialog is replaced with the low-battery dialog.
        Dialogs.dismissSafely(this.currentDialog);

        this.currentDialog =
            Dialogs.createResourceDialog(this.context, R.string.emv_battery_low_title,
                R.string.you_card_reader_battery_is_critically_low, null);
    }

    @Override
    public void onStateChanged(final ReaderState state) {
        // Only ICC_DIPPED has an action, opening the chip authorization screen. Every other state
        // is ignored.
        switch (state) {
        case ICC_DIPPED:
            EMVAuthorizeActivity.launch(this.context);
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public final void onDataReceived(final ArrayList<String> lists) {
        // Lists the accounts sent by the reader. Tapping an entry passes its position to the
        // reader's application selection, and the cancel button aborts the selection. Both act
        // only when the current reader is an EmvCardReader.
        Dialogs.createListDialog(this.context, lists.toArray(new String[lists.size()]),
            R.string.select_account_to_pay, new Dialog.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int position) {
                    final CardReaderManager cardReaderManager = CardReaderManager
                        .getInstance(context);
                    if (cardReaderManager.reader != null
                        && cardReaderManager.reader instanceof EmvCardReader) {
                        ((EmvCardReader) cardReaderManager.reader).selectApplication(position);
                    }
                }
            }, new Dialog.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    final CardReaderManager cardReaderManager = CardReaderManager
                        .getInstance(context);
                    if (cardReaderManager.reader != null
                        && cardReaderManager.reader instanceof EmvCardReader) {
                        ((EmvCardReader) cardReaderManager.reader).cancelSelectApplication();
                    }
                }
            });

    }

    @Override
    public final void onCardCheckStopped() {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            // Records an app_error event when the reader's configuration check stops.
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("app_error")
                .withAttribute("message", "Bad Magtek configuration"));
        }
    }
}
