package com.bbpos.comm;

/**
 * Whether the headset jack holds a reader with its microphone line, as HeadsetPlugReceiver last
 * saw it. Audio-mode calls are refused while it is false.
 */
final class AudioStatus {
	static boolean plugged;

	private AudioStatus() {
	}
}
