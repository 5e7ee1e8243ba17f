/*
 * Runnable that reports its stored PrintResult through the shared listener's onPrintResult when
 * run.
 */
package com.bbpos.comm;

final class PrintResultNotifier implements Runnable {
	private final PrintResult result;

	PrintResultNotifier(WisePadController owner, PrintResult result) {
		this.result = result;
	}

	@Override
	public final void run() {
		WisePadController.listener.onPrintResult(result);
	}
}
