/*
 * Fronts a card-reader device for an app. Each public command goes to a static device driver when
 * one exists, or, after a deleted check, to a ModeRouter that tracks the one active connection:
 * audio, serial, Bluetooth classic or Bluetooth LE. Results and errors travel back through many
 * post methods. Each one queues a task on mainHandler, so listener callbacks run on that handler's
 * thread in posting order. The driver, swipe controller, native managers, stored amount and the
 * mode itself are static, so every instance shares them. Construction registers a headset
 * receiver; release unregisters it, restores the saved volume and marks the instance deleted.
 */
package com.bbpos.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.bbpos.comm.WisePadController;
import com.bbpos.comm.CheckCardMode;
import com.bbpos.comm.ConnectionMode;
import com.bbpos.comm.CurrencyCharacter;
import com.bbpos.comm.EmvOption;
import com.bbpos.comm.TransactionType;
import com.bbpos.comm.ValueConverter;
import com.bbpos.emvswipe.EmvSwipeController;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * The deleted state is held by headsetReceiver, which is non-null from construction until release
 * sets it to null.
 */
public final class BBDeviceController {

    /**
     * Public card-mode choices; setCheckCardMode maps each constant to the driver's CheckCardMode
     * constant of the same name before starting detection.
     */
    public enum CheckCardModeValue { SWIPE, INSERT, TAP, SWIPE_OR_INSERT }

    /**
     * Mapped by setEmvOption onto the driver's EmvOption; both constants have a same-named
     * counterpart there.
     */
    public enum EmvOptionValue { START, START_WITH_FORCE_ONLINE }

    /**
     * Mapped one to one onto the driver's TransactionType in startTransaction; an absent value
     * leaves the driver's type null.
     */
    public enum TransactionTypeValue { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND }

    /**
     * These native-backed managers and their listeners are static and created only while null, by
     * whichever controller first loads the libraries. Later controllers reuse them, with the
     * listeners still holding that first controller.
     */
    private static SerialPortManager serialPortManager = null;
    private static SerialPortListener serialPortListener = null;
    private static PosManager posManager = null;
    private static PosListener posListener = null;
    /**
     * Music-stream volume read in the constructor and written back by release.
     */
    private int savedVolume = 0;
    /**
     * Last value passed to setHeadsetConnected; the next call compares against it so that only
     * changes trigger work.
     */
    boolean headsetConnected = false;
    /**
     * Doubles as the liveness marker: checkNotDeleted throws once release has set this to null.
     */
    private HeadsetReceiver headsetReceiver;
    private StreamManager streamManager;
    DeviceState listener;
    Context appContext;
    ModeRouter modeRouter;
    BluetoothConnectionManager bluetoothManager;
    /**
     * Audio swipe controller shared by all instances; stopAudio and stopAudioAndRelease stop and
     * delete it, then set it to null.
     */
    protected static EmvSwipeController emvSwipeController;
    /**
     * While non-null, most public commands go to this driver instead of the ModeRouter and skip
     * the deleted check. stopBluetoothTwo and releaseBluetoothFour set it back to null.
     */
    protected static WisePadController deviceDriver;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the controller, and
     * Android throws if that thread has none. Every post method queues its task here.
     */
    Handler mainHandler = new Handler();
    /**
     * Consumed once by postAutoConfig, which clears it and starts auto-config directly instead of
     * posting.
     */
    protected static boolean autoConfigPending = false;
    /**
     * Amount kept by setAmountAndPost only while no swipe controller exists; resetAmount zeroes it
     * on the router path.
     */
    protected static double storedAmount = 0;

    public static String getVersion() {
        return "1.0.0-beta" + "79";
    }

    /**
     * Every router-path command calls this first. After release it throws IllegalStateException,
     * so a released controller fails loudly instead of reaching the router.
     */
    private void checkNotDeleted() {
        if (headsetReceiver == null) {
            throw new IllegalStateException("BBDeviceController has been deleted already");
        }
    }

    /**
     * Like most commands below, the branch is chosen by the static driver alone. The driver branch
     * therefore runs even on a released instance; only the router branch checks for deletion.
     */
    public final void stopCardDetection() {
        if (deviceDriver != null) {
            deviceDriver.cancelCurrentCommand();
        } else {
            checkNotDeleted();
            modeRouter.stopCardDetection();
        }
    }

    public final void stopSwipeDetection() {
        if (deviceDriver != null) {
            deviceDriver.resetTransaction();
        } else {
            checkNotDeleted();
            modeRouter.stopSwipeDetection();
        }
    }

    /**
     * On the driver path this command is unsupported. CMD_NOT_SUPPORT goes through postError,
     * which also closes the session recorder and clears the router's pending-request flag.
     */
    public final void cancelCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelCommand();
        }
    }

    public final void stopPinEntry() {
        if (deviceDriver != null) {
            deviceDriver.requestPrintStart();
        } else {
            checkNotDeleted();
            modeRouter.stopPinEntry();
        }
    }

    public final void startBluetoothScan() {
        if (deviceDriver != null) {
            deviceDriver.requestDeviceInfo();
        } else {
            checkNotDeleted();
            modeRouter.startBluetoothScan();
        }
    }

    public final void stopBluetoothScan() {
        if (deviceDriver != null) {
            deviceDriver.requestStatusOn();
        } else {
            checkNotDeleted();
            modeRouter.stopBluetoothScan();
        }
    }

    public final void cancelAudioCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelAudioCommand();
        }
    }

    public final void cancelSerialCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelSerialCommand();
        }
    }

    public final void cancelBluetoothCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelBluetoothCommand();
        }
    }

    public final void cancelCardCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelCardCommand();
        }
    }

    public final void cancelPinCommand() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.cancelPinCommand();
        }
    }

    /**
     * Unlike its neighbours, this always goes to the router, even when a driver exists. The
     * constructor calls it last, after headsetReceiver is set, so the deleted check passes.
     */
    public final void resetDevice() {
        checkNotDeleted();
        modeRouter.resetDevice();
    }

    /**
     * The static stored amount is cleared before the router is told; the driver path leaves it
     * untouched.
     */
    public final void resetAmount() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            storedAmount = 0;
            modeRouter.resetAmount();
        }
    }

    public final void stopTransaction() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.stopTransaction();
        }
    }

    /**
     * Audio starts only from NONE. If already in AUDIO the call does nothing, and from any other
     * mode it posts INVALID_FUNCTION_IN_CURRENT_MODE. A failure inside startMode is reported as
     * FAIL_TO_START_AUDIO rather than thrown.
     */
    public final void startAudio() {
        checkNotDeleted();
        if (ModeRouter.getMode() == ConnectionType.NONE) {
            try {
                // Argument slots of startMode, as filled across this class: type, Bluetooth
                // socket, GATT, write characteristic, device info, a flag, notification
                // characteristic, audio parameters, input stream, output stream.
                modeRouter.startMode(ConnectionType.AUDIO, null, null, null, null, false, null, null, null, null);
            } catch (Exception e) {
                postError(PinData.FAIL_TO_START_AUDIO);
            }
        } else if (ModeRouter.getMode() != ConnectionType.AUDIO) {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Tears down only in AUDIO mode. The shared swipe controller is stopped, deleted and cleared
     * before the mode is left, then the audio helper is stopped if active. In NONE it posts an
     * error; in serial or Bluetooth modes it does nothing.
     */
    public final void stopAudio() {
        checkNotDeleted();
        if (ModeRouter.getMode() == ConnectionType.AUDIO) {
            if (emvSwipeController != null) {
                emvSwipeController.stopAudio();
                emvSwipeController.deleteEmvSwipeController();
                emvSwipeController = null;
            }
            ModeRouter.leaveMode(ConnectionType.AUDIO);
            if (AudioHelper.active) {
                AudioHelper.stop();
            }
        } else if (ModeRouter.getMode() == ConnectionType.NONE) {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * No mode check is made before the Bluetooth manager is started, unlike
     * connectBluetoothDevice.
     */
    public final void startBluetoothTwo() {
        checkNotDeleted();
        bluetoothManager.start();
        ModeRouter.leaveMode(ConnectionType.BLUETOOTH_2);
    }

    public final void stopBluetoothFour() {
        checkNotDeleted();
        bluetoothManager.stop();
        ModeRouter.leaveMode(ConnectionType.BLUETOOTH_4);
    }

    /**
     * Loads the two native libraries in order and reports the first one missing, so a missing
     * serial_port library hides the state of pos. A status of 1 from each check means ready. For
     * example, serial 1 and pos 0 give POS_LIB_ERROR, while serial 0 gives SERIAL_PORT_LIB_ERROR
     * whatever pos returns.
     */
    private LibraryStatus loadNativeLibraries() {
        try {
            System.loadLibrary("serial_port");
        } catch (UnsatisfiedLinkError e) {
            return LibraryStatus.SERIAL_PORT_LIB_NOT_FOUND;
        }
        try {
            System.loadLibrary("pos");
        } catch (UnsatisfiedLinkError e) {
            return LibraryStatus.POS_LIB_NOT_FOUND;
        }
        if (serialPortManager == null) {
            serialPortListener = new SerialPortListener(this);
            serialPortManager = new SerialPortManager(appContext, serialPortListener);
        }
        if (posManager == null) {
            posListener = new PosListener(this);
            posManager = new PosManager(appContext, posListener);
        }
        int libStatus1 = serialPortManager.checkLibrary();
        int libStatus2 = posManager.checkStatus();
        return (libStatus1 == 1 && libStatus2 == 1) ? LibraryStatus.OK : (libStatus1 != 1) ? LibraryStatus.SERIAL_PORT_LIB_ERROR : LibraryStatus.POS_LIB_ERROR;
    }

    /**
     * Needs both libraries to load and the mode to be NONE. Unlike startAudio, an existing SERIAL
     * mode also counts as invalid and posts an error. Any exception in the start sequence becomes
     * FAIL_TO_START_SERIAL.
     */
    public final void startSerial() {
        checkNotDeleted();
        if (loadNativeLibraries() != LibraryStatus.OK) {
            postError(PinData.FAIL_TO_START_SERIAL);
        } else if (ModeRouter.getMode() == ConnectionType.NONE) {
            try {
                if (serialPortManager == null) {
                    serialPortListener = new SerialPortListener(this);
                    serialPortManager = new SerialPortManager(appContext, serialPortListener);
                }
                if (posManager == null) {
                    posListener = new PosListener(this);
                    posManager = new PosManager(appContext, posListener);
                }
                // Start order: stream manager, serial port, then the pos manager's start, enable,
                // activate, initialize and configure steps. An exception stops the sequence at the
                // step where it occurred.
                streamManager.start();
                serialPortManager.start();
                posManager.start();
                posManager.enable();
                posManager.activate();
                posManager.initialize();
                posManager.configure();
            } catch (Exception e) {
                postError(PinData.FAIL_TO_START_SERIAL);
            }
        } else {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Loads the libraries again only to confirm the managers can be stopped. SERIAL mode is left
     * whether or not they loaded.
     */
    public final void stopSerial() {
        checkNotDeleted();
        if (loadNativeLibraries() == LibraryStatus.OK) {
            streamManager.stop();
            serialPortManager.stop();
            posManager.stop();
        }
        ModeRouter.leaveMode(ConnectionType.SERIAL);
    }

    /**
     * The mode is static on ModeRouter, so all instances see the same value.
     */
    public final ConnectionType getCurrentMode() {
        checkNotDeleted();
        return ModeRouter.getMode();
    }

    /**
     * Leaves the mode only for audio and both Bluetooth modes; a SERIAL mode stays set. Because
     * getCurrentMode checks for deletion, a second release throws IllegalStateException before
     * doing anything.
     */
    public final void release() {
        if (getCurrentMode() == ConnectionType.AUDIO
                || getCurrentMode() == ConnectionType.BLUETOOTH_2
                || getCurrentMode() == ConnectionType.BLUETOOTH_4) {
            ModeRouter.leaveMode(getCurrentMode());
        }
        // Android throws when unregistering a receiver that is not registered. Any exception is
        // ignored here so the rest of release still runs.
        try {
            appContext.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
        }

        AudioManager aManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Restores the music volume saved in the constructor, with no UI flags.
        aManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        // From here on checkNotDeleted throws, marking the instance released.
        headsetReceiver = null;
        if (AudioHelper.active) {
            AudioHelper.stop();
        }
    }

    /**
     * Returns true for both Bluetooth modes and SERIAL, and the receiver's plugged flag in AUDIO.
     * In NONE or any other mode it returns false.
     */
    public final boolean isAudioActive() {
        checkNotDeleted();
        boolean ret = true;
        if (getCurrentMode() == ConnectionType.AUDIO) {
            ret = headsetReceiver.plugged;
        } else if (getCurrentMode() != ConnectionType.BLUETOOTH_2
                && getCurrentMode() != ConnectionType.BLUETOOTH_4
                && getCurrentMode() != ConnectionType.SERIAL) {
            ret = false;
        }
        return ret;
    }

    /**
     * Static, so it needs no controller instance; the parsing is done by PosListener.
     */
    public static Hashtable<String, String> parseTlvString(String tlvString) {
        return PosListener.parseTlv(tlvString);
    }

    /**
     * Order matters here. The router, Bluetooth and stream managers must exist, and
     * headsetReceiver must be set, before resetDevice runs, because resetDevice calls
     * checkNotDeleted and then the router. The static AudioHelper.controller ends up pointing to
     * the newest instance.
     */
    public BBDeviceController(Context context, DeviceState listener) {
        appContext = context.getApplicationContext();
        this.listener = listener;
        modeRouter = new ModeRouter(this);
        bluetoothManager = new BluetoothConnectionManager(context, this);
        streamManager = new StreamManager(this);

        AudioHelper.controller = this;
        AudioManager aManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Read before anything else can change the volume, so release restores the value the app
        // had.
        savedVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        IntentFilter audioFilter = new IntentFilter(
                Intent.ACTION_HEADSET_PLUG);
        headsetReceiver = new HeadsetReceiver(this);
        // Registered on the application context, which is the same context release unregisters
        // from.
        appContext.registerReceiver(headsetReceiver, audioFilter);

        resetDevice();
    }

    // Blocks until the device driver has been created on the main thread
    protected final void waitForDevice() {
        // Polls every 10 ms, with no timeout, until the static driver is non-null; an interrupt is
        // printed and polling continues. Called on mainHandler's own thread, this would block that
        // thread, so the posted task could not run while the loop waits.
        mainHandler.post(new WaitForDeviceTask(this));
        while (deviceDriver == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The amount is recorded statically only when no swipe controller exists yet; the posted task
     * receives it in both cases.
     */
    protected final void setAmountAndPost(double amount) {
        if (emvSwipeController == null) {
            storedAmount = amount;
        }
        mainHandler.post(new SetAmountAndPostTask(this, amount));
    }

    protected final void postIntResult(int operation) {
        mainHandler.post(new PostIntResultTask(this, operation));
    }

    public final void postIntBoolResult(int operation, boolean requestNotStarted) {
        mainHandler.post(new PostIntBoolResultTask(this, operation, requestNotStarted));
    }

    /**
     * Only allowed from NONE; in any other mode INVALID_FUNCTION_IN_CURRENT_MODE is posted and the
     * manager is not called.
     */
    public final void connectBluetoothDevice(BluetoothDevice device, BluetoothSocket socket) {
        checkNotDeleted();
        if (ModeRouter.getMode() == ConnectionType.NONE) {
            bluetoothManager.connectBluetoothDevice(device, socket);
        } else {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Same NONE-only rule as connectBluetoothDevice, applied to a GATT link.
     */
    public final void connectGatt(BluetoothGatt pGatt, BluetoothGattCharacteristic pWriteCharacteristic, DeviceInfo pDeviceInfo, Object pNotificationCharacteristic) {
        checkNotDeleted();
        if (ModeRouter.getMode() == ConnectionType.NONE) {
            bluetoothManager.connectGatt(pGatt, pWriteCharacteristic, pDeviceInfo, pNotificationCharacteristic);
        } else {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Enters BLUETOOTH_4 with the GATT objects in their startMode slots; the flag slot is passed
     * as false.
     */
    protected final void startGattMode(BluetoothGatt mGatt, BluetoothGattCharacteristic mWriteCharacteristic,
                                       DeviceInfo deviceInfo, boolean preferenceWriteWithResponse, Object mNotificationCharacteristic) {
        modeRouter.startMode(ConnectionType.BLUETOOTH_4, null, mGatt, mWriteCharacteristic, deviceInfo, false, mNotificationCharacteristic, null, null, null);
    }

    /**
     * Enters BLUETOOTH_2 with only the socket slot filled.
     */
    protected final void startBluetoothSocketMode(BluetoothSocket mSocket, boolean connect) {
        modeRouter.startMode(ConnectionType.BLUETOOTH_2, mSocket, null, null, null, false, null, null, null, null);
    }

    /**
     * If the pending flag is set, auto-config starts at once on the calling thread through the
     * shared swipe controller, which must then be non-null, and autoConfigData is not used.
     * Otherwise the data is posted.
     */
    protected final void postAutoConfig(AmountData autoConfigData) {
        if (autoConfigPending) {
            autoConfigPending = false;
            emvSwipeController.startAutoConfig();
        } else {
            mainHandler.post(new PostAutoConfigTask(this, autoConfigData));
        }
    }

    protected final void postEventC(OptionData data) {
        mainHandler.post(new PostEventCTask(this, data));
    }

    protected final void postCheckCardMode(CheckCardModeValue value) {
        mainHandler.post(new PostCheckCardModeTask(this, value));
    }

    protected final void postEventString(CommandType field, String value) {
        mainHandler.post(new PostEventStringTask(this, field, value));
    }

    protected final void postEventHashtable(CommandType field, Hashtable<String, String> value) {
        mainHandler.post(new PostEventHashtableTask(this, field, value));
    }

    protected final void postEventH(ReaderCallback callback) {
        mainHandler.post(new PostEventHTask(this, callback));
    }

    /**
     * Nine error kinds end the session: for these the session recorder is cleared and closed, and
     * any Throwable from that is ignored. For every error, the pending-request flag is cleared
     * before the callback is queued, so a new request can start. Example: cancelCommand with a
     * driver posts CMD_NOT_SUPPORT, which is in the list.
     */
    protected final void postError(PinData error) {
        if (error == PinData.CMD_NOT_AVAILABLE
                || error == PinData.CMD_NOT_SUPPORT
                || error == PinData.COMM_ERROR
                || error == PinData.CRC_ERROR
                || error == PinData.DEVICE_BUSY
                || error == PinData.FIRMWARE_NOT_SUPPORTED
                || error == PinData.INPUT_INVALID
                || error == PinData.TIMEOUT
                || error == PinData.WAITING_FOR_DEVICE) {
            try {
                com.bbpos.controller.session.SessionRecorder.clear(null, null);
                com.bbpos.controller.session.SessionRecorder.close(true, "");
            } catch (Throwable e) {
            }
        }
        ModeRouter.pendingRequest = false;
        mainHandler.post(new PostErrorTask(this, error));
    }

    protected final void postEventPString(KeyData field, String value) {
        mainHandler.post(new PostEventPStringTask(this, field, value));
    }

    protected final void postEventQHashtable(TagData field, Hashtable<String, String> value) {
        mainHandler.post(new PostEventQHashtableTask(this, field, value));
    }

    protected final void postEventR(ResponseData field) {
        mainHandler.post(new PostEventRTask(this, field));
    }

    protected final void postEventS(StatusData field) {
        mainHandler.post(new PostEventSTask(this, field));
    }

    protected final void postEventTUString(TransactionData field1, ResultData field2, String value) {
        mainHandler.post(new PostEventTUStringTask(this, field1, field2, value));
    }

    protected final void postEventTString(TransactionData field, String value) {
        mainHandler.post(new PostEventTStringTask(this, field, value));
    }

    protected final void postEventW(ErrorData field) {
        mainHandler.post(new PostEventWTask(this, field));
    }

    protected final void postEventWString(ErrorData field, String value) {
        mainHandler.post(new PostEventWStringTask(this, field, value));
    }

    protected final void postEventX(ApduData apduData) {
        mainHandler.post(new PostEventXTask(this, apduData));
    }

    protected final void postEventG(DeviceEvent event) {
        mainHandler.post(new PostEventGTask(this, event));
    }

    /**
     * Enters SERIAL with the two streams in the last two startMode slots and every other slot
     * empty.
     */
    protected final void startSerialStreams(InputStream inputStream, OutputStream outputStream) {
        modeRouter.startMode(ConnectionType.SERIAL, null, null, null, null, false, null, null, inputStream, outputStream);
    }

    protected final void postString(String data) {
        mainHandler.post(new PostStringTask(this, data));
    }

    protected final void postHashtable(Hashtable<String, String> data) {
        mainHandler.post(new PostHashtableTask(this, data));
    }

    protected final void postDeviceList(List<BluetoothDevice> data) {
        mainHandler.post(new PostDeviceListTask(this, data));
    }

    protected final void postStringListBoolean(List<String> data, boolean removeDevice) {
        mainHandler.post(new PostStringListBooleanTask(this, data, removeDevice));
    }

    protected final void postBoolean(boolean data) {
        mainHandler.post(new PostBooleanTask(this, data));
    }

    protected final void postBooleanString(boolean data1, String data2) {
        mainHandler.post(new PostBooleanStringTask(this, data1, data2));
    }

    protected final void postBooleanHashtable(boolean data1, Hashtable<String, String> data2) {
        mainHandler.post(new PostBooleanHashtableTask(this, data1, data2));
    }

    /**
     * Blocks the caller. The task is posted, then the thread polls every 10 ms, with no timeout,
     * until the swipe controller exists and the listener reports ready. It then sleeps a further
     * 500 ms. Interrupts are printed and ignored.
     */
    protected final void sendRawBytes(byte[] sendData) {
        final DeviceListener listener = new DeviceListener(this);
        mainHandler.post(new SendRawBytesTask(this, listener, sendData));
        while (emvSwipeController == null || !listener.ready) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    protected final void postStringArray(String[] data) {
        mainHandler.post(new PostStringArrayTask(this, data));
    }

    protected final Context getContext() {
        return appContext;
    }

    public final void setDeviceMode(int mode) {
        if (deviceDriver != null) {
            deviceDriver.selectItem(mode);
        } else {
            checkNotDeleted();
            modeRouter.setDeviceMode(mode);
        }
    }

    public final void setDeviceOption(DeviceEvent deviceEventEnum) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setDeviceOption(deviceEventEnum);
        }
    }

    protected final void postStringB(String data) {
        mainHandler.post(new PostStringBTask(this, data));
    }

    protected final void postHashtableB(Hashtable<String, String> data) {
        mainHandler.post(new PostHashtableBTask(this, data));
    }

    protected final void postOptionList(List<DeviceEvent> optionSupported) {
        mainHandler.post(new PostOptionListTask(this, optionSupported));
    }

    protected final void postBooleanB(boolean data) {
        mainHandler.post(new PostBooleanBTask(this, data));
    }

    protected final void postBooleanStringB(boolean data1, String data2) {
        mainHandler.post(new PostBooleanStringBTask(this, data1, data2));
    }

    protected final void postBooleanHashtableB(boolean data1, Hashtable<String, String> data2) {
        mainHandler.post(new PostBooleanHashtableBTask(this, data1, data2));
    }

    protected final void postStringArrayB(String[] data) {
        mainHandler.post(new PostStringArrayBTask(this, data));
    }

    /**
     * The router's retry flag is cleared on the calling thread before queuing, so it is already
     * false when the task runs.
     */
    protected final void clearLinkState() {
        ModeRouter.retryPending = false;
        mainHandler.post(new ClearLinkStateTask(this));
    }

    protected final void postStringC(String data) {
        mainHandler.post(new PostStringCTask(this, data));
    }

    protected final void postHashtableC(Hashtable<String, String> data) {
        mainHandler.post(new PostHashtableCTask(this, data));
    }

    protected final void postBooleanC(boolean data) {
        mainHandler.post(new PostBooleanCTask(this, data));
    }

    protected final void postBooleanStringC(boolean data1, String data2) {
        mainHandler.post(new PostBooleanStringCTask(this, data1, data2));
    }

    protected final void postBooleanHashtableC(boolean data1, Hashtable<String, String> data2) {
        mainHandler.post(new PostBooleanHashtableCTask(this, data1, data2));
    }

    /**
     * Closes the session recorder, then drops the shared driver only if it runs over Bluetooth
     * classic. With the driver gone, public commands fall back to the router path. The callback is
     * posted in every case.
     */
    protected final void stopBluetoothTwo() {
        try {
            com.bbpos.controller.session.SessionRecorder.clear(null, null);
            com.bbpos.controller.session.SessionRecorder.close(true, "");
        } catch (Throwable e) {
        }
        if (deviceDriver != null && WisePadController.getConnectionMode() == ConnectionMode.BLUETOOTH_2) {
            deviceDriver.stopBluetooth();
            deviceDriver = null;
        }
        mainHandler.post(new StopBluetoothTwoTask(this));
    }

    protected final void postStringD(String data) {
        mainHandler.post(new PostStringDTask(this, data));
    }

    protected final void postHashtableD(Hashtable<String, String> data) {
        mainHandler.post(new PostHashtableDTask(this, data));
    }

    protected final void postBooleanD(boolean data) {
        mainHandler.post(new PostBooleanDTask(this, data));
    }

    /**
     * Same flag handling as clearLinkState, with a different posted task.
     */
    protected final void clearLinkStateE() {
        ModeRouter.retryPending = false;
        mainHandler.post(new ClearLinkStateETask(this));
    }

    protected final void postStringE(String data) {
        mainHandler.post(new PostStringETask(this, data));
    }

    protected final void postHashtableE(Hashtable<String, String> data) {
        mainHandler.post(new PostHashtableETask(this, data));
    }

    protected final void postBooleanE(boolean data) {
        mainHandler.post(new PostBooleanETask(this, data));
    }

    /**
     * Mirror of stopBluetoothTwo for Bluetooth LE: the driver is stopped and cleared only when its
     * connection mode is BLUETOOTH_4.
     */
    protected final void releaseBluetoothFour() {
        try {
            com.bbpos.controller.session.SessionRecorder.clear(null, null);
            com.bbpos.controller.session.SessionRecorder.close(true, "");
        } catch (Throwable e) {
        }
        if (deviceDriver != null && WisePadController.getConnectionMode() == ConnectionMode.BLUETOOTH_4) {
            deviceDriver.stopBluetoothLe();
            deviceDriver = null;
        }
        mainHandler.post(new StopBluetoothFourTask(this));
    }

    protected final void postStringF(String data) {
        mainHandler.post(new PostStringFTask(this, data));
    }

    protected final void postIntegerMap(Hashtable<Integer, String> data) {
        mainHandler.post(new PostIntegerMapTask(this, data));
    }

    protected final void postBooleanF(boolean data) {
        mainHandler.post(new PostBooleanFTask(this, data));
    }

    protected final void postEventNoArgG() {
        mainHandler.post(new PostEventNoArgGTask(this));
    }

    /**
     * On the driver path, the checkCardMode value must be a CheckCardModeValue; null or any other
     * type posts INPUT_INVALID. The mapped driver constant replaces the public enum in the
     * caller's table, then card detection starts. All four constants map, so the value put is
     * never null, which Hashtable would reject.
     */
    public final void setCheckCardMode(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            Object checkCardModeObject = data.get("checkCardMode");
            if (checkCardModeObject instanceof CheckCardModeValue) {
                CheckCardModeValue checkCardMode = (CheckCardModeValue) checkCardModeObject;
                CheckCardMode driverValue = null;
                if (checkCardMode != null) {
                    switch (checkCardMode) {
                        case SWIPE:
                            driverValue = CheckCardMode.SWIPE;
                            break;
                        case INSERT:
                            driverValue = CheckCardMode.INSERT;
                            break;
                        case TAP:
                            driverValue = CheckCardMode.TAP;
                            break;
                        case SWIPE_OR_INSERT:
                            driverValue = CheckCardMode.SWIPE_OR_INSERT;
                            break;
                    }
                }
                data.put("checkCardMode", driverValue);
                deviceDriver.startCardDetect();
            } else {
                postError(PinData.INPUT_INVALID);
            }
        } else {
            checkNotDeleted();
            modeRouter.setCheckCardMode(data);
        }
    }

    protected final void postStringG(String data) {
        mainHandler.post(new PostStringGTask(this, data));
    }

    /**
     * Clears the pending-request flag before queuing, as postError does.
     */
    protected final void postBooleanG(boolean data) {
        ModeRouter.pendingRequest = false;
        mainHandler.post(new PostBooleanGTask(this, data));
    }

    protected final void postEventNoArgH() {
        mainHandler.post(new PostEventNoArgHTask(this));
    }

    protected final void postStringH(String data) {
        mainHandler.post(new PostStringHTask(this, data));
    }

    /**
     * On the driver path, the data entry must exist and be a hex String. A missing key, a wrong
     * type or any exception from the driver all end as INPUT_INVALID; success returns without
     * posting. Hashtable holds no null values, so a present key always has a value.
     */
    public final void sendDataCommand(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            if (data.containsKey("data")) {
                try {
                    deviceDriver.sendHexData((String) data.get("data"));
                    return;
                } catch (Exception e) {
                }
            }
            postError(PinData.INPUT_INVALID);
        } else {
            checkNotDeleted();
            modeRouter.sendDataCommand(data);
        }
    }

    public final void setHeadsetMode(boolean data) {
        if (deviceDriver != null) {
            deviceDriver.setHeadsetMode(data);
        } else {
            checkNotDeleted();
            modeRouter.setHeadsetMode(data);
        }
    }

    protected final void postEventNoArgI() {
        mainHandler.post(new PostEventNoArgITask(this));
    }

    public final void setEmvConfig(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setEmvConfig(data);
        }
    }

    public final void setCardReaderMode(boolean data) {
        if (deviceDriver != null) {
            deviceDriver.setCardReaderMode(data);
        } else {
            checkNotDeleted();
            modeRouter.setCardReaderMode(data);
        }
    }

    protected final void postEventNoArgJ() {
        mainHandler.post(new PostEventNoArgJTask(this));
    }

    public final void setStringOption(String data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setStringOption(data);
        }
    }

    public final void setHashtableOption(Hashtable<String, String> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setHashtableOption(data);
        }
    }

    /**
     * Acts only on a change of the connection, and only when the receiver reports support: a
     * plugged reader starts auto-config, anything else stops audio. The stored value is updated in
     * every case, including for unsupported receivers.
     */
    public final void setHeadsetConnected(boolean value) {
        checkNotDeleted();
        if (this.headsetConnected != value) {
            // The branch reads the receiver's own plugged flag rather than the value argument.
            if (headsetReceiver.supported) {
                if (headsetReceiver.plugged) {
                    startAutoConfig();
                } else {
                    stopAudioAndRelease();
                }
            }
        }
        this.headsetConnected = value;
    }

    protected final void postEventNoArgK() {
        mainHandler.post(new PostEventNoArgKTask(this));
    }

    public final void sendStringCommand(String data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommand(data);
        }
    }

    public final void setObjectOption(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setObjectOption(data);
        }
    }

    protected final void postEventNoArgL() {
        mainHandler.post(new PostEventNoArgLTask(this));
    }

    public final void sendStringCommandL(String data) {
        if (deviceDriver != null) {
            deviceDriver.sendStringCommand(data);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommandL(data);
        }
    }

    public final void setObjectOptionL(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setObjectOptionL(data);
        }
    }

    protected final void postEventNoArgM() {
        mainHandler.post(new PostEventNoArgMTask(this));
    }

    public final void sendStringCommandM(String data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommandM(data);
        }
    }

    public final void setObjectOptionM(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setObjectOptionM(data);
        }
    }

    protected final void postEventNoArgN() {
        mainHandler.post(new PostEventNoArgNTask(this));
    }

    public final void sendStringCommandN(String data) {
        if (deviceDriver != null) {
            deviceDriver.sendNumericString(data);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommandN(data);
        }
    }

    public final void setObjectOptionN(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.setObjectOptionN(data);
        }
    }

    protected final void postEventNoArgO() {
        mainHandler.post(new PostEventNoArgOTask(this));
    }

    /**
     * No driver branch here: the router's static string state is set even when a driver exists.
     */
    public final void setStringState(String data) {
        checkNotDeleted();
        ModeRouter.setStringState(data);
    }

    /**
     * On the driver path, reads amount, cashbackAmount, currencyCode, transactionType and
     * currencyCharacters from the table. A value of the wrong type throws during a cast, posts
     * INPUT_INVALID and returns false. An absent amount becomes the text "null" through
     * concatenation rather than being rejected. Otherwise the driver's result is returned, or the
     * router's on the router path.
     */
    public final boolean startTransaction(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            String amount;
            String cashbackAmount;
            String currencyCode;
            TransactionType transactionType = null;
            CurrencyCharacter[] currencyCharacters = null;
            try {
                // The driver takes Strings, so amounts are built by concatenation. An Integer 1000
                // becomes "1000". A missing cashback stays null, which the driver reads as "0".
                amount = data.get("amount") + "";
                cashbackAmount = data.get("cashbackAmount") == null ? null : data.get("cashbackAmount") + "";
                // A currency code that is not a String throws ClassCastException here, which the
                // catch below turns into INPUT_INVALID.
                currencyCode = (String) data.get("currencyCode");
                TransactionTypeValue transactionTypeValue = (TransactionTypeValue) data.get("transactionType");
                if (transactionTypeValue != null) {
                    switch (transactionTypeValue) {
                        case GOODS:
                            transactionType = TransactionType.GOODS;
                            break;
                        case SERVICES:
                            transactionType = TransactionType.SERVICES;
                            break;
                        case CASHBACK:
                            transactionType = TransactionType.CASHBACK;
                            break;
                        case INQUIRY:
                            transactionType = TransactionType.INQUIRY;
                            break;
                        case TRANSFER:
                            transactionType = TransactionType.TRANSFER;
                            break;
                        case PAYMENT:
                            transactionType = TransactionType.PAYMENT;
                            break;
                        case REFUND:
                            transactionType = TransactionType.REFUND;
                            break;
                    }
                }
                // Converted by ValueConverter; a value of another type fails this cast and is
                // reported as INPUT_INVALID.
                CurrencyValue[] currencyCharactersValues = (CurrencyValue[]) data.get("currencyCharacters");
                currencyCharacters = ValueConverter.toCurrencyCharacters(currencyCharactersValues);
            } catch (Exception e) {
                postError(PinData.INPUT_INVALID);
                return false;
            }
            return deviceDriver.startTransaction(amount, cashbackAmount, currencyCode, transactionType, currencyCharacters);
        } else {
            checkNotDeleted();
            return modeRouter.startTransaction(data);
        }
    }

    protected final void postEventNoArgP() {
        mainHandler.post(new PostEventNoArgPTask(this));
    }

    public final void sendStringCommandP(String data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommandP(data);
        }
    }

    /**
     * The driver path mirrors setCheckCardMode. The emvOption value must be an EmvOptionValue; it
     * is replaced in the caller's table by the driver's EmvOption, and the whole table goes to
     * startEmv.
     */
    public final void setEmvOption(Hashtable<String, Object> data) {
        if (deviceDriver != null) {
            Object emvOptionObject = data.get("emvOption");
            if (emvOptionObject instanceof EmvOptionValue) {
                EmvOptionValue emvOptionValue = (EmvOptionValue) emvOptionObject;
                EmvOption emvOption = null;
                if (emvOptionValue != null) {
                    switch (emvOptionValue) {
                        case START:
                            emvOption = EmvOption.START;
                            break;
                        case START_WITH_FORCE_ONLINE:
                            emvOption = EmvOption.START_WITH_FORCE_ONLINE;
                            break;
                    }
                }
                data.put("emvOption", emvOption);
                deviceDriver.startEmv(data);
            } else {
                postError(PinData.INPUT_INVALID);
            }
        } else {
            checkNotDeleted();
            modeRouter.setEmvOption(data);
        }
    }

    protected final void postEventNoArgQ() {
        mainHandler.post(new PostEventNoArgQTask(this));
    }

    public final void sendStringCommandQ(String data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.sendStringCommandQ(data);
        }
    }

    public final void sendArrayMap(Hashtable<Integer, String[]> data) {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.sendArrayMap(data);
        }
    }

    protected final void postEventNoArgR() {
        mainHandler.post(new PostEventNoArgRTask(this));
    }

    /**
     * Same mode rules as startAudio, but the given parameters fill the audio slot of startMode.
     */
    public final void startAudioWithParams(Hashtable<String, String> data) {
        checkNotDeleted();
        if (ModeRouter.getMode() == ConnectionType.NONE) {
            try {
                modeRouter.startMode(ConnectionType.AUDIO, null, null, null, null, false, null, data, null, null);
            } catch (Exception e) {
                postError(PinData.FAIL_TO_START_AUDIO);
            }
        } else if (ModeRouter.getMode() != ConnectionType.AUDIO) {
            postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Clears both router flags on the calling thread, so the queued auto-config starts with no
     * request pending and no retry waiting.
     */
    protected final void startAutoConfig() {
        ModeRouter.pendingRequest = false;
        ModeRouter.retryPending = false;
        mainHandler.post(new StartAutoConfigTask(this));
    }

    /**
     * Closes the session recorder and clears the pending-request flag. If a swipe controller
     * exists it is deleted, and in AUDIO mode the mode is left and startAudio is called, whose own
     * mode rules decide whether audio restarts. With no swipe controller the mode is left as it
     * is. The callback is queued last.
     */
    protected final void stopAudioAndRelease() {
        try {
            com.bbpos.controller.session.SessionRecorder.clear(null, null);
            com.bbpos.controller.session.SessionRecorder.close(true, "");
        } catch (Throwable e) {
        }
        ModeRouter.pendingRequest = false;

        // Release the audio swipe controller
        if (emvSwipeController != null) {
            emvSwipeController.stopAudio();
            emvSwipeController.deleteEmvSwipeController();
            emvSwipeController = null;
            if (getCurrentMode() == ConnectionType.AUDIO) {
                ModeRouter.leaveMode(ConnectionType.AUDIO);  // So that an AUDIO mode command can be re-issued
                startAudio();
            }
        }

        mainHandler.post(new StopAudioAndReleaseTask(this));
    }

    protected final void postEventNoArgU() {
        mainHandler.post(new PostEventNoArgUTask(this));
    }

    protected final void postEventNoArgV() {
        mainHandler.post(new PostEventNoArgVTask(this));
    }

    public final void stopPinPad() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.stopPinPad();
        }
    }

    /**
     * The router's stopCardReader is called statically, unlike the other router calls here.
     */
    public final void stopCardReader() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            ModeRouter.stopCardReader();
        }
    }

    public final void startCardReader() {
        if (deviceDriver != null) {
            deviceDriver.startCardCheck();
        } else {
            checkNotDeleted();
            modeRouter.startCardReader();
        }
    }

    public final void startPinPad() {
        if (deviceDriver != null) {
            postError(PinData.CMD_NOT_SUPPORT);
        } else {
            checkNotDeleted();
            modeRouter.startPinPad();
        }
    }
}
