/*
 * Single entry point that watches headset plug broadcasts and creates, starts and stops the active
 * card reader. Construction does four things: it initializes analytics once, registers for
 * noisy-audio and headset-plug intents, runs a configuration fetch, and reads
 * CardReaderSupportLevel from manifest meta-data to choose between EmvCardReader and
 * MagtekReaderDevice. activateReader(true) starts a reader only while headsetPlugged is true, and
 * onReceive updates that flag from intents. An unplug stops the reader and drops it. As the
 * EmvCardReader callback, this class switches to MagtekReaderDevice when EMV initialization fails.
 */
package com.amazon.cardreader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.amazon.cardreader.AnalyticsResourceIds;
import com.amazon.cardreader.ConfigResourceIds;
import com.amazon.cardreader.android.magtek.config.MagtekConfigFetcher;
import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.utils.DebugLogger;

public final class CardReaderManager extends BroadcastReceiver implements ReaderCallback {

    private static CardReaderManager instance;
    private final DebugLogger logger;
    public final Context context;
    private ReaderListener listener;
    /**
     * An index into ReaderType that the constructor clamps to the MAGTEK..MIURA ordinals, 0 to 2.
     */
    private int supportLevel;
    /**
     * The eco timeout in milliseconds handed to each reader. It stays 0, which turns eco mode off,
     * until resetTimeout is called.
     */
    private long timeout;
    public BaseReader reader;
    /**
     * Last plug state seen; handlePlugState compares against it so that listeners are notified
     * only when the state changes.
     */
    public boolean headsetPlugged;

    private CardReaderManager(Context ctx) {
        final AnalyticsTracker tracker;

        this.context = ctx.getApplicationContext();
        this.logger = DebugLogger.getInstance();

        tracker = AnalyticsTracker.getInstance();
        final Context applicationContext = ctx.getApplicationContext();
        // Skipped when analytics is already initialized. The tracker's context must be set before
        // getEnvironment and initAnalytics, because both read through it.
        if (tracker.analyticsManager == null) {
            if (tracker.context == null) {
                tracker.context = applicationContext.getApplicationContext();
            }
            final String env = tracker.getEnvironment();
            DebugLogger.getInstance().log("CardReaderEnvironment: " + env);
            // Only the exact string "devo" selects the devo_ resource pair; null or any other
            // value selects the default pair.
            if ("devo".equals(env)) {
                tracker.initAnalytics(AnalyticsResourceIds.devo_acr_cognito_pool_id,
                        AnalyticsResourceIds.devo_acr_mobile_analytics_app_id);
            } else {
                tracker.initAnalytics(AnalyticsResourceIds.acr_cognito_pool_id,
                        AnalyticsResourceIds.acr_mobile_analytics_app_id);
            }
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.intent.action.HEADSET_PLUG");

        // HEADSET_PLUG is a sticky broadcast, so the current plug state is usually delivered right
        // after registration, and that sets headsetPlugged.
        this.context.registerReceiver(this, filter);

        MagtekConfigManager manager = MagtekConfigManager.getInstance(this.context);
        final MagtekConfigFetcher fetcher = new MagtekConfigFetcher(manager,
                this.context.getString(ConfigResourceIds.card_reader_config_url));
        fetcher.execute();

        try {
            final ApplicationInfo applicationInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);

            // With no meta-data bundle the reader falls back to the lowest level, MAGTEK.
            if (applicationInfo.metaData == null) {
                useMagtekLevel();
                return;
            }

            // A missing key yields -1. For example, -1 is raised to MAGTEK (0), 5 is lowered to
            // MIURA (2), and 1 (BBPOS) is kept.
            supportLevel =
                    applicationInfo.metaData.getInt("CardReaderSupportLevel", -1);
            if (supportLevel < ReaderType.MAGTEK.ordinal()) {
                useMagtekLevel();
            }
            if (supportLevel > ReaderType.MIURA.ordinal()) {
                supportLevel = ReaderType.MIURA.ordinal();
            }
        } catch (final Exception ignored) {
            logger.log("Failed to get package metadata");
            useMagtekLevel();
        }

        // supportLevel is now between 0 and 2, so the values() index stays in range.
        logger.log("Reader support level: "
                + ReaderType.values()[supportLevel]);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The ctx passed on
     * later calls is ignored.
     */
    public static synchronized CardReaderManager getInstance(final Context ctx) {
        if (instance == null) {
            instance = new CardReaderManager(ctx);
        }
        return instance;
    }

    /**
     * Adds user_id to every event recorded afterward. The call is ignored when analytics failed to
     * initialize.
     */
    public static void setUserId(final String userId) {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.analyticsManager.getEventClient().addGlobalAttribute("user_id", userId);
        }
    }

    /**
     * Always uses MagtekReaderDevice, whatever supportLevel says. isEco is passed on as
     * activateReader's active flag: true starts the new reader and false stops it.
     */
    private void startReader(boolean isEco) {
        reader = MagtekReaderDevice.getInstance(this.context);
        reader.setTimeout(timeout);
        reader.setListener(listener);
        activateReader(isEco);
    }

    private void handlePlugState(final boolean plugged) {
        // Callbacks and analytics fire only on a change; two unplug intents in a row notify only
        // once.
        final boolean stateChanged = headsetPlugged != plugged;
        headsetPlugged = plugged;
        if (stateChanged && this.listener != null) {
            if (plugged) {
                listener.onDeviceConnected();

                AnalyticsTracker.getInstance().resumeSession();
                final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_plugged"));
                }
            } else {
                listener.onDeviceDisconnected();

                final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_unplugged"));
                }
            }
        }
        // Runs on every unplug report, even when the state did not change. The next
        // activateReader(true) then fetches a reader again.
        if (!plugged && this.reader != null) {
            this.reader.stop();
            this.reader = null;
        }
    }

    private void useMagtekLevel() {
        supportLevel = ReaderType.MAGTEK.ordinal();
    }

    /**
     * Maps the class of the current reader to a type: EmvCardReader reports BBPOS, and no reader
     * reports UNKNOWN.
     */
    public final ReaderType getReaderType() {
        return this.reader == null ? ReaderType.UNKNOWN
                : this.reader instanceof MagtekReaderDevice ? ReaderType.MAGTEK
                : this.reader instanceof EmvCardReader ? ReaderType.BBPOS
                : ReaderType.UNKNOWN;
    }

    public final void setListener(final ReaderListener l) {
        if (l != null) {
            this.logger.log("setting listener: " + l.getClass()
                    .getSimpleName());
        } else {
            this.logger.log("removing listener");
        }
        this.listener = l;
        // Passes the listener to the current reader. Readers created later receive it when they
        // are set up.
        if (reader != null) {
            this.reader.setListener(l);
        }
    }

    /**
     * With true and a headset plugged, this creates a reader if none exists and then starts it;
     * with no headset it only logs. With false it stops the reader but keeps the reference.
     */
    public final void activateReader(final boolean active) {
        if (active) {
            this.logger.log("activateReader:turnOn");
            if (!headsetPlugged) {
                this.logger.log("headset is not plugged");
            } else {
                if (this.reader == null) {
                    // Any level above MAGTEK, meaning BBPOS or MIURA, selects EmvCardReader and
                    // registers this object as its callback so that a failed init can fall back.
                    if (supportLevel > ReaderType.MAGTEK.ordinal()) {
                        reader = EmvCardReader.getInstance(this.context);
                        reader.setTimeout(timeout);
                        reader.setListener(listener);
                        ((EmvCardReader) reader).setCallback(this);
                    } else {
                        startReader(false);
                    }
                }
                this.reader.start();
            }
        } else {
            this.logger.log("activateReader:turnOff");
            if (this.reader != null) {
                this.reader.stop();
            }
        }
    }

    /**
     * Returns null when no reader exists; otherwise returns the reader's current state.
     */
    public final ReaderState getReaderState() {
        if (this.reader == null) {
            return null;
        }
        return this.reader.stateMachine.state;
    }

    /**
     * Saves the string as a MANUAL_CONFIG configuration and stops the running reader. The reader
     * stays referenced, so a later activateReader(true) starts it again.
     */
    public final void setManualConfig(final String config) {
        final MagtekConfigManager manager =
                MagtekConfigManager.getInstance(this.context);
        manager.saveConfiguration(new MagtekConfigState.Configuration(MagtekConfigState.Configuration.ConfigSource.MANUAL_CONFIG, config));
        if (this.reader != null) {
            this.reader.stop();
        }
    }

    public final void resetTimeout() {
        // 27000 ms is 27 seconds. It becomes the eco timeout for the current reader and for
        // readers created later.
        this.timeout = 27000L;
        if (this.reader != null) {
            this.reader.setTimeout(27000L);
        }
    }

    /**
     * Returns false when there is no reader or the reader is not an EmvCardReader; otherwise it
     * hands the string to setOnlineProcessResult.
     */
    public final boolean configureBbpos(final String config) {
        if (this.reader != null && this.reader instanceof EmvCardReader) {
            ((EmvCardReader) this.reader).setOnlineProcessResult(config);
            return true;
        } else {
            return false;
        }
    }

    public final DeviceStatus getModel() {
        return this.reader == null ? null : this.reader.getModel();
    }

    @Override
    public final void onInitializationFailed() {
        logger.log("EMV reader failed to initialize, switch to MAGTEK");
        if (headsetPlugged) {
            startReader(true);
        }
    }

    @Override
    public final void onReady() {
        logger.log("EMV reader initialized");
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        // A noisy-audio broadcast is treated the same as an unplug.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            logger.log("on device unplugged");
            logger.log("unplugged:turnOff");
            handlePlugState(false);
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Both extras default to 0, so a missing value counts as false. Only a plug that has a
            // microphone counts as a connected reader.
            boolean plugged = (1 == intent.getIntExtra("state", 0));
            boolean hasMic = (1 == intent.getIntExtra("microphone", 0));

            logger.log("on device plugged: " + plugged);
            logger.log("on device plugged, has mic: " + hasMic);

            if (plugged && hasMic) {
                handlePlugState(true);
            } else {
                handlePlugState(false);
            }
        }
    }
}
