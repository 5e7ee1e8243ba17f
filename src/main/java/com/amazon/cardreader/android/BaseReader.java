/*
 * Shared base for card reader devices. It owns a ReaderStateMachine, passes accepted state changes
 * to a ReaderListener, and records each one as an analytics event. An eco timer posted on the main
 * looper calls enterEcoMode timeout milliseconds after it is armed, but only in CHECK_CARD or
 * CHECK_CARD_SWIPE_UNLOCKED; enterEcoMode notifies the listener and then calls stop(). changeState
 * arms this timer on CHECK_CARD and cancels it on OFF. saveVolumeAndMax and restoreVolume are a
 * pair that raises the music stream to its maximum and later puts the user's level back.
 */
package com.amazon.cardreader.android;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.utils.DebugLogger;

public abstract class BaseReader {

    protected final Context context;
    protected final DebugLogger logger;
    protected DeviceStatus model;
    protected ReaderListener listener;
    /**
     * Package-private so that CardReaderManager can read the current state directly.
     */
    final ReaderStateMachine stateMachine;

    private AudioManager audioManager;
    private long timeout;
    /**
     * A value of -1 means nothing has been saved yet, and restoreVolume then leaves the volume
     * alone.
     */
    private int savedVolume = -1;
    private Handler handler;
    private Runnable ecoModeRunnable;

    protected BaseReader(Context ctx) {
        // The application context outlives any activity passed in, so the reader holds that
        // context rather than ctx.
        this.context = ctx.getApplicationContext();
        this.logger = DebugLogger.getInstance();
        this.stateMachine = new ReaderStateMachine();

        this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    abstract void start();

    void stop() {
        this.logger.log("turning off");
    }

    public void setAmount(String amount) {
        // do nothing
    }

    /**
     * Arms the timer only when timeout is positive and a card is awaited. With timeout 27000 in
     * CHECK_CARD it returns true; with timeout 0 it returns false in every state.
     */
    protected boolean shouldEnterEcoMode() {
        if (timeout <= 0) {
            this.logger.log("timeout is zero");
            return false;
        }

        switch (stateMachine.state) {
            case CHECK_CARD:
            case CHECK_CARD_SWIPE_UNLOCKED:
                return true;
            default:
                return false;
        }
    }

    /**
     * When the state machine rejects the move, this returns false and does nothing more, so
     * listeners, timers and analytics only ever see accepted transitions.
     */
    protected final boolean changeState(ReaderState newState) {
        if (this.stateMachine.transition(newState)) {
            if (this.listener != null) {
                this.listener.onStateChanged(newState);
            }
            switch (newState) {
                case CHECK_CARD:
                    // Entering CHECK_CARD arms the timer. Only OFF cancels it here; other states
                    // leave a pending timer as it is.
                    startEcoTimer();
                    break;
                case OFF:
                    cancelEcoTimer();
                    break;
                default:
                    break;
            }
            // Records a state_machine_status event whose name attribute is the enum name of the
            // new state, but only when analytics initialized.
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (tracker.analyticsManager != null) {
                tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("state_machine_status")
                        .withAttribute("name", newState.name()));
            }

            return true;
        }

        return false;
    }

    /**
     * Runs on the main looper when the eco timer fires. The call to stop() dispatches to whatever
     * override the subclass provides.
     */
    protected void enterEcoMode() {
        if (this.listener != null) {
            this.logger.log("on eco mode");
            this.listener.onEcoMode();
        }
        this.logger.log("ecoMode:turnOff");
        stop();
    }

    protected final void startEcoTimer() {
        // The same Runnable is reused, so cancelling it first keeps at most one eco callback
        // pending.
        cancelEcoTimer();
        if (shouldEnterEcoMode()) {
            this.logger.log("start eco mode, timeout: " + this.timeout);
            // The handler is created lazily on the main looper, so enterEcoMode always runs on the
            // main thread.
            if (handler == null) {
                handler = new Handler(context.getMainLooper());
            }
            if (ecoModeRunnable == null) {
                ecoModeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        enterEcoMode();
                    }
                };
            }
            handler.postDelayed(ecoModeRunnable, timeout);
        }
    }

    final void cancelEcoTimer() {
        if (handler != null && ecoModeRunnable != null) {
            this.logger.log("disable eco mode timer");
            handler.removeCallbacks(ecoModeRunnable);
        }
    }

    final DeviceStatus getModel() {
        return this.model;
    }

    /**
     * Re-arms the eco timer with the new value. A value of zero or less leaves the timer
     * cancelled.
     */
    final void setTimeout(final long timeout) {
        this.timeout = timeout;
        startEcoTimer();
    }

    final void setListener(ReaderListener listener) {
        this.logger.log("set listener, is null: " + (listener == null));
        this.listener = listener;
    }

    /**
     * Call this before restoreVolume. Calling it twice overwrites the saved user level with the
     * maximum.
     */
    protected final void saveVolumeAndMax() {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.logger.log("save user volume: " + savedVolume);
        this.logger.log("set user volume to max");
        setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    protected final void restoreVolume() {
        this.logger.log("restore user volume: " + savedVolume);

        if (savedVolume >= 0) {
            setVolume(savedVolume);
        }
    }

    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int vol = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // Reports the volume as a rounded percentage of the stream maximum. For example, volume 12
        // with a maximum of 15 gives round(80.0) = 80.
        int percent = Math.round(volume * 100.0F / vol);
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("volume_changed")
                    .withMetric("volume", (double) percent));
        }
    }
}
