package com.bbpos.comm;

import android.media.AudioManager;

/**
 * Runs on its own thread: waits 50 ms, as the receiver does inline for other models, then sets the
 * music stream to its maximum less the model's offset.
 */
final class DelayedVolumeTask implements Runnable {
	private final AudioManager audioManager;
	private final int offset;

	DelayedVolumeTask(HeadsetPlugReceiver receiver, AudioManager audioManager, int offset) {
		this.audioManager = audioManager;
		this.offset = offset;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - offset, 0);
	}
}
