package com.bbpos.comm;

import android.media.AudioManager;

/**
 * Sets the music stream to its maximum less the model's offset, without showing the volume UI.
 */
final class VolumeTask implements Runnable {
	private final AudioManager audioManager;
	private final int offset;

	VolumeTask(HeadsetPlugReceiver receiver, AudioManager audioManager, int offset) {
		this.audioManager = audioManager;
		this.offset = offset;
	}

	@Override
	public final void run() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - offset, 0);
	}
}
