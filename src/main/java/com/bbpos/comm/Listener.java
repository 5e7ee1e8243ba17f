/*
 * Callback interface through which device, card, transaction, printing and state events reach the
 * application. The notifier Runnables in this package each call at most one of these methods on
 * the static WisePadController.listener field. Implementers must supply every method, including
 * the deprecated onReady.
 */
package com.bbpos.comm;

import java.util.ArrayList;
import java.util.Hashtable;

public interface Listener {
	void onDeviceConnected();
	/**
	 * Called by CodeEnabledNotifier with its stored code and flag.
	 */
	void onVolumeChanged(int volume, boolean status);
	void onPrompt(BatteryLevel level);
	void onReaderEvent(CheckCardMode reader);
	void onTagRead(Tag tag, String data);
	void onTagDataRead(Tag tag, Hashtable<String, String> params);
	void onStatus(Status status);
	void onError(ErrorCode error);
	void onResponse(ResponseType type, String response);
	void onCardRead(Card card, Hashtable<String, String> params);
	void onPrintResult(PrintResult result);
	void onTransactionEvent(TransactionEvent event);
	void onTransactionData(TransactionEvent event, String data);
	void onCommandComplete(CommandResult result);
	void onMessage(String text);
	void onList(ArrayList<String> names);
	void onMap(Hashtable<String, String> params);
	void onStateChanged(boolean changed);
	void onStateMessage(boolean changed, String text);
	@Deprecated void onReady();
	void onData(Hashtable<String, String> params);
	void onInfo(String text);
	void onToggle(boolean status);
	void onToggleMessage(boolean status, String text);
	void onFinished();
	/**
	 * Receives the masked PAN text built by MaskedPanNotifier, or an empty string when that
	 * notifier's flag is false.
	 */
	void onWarning(String warning);
	void onEnabledChanged(boolean enabled);
	/**
	 * Called by DoneNotifier.
	 */
	void onStart();
	void onProgress(String text);
	void onAvailabilityChanged(boolean available);
	void onStop();
	void onFailure(String text);
	void onTimeout();
	void onCancel();
	void onReset();
	void onClose();
}
