package com.bbpos.comm;

import android.media.AudioManager;

/**
 * Runs on its own thread: waits 50 ms, then mutes the music stream.
 */
final class MuteTask implements Runnable {
	private final AudioManager audioManager;

	MuteTask(HeadsetPlugReceiver receiver, AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}
}
