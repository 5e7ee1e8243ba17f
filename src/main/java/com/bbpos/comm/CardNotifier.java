/*
 * Runnable that carries a card and its parameter table to the shared static listener through
 * onCardRead when run. The controller argument is not stored.
 */
package com.bbpos.comm;

import java.util.Hashtable;

final class CardNotifier implements Runnable {
	private final Card card;
	private final Hashtable<String, String> params;

	CardNotifier(WisePadController owner,
			Card card,
			Hashtable<String, String> params) {
		this.card = card;
		this.params = params;
	}

	@Override
	public final void run() {
		WisePadController.listener.onCardRead(card, params);
	}
}
