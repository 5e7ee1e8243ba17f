/*
 * Runnable that hands its stored list of strings to the shared listener's onList when run.
 */
package com.bbpos.comm;

import java.util.ArrayList;

final class ListNotifier implements Runnable {
	private final ArrayList<String> list;

	ListNotifier(WisePadController owner, ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public final void run() {
		WisePadController.listener.onList(list);
	}
}
