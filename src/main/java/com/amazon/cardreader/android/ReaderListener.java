/*
 * Callbacks through which readers and CardReaderManager report to the app. In this code,
 * BaseReader calls onStateChanged after each accepted transition and onEcoMode when the timer
 * fires, and CardReaderManager calls onDeviceConnected and onDeviceDisconnected on plug changes.
 */
package com.amazon.cardreader.android;

import java.util.ArrayList;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.Session;

public interface ReaderListener {

    void onConnectionFailed();

    void onStateChanged(ReaderState state);

    void onCardRead(Session session);

    void onTransactionResult(CardTransaction transaction);

    void onDataReceived(ArrayList<String> data);

    void onDeviceConnected();

    void onEcoMode();

    void onDeviceDisconnected();

    void onCardCheckStarted();

    void onCardCheckStopped();

    void onIccDipped();

    void onOnlineStarted();

    void onOnlineCompleted();

    void onOnlineCancelled();

    void onFailure();
}
