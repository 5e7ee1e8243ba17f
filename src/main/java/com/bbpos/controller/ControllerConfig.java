package com.bbpos.controller;

import android.content.Context;

/**
 * Audio-reader settings for the next audio start, set by ModeRouter from startAudioWithParams.
 */
final class ControllerConfig {
    /**
     * When set, the reader is tuned (auto-config) at its first request instead of reporting it.
     * Nothing in this controller sets it.
     */
    static boolean deferredInit;
    /**
     * The reader's audio settings from an earlier auto-config ("autoConfig" in
     * startAudioWithParams' table), or "" for none.
     */
    static String autoConfig = "";

    private ControllerConfig() {
    }

    static Context getContext() {
        return AudioHelper.controller == null ? null : AudioHelper.controller.getContext();
    }
}
