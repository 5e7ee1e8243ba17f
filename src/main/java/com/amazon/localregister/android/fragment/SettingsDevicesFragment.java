/*
 * A settings screen for devices: it shows the state of a plugged-in card reader and lets the
 * merchant connect or disconnect a receipt printer. The card reader side is event-driven. The
 * fragment registers itself as the CardReaderManager listener in onStart and clears that in
 * onPause. Reader callbacks then switch between four panels: not connected, connecting, swipe to
 * update, and reader info. Reader info is read from the CardReaderState that AppStatePrefs
 * persists, which saveCardReaderState refreshes from the manager's current device status. The
 * printer side keys everything on whether PreferenceKey.Printer is present in appState.
 */
package com.amazon.localregister.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.ReaderListener;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.cardreader.android.ReaderType;
import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.model.Session;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.EcoModeDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.tracking.CardReaderState;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.request.printer.PrinterManager;
import com.amazon.localregister.android.request.printer.PrintersRequest;
import com.amazon.localregister.android.util.AppStatePrefs;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.GsonFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SettingsDevicesFragment extends BaseFragment implements ReaderListener {
    private TextView printerSetupPrompt;
    /**
     * Package-visible so the printer-request listener created in onActivityCreated can reach it;
     * its text flips between connect and disconnect in showPrinter.
     */
    Button connectButton;
    ProgressBar connectProgress;
    /**
     * The eco-mode dialog currently shown, or null; it is dismissed on unplug and before reader
     * state is saved, so a stale dialog does not stay over fresh data.
     */
    Dialog dialog;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters are not taken from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_settings_devices, null);
        printerSetupPrompt = (TextView) rootView.findViewById(R.id.printer_setup_prompt);
        connectButton = (Button) rootView.findViewById(R.id.connect);
        connectProgress = (ProgressBar) rootView
                .findViewById(R.id.connect_button_progressbar);
        // The spinner stays hidden until a printer search starts, when it takes the connect
        // button's place.
        connectProgress.setVisibility(View.GONE);
        // Draws the initial panel from whether a headset is plugged; with a reader present this
        // also activates it and shows the connecting panel.
        showCardReaderState(false);
        // Manual refresh resets the reader's timeout and reactivates it, for when activation
        // lapsed or the data went stale.
        rootView.findViewById(R.id.card_reader_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        refreshCardReader();
                        AnalyticsTracker.getInstance().trackViewClicked(
                                getString(R.string.card_reader_refresh_state));
                    }
                });
        rootView.findViewById(R.id.order_reader).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Opens the order page in whatever app handles ACTION_VIEW for that URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                getString(R.string.order_card_reader_url)));
                        startActivity(intent);
                        AnalyticsTracker.getInstance().trackViewClicked(
                                getString(R.string.magtek_order));
                    }
                });

        return rootView;
    }


    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the saved printer; passing it back to showPrinter stores the same object again
        // and sets the labels to the connected form.
        showPrinter(appState.getObject(PreferenceKey.Printer, Printer.class));
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The toggle decides from the stored preference, not from the button label, so the
                // label and the action cannot drift apart.
                if (appState.contains(PreferenceKey.Printer)) {
                    // Disconnect printer
                    appState.remove(PreferenceKey.Printer);
                    showPrinter(null);
                } else {
                    // Connect new printer
                    SettingsDevicesFragment.this.connectProgress
                            .setVisibility(View.VISIBLE);
                    SettingsDevicesFragment.this.connectButton
                            .setVisibility(View.INVISIBLE);
                    PrintersRequest request = new PrintersRequest(
                            SettingsDevicesFragment.this.context,
                            new PrinterListListener(SettingsDevicesFragment.this));
                    request.start();
                }
            }
        });

    }


    @Override
    public final void onStart() {
        super.onStart();
        // The listener is set on every start, because onPause clears it.
        CardReaderManager.getInstance(context).setListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen deactivates the reader and drops this listener, so reader events stop
        // reaching a fragment that is not in front.
        CardReaderManager.getInstance(context).activateReader(false);
        CardReaderManager.getInstance(context).setListener(null);
    }

    /**
     * With showReaderInfo true, fills the info panel from the persisted reader state; with false,
     * starts a refresh and shows connecting, leaving info to come later through
     * saveCardReaderState.
     */
    private void showCardReaderState(final boolean showReaderInfo) {
        if (CardReaderManager.getInstance(context).headsetPlugged) {
            CardReaderState readerState = AppStatePrefs.getCardReaderState(context);
            if (showReaderInfo) {
                showCardReaderConnected();
                ((TextView) rootView.findViewById(R.id.battery_level_value))
                        .setText(getString(R.string.percent_from_string,
                                String.valueOf(readerState.getBatteryLevel())));
                ((TextView) rootView.findViewById(R.id.serial_number_value))
                        .setText(readerState.getReaderUid());
                CardReaderState.ReaderType readerType = readerState.getReaderType();
                switch (readerType) { // NOPMD
                case MAGTEK:
                    break;
                case BBPOS:
                    break;
                }
            } else {
                // Activation comes before the connecting panel, so reader callbacks can arrive and
                // replace that panel.
                refreshCardReader();
                showCardReaderConnecting();
            }
        } else {
            // With no reader plugged in, only the not-connected message and the order link remain
            // visible.
            rootView.findViewById(R.id.card_reader_not_connected).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.card_reader_connecting).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_reader_swipe_to_update).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_reader_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.order_reader).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null printer is persisted here; the null branch only resets the texts, so the
     * disconnect path removes the preference itself beforehand.
     */
    private void showPrinter(final Printer printer) {
        if (printer != null) {
            appState.putObject(PreferenceKey.Printer, printer);
            printerSetupPrompt.setText(context.getString(R.string.printer_connected,
                    printer.getModel()));
            connectButton.setText(R.string.disconnect);
        } else {
            printerSetupPrompt.setText(R.string.printer_setup_prompt);
            connectButton.setText(R.string.connect);
        }
    }

    /**
     * Saves and shows the chosen printer, then prints a sample receipt (raw/sample_receipt, dated
     * now, with the merchant's receipt info) on it, so the merchant sees that it works.
     */
    void loadSampleReceipt(final Printer printer) {
        // The printer is persisted and shown as connected before the sample is parsed, so a print
        // problem does not undo the connection.
        showPrinter(printer);
        InputStreamReader reader = new InputStreamReader(
                getResources().openRawResource(R.raw.sample_receipt));
        TransactionDetail sample;
        // The finally block closes the stream even if parsing throws; a failure to close is
        // ignored because parsing is already done.
        try {
            sample = GsonFactory.createBaseGsonBuilder().create().fromJson(reader,
                    TransactionDetail.class);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // Nothing more to release.
            }
        }
        // The sample is stamped with the current date and time, formatted for the device's default
        // locale.
        sample.getTransaction().setTransactionDateAndTime(DateFormat.getDateTimeInstance().format(new Date()));
        // Uses the merchant's real receipt header, so the test print looks like a genuine receipt.
        sample.setTransactionReceiptInfo(Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo());
        PrinterManager.getInstance(context).printReceipt(sample, false, false, null);
    }

    @Override
    public void onStateChanged(final ReaderState state) {
        // Only INIT and CHECK_CARD change the screen; every other reader state is ignored here.
        switch (state) { // NOPMD
        case INIT:
            showCardReaderConnecting();
            break;
        case CHECK_CARD:
            ReaderType readerType = CardReaderManager.getInstance(context).getReaderType();
            switch (readerType) {
            // A MAGTEK reader yields its data only after a swipe, so the screen asks for one, and
            // saving waits for onTransactionResult.
            case MAGTEK:
                rootView.findViewById(R.id.card_reader_not_connected).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.card_reader_connecting).setVisibility(View.GONE);
                rootView.findViewById(R.id.card_reader_swipe_to_update).setVisibility(
                        View.VISIBLE);
                rootView.findViewById(R.id.card_reader_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.order_reader).setVisibility(View.GONE);
                break;
            case BBPOS:
                // A BBPOS reader already reports its status at this point, so it is saved straight
                // away.
                saveCardReaderState();
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onDeviceConnected() {
        // Connect and disconnect both redraw from the headset-plugged flag; after a connect, this
        // reactivates the reader and shows connecting.
        showCardReaderState(false);
    }

    @Override
    public void onDeviceDisconnected() {
        Dialogs.dismissSafely(dialog);
        showCardReaderState(false);
    }

    @Override
    public void onTransactionResult(final CardTransaction transaction) {
        // Arrives after the swipe requested in the MAGTEK case, so the reader's details and
        // battery level are saved and shown.
        saveCardReaderState();
    }

    @Override
    public void onCardRead(final Session session) {
        // This will be called in case of failing at swiping the card.
        AppUtils.showImageToast(context, getString(R.string.this_swipe_was_not_successful),
                R.drawable.toast_warning);
    }

    @Override
    public void onEcoMode() {
        // Skipped when the fragment is detached, since the dialog needs this fragment's context
        // and views; posting through rootView builds it on the UI thread.
        if (isAdded()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Any earlier dialog is closed first, so at most one eco-mode dialog is open.
                    Dialogs.dismissSafely(dialog);
                    dialog = new EcoModeDialog(context);
                    AnalyticsTracker.getInstance().trackEcoMode();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            // Closing the eco-mode dialog returns the screen to the reader-info
                            // panel while a reader is still plugged in.
                            if (CardReaderManager.getInstance(context).headsetPlugged) {
                                showCardReaderConnected();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onCardCheckStarted() {
        // NOP
    }

    @Override
    public void onCardCheckStopped() {
        // NOP
    }

    @Override
    public void onIccDipped() {
        // NOP
    }

    @Override
    public void onOnlineCompleted() {
        // NOP
    }

    @Override
    public void onOnlineStarted() {
        // NOP
    }

    @Override
    public void onOnlineCancelled() {
        // NOP
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onDataReceived(final ArrayList<String> data) {
    }


    final void refreshCardReader() {
        // The timeout is reset before activation, so the reader gets a full window after each
        // refresh.
        CardReaderManager.getInstance(context).resetTimeout();
        CardReaderManager.getInstance(context).activateReader(true);
    }

    private void saveCardReaderState() {
        Dialogs.dismissSafely(dialog);
        // Without a device status, nothing is saved and the panel stays as it was; only the dialog
        // is dismissed.
        DeviceStatus deviceStatus = CardReaderManager.getInstance(context).getModel();
        if (deviceStatus != null) {
            CardReaderState readerState = AppStatePrefs.getCardReaderState(context);
            ReaderType readerType = CardReaderManager.getInstance(context).getReaderType();
            // Maps the library's reader type to the tracking enum; for any other type, the
            // previously stored state is saved back unchanged.
            switch (readerType) {
            case BBPOS:
                readerState.updateState(deviceStatus.uid,
                        CardReaderState.ReaderType.BBPOS,
                        deviceStatus.batteryPercentage);
                break;
            case MAGTEK:
                readerState.updateState(deviceStatus.uid,
                        CardReaderState.ReaderType.MAGTEK,
                        deviceStatus.batteryPercentage);
                break;
            default:
                break;
            }
            AppStatePrefs.saveCardReaderState(context, readerState);
            // The reader is switched off once its data is stored, then the info panel is drawn
            // from what was just saved.
            CardReaderManager.getInstance(context).activateReader(false);
            showCardReaderState(true);
        }

    }


    /**
     * Shows the reader-info panel and the order link and hides the other three panels; the
     * eco-mode dismiss listener uses it too.
     */
    final void showCardReaderConnected() {
        rootView.findViewById(R.id.card_reader_not_connected).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_reader_connecting).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_reader_swipe_to_update).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_reader_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.order_reader).setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the connecting panel; the order link is hidden too, unlike the connected and
     * not-connected layouts.
     */
    private void showCardReaderConnecting() {
        rootView.findViewById(R.id.card_reader_not_connected).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_reader_connecting).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.card_reader_swipe_to_update).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_reader_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.order_reader).setVisibility(View.GONE);
    }
}
