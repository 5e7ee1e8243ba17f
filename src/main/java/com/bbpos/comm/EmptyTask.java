/*
 * Runnable whose run method does nothing. The controller argument is not kept.
 */
package com.bbpos.comm;

final class EmptyTask implements Runnable {
	EmptyTask(WisePadController owner) {

	}

	@Override
	public final void run() {

	}
}
