package com.bbpos.controller;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream at its maximum while the audio reader runs (the reader is driven through
 * the headset jack), and gives the earlier volume back on stop().
 */
final class AudioHelper {
    static boolean active;
    /**
     * The most recently constructed controller.
     */
    static BBDeviceController controller;
    private static int savedVolume;

    private AudioHelper() {
    }

    static void start() {
        AudioManager audioManager = (AudioManager) controller.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (!active) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        active = true;
    }

    static void stop() {
        AudioManager audioManager = (AudioManager) controller.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        active = false;
    }
}
